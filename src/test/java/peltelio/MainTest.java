package peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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
	public void trapExit() {
		Dialogs.reset();
		Main.PROPERTIES_FILE.delete();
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
	public void release() {
		System.setSecurityManager(null);
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	static PELTELIO startMain() {
		Main.main(new String[0]);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof PELTELIO && f.isVisible()) {
				return (PELTELIO) f;
			}
		}
		return null;
	}

	/** 終了時に保存された最後のファイルが, 新しいJavaVMでの起動時に開かれる */
	@Test
	public void lastFileIsReopenedAfterRestart() throws Exception {
		File save = SaveMaker.make(new File("restart.sav"));
		Dialogs.answer(d -> {
			Dialogs.click("次回から表示しない.").accept(d);
			Dialogs.click("Yes").accept(d);
		});
		PELTELIO frame = startMain();
		frame.fileOpening(save);
		exit();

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

	static void exit() {
		try {
			SaveDataActions.getAction("exit").actionPerformed(null);
		} catch (SecurityException ex) {
			assertTrue(Main.PROPERTIES_FILE.exists());
			return;
		}
		throw new AssertionError("not exited");
	}
}
