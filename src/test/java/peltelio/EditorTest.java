package peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import saveData.Dialogs;

/**
 * 同梱のデータで起動したエディタでのセーブの読み込み.
 */
public class EditorTest {
	static PELTELIO frame;
	static File save;

	@BeforeClass
	public static void start() throws Exception {
		frame = new PELTELIO("PELTELIO", "0.2.0");
		save = SaveMaker.make(new File("editor.sav"));
	}

	@Before
	public void open() {
		Dialogs.reset();
		frame.fileOpening(save);
	}

	@Test
	public void openFillsBothTabs() {
		assertEquals(3, ItemManager.equipList.size());
		assertEquals("ショートソード", ((FFTA2ItemReferer) frame.itemPanel.table[0].getValueAt(0, 0)).getItem().getName());
		assertEquals(3, frame.itemPanel.table[0].getValueAt(1, 2));
		assertEquals("---", frame.itemPanel.table[0].getValueAt(3, 0));
		assertEquals(2, frame.charaPanel.charalist.getModel().getSize());
		CharacterData c = CharacterManager.list.get(0);
		assertEquals(10, c.lv);
		assertEquals("ショートソード", c.equip[0].getItem().getName());
		assertEquals("白魔法", c.ability[1].name);
		assertTrue(c.r_ability[0].isMasteredAbility());
		assertEquals(50, c.r_ability[0].getExp());
		assertTrue(new File(PELTELIO.dataRoot, "editor(decoded).bin").exists());
		assertTrue(Dialogs.messages.isEmpty());
	}

	static void menu(String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					((JMenuItem) c).doClick(0);
					return;
				}
			}
		}
		throw new AssertionError(text);
	}

	/** 保存して, 書き出したファイルを開き直す */
	static byte[] saveAndReopen() throws Exception {
		File out = new File("editor_out.sav");
		frame.fileSaving(out);
		frame.fileOpening(out);
		return Files.readAllBytes(out.toPath());
	}

	/** 使われていないブロック(すべて0xFF)は復号・暗号化・チェックサムの対象にならない */
	@Test
	public void unusedBlockIsLeftAsItIs() throws Exception {
		FFTA2Block.Block b = frame.block.getBlock(4);
		byte[] out = saveAndReopen();
		for (int i = b.offset - 8; i < b.offset + b.length; i++) {
			assertEquals((byte) 0xFF, out[i]);
		}
	}

	@Test
	public void editedExperienceIsSaved() throws Exception {
		frame.charaPanel.charalist.setSelectedIndex(0);
		frame.charaPanel.exp.setNum(77);
		saveAndReopen();
		assertEquals(77, CharacterManager.list.get(0).exp);
	}

	/** アイテムの表の編集と編集メニューの一括操作 */
	@Test
	public void itemEdits() throws Exception {
		// 装備の列は装備数, 所持の列は所持数
		ItemTable table = frame.itemPanel.table[0];
		FFTA2ItemReferer sword = ItemManager.equipList.get(1);
		for (int col = 1; col <= 2; col++) {
			table.changeSelection(1, col, false, false);
			table.editCellAt(1, col);
			((JSpinner) table.getEditorComponent()).setValue(col * 2);
			table.getCellEditor().stopCellEditing();
		}
		assertEquals(2, sword.getEquipmentCount());
		assertEquals(4, sword.getItemCount());

		// 一覧にない装備品は装備数を数えて加える
		CharacterManager.list.get(1).equip[1].setItem(ItemManager.map.get(0x051));
		menu("装備アイテムの個数・装備数を一括自動修正");
		FFTA2ItemReferer ring = ItemManager.equipList.get(3);
		assertEquals("銀の指輪", ring.getItem().getName());
		assertEquals(1, ring.getEquipmentCount());
		assertEquals(1, ring.getItemCount());

		// 「いいえ」なら所持しているものの個数だけ変える
		Dialogs.answer(Dialogs.pane(JOptionPane.NO_OPTION));
		Dialogs.answer(Dialogs.input("7"));
		menu("アイテム一括変更");
		Dialogs.answer(Dialogs.pane(JOptionPane.NO_OPTION));
		Dialogs.answer(Dialogs.input("8"));
		menu("おたから一括変更");
		assertEquals(1, ItemManager.itemList.size());
		assertEquals(7, ItemManager.itemList.get(0).getItemCount());
		assertEquals(1, ItemManager.otakaraList.size());
		assertEquals(8, ItemManager.otakaraList.get(0).getItemCount());
	}
}
