/*
 * Drives the character and item tabs of the editor window from the test thread, then calls
 * saveAndReopen and checks that the edits reached CharacterManager.list and ItemManager.equipList.
 * A modal dialog keeps the call that opened it from returning. Each Dialogs.answer must therefore
 * be queued before the click or action that opens the dialog, and the answers are used in the
 * order the dialogs appear.
 */
package peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import saveData.Dialogs;

/**
 * ステータスタブとアイテムタブの編集, 保存して記録に書き戻されること.
 */
public class TabsTest extends EditorCase {

	/**
	 * Sends a MOUSE_CLICKED event straight to the component, so its listeners run at once on this
	 * thread and not through the event queue. count is the click count, 2 for a double click. The
	 * point is always (5,5), so tests that aim at a row select it first with changeSelection.
	 */
	static void click(Component c, int count) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, count, false));
	}

	/**
	 * The cell's editor must be a JSpinner, or the cast fails. A cell that cannot be edited leaves
	 * no editor component at all. stopCellEditing is what writes the spinner value back into the
	 * table model.
	 */
	static void editCell(JTable table, int row, int col, int value) {
		table.changeSelection(row, col, false, false);
		table.editCellAt(row, col);
		((JSpinner) table.getEditorComponent()).setValue(value);
		table.getCellEditor().stopCellEditing();
	}

	@Test
	public void statusTabEditsAreSaved() throws Exception {
		CharacterPanel p = frame.charaPanel;
		p.charalist.setSelectedIndex(0);
		assertEquals(100, p.hp.getNum());
		p.lv.setNum(11);
		p.mp_max.setNum(45);
		// Queued before the click because the item picker opened by the label is modal, and the
		// click only returns after the poller has picked the sword and closed it.
		Dialogs.answer(Dialogs.pick("ロングソード"));
		click(p.lb[2], 1);
		assertEquals("ロングソード", p.lb[2].getText());
		p.cb[0].setSelectedIndex(2);
		// Rアビリティ: 経験値の変更とダブルクリックでマスターの切り替え
		JTable r = Dialogs.find(p.abilityPanel, JTable.class).get(0);
		editCell(r, 1, 1, 120);
		r.changeSelection(0, 0, false, false);
		click(r, 2);

		saveAndReopen();
		CharacterData c = CharacterManager.list.get(0);
		assertEquals(11, c.lv);
		assertEquals(45, c.mp_max);
		assertEquals("ロングソード", c.equip[2].getItem().getName());
		assertEquals("黒魔法", c.ability[0].name);
		assertEquals(120, c.r_ability[1].getExp());
		assertFalse(c.r_ability[0].isMasteredAbility());
		assertEquals(50, c.r_ability[0].getExp());
	}

	/**
	 * 空の欄があっても選んだキャラクターを読み込み, キーボードで切り替えたり選択を外したりしても編集は残り, 空の記録の後のキャラクターは読んだ記録へ書き戻される
	 */
	@Test
	public void characterEditsGoBackToTheirRecords() throws Exception {
		CharacterPanel p = frame.charaPanel;
		p.charalist.setSelectedIndex(0);
		p.hp.setText("");
		// Emptying hp makes the shown character fail with NumberFormatException inside
		// setSelectedIndex. The next line still expects the second character, with lv 5, to be
		// shown.
		assertThrows(NumberFormatException.class, () -> p.charalist.setSelectedIndex(1));
		assertEquals(5, p.lv.getNum());
		p.lv.setNum(7);
		// Runs the list's own key action, as the Up key would, to move back to row 0.
		p.charalist.getActionMap().get("selectPreviousRow").actionPerformed(new ActionEvent(p.charalist, 0, null));
		assertEquals(10, p.lv.getNum());
		// Ctrl+クリックで選択を外しても表示中のキャラクターのまま
		p.charalist.removeSelectionInterval(0, 0);
		assertEquals(10, p.lv.getNum());
		saveAndReopen();
		assertEquals(7, CharacterManager.list.get(1).lv);

		// doClick(0) presses the button with no hold time. The finally block always switches back
		// to slot 0, so later tests start from it.
		frame.slotMenu.item[1].doClick(0);
		try {
			p.charalist.setSelectedIndex(0);
			p.lv.setNum(21);
			saveAndReopen();
			assertEquals(1, CharacterManager.list.size());
			assertEquals(21, CharacterManager.list.get(0).lv);
		} finally {
			frame.slotMenu.item[0].doClick(0);
		}
	}

	/** 外側のタブでアイテムタブに戻ると表示中の表を読み直す */
	@Test
	public void itemTabShowsTheListAgain() {
		frame.tab.setSelectedIndex(0);
		// The model is changed behind the table's back, so the table only shows 42 if selecting
		// the item tab again reloads it.
		ItemManager.equipList.get(0).setItemCount(42);
		frame.tab.setSelectedIndex(1);
		assertEquals(42, frame.itemPanel.table[0].getValueAt(0, 2));
	}

	@Test
	public void itemTabEditsAreSaved() throws Exception {
		ItemTable table = frame.itemPanel.table[0];
		// 空の行のダブルクリックで, 検索して選んだアイテムを加える
		Dialogs.answer(d -> {
			Dialogs.fields("ハン").accept(d);
			Dialogs.find(d, JTextField.class).get(0).postActionEvent();
			Dialogs.click("決定").accept(d);
		});
		table.changeSelection(3, 0, false, false);
		click(table, 2);
		assertEquals("ハンマー", ((FFTA2ItemReferer) table.getValueAt(3, 0)).getItem().getName());
		// 持っている行は置き換え. すでに持っているものは断る
		Dialogs.answer(Dialogs.pick("ロングソード"));
		Dialogs.answer(Dialogs.pane(JOptionPane.OK_OPTION));
		Dialogs.answer(Dialogs.pick("メイス"));
		table.changeSelection(0, 0, false, false);
		click(table, 2);
		click(table, 2);
		assertTrue(Dialogs.messages.contains("すでに所持しています"));
		// 装備の列は装備数, 所持の列は所持数
		editCell(table, 1, 1, 2);
		editCell(table, 1, 2, 4);
		FFTA2ItemReferer sword = ItemManager.equipList.get(1);
		assertEquals(2, sword.getEquipmentCount());
		assertEquals(4, sword.getItemCount());
		// 選択した行の個数を一括で変える
		table.setRowSelectionInterval(0, 1);
		Dialogs.answer(Dialogs.input("9"));
		frame.itemPanel.changeKosu.doClick(0);

		saveAndReopen();
		assertEquals("メイス", ItemManager.equipList.get(0).getItem().getName());
		assertEquals(1, ItemManager.equipList.get(0).getEquipmentCount());
		assertEquals(9, ItemManager.equipList.get(0).getItemCount());
		assertEquals(2, ItemManager.equipList.get(1).getEquipmentCount());
		assertEquals(9, ItemManager.equipList.get(1).getItemCount());
		assertEquals("ハンマー", ItemManager.equipList.get(3).getItem().getName());
		assertEquals(1, ItemManager.equipList.get(3).getItemCount());
	}
}
