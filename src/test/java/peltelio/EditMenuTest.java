/*
 * Drives the edit menu on the save written by SaveMaker and reads the results from the save data,
 * the ItemManager lists and the item tables. The answers to each dialog are registered before the
 * menu is chosen, in the order the dialogs appear.
 */
package peltelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.Test;

import saveData.CharMap;
import saveData.Dialogs;
import saveData.SaveData;

/**
 * 編集メニューの各操作.
 */
public class EditMenuTest extends EditorCase {

	/**
	 * Reads four 2-byte character codes from adr in the current block; SaveMaker writes names at
	 * 24 and 44.
	 */
	static int[] name(int adr) {
		SaveData s = frame.saveData;
		return new int[] { s.readData2(adr), s.readData2(adr + 2), s.readData2(adr + 4), s.readData2(adr + 6) };
	}

	@Test
	public void nameIsChangedThroughCharMapAndRefusedWithoutCode() throws Exception {
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.answer(Dialogs.fields("かたな", "ゆうしゃ").andThen(Dialogs.pane(JOptionPane.YES_OPTION)));
		menu("名前の変更");
		int[] code = new CharMap(new File(PELTELIO.dataRoot, "charmap.txt")).getCode("かたな");
		int[] expected = { code[0], code[1], code[2], 0 };
		assertArrayEquals(expected, name(24));
		// The second name is unchanged, so its first code stays the value SaveMaker wrote.
		assertEquals(0x2046, name(44)[0]);

		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.answer(Dialogs.fields("かたなA", "ゆうしゃ").andThen(Dialogs.pane(JOptionPane.YES_OPTION)));
		menu("名前の変更");
		// A character with no code is reported after ">>" and nothing is written, so the first
		// name keeps its earlier codes.
		assertTrue(Dialogs.messages.contains("文字コードデータのない文字が含まれています.\n>>A"));
		assertArrayEquals(expected, name(24));
	}

	@Test
	public void numbersAreClampedAndNonNumbersWriteNothing() {
		SaveData s = frame.saveData;
		Dialogs.answer(Dialogs.input("123456789"));
		menu("ギル編集");
		// 123456789 is clamped to 99999999.
		assertEquals(99999999, s.readData4(0x265C));
		Dialogs.answer(Dialogs.input("abc"));
		menu("ギル編集");
		assertEquals(99999999, s.readData4(0x265C));
		Dialogs.answer(Dialogs.input("-5"));
		menu("ギル編集");
		// A negative value is clamped up to 0.
		assertEquals(0, s.readData4(0x265C));
		Dialogs.answer(Dialogs.input("10000"));
		menu("クランポイント編集");
		assertEquals(9999, s.readData4(0x2660));
		// 数字でない欄で止まり, それより前の欄だけが書かれる
		Dialogs.answer(Dialogs.fields("150", "-1", "x", "5").andThen(Dialogs.pane(JOptionPane.YES_OPTION)));
		menu("クランスキル編集");
		// Worked example: 150 becomes 99 and -1 becomes 0. The "x" stops the loop, so the 5 is
		// never written and the last two bytes keep SaveMaker's 30 and 40.
		assertArrayEquals(new int[] { 99, 0, 30, 40 },
				new int[] { s.readData1(0x2664), s.readData1(0x2665), s.readData1(0x2666), s.readData1(0x2667) });
	}

	@Test
	public void bulkChangesWithYesHoldEveryItemOfTheKind() {
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.answer(Dialogs.input("5"));
		menu("装備アイテム一括変更");
		// With yes, the list holds every equipment item of the kind, here 13 entries, each with
		// count 5.
		assertEquals(13, ItemManager.equipList.size());
		int equipped = 0;
		for (FFTA2ItemReferer ir : ItemManager.equipList) {
			assertEquals(5, ir.getItemCount());
			equipped += ir.getEquipmentCount();
		}
		// 装備数は数え直される (ショートソード, 木の盾, ロングソード)
		assertEquals(3, equipped);
		// 表示中の表も新しい一覧になる
		frame.itemPanel.tab.setSelectedIndex(1);
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.answer(Dialogs.input("120"));
		menu("アイテム一括変更");
		assertEquals(3, ItemManager.itemList.size());
		// 120 is clamped to 99.
		assertEquals(99, ItemManager.itemList.get(2).getItemCount());
		assertEquals(ItemManager.itemList.get(2), frame.itemPanel.table[1].getValueAt(2, 0));
		// The table shown in tab 1 now shows the new list, with the clamped count in column 2.
		assertEquals(99, frame.itemPanel.table[1].getValueAt(0, 2));
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.answer(Dialogs.input("x"));
		menu("おたから一括変更");
		assertEquals(5, ItemManager.otakaraList.size());
		assertTrue(Dialogs.messages.contains("数字を10進数で入力してください"));
	}

	@Test
	public void adjustAndBulkChangesWithNo() {
		// 一覧にない装備品は装備数を数えて加える
		CharacterManager.list.get(1).equip[1].setItem(ItemManager.map.get(0x051));
		menu("装備アイテムの個数・装備数を一括自動修正");
		FFTA2ItemReferer ring = ItemManager.equipList.get(3);
		assertEquals("銀の指輪", ring.getItem().getName());
		assertEquals(1, ring.getEquipmentCount());
		assertEquals(1, ring.getItemCount());
		assertEquals(ring, frame.itemPanel.table[0].getValueAt(3, 0));

		// 「いいえ」なら所持しているものの個数だけ変える
		Dialogs.answer(Dialogs.pane(JOptionPane.NO_OPTION));
		Dialogs.answer(Dialogs.input("7"));
		menu("アイテム一括変更");
		Dialogs.answer(Dialogs.pane(JOptionPane.NO_OPTION));
		Dialogs.answer(Dialogs.input("8"));
		menu("おたから一括変更");
		// With no, only items already held change, so each list keeps its single entry and takes
		// the new count.
		assertEquals(1, ItemManager.itemList.size());
		assertEquals(7, ItemManager.itemList.get(0).getItemCount());
		assertEquals(1, ItemManager.otakaraList.size());
		assertEquals(8, ItemManager.otakaraList.get(0).getItemCount());
	}
}
