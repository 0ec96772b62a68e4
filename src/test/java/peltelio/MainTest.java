/*
 * Starts the program through Main.main and ends it with the exit action, checking the agreement
 * dialog, the stored settings and what a fresh JVM opens. A security manager turns System.exit
 * into a SecurityException, so exit ends the call instead of the test run. After each test the
 * manager is removed, Metal is restored and every frame is disposed.
 */
package peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import saveData.Dialogs;
import saveData.SaveDataActions;

/**
 * Mainからの起動と終了, 再起動をまたいだ設定.
 */
public class MainTest {

	@Before
	public void trapExit() throws Exception {
		Dialogs.reset();
		// Every test starts from a settings file that asks for the agreement.
		Files.write(Main.PROPERTIES_FILE.toPath(), "ShowAgreement=true\n".getBytes());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
	}

	@After
	public void release() throws Exception {
		System.setSecurityManager(null);
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	static PELTELIO startMain() {
		Main.main(new String[0]);
		return Dialogs.shown(PELTELIO.class);
	}

	/** 設定のルックアンドフィールで起動し, 終了時に設定を保存. 最後のファイルは新しいJavaVMでの起動時に開かれる */
	@Test
	public void settingsAreKeptAcrossRestart() throws Exception {
		File save = SaveMaker.make(new File("restart.sav"));
		Files.write(Main.PROPERTIES_FILE.toPath(),
				"ShowAgreement=true\nLookAndFeel=javax.swing.plaf.nimbus.NimbusLookAndFeel\n".getBytes());
		Dialogs.answer(d -> {
			// Ticking "don't show again" and accepting makes ShowAgreement be stored as false.
			Dialogs.click("次回から表示しない.").accept(d);
			Dialogs.click("Yes").accept(d);
		});
		PELTELIO frame = startMain();
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		frame.fileOpening(save);
		exit();
		Properties stored = new Properties();
		stored.load(new FileReader(Main.PROPERTIES_FILE));
		assertEquals("false", stored.getProperty("ShowAgreement"));
		assertEquals(save.getCanonicalPath(), stored.getProperty("LastInputFile"));
		assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", stored.getProperty("LookAndFeel"));
		// The X position is stored as the string form of a double, for example "100.0".
		assertEquals(frame.getLocation().getX() + "", stored.getProperty("Location.X"));

		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		Process p = new ProcessBuilder(java, "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
				"peltelio.Main").redirectErrorStream(true).start();
		// 開かれなければ30秒で止めて失敗させる
		CompletableFuture.delayedExecutor(30, TimeUnit.SECONDS).execute(p::destroyForcibly);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String s;
			while ((s = br.readLine()) != null && !s.startsWith("FileLoad")) {
			}
			assertEquals("FileLoad : " + save.getCanonicalPath(), s);
		} finally {
			p.destroy();
		}
	}

	/** 同意しなければ (タイトルバーで閉じても), 次回も表示するよう保存して終了する */
	@Test
	public void declineExitsAndAsksAgain() throws Exception {
		Dialogs.answer(Dialogs.click("No"));
		Dialogs.answer(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		// The first pass declines with No and the second closes the dialog from the title bar;
		// both must exit and keep ShowAgreement true.
		for (int i = 0; i < 2; i++) {
			try {
				startMain();
				throw new AssertionError("not exited");
			} catch (SecurityException ex) {
			}
			Properties stored = new Properties();
			stored.load(new FileReader(Main.PROPERTIES_FILE));
			assertEquals("true", stored.getProperty("ShowAgreement"));
		}
	}

	/**
	 * The exit action must reach System.exit after writing the settings file; returning normally
	 * fails the test.
	 */
	static void exit() {
		try {
			SaveDataActions.getAction(SaveDataActions.FILE_EXIT_KEY).actionPerformed(null);
		} catch (SecurityException ex) {
			assertTrue(Main.PROPERTIES_FILE.exists());
			return;
		}
		throw new AssertionError("not exited");
	}
}
