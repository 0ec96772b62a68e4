/*
 * This is the editor window for one save file. It loads item and ability tables at startup and
 * builds the slot and edit menus plus the status and item tabs. The load and save path runs in
 * this order: fileLoaded decodes the data with FFTA2EncDec and calls reload, which reads items and
 * characters from the selected slot's block; fileSaving writes them back; writeCheckSum updates
 * the per-block sums; the data is encoded for writing and decoded again afterwards. The fields
 * block, ed and info are shared across these steps and are only set once a file is loaded.
 */
package peltelio;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import saveData.Util;
import saveData.customGui.SaveDataEditorFrame;
import saveData.network.BugNotifier;

public class PELTELIO extends SaveDataEditorFrame {
	/**
	 * The folder is relative to the working directory and is created when the class loads; debug
	 * dumps are written into it.
	 */
	static File dataRoot = new File("data[PELTELIO]");
	static {
		if (!dataRoot.exists())
			dataRoot.mkdir();
	}
	FFTA2Block block;
	FFTA2EncDec ed;
	SaveInfo info;

	SlotMenu slotMenu;
	public static boolean debug = true;

	ItemManager itemMgr;
	AbilityManager abilityMgr;
	ItemPanel itemPanel;
	CharacterPanel charaPanel;
	JTabbedPane tab;

	public PELTELIO(String toolName, String ver) {
		super(toolName, ver);
		setSize(520, 400);
		setLocationByPlatform(true);

		// The tables loaded here are needed by every editor, so an I/O failure ends the program.
		try {
			itemMgr = new ItemManager(this);
			AbilityManager.loadData();
			CharacterManager.loadAbilityText();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "入出力例外発生", "IOException", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}

		saveData.setRelative(true);
		getJMenuBar().add(slotMenu = new SlotMenu(this), 1);

		JMenu edit = new JMenu("編集(E)");
		edit.setMnemonic('E');
		edit.add(new FFTA2Action.ChangeNameAction(this));
		edit.addSeparator();
		edit.add(new FFTA2Action.MoneyAction(this));
		edit.add(new FFTA2Action.CPAction(this));
		edit.add(new FFTA2Action.ClanSkillAction(this));
		edit.addSeparator();
		edit.add(new FFTA2Action.ItemAdjustAction(this));
		edit.add(new FFTA2Action.AllEquipmentAction(this));
		edit.add(new FFTA2Action.AllItemAction(this));
		edit.add(new FFTA2Action.AllOtakaraAction(this));
		getJMenuBar().add(edit, 2);

		tab = new JTabbedPane();
		itemPanel = new ItemPanel(this);
		charaPanel = new CharacterPanel();
		tab.addChangeListener(itemPanel);
		tab.add(charaPanel, "ステータス");
		tab.add(itemPanel, "アイテム");

		setLayout(new BorderLayout());
		add(tab, BorderLayout.CENTER);
	}

	public int getSelectedSlot() {
		return slotMenu.getSelectedSlot();
	}

	/**
	 * This gives the block number that belongs to a slot, or -1 when SaveInfo has no entry for
	 * that slot.
	 */
	public int slotToBlock(int slot) {
		if (info.getSaveInfo(slot) == null)
			return -1;
		return info.getSaveInfo(slot).block;
	}

	public void slotChanged(int slot) {
		if (info == null)
			return;
		// The call is ignored before a file is loaded or for a slot without a block; otherwise the
		// save data is pointed at that block and re-read.
		SaveInfo.InfoData data = info.getSaveInfo(slot);
		if (data == null || data.block == -1)
			return;
		saveData.setSaveBlock(data.block);

		try {
			reload();
		} catch (Exception ex) {
			ex.printStackTrace();
			BugNotifier.showBugNotifierDialog(ex, true);
		}
	}

	@Override
	public void fileLoaded() throws Exception {
		// A new block map is made and registered on every load, and the decoder is built around
		// that same map before decoding.
		block = new FFTA2Block();
		saveData.setRelativeAddressManager(block);
		saveData.setSa(0);
		ed = new FFTA2EncDec(block);
		ed.decode(saveData);

		// reload runs after decoding, so items and characters are parsed from the decoded bytes.
		reload();

		if (debug) {
			File debugFile = new File(dataRoot, saveData.getSaveFile().getName().replaceAll("[.].*", "") + "(decoded).bin");
			block.outputAllBlock(saveData, 0, saveData.getSaveFile().getName().replaceAll("[.].+", ""));
			saveData.writeSaveData(debugFile);
		}
	}

	public void reload() {
		info = new SaveInfo(saveData);
		slotMenu.setSelectableSlot(info);

		// When the remembered slot is not selectable in this file, the first selectable slot is
		// chosen and the save block follows it; when no slot is selectable, a message is shown and
		// nothing is loaded.
		if (!slotMenu.item[slotMenu.getSelectedSlot()].isEnabled()) {
			int pSlot = slotMenu.getFirstSelectableSlot();
			if (pSlot == -1) {
				JOptionPane.showMessageDialog(null, "読み込み可能スロットがありません.", "ERROR", JOptionPane.ERROR_MESSAGE);
				return;
			}
			slotMenu.setSelectedSlot(pSlot);
			saveData.setSaveBlock(slotToBlock(pSlot));
		}
		itemMgr.loadItems(saveData);
		CharacterManager.loadCharactors(this, saveData);

		// The panels are refreshed only after both managers have read the current block.
		itemPanel.loadSelectingItemTable();
		charaPanel.loadCharacterList();
	}

	@Override
	public void fileSaving() throws Exception {
		saveData.setSa(0);
		itemMgr.saveItems(saveData);
		// The pending panel edits must reach the model before storeCharacters writes the
		// characters out.
		charaPanel.saveCurrentSelection();
		CharacterManager.storeCharacters(this, saveData);
	}

	@Override
	public void fileSaving_afterCheckSum() throws Exception {
		// The checksums are computed on the decoded bytes, and encoding comes only after that.
		ed.encode(saveData);
	}

	@Override
	public void fileSaved() {
		// Decoding again after the write keeps the in-memory data editable.
		ed.decode(saveData);
	}

	@Override
	public void windowClosing() {
		Main.storeProperties(saveData, getLocation());
	}

	@Override
	public void writeCheckSum(boolean write) {
		System.out.println("######## CheckSum ########");
		saveData.setSa(0);

		for (int i = 0; i < FFTA2Block.allBlock.length; i++) {
			if (block.isActiveBlock(saveData, 0, FFTA2Block.allBlock[i])) {
				FFTA2Block.Block b = block.getBlock(FFTA2Block.allBlock[i]);
				// The sum covers bytes offset-2 through offset+length-1 plus dSum, and only its
				// low 16 bits are stored; for example, a sum of 0x1ABCD writes 0xABCD.
				if (b.writeCheckSum) {
					long real = saveData.readData2(b.sumAdr);
					long sum = Util.getSumUniByte(saveData.getSaveData(), b.offset - 2, b.offset + b.length - 1)
							+ b.dSum;
					if (write) {
						saveData.writeData2(b.sumAdr, (int) (sum & 0xFFFF));
					}
					System.out.println(b.toString() + "\t: " + Long.toHexString(sum));
					// The full computed sum is compared with the stored 16-bit value, and any
					// difference is printed for checking.
					long zure = real - sum;
					if (zure != 0) {
						System.out.println(">>realValue = " + Long.toHexString(real));
						System.out.println(">>realValue - calcValue = " + zure);
					}
				}
			}
		}
		System.out.println("##########################");
	}
}
