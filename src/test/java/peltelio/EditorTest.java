/*
 * Covers the file, save-slot and view menus on the editor shared through EditorCase, with each
 * dialog answered before its menu is chosen. Writes go to copies or side files and are reopened
 * before checking. The sample save file itself is never written.
 */
package peltelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import saveData.Dialogs;
import saveData.SaveData;
import saveData.Util;
import saveData.backup.FileManager;
import saveData.customGui.OutputTextAreaFrame;

/**
 * ファイルメニュー, セーブメニュー, 表示メニュー.
 */
public class EditorTest extends EditorCase {

	/** ファイル > 開く で選んだファイルを読み込み, 両方のタブに表示する */
	@Test
	public void openFillsBothTabs() throws Exception {
		File opened = new File("opened.sav").getAbsoluteFile();
		Files.copy(save.toPath(), opened.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Dialogs.answer(Dialogs.chooser(opened, true));
		menu("開く(O)");
		assertEquals("PELTELIO -opened.sav-", frame.getTitle());
		// SaveMaker writes three key, equipped and held triples at 0x1c3c for this slot.
		assertEquals(3, ItemManager.equipList.size());
		assertEquals("ショートソード", ((FFTA2ItemReferer) frame.itemPanel.table[0].getValueAt(0, 0)).getItem().getName());
		// Column 2 is the held count, and the second triple was written with 3.
		assertEquals(3, frame.itemPanel.table[0].getValueAt(1, 2));
		// Rows past the end of the list show "---".
		assertEquals("---", frame.itemPanel.table[0].getValueAt(3, 0));
		assertEquals(2, frame.charaPanel.charalist.getModel().getSize());
		CharacterData c = CharacterManager.list.get(0);
		assertEquals(10, c.lv);
		assertEquals("ショートソード", c.equip[0].getItem().getName());
		assertEquals("白魔法", c.ability[1].name);
		assertTrue(c.r_ability[0].isMasteredAbility());
		assertEquals(50, c.r_ability[0].getExp());
		// Opening also writes a decoded copy, named after the file, into the data root.
		assertTrue(new File(PELTELIO.dataRoot, "opened(decoded).bin").exists());
	}

	/** ファイルをクリックしてから取消すと, 開くも別名で保存も何もしない */
	@Test
	public void cancelledChooserDoesNothing() throws Exception {
		File clicked = new File("clicked.sav").getAbsoluteFile();
		Files.write(clicked.toPath(), new byte[0x40000]);
		for (String item : new String[] { "開く(O)", "別名で保存(A)" }) {
			// The false answer clicks a file and then cancels, so neither the title nor the
			// zero-filled file may change.
			Dialogs.answer(Dialogs.chooser(clicked, false));
			menu(item);
		}
		assertEquals("PELTELIO -editor.sav-", frame.getTitle());
		assertArrayEquals(new byte[0x40000], Files.readAllBytes(clicked.toPath()));
	}

	/** 書き込みに失敗しても復号した状態に戻り, 次の保存は正しく書かれる */
	@Test
	public void failedSaveLeavesTheDataDecoded() throws Exception {
		// A path inside a missing directory makes the write fail. The next save and reopen must
		// still read gil 1000 and two characters, so the data in memory went back to its decoded
		// form.
		frame.fileSaving(new File("no_such_dir/out.sav"));
		assertEquals("[入出力例外発生]", Dialogs.messages.toString());
		saveAndReopen();
		frame.saveData.setSaveBlock(2);
		assertEquals(1000, frame.saveData.readData4(0x265C));
		assertEquals(2, CharacterManager.list.size());
	}

	/** 大きすぎるファイルは断り, 開いていたセーブのまま */
	@Test
	public void tooBigFileIsRefused() throws Exception {
		File big = new File("big.sav");
		try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
			// One byte more than Integer.MAX_VALUE cannot fit in a Java byte array, so the file is
			// refused and the previous save stays open.
			raf.setLength(Integer.MAX_VALUE + 1L);
		}
		try {
			frame.fileOpening(big);
			assertEquals("[ファイルサイズが大きすぎます]", Dialogs.messages.toString());
			assertEquals(save, frame.saveData.getSaveFile());
		} finally {
			big.delete();
		}
	}

