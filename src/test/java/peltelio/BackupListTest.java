/*
 * Exercises the backup list window on a file that is backed up and then overwritten with one byte.
 * The test edits the comment in the table and in the info dialog, saves the backup back, and tries
 * cancelled and accepted choosers. Finally it restores the backup into the editor and closes the
 * window.
 */
package peltelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import saveData.Dialogs;
import saveData.SaveDataListenerManager;
import saveData.backup.BackupFrame;
import saveData.backup.BackupReceiver;
import saveData.backup.BackupTable;
import saveData.backup.FileInfo;
import saveData.backup.FileManager;

/**
 * ツール > バックアップ一覧 の各操作.
 */
public class BackupListTest extends EditorCase {

	@Test
	public void backupListActions() throws Exception {
		File orig = new File("listed.sav").getAbsoluteFile();
		byte[] content = Files.readAllBytes(save.toPath());
		Files.write(orig.toPath(), content);
		frame.fileOpening(orig);
		menu("バックアップ作成(B)");
		// After this overwrite, only writing the backup back can bring the original content back.
		Files.write(orig.toPath(), new byte[] { 9 });

		menu("バックアップ一覧");
		BackupFrame bf = Dialogs.shown(BackupFrame.class);
		BackupTable table = bf.getTable();
		int row = 0;
		// Other tests can leave backups in the table, so the row is found by its original file.
		while (!orig.equals(table.getFileInfoAt(row).getOriginalFile())) {
			row++;
		}
		FileInfo info = table.getFileInfoAt(row);

		// 表でのコメントの編集
		table.changeSelection(row, 2, false, false);
		table.editCellAt(row, 2);
		((JTextField) table.getEditorComponent()).setText("表で編集");
		table.getCellEditor().stopCellEditing();
		// The edit in the table is stored with the backup and read back here from its compressed
		// file.
		assertEquals("表で編集", FileManager.loadFileInfo(info.getCompressedFile()).getComment());

		// ファイル情報のダイアログ: 情報の表示とコメントの変更
		String[] shown = new String[1];
		Dialogs.answer(d -> {
			List<JTextComponent> tf = Dialogs.find(d, JTextComponent.class);
			shown[0] = tf.get(0).getText();
			// Component 0 shows the file name and component 6 is the comment field, in the order
			// Dialogs.find returns them.
			tf.get(6).setText("ダイアログで編集");
			Dialogs.click("変更").accept(d);
		});
		menu(bf, "ファイル情報");
		assertEquals("listed.sav", shown[0]);
		assertEquals("ダイアログで編集", table.getValueAt(row, 2));

		// 保存: 確認の後, 元のファイルへ
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		// Both confirmations are answered yes, so the backup is written over the original path.
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.click("保存").accept(bf.getContentPane());
		assertArrayEquals(content, Files.readAllBytes(orig.toPath()));

		// ファイルをクリックしてから取消した選択では何も書かない (上書きに「いいえ」で別名の選択)
		File clicked = new File("clicked.bak").getAbsoluteFile();
		Files.write(clicked.toPath(), new byte[] { 7 });
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.answer(Dialogs.pane(JOptionPane.NO_OPTION));
		Dialogs.answer(Dialogs.chooser(clicked, false));
		Dialogs.click("保存").accept(bf.getContentPane());
		Dialogs.answer(Dialogs.chooser(clicked, false));
		Dialogs.click("名前を付けて保存").accept(bf.getContentPane());
		assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(clicked.toPath()));

		// 名前を付けて保存
		File as = new File("saved_as.sav").getAbsoluteFile();
		Dialogs.answer(Dialogs.chooser(as, true));
		Dialogs.click("名前を付けて保存").accept(bf.getContentPane());
		assertArrayEquals(content, Files.readAllBytes(as.toPath()));

		// 復帰: エディタがバックアップを読み込む (他のテストが作ったフレームには渡さない)
		for (BackupReceiver r : SaveDataListenerManager.getListener(BackupReceiver.class)) {
			if (r != frame) {
				SaveDataListenerManager.removeBackupReceiver(r);
			}
		}
		// Clearing the list first means the size check shows that the restore loaded the save's
		// single item.
		ItemManager.itemList.clear();
		Dialogs.click("復帰").accept(bf.getContentPane());
		assertEquals(1, ItemManager.itemList.size());

		menu(bf, "終了");
		// 終了 disposes the window, so it is no longer displayable.
		assertFalse(bf.isDisplayable());
	}
}
