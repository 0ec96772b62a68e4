/*
 * Menu actions that edit one save slot. Each subclass supplies action, while actionPerformed
 * checks that the selected slot maps to an active block, calls setSaveBlock with that block on the
 * shared static save data, runs action and then reloads the item table on screen. Scalar edits
 * (gil, clan points, four clan skill bytes, two names) read the current value from a fixed
 * address, prompt with it, clamp the reply and write it back. Bulk item edits work on the static
 * lists in ItemManager: they either refill a list with every item of a category or change the
 * counts of rows picked in the item panel.
 */
package peltelio;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import saveData.CharMap;
import saveData.SaveData;
import saveData.item.ItemData;

/*======================================================
		FF タクティクスA2 固有の編集アクション
======================================================*/
public abstract class FFTA2Action extends AbstractAction {

	/**
	 * Window that supplies the slot info, the selected slot and the item panel read in
	 * actionPerformed.
	 */
	PELTELIO main;

	FFTA2Action(PELTELIO main) {
		this.main = main;
	}

	public void actionPerformed(ActionEvent e) {
		// A null info or a block of -1 stops here, before any save data is touched.
		SaveInfo.InfoData in = main.info.getSaveInfo(main.getSelectedSlot());
		if(in==null || in.block==-1) {
			JOptionPane.showMessageDialog(null, "そのブロックはアクティブではありません", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// None of the subclasses use the block argument; they rely on this call having been made
		// first.
		PELTELIO.saveData.setSaveBlock(in.block);
		action(main.info, PELTELIO.saveData, in.block);
		// アイテムの一覧が変わることがあるので表示中のテーブルを読み込み直す.
		main.itemPanel.loadSelectingItemTable();
	}

	public abstract void action(SaveInfo info, SaveData save, int block);

	static class MoneyAction extends FFTA2Action {
		/**
		 * Upper clamp for the value at 0x265C; input above it is cut to it and negatives become 0.
		 */
		final int MAX = 99999999;

		MoneyAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "ギル編集");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			// The prompt is prefilled with the 4-byte value at 0x265C; a cancel returns null and
			// nothing is written.
			String s = JOptionPane.showInputDialog(null, "金額を入力してください.", String.valueOf(save.readData4(0x265C)));
			if(s != null) {
				try {
					// Parsed as long so entries past int range still clamp: 123456789 becomes
					// 99999999, -5 becomes 0, and text such as 12a only prints a stack trace.
					long num = Long.parseLong(s);
					if(num > MAX) num = MAX;
					else if(num < 0) num = 0;
					save.writeData4(0x265C, num);
				}catch(NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	static class CPAction extends FFTA2Action {
		final int MAX = 9999;

		CPAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "クランポイント編集");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			// Same flow as the gil edit but on the 4-byte value at 0x2660 with a ceiling of 9999;
			// e.g. 20000 is stored as 9999.
			String s = JOptionPane.showInputDialog(null, "ポイントを入力してください.", String.valueOf(save.readData4(0x2660)));
			if(s != null) {
				try {
					long num = Long.parseLong(s);
					if(num > MAX) num = MAX;
					else if(num < 0) num = 0;
					save.writeData4(0x2660, num);
				}catch(NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	static class ClanSkillAction extends FFTA2Action {
		final int MAX = 99;
		/**
		 * Four fields rebuilt by createPanel on each call, one per byte from 0x2664 to 0x2667.
		 */
		JTextField[] tf;

		ClanSkillAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "クランスキル編集");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			// createPanel must run first because it replaces tf; the loop then fills field i with
			// the byte at 0x2664+i.
			JPanel pn = createPanel();
			for(int i=0; i<tf.length; i++) {
				tf[i].setText(String.valueOf(save.readData1(0x2664+i)));
			}
			int res = JOptionPane.showConfirmDialog(null, pn, "", JOptionPane.YES_NO_OPTION);
			// OK_OPTION has the same value as YES_OPTION, so the Yes button passes; No or closing
			// the dialog writes nothing.
			if(res != JOptionPane.OK_OPTION) return;
			try {
				// Fields are parsed and written one at a time, each clamped to 0..99, so a bad
				// entry in a later field ends the loop after earlier bytes are already written.
				for(int j=0; j<tf.length; j++) {
					int num = Integer.parseInt(tf[j].getText());
					if(num > MAX) num = MAX;
					else if(num < 0) num = 0;
					save.writeData1(0x2664+j, num);
				}
			}catch(NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
		public JPanel createPanel() {
			JPanel pn = new JPanel();
			// Grid of label and field pairs in the order of the four bytes.
			pn.setLayout(new GridLayout(4, 2));
			tf = new JTextField[4];
			String[] s = {"連係", "技量", "交渉", "臨応"};
			for(int i=0; i<tf.length; i++) {
				tf[i] = new JTextField();
				pn.add(new JLabel(s[i]));
				pn.add(tf[i]);
			}
			return pn;
		}
	}

	static class AllEquipmentAction extends FFTA2Action {
		final int MAX = 99;

		AllEquipmentAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "装備アイテム一括変更");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			int res = JOptionPane.showConfirmDialog(null, "すべての装備アイテムを所持させますか？\n(クリア前は実行しないでください。壊れます。)", "AllEquipmentItemAction", JOptionPane.YES_NO_OPTION);
			if(res == JOptionPane.OK_OPTION) {
				// On Yes, equipList is emptied and refilled with one new referer per item of the
				// BUKI_ID, BOUGU_ID and ACCESSARY_ID categories, in that order; on No the current
				// list is kept.
				ItemManager.equipList.removeAll(ItemManager.equipList);
				int[] ids = {ItemManager.BUKI_ID, ItemManager.BOUGU_ID, ItemManager.ACCESSARY_ID};
				for(int i=0; i<ids.length; i++) {
					ItemData[] item = ItemManager.getItemData(ids[i]);
					for(int j=0; j<item.length; j++) {
						ItemManager.equipList.add(new FFTA2ItemReferer(item[j]));
					}
				}
			}
			// The count prompt appears whatever the first answer was, and the clamped count goes
			// to every entry of equipList, refilled or not.
			String s = JOptionPane.showInputDialog("希望の所持数を入力してください", "99");
			if(s == null) return;
			try{
				int num = Integer.parseInt(s);
				if(num > MAX) num = MAX;
				else if(num < 0) num = 0;
				for(FFTA2ItemReferer ir : ItemManager.equipList) {
					ir.setItemCount(num);
				}
			}catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, "数字を10進数で入力してください", ex.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
			}
			// Runs only after a refill; a cancelled count prompt returns above and skips it, while
			// a non-numeric count still reaches it.
			if(res == JOptionPane.OK_OPTION) ItemManager.adjustToEquipment();
		}
	}

	static class AllItemAction extends FFTA2Action {
		final int MAX = 99;

		AllItemAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "アイテム一括変更");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			int res = JOptionPane.showConfirmDialog(null, "すべてのアイテムを所持させますか？", "AllItemAction", JOptionPane.YES_NO_OPTION);
			if(res == JOptionPane.OK_OPTION) {
				// Same pattern as the equipment action, applied to itemList and the ITEM_ID
				// category, with no equipment adjustment afterwards.
				ItemManager.itemList.removeAll(ItemManager.itemList);
				ItemData[] item = ItemManager.getItemData(ItemManager.ITEM_ID);
				for(int j=0; j<item.length; j++) {
					ItemManager.itemList.add(new FFTA2ItemReferer(item[j]));
				}
			}
			String s = JOptionPane.showInputDialog("希望の所持数を入力してください", "99");
			if(s == null) return;
			try{
				int num = Integer.parseInt(s);
				if(num > MAX) num = MAX;
				else if(num < 0) num = 0;
				for(FFTA2ItemReferer ir : ItemManager.itemList) {
					ir.setItemCount(num);
				}
			}catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, "数字を10進数で入力してください", ex.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	static class AllOtakaraAction extends FFTA2Action {
		final int MAX = 99;

		AllOtakaraAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "おたから一括変更");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			int res = JOptionPane.showConfirmDialog(null, "すべてのおたからを所持させますか？(クリア前は実行しないでください。壊れます。)", "AllOtakaraAction", JOptionPane.YES_NO_OPTION);
			if(res == JOptionPane.OK_OPTION) {
				// Same pattern, applied to otakaraList and the OTAKARA_ID category.
				ItemManager.otakaraList.removeAll(ItemManager.otakaraList);
				ItemData[] item = ItemManager.getItemData(ItemManager.OTAKARA_ID);
				for(int j=0; j<item.length; j++) {
					ItemManager.otakaraList.add(new FFTA2ItemReferer(item[j]));
				}
			}
			String s = JOptionPane.showInputDialog("希望の所持数を入力してください", "99");
			if(s == null) return;
			try{
				int num = Integer.parseInt(s);
				if(num > MAX) num = MAX;
				else if(num < 0) num = 0;
				for(FFTA2ItemReferer ir : ItemManager.otakaraList) {
					ir.setItemCount(num);
				}
			}catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, "数字を10進数で入力してください", ex.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	static class ChangeItemCount extends FFTA2Action {
		final int MAX = 99;
		/**
		 * Item panel whose selected tab decides which table the selected rows come from.
		 */
		ItemPanel panel;

		ChangeItemCount(PELTELIO main, ItemPanel panel) {
			super(main);
			putValue(Action.NAME, "選択アイテムの一括個数変更");
			this.panel = panel;
		}

		public void action(SaveInfo info, SaveData save, int block) {
			JTable table = panel.table[panel.tab.getSelectedIndex()];
			int[] row = table.getSelectedRows();
			// With no rows selected the action ends before any prompt.
			if(row.length == 0) return;

			String s = JOptionPane.showInputDialog("希望の所持数を入力してください", "99");
			if(s == null) return;
			try{
				int num = Integer.parseInt(s);
				if(num > MAX) num = MAX;
				else if(num < 0) num = 0;
				for(int i=0; i<row.length; i++) {
					Object o = table.getValueAt(row[i], 0);
					// Only rows whose first column holds an item referer are changed; other values
					// are skipped.
					if(o instanceof FFTA2ItemReferer) {
						FFTA2ItemReferer ir = (FFTA2ItemReferer)o;
						ir.setItemCount(num);
						// The tab's table is reloaded after each change so it shows the new count.
						panel.reloadTable(panel.tab.getSelectedIndex());
					}
				}
			}catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, "数字を10進数で入力してください", ex.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	static class ItemAdjustAction extends FFTA2Action {
		ItemAdjustAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "装備アイテムの個数・装備数を一括自動修正");
			putValue(Action.SHORT_DESCRIPTION, "装備している数が実際と異なるもの、アイテムの個数が足りていないのに装備しているものを修正する。");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			// Delegates to ItemManager; the reload in actionPerformed then shows the adjusted
			// table.
			ItemManager.adjustToEquipment();
		}
	}

	static class ChangeNameAction extends FFTA2Action {
		/**
		 * Character table under the data root, loaded into CharMap to turn name codes into text
		 * and back.
		 */
		final File chFile = new File(PELTELIO.dataRoot, "charmap.txt");
		JTextField[] tf;
		/**
		 * Static, so the file is read on first use and shared by every instance.
		 */
		static CharMap ch;

		ChangeNameAction(PELTELIO main) {
			super(main);
			putValue(Action.NAME, "名前の変更");
		}

		public void action(SaveInfo info, SaveData save, int block) {
			int res = JOptionPane.showConfirmDialog(null, "平仮名・カタカナのみしか使えません。文字コード順に適当に作ったので危険です。\n実行しますか？", "警告", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if(res != JOptionPane.OK_OPTION) return;
			if(ch == null) {
				try {
					// A missing file aborts the action with a message; other read errors are only
					// printed.
					ch = new CharMap(chFile);
				}catch(FileNotFoundException e) {
					JOptionPane.showMessageDialog(null, chFile + " was not found", "Exception", JOptionPane.ERROR_MESSAGE);
					return;
				}catch(IOException e) {
					e.printStackTrace();
				}
			}

			JPanel pn = createPanel();
			// Names sit at offsets 24 and 44 as ten 2-byte codes each: 24 + 10*2 = 44, so the clan
			// name field ends where the hero name begins.
			String tCranName = ch.getString(getNameCode(save, 24));
			String tName = ch.getString(getNameCode(save, 44));
			tf[0].setText(tCranName);
			tf[1].setText(tName);
			res = JOptionPane.showConfirmDialog(null, pn, "名前変更", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(res != JOptionPane.OK_OPTION) return;

			String cranName = tf[0].getText();
			String name = tf[1].getText();
			// Each name is handled separately, so a rejected clan name does not stop the hero name
			// from being written; passing the old text lets an unchanged name be skipped.
			changeName(tCranName, cranName, save, 24);
			changeName(tName, name, save, 44);
		}
		public void changeName(String oldName, String newName, SaveData save, int offset) {
			if(oldName.equals(newName)) return;
			int[] code = ch.getCode(newName);
			// Any character without a code (-1) rejects the whole name before anything is written;
			// the message shows the character at that index.
			for(int i=0; i<code.length; i++) {
				if(code[i] == -1) {
					JOptionPane.showMessageDialog(null, "文字コードデータのない文字が含まれています.\n>>" + newName.charAt(i), "ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			int j=0;
			// At most ten codes are written and the rest of the field is zero-filled; e.g. a
			// 3-character name at offset 24 writes codes at 24, 26 and 28 and zeros from 30 to 42.
			for(; j<code.length && j<10; j++) {
				save.writeData2(offset + 2*j, code[j]);
			}
			for(; j<10; j++) {
				save.writeData2(offset + 2*j, 0);
			}
			// Longer names were already cut to ten codes above; the notice only follows the write.
			if(newName.length() > 10) {
				JOptionPane.showMessageDialog(null, "名前が長かったのでカットしました", "Notice", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		public int[] getNameCode(SaveData save, int offset) {
			// Reads up to ten codes and stops at the first 0, which ends the name; a full ten-code
			// name is returned as is, otherwise a copy trimmed to the count read.
			int[] num = new int[10];
			int cCnt = 0;
			for(int i=0; i<num.length; i++) {
				int tmp = save.readData2(offset + 2*i);
				if(tmp == 0) break;
				num[i] = tmp;
				cCnt++;
			}
			if(cCnt == num.length) return num;
			int[] ret = new int[cCnt];
			System.arraycopy(num, 0, ret, 0, cCnt);
			for(int value : ret) System.out.println(value);
			return ret;
		}
		public JPanel createPanel() {
			JPanel pn = new JPanel();
			JPanel center = new JPanel();

			center.setLayout(new GridLayout(4, 2));
			tf = new JTextField[2];
			String[] s = {"クラン名", "主人公名"};
			for(int i=0; i<s.length; i++) {
				tf[i] = new JTextField();
				center.add(new JLabel(s[i]));
				center.add(tf[i]);
			}

			pn.setLayout(new BorderLayout());
			pn.add(new JLabel("新しい名前を入力してください。"), BorderLayout.NORTH);
			pn.add(center, BorderLayout.CENTER);

			return pn;
		}
	}
}
