/*
 * Checks how SaveDataType derives the type and header length from a file's name and size. It
 * checks that a header is skipped when reading and written back unchanged. It also checks how
 * SaveInfo picks the common block and each slot's block. The slot test edits the open save only in
 * memory, and EditorCase reopens the save before each test.
 */
package peltelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import saveData.SaveData;
import saveData.SaveDataType;

/**
 * ファイルの形式: ヘッダの長さ, スロットの見つけ方.
 */
public class FormatTest extends EditorCase {

	@Test
	public void headerOffsetsFromNameAndSize() throws Exception {
		// Each case is a name, a length, the expected type and the expected header length; a .dat
		// file of 0x40000 bytes has type -1.
		Object[][] cases = { { "t.duc", 100, SaveDataType.MAXDRIVE, 0x1F4 },
				{ "t.sav", 0x82170, SaveDataType.NO_GBA_NDS, 0x4C }, { "t.nds.sav", 0x40000, SaveDataType.SC, 0 },
				{ "t.sav", 0x40000, SaveDataType.EZ4, 0 }, { "t.dat", 0x40000, -1, 0 },
				{ "t.dat", 0x80000, SaveDataType.R4, 0 } };
		for (Object[] c : cases) {
			File f = new File((String) c[0]);
			try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
				raf.setLength((Integer) c[1]);
			}
			SaveDataType type = new SaveDataType(f);
			assertEquals(c[0] + "", c[2], type.getSaveDataType());
			assertEquals(c[0] + "", c[3], type.getDataOffset());
			f.delete();
		}
	}

	/** ヘッダのあるファイルはヘッダの後ろを読み, 書き出すときにヘッダを戻す */
	@Test
	public void headerIsSkippedAndWrittenBack() throws Exception {
		byte[] body = Files.readAllBytes(save.toPath());
		byte[] duc = new byte[0x1F4 + body.length];
		Arrays.fill(duc, 0, 0x1F4, (byte) 0xAB);
		System.arraycopy(body, 0, duc, 0x1F4, body.length);
		File in = new File("header.duc");
		Files.write(in.toPath(), duc);
		frame.fileOpening(in);
		assertEquals(2, CharacterManager.list.size());
		File out = new File("header_out.duc");
		frame.fileSaving(out);
		byte[] written = Files.readAllBytes(out.toPath());
		// The output has the input's length, and its first 0x1F4 bytes are the 0xAB header.
		assertEquals(duc.length, written.length);
		assertArrayEquals(Arrays.copyOf(duc, 0x1F4), Arrays.copyOf(written, 0x1F4));
	}

	/** 共通ブロックはカウンタの大きい方(同じならブロック1)を使い, 時刻の合うブロックがないスロットは選べない */
	@Test
	public void slotsAreFoundInTheNewerCommonBlock() {
		SaveData s = frame.saveData;
		s.setSaveBlock(0);
		// SaveMaker gave block 0 counter 1 and block 1 counter 2. At 2 and 2, block 1 is used and
		// finds slot 0 in block 2. At 3, block 0 is used, it has no entries, and slot 0 is null.
		s.writeData1(0, 2);
		assertEquals(2, new SaveInfo(s).getSaveInfo(0).block);
		s.setSaveBlock(0);
		s.writeData1(0, 3);
		assertNull(new SaveInfo(s).getSaveInfo(0));

		s.setSaveBlock(0);
		s.writeData1(0, 1);
		s.setSaveBlock(3);
		// Changing this time byte in block 3 leaves slot 1 with no matching block (-1), so its
		// menu item becomes disabled.
		s.writeData1(0x4b, 7);
		SaveInfo info = new SaveInfo(s);
		assertEquals(2, info.getSaveInfo(0).block);
		assertEquals(-1, info.getSaveInfo(1).block);
		assertNull(info.getSaveInfo(2));
		frame.reload();
		assertFalse(frame.slotMenu.item[1].isEnabled());
	}
}