	@Test
	public void reloadReadsTheFileAgain() {
		// Clearing the list first shows that the reload read the file again and restored its one
		// item.
		ItemManager.itemList.clear();
		menu("再読み込み(R)");
		assertEquals(1, ItemManager.itemList.size());
	}

	/** 上書き保存: バックアップ, チェックサム, 暗号化して書き込み, 復号し直し */
	@Test
	public void saveWritesBackupChecksumAndFile() throws Exception {
		File f = new File("overwrite.sav");
		Files.copy(save.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		byte[] before = Files.readAllBytes(f.toPath());
		frame.fileOpening(f);
		CharacterManager.list.get(1).lv = 6;
		menu("上書き保存(S)");
		assertEquals("[書込み完了しました.]", Dialogs.messages.toString());
		// The newest backup holds the file's bytes from before the save.
		assertArrayEquals(before, FileManager.readFile(newestBackup()));

		byte[] decoded = frame.saveData.getSaveData().clone();
		FFTA2Block.Block b = frame.block.getBlock(2);
		// Expected checksum: Util.getSumUniByte over the decoded block, from two bytes before its
		// offset through its last byte, plus the block's dSum. It is compared as 16 bits.
		long sum = Util.getSumUniByte(decoded, b.offset - 2, b.offset + b.length - 1) + b.dSum;
		// With the start address at 0, sumAdr is read as an address from the start of the file.
		frame.saveData.setSa(0);
		assertEquals(sum & 0xFFFF, frame.saveData.readData2(b.sumAdr));
		frame.fileOpening(f);
		// Reopening must decode to exactly the bytes held before, and the level edit must survive.
		assertArrayEquals(decoded, frame.saveData.getSaveData());
		assertEquals(6, CharacterManager.list.get(1).lv);
	}

	static File newestBackup() {
		// Picks the backup with the latest modification time; Optional.get throws if the directory
		// is empty.
		return Arrays.stream(FileManager.getBackupDirectory().listFiles())
				.max(Comparator.comparingLong(File::lastModified)).get();
	}

	@Test
	public void backupActionStoresTheOpenFile() throws Exception {
		menu("バックアップ作成(B)");
		assertArrayEquals(Files.readAllBytes(save.toPath()), FileManager.readFile(newestBackup()));
	}

	@Test
	public void slotMenuShowsTheSlotsBlock() {
		// The third slot has no block in the sample save, so its menu item is disabled.
		assertFalse(frame.slotMenu.item[2].isEnabled());
		frame.slotMenu.item[1].doClick(0);
		// The second slot lives in block 3, which SaveMaker gives one character and a different
		// first item.
		assertEquals(3, frame.saveData.getCurrentSaveBlock());
		assertEquals("ブロードソード", ItemManager.equipList.get(0).getItem().getName());
		assertEquals(1, frame.charaPanel.charalist.getModel().getSize());
		frame.slotMenu.item[0].doClick(0);
		assertEquals(2, CharacterManager.list.size());
	}

	/** 使われていないブロック(すべて0xFF)は復号・暗号化・チェックサムの対象にならない */
	@Test
	public void unusedBlockIsLeftAsItIs() throws Exception {
		FFTA2Block.Block b = frame.block.getBlock(4);
		byte[] out = saveAndReopen();
		// Checks from 8 bytes before the offset, the same range SaveMaker clears for a slot block
		// that is in use.
		for (int i = b.offset - 8; i < b.offset + b.length; i++) {
			assertEquals((byte) 0xFF, out[i]);
		}
	}

	/** item.txtにないアイテムも読んだ記録へ書き戻し, キャラクターの記録の外は書き換えない */
	@Test
	public void savingKeepsUnknownItemsAndTheNextRecord() throws Exception {
		SaveData s = frame.saveData;
		s.setSaveBlock(2);
		SaveMaker.items(s, 0x1c3c + 12, 0x1ff, 0, 2);
		SaveMaker.items(s, 0x22ac + 4, 0x1ff, 0, 4, 0x102, 0, 6);
		s.writeData2(196 + 4, 0x1ff); // 1人目の装備3
		// Records are 284 bytes apart, so 284 is the first byte of record 1; saving record 0 must
		// leave it as written.
		s.writeData1(284, 0x77); // 2人目の記録の先頭
		frame.reload();
		menu("装備アイテムの個数・装備数を一括自動修正");
		// The unknown equipped item is added as a fourth entry with one equipped.
		assertEquals(4, ItemManager.equipList.size());
		assertEquals(1, ItemManager.equipList.get(3).getEquipmentCount());

		saveAndReopen();
		s = frame.saveData;
		s.setSaveBlock(2);
		assertEquals(0x1ff, s.readData2(0x22ac + 4));
		assertEquals(4, ItemManager.itemList.get(1).getItemCount());
		assertEquals(0x102, ItemManager.itemList.get(2).getItem().getKeyNum());
		assertEquals(0x1ff, CharacterManager.list.get(0).equip[2].getItem().getKeyNum());
		assertEquals(0x77, s.readData1(284));
	}

	@Test
	public void fileMenuMnemonicsMatchTheirLabels() {
		for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents()) {
			if (c instanceof JMenuItem) {
				String text = ((JMenuItem) c).getText();
				// Each label ends in "(X)", so charAt(length - 2) is the mnemonic; for example
				// "開く(O)" gives 'O'.
				assertEquals(text, text.charAt(text.length() - 2), ((JMenuItem) c).getMnemonic());
			}
		}
	}

