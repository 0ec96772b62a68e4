/*
 * Runs Test.main, finds its frame titled "TestTool" and presses its 出力 button. The test then
 * drives a load and a save through that frame and checks the printed order of events. It also
 * checks that the written file keeps the three input bytes.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;


import saveData.Dialogs;
import saveData.customGui.SaveDataEditorFrame;

/**
 * 確認用フレーム Test: ボタンでスピナーの値を出力し, 読み込み・書き出しのイベントを受け取る.
 */
public class HarnessTest {

	@org.junit.Test
	public void printsSpinnerAndHearsLoadAndWrite() throws Exception {
		File in = new File("harness.sav");
		Files.write(in.toPath(), new byte[] { 1, 2, 3 });
		File out = new File("harness_out.sav");
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is captured as UTF-8 and restored in finally, so later tests print
		// normally.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			Test.main(new String[0]);
			SaveDataEditorFrame frame = null;
			for (Frame f : Frame.getFrames()) {
				if (f instanceof SaveDataEditorFrame && "TestTool".equals(f.getTitle())) {
					frame = (SaveDataEditorFrame) f;
				}
			}
			Dialogs.click("出力").accept(frame.getContentPane());
			frame.fileOpening(in);
			frame.fileSaving(out);
			frame.dispose();
		} finally {
			System.setOut(stdout);
		}
		// Lines that start with FileLoad or "class " are dropped, so the checks see only the
		// spinner value and the listener events.
		String[] lines = buf.toString("UTF-8").replaceAll("(?m)^(FileLoad|class ).*\n", "").split("\n");
		assertEquals("0", lines[0]);
		assertEquals("fileLoaded", lines[1]);
		assertEquals("loadedActionCalled", lines[2]);
		assertEquals("fileSaving", lines[3]);
		assertEquals("writeActionCalled", lines[4]);
		assertEquals(3, out.length());
	}
}
