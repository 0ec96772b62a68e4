/*
 * Shows an item table cell: the default renderer sets colours and text, then an ItemReferer's text
 * becomes its item's name.
 */
package peltelio;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import saveData.item.ItemReferer;

// アイテムテーブルのアイテム名を表示するレンダラ
class ItemCellRenderer extends DefaultTableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The superclass call must come first, because the name set below overwrites the text it
		// sets.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// 空の行("---")はそのまま表示する
		if (value instanceof ItemReferer) {
			setText(((ItemReferer) value).getItem().getName());
		}
		return this;
	}
}
