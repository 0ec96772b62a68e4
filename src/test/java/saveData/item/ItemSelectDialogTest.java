/*
 * Checks that ItemTextReader parses a key and a name from each line, and that the search field of
 * the item select dialog steps through matching names.
 */
package saveData.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.JTextField;

import org.junit.Test;

import saveData.Dialogs;

/**
 * アイテム定義書の読み込みとアイテム選択ダイアログの検索.
 */
public class ItemSelectDialogTest {

	static String selected(ItemSelectDialog d) {
		return ((ItemData) d.getList().getSelectedValue()).getName();
	}

	/** 名前の_はスペースに戻し, 欄が二つでない行は読まない */
	@Test
	public void namesWithUnderscoresAreRead() throws Exception {
		ItemData[] items = new ItemTextReader(new BufferedReader(new StringReader("06 Rアビ_テスト\n07 ふつう\n08 a b"))).readItemText();
		assertEquals(2, items.length);
		assertEquals(6, items[0].getKeyNum());
		assertEquals("Rアビ テスト", items[0].getName());
	}

	/** キー順に一致するものを順にたどり (名前のないものは一致しない), 見つからなければ知らせて先頭からやり直す */
	@Test
	public void searchStepsThroughMatchesAndStartsOverAfterAMiss() {
		Dialogs.reset();
		// Keys are given out of order (3, 1, 2, 0). A search in key order skips 鉄の剣, finds 木の盾
		// with key 2, then 鉄の盾 with key 3. The item with key 0 has no name.
		ItemData[] items = { new ItemData(3, "鉄の盾"), new ItemData(1, "鉄の剣"), new ItemData(2, "木の盾"), new ItemData(0) };
		ItemSelectDialog d = ItemSelectDialog.getItemSelectDialog(items);
		JTextField search = Dialogs.find(d.getContentPane(), JTextField.class).get(0);
		search.setText("盾");
		search.postActionEvent();
		assertEquals("木の盾", selected(d));
		search.postActionEvent();
		assertEquals("鉄の盾", selected(d));
		search.postActionEvent();
		// Read right after the call, so this relies on the miss message being a modal dialog that
		// Dialogs records and closes before postActionEvent returns.
		assertTrue(Dialogs.messages.get(0).contains("\"盾\"を名前に含むリストアイテムは見つかりませんでした."));
		search.postActionEvent();
		assertEquals("木の盾", selected(d));
		d.dispose();
	}
}