	@Test
	public void editedExperienceIsSaved() throws Exception {
		frame.charaPanel.charalist.setSelectedIndex(0);
		frame.charaPanel.exp.setNum(77);
		saveAndReopen();
		assertEquals(77, CharacterManager.list.get(0).exp);
	}

	/** 読み込みで例外が起きると報告するか聞かれ, はいでバグ報告のダイアログが例外の内容で開く */
	@Test
	public void loadErrorOffersBugReport() throws Exception {
		File broken = new File("broken.sav");
		// 100 zero bytes are too short a file, so loading throws ArrayIndexOutOfBoundsException.
		Files.write(broken.toPath(), new byte[100]);
		String[] title = new String[1];
		Dialogs.answer(Dialogs.pane(JOptionPane.YES_OPTION));
		Dialogs.answer(d -> {
			title[0] = Dialogs.find(d, JTextComponent.class).get(0).getText();
			Dialogs.click("キャンセル").accept(d);
		});
		frame.fileOpening(broken);
		assertTrue(Dialogs.messages.get(0).contains("この例外を報告しますか?"));
		assertTrue(title[0].startsWith("java.lang.ArrayIndexOutOfBoundsException"));
	}

	@Test
	public void viewMenuChangesLookAndFeelAndShowsOutput() throws Exception {
		// Menu 4's first component is the look-and-feel submenu; its items are clicked by name and
		// the active look and feel is checked after each click.
		JMenu laf = (JMenu) frame.getJMenuBar().getMenu(4).getMenuComponent(0);
		for (String name : new String[] { "Nimbus", "Metal" }) {
			for (int i = 0; i < laf.getItemCount(); i++) {
				JMenuItem item = laf.getItem(i);
				if (item.getText().equals(name)) {
					item.doClick(0);
				}
			}
			assertEquals(name, UIManager.getLookAndFeel().getName());
		}

		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			// The menu redirects both streams; finally restores them, so later output goes to the
			// console again.
			menu("標準出力=>TextArea");
			System.out.println("標準出力へ");
			System.err.println("エラー出力へ");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		OutputTextAreaFrame ota = Dialogs.shown(OutputTextAreaFrame.class);
		// Both lines land in the same area, in the order they were printed.
		assertEquals("標準出力へ\nエラー出力へ\n", Dialogs.find(ota.getContentPane(), JTextArea.class).get(0).getText());
		ota.dispose();
	}
}
