/*
 * Provides the base for the editor tests. One PELTELIO frame is kept in a static field for the
 * whole JVM, and each test class writes a fresh sample save. Before every test the dialog stubs
 * are reset, tab 0 is selected and the save is reopened, so every test starts from the same state.
 */
package peltelio;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.BeforeClass;

import saveData.Dialogs;

/**
 * 同梱のデータで起動したエディタ(JavaVMに一つ)で, テストごとにセーブを開き直すテストの基底.
 */
public abstract class EditorCase {
	static PELTELIO frame;
	static File save;

	@BeforeClass
	public static void start() throws Exception {
		if (frame == null) {
			frame = new PELTELIO("PELTELIO", "0.2.0");
		}
		save = SaveMaker.make(new File("editor.sav"));
	}

	@Before
	public void open() {
		Dialogs.reset();
		frame.itemPanel.tab.setSelectedIndex(0);
		frame.fileOpening(save);
	}

	/** メニュー項目を選ぶ */
	static void menu(String text) {
		menu(frame, text);
	}

	/**
	 * Searches every menu's direct components for an item with exactly this label and clicks it.
	 */
	static void menu(JFrame f, String text) {
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
			for (Component c : f.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					((JMenuItem) c).doClick(0);
					return;
				}
			}
		}
		// A missing label fails the test with the label as the message.
		throw new AssertionError(text);
	}

	/** 別名で保存して, 書き出したファイルを開き直す */
	static byte[] saveAndReopen() throws Exception {
		File out = new File("editor_out.sav");
		frame.fileSaving(out);
		frame.fileOpening(out);
		return Files.readAllBytes(out.toPath());
	}
}
