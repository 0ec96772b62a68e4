/*
 * Creates the file at the fixed path that peltelio.Test reads and writes two names as character
 * codes at its fixed offset. It then runs Test.main with standard output captured and checks the
 * numbered name lines.
 */
package peltelio;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import org.junit.Test;

import saveData.CharMap;

/**
 * peltelio.Test: 固定の位置から名前表を読んで表示する. ゲームイメージの代わりにこのために作ったファイルを使う.
 */
public class NameTableTest {

	@Test
	public void namesAreReadFromTheFixedOffset() throws Exception {
		File image = new File("C:\\Documents and Settings\\user1\\My Documents\\Folders\\DS解析\\FFTA2\\FFTA2.nds");
		CharMap ch = new CharMap(new File(PELTELIO.dataRoot, "charmap.txt"));
		try (RandomAccessFile raf = new RandomAccessFile(image, "rw")) {
			raf.setLength(0x46AF308 + 0x1000);
			raf.seek(0x46AF308);
			// \0 は表にない(-1)ので0を書き, 名前の区切りにする
			for (int c : ch.getCode("かたな\0ゆうしゃ\0")) {
				// Each code is written low byte first; a code of -1 becomes two zero bytes.
				raf.write(c == -1 ? 0 : c & 0xff);
				raf.write(c == -1 ? 0 : c >> 8);
			}
		}
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			peltelio.Test.main(new String[0]);
		} finally {
			System.setOut(stdout);
			image.delete();
		}
		// The area after the two names is all zero, so entry 0002 prints an empty name.
		assertTrue(buf.toString("UTF-8").contains("0000 かたな\n0001 ゆうしゃ\n0002 \n"));
	}
}
