/*
 * Writes the sample save for the editor tests: a 0x40000-byte buffer filled with 0xFF is edited
 * through SaveData, encoded and written out. setSaveBlock chooses the block that later offsets
 * refer to, so each helper writes into whichever block was selected last. Slot blocks are cleared
 * to 0 and given the key before their fields are written.
 */
package peltelio;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import saveData.SaveData;

/**
 * テスト用のセーブデータ(.sav, 0x40000バイト)を作ります.<br>
 * セーブ1はブロック2, セーブ2はブロック3(キャラクターは記録1だけ), コンティニューはなし. 使われないブロックは0xFFのまま.
 */
public class SaveMaker {
	/** ブロックの鍵(ブロックの2バイト前) */
	static final int KEY = 0x37;

	public static File make(File out) throws IOException {
		byte[] d = new byte[0x40000];
		Arrays.fill(d, (byte) 0xFF);
		SaveData save = new SaveData();
		save.setSaveData(d);
		FFTA2Block block = new FFTA2Block();
		save.setRelativeAddressManager(block);
		// With relative addressing on, the offsets given to the writes below are taken from the
		// selected block.
		save.setRelative(true);

		// 共通ブロック1の方が新しい
		save.setSaveBlock(0);
		save.writeData1(0, 1);
		save.setSaveBlock(1);
		save.writeData1(0, 2);
		entry(save, 0, 0, 1, 2, 3);
		entry(save, 1, 1, 4, 5, 6);

		slot(save, block, 2, 1, 2, 3, 1000);
		character(save, 0, 10, 55, 0x001, 0x031);
		character(save, 1, 5, 0, 0x002, 0);
		save.writeData1(210 + 0 + 0, 0x85); // R0: マスター, 経験値50
		items(save, 0x1c3c, 0x001, 1, 1, 0x002, 0, 3, 0x031, 1, 1);
		items(save, 0x22ac, 0x101, 0, 5);
		items(save, 0x22f8, 0x201, 0, 2);
		name(save, 24, 0x200f, 0x2049, 0x2053); // くらん
		name(save, 44, 0x2046, 0x2006, 0x2017, 0x2043); // ゆうしゃ

		slot(save, block, 3, 4, 5, 6, 2000);
		character(save, 1, 20, 0, 0x003, 0); // 記録0は空
		items(save, 0x1c3c, 0x003, 1, 1);

		save.setSa(0);
		new FFTA2EncDec(block).encode(save);
		save.writeSaveData(out);
		return out;
	}

	// 共通ブロック1のスロット情報
	static void entry(SaveData save, int i, int type, int h, int m, int s) {
		save.setSaveBlock(1);
		// Entry i starts 0x28 + 0x2c * i into block 1; for example, entry 1 starts at 0x54.
		save.setSa(save.getSa() + 0x28 + 0x2c * i);
		save.writeData1(5, 0);
		save.writeData1(6, type);
		save.writeData1(7, 1);
		save.writeData1(0x27, 10);
		save.writeData1(0x28, h);
		save.writeData1(0x2a, m);
		save.writeData1(0x2b, s);
		save.writeData2(0x10, 0);
	}

	static void slot(SaveData save, FFTA2Block block, int b, int h, int m, int s, int gil) {
		FFTA2Block.Block bl = block.getBlock(b);
		// The clearing starts 8 bytes before the block, so the key written at offset - 2 lies
		// inside the cleared area.
		Arrays.fill(save.data, bl.offset - 8, bl.offset + bl.length, (byte) 0);
		save.data[bl.offset - 2] = KEY;
		save.setSaveBlock(b);
		save.writeData1(0x48, h);
		save.writeData1(0x4a, m);
		save.writeData1(0x4b, s);
		save.writeData4(0x265C, gil);
		save.writeData4(0x2660, 50);
		for (int i = 0; i < 4; i++) {
			save.writeData1(0x2664 + i, 10 * (i + 1));
		}
	}

	static void character(SaveData save, int i, int lv, int exp, int equip0, int equip1) {
		// Records are 284 bytes apart; for example, record 1's level goes to 154 + 284 = 438.
		int sa = i * 284;
		save.writeData1(154 + sa, lv);
		save.writeData1(155 + sa, exp);
		save.writeData2(180 + sa, 100);
		save.writeData2(182 + sa, 120);
		save.writeData2(186 + sa, 30);
		save.writeData2(188 + sa, 40);
		save.writeData2(196 + sa, equip0);
		save.writeData2(198 + sa, equip1);
		save.writeData1(142 + sa, 1);
		save.writeData1(143 + sa, 2);
	}

	// キー, 装備数, 所持数 の組を並べる
	static void items(SaveData save, int adr, int... v) {
		// Values that do not complete a triple are ignored; for example, seven values write two
		// entries.
		for (int i = 0; i < v.length / 3; i++) {
			save.writeData2(adr + 4 * i, v[3 * i]);
			save.writeData1(adr + 4 * i + 2, v[3 * i + 1]);
			save.writeData1(adr + 4 * i + 3, v[3 * i + 2]);
		}
	}

	/**
	 * Codes go into consecutive 2-byte words starting at adr.
	 */
	static void name(SaveData save, int adr, int... code) {
		for (int i = 0; i < code.length; i++) {
			save.writeData2(adr + 2 * i, code[i]);
		}
	}
}
