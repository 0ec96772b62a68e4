/*
 * Shows a character's R and S abilities in two tabs, each a two-column table of name and count.
 * setData puts the character's own AbilityReferer arrays into ar and the tables. Spinner edits and
 * double clicks are passed up from AbilityTable to the panel, so they change the character
 * directly. The name column is drawn from the referer, with mastered abilities on yellow. Row
 * counts come from AbilityManager's loaded tables when the panel is built.
 */
package peltelio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import saveData.customGui.SpinnerEditor;

public class AbilityPanel extends JPanel {

	JTabbedPane tab = new JTabbedPane();
	AbilityTable[] table = new AbilityTable[2];
	CharacterData model;
	/**
	 * ar[0] holds R and ar[1] holds S, matching the tab order and the table index.
	 */
	AbilityReferer[][] ar = new AbilityReferer[2][];

	public AbilityPanel() {

		String[] ss = { "Rアビリティ", "Sアビリティ" };
		int[] row = { AbilityManager.r_ability.length,
				AbilityManager.s_ability.length };

		for (int i = 0; i < table.length; i++) {
			table[i] = new AbilityTable(this, row[i]);
			JScrollPane sp = new JScrollPane(table[i]);
			tab.add(sp, ss[i]);
		}

		this.setLayout(new BorderLayout());
		this.add(tab, BorderLayout.CENTER);
	}

	// データセット
	public void setData(CharacterData c) {

		this.model = c;

		ar[0] = c.r_ability;
		ar[1] = c.s_ability;

		for (int i = 0; i < table.length; i++) {

			int row = table[i].getRowCount();

			// Every row is filled, so each character array needs at least as many entries as its
			// table has rows.
			for (int j = 0; j < row; j++) {

				table[i].setValueAt(ar[i][j], j, 0);
				table[i].setValueAt(ar[i][j].getExp(), j, 1);

			}

		}

	}

	// スピナーのパラメータが変更されたとき
	private void editingStopped(int row, int newNum) {
		// Edits come from the visible table, so the selected tab decides which array changes.
		int tabIndex = tab.getSelectedIndex();
		ar[tabIndex][row].setExp(newNum);
	}

	// テーブルがダブルクリックされたとき
	private void mouseDoubleClicked(int row) {
		int tabIndex = tab.getSelectedIndex();
		ar[tabIndex][row]
				.setMastered(!ar[tabIndex][row].isMasteredAbility());
	}

	// テーブルのセルをレンダリングするクラス
	private class NameCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			if (value instanceof AbilityReferer) {

				AbilityReferer ar = (AbilityReferer) value;

				this.setText(ar.getItem().getName());

				if (!isSelected && !hasFocus) {

					if (ar.isMasteredAbility()) {
						this.setBackground(Color.YELLOW);

					} else {
						// The renderer is reused for every cell, so the default background must be
						// restored for abilities that are not mastered.
						this.setBackground(table.getBackground());
					}
				}
			}
			return this;
		}

	}

	// テーブルクラス
	private class AbilityTable extends JTable implements MouseListener {

		SpinnerEditor editor;

		AbilityPanel parent;

		public AbilityTable(AbilityPanel parent, int row) {

			this.parent = parent;

			DefaultTableModel dtm = new DefaultTableModel(row, 2);

			setModel(dtm);

			DefaultTableColumnModel columnModel = (DefaultTableColumnModel) this
					.getColumnModel();

			TableColumn column = columnModel.getColumn(0);
			column.setHeaderValue("種類");
			column.setCellRenderer(new NameCellRenderer());
			column.setPreferredWidth(100);

			// 1270 is the largest count the save byte can hold: 127 × 10.
			editor = new SpinnerEditor(0, 0, 1270, 10);

			column = columnModel.getColumn(1);
			column.setCellEditor(editor);
			column.setHeaderValue("Param");
			column.setPreferredWidth(60);

			// Column 1 starts at 0, so no cell is empty before setData.
			for (int i = 0; i < row; i++) {
				this.setValueAt(0, i, 1);
			}

			this.addMouseListener(this);

		}

		public Class<?> getColumnClass(int col) {
			if (col == 1) {
				return Integer.class;
			} else {
				return Object.class;
			}
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 1) {
				return true;
			} else {
				return false;
			}
		}

		// 編集後
		public void editingStopped(ChangeEvent e) {
			// super commits the spinner value to the model first, so the read below sees the new
			// number.
			super.editingStopped(e);

			// 選択されている行を取得
			int row = this.getSelectedRow();

			// セルの値を取得
			int newNum = Integer.parseInt(this.getValueAt(row, 1).toString());

			parent.editingStopped(row, newNum);

		}

		@Override
		public void mouseClicked(MouseEvent e) {

			// ダブルクリックで
			if (e.getClickCount() == 2) {

				// 選択されている行を取得
				int row = this.getSelectedRow();

				// Only a double click toggles mastery, and the row is taken from the current
				// selection.
				parent.mouseDoubleClicked(row);

			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {

		}

		@Override
		public void mouseExited(MouseEvent e) {

		}

		@Override
		public void mousePressed(MouseEvent e) {

		}

		@Override
		public void mouseReleased(MouseEvent e) {

		}

	}

}
