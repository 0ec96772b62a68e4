package peltelio;

import java.util.ArrayList;
import java.util.List;

import saveData.SaveData;

/**
 * 最初にすべてのスロットの情報を読み取ります。
 *
 */
public class SaveInfo {
	/**
	 * Slots 0 to 3 hold one entry each; the three indexes below point into this array, and -1
	 * means no entry was found.
	 */
	private InfoData[] info = new InfoData[4];
	private int saveTimes;
	private int info_slot1 = -1;
	private int info_slot2 = -1;
	private int info_chudan = -1;

	/**
	 * Keeps whichever of blocks 0 and 1 has the higher counter at offset 0; on a tie block 1 is
	 * used.
	 */
	public SaveInfo(SaveData save) {
		save.setSaveBlock(FFTA2Block.BLOCK_COMMON1);
		int t1 = save.readData1(0);
		save.setSaveBlock(FFTA2Block.BLOCK_COMMON2);
		int t2 = save.readData1(0);
		if (t1 > t2) {
			// Block 1 was selected last, so block 0 must be selected again before the entries are
			// read.
			save.setSaveBlock(FFTA2Block.BLOCK_COMMON1);
			saveTimes = t1;
			System.out.println("BLOCK_COMMON1を使用");
		} else {
			saveTimes = t2;
			System.out.println("BLOCK_COMMON2を使用");
		}

		// unknown1が0のものを優先して各スロットに割り当てる
		int sa = save.getSa();
		// First pass: an entry whose unknown1 is 0 claims its slot type, and if several do, the
		// last one wins.
		for (int i = 0; i < info.length; i++) {
			// Entries are 0x2c bytes apart, starting 0x28 past the base address; entry 2, for
			// example, starts at sa + 0x80.
			save.setSa(sa + 0x28 + 0x2c * i);
			info[i] = new InfoData(save);
			switch (info[i].slotType) {
			case 0:
				if (info[i].unknown1 == 0) {
					info_slot1 = i;
				}
				break;
			case 1:
				if (info[i].unknown1 == 0) {
					info_slot2 = i;
				}
				break;
			case 2:
				if (info[i].unknown1 == 0) {
					info_chudan = i;
				}
				break;
			default:
				break;
			}
		}
		// 未割り当てのスロットには最初に見つかったものを使う
		for (int i = 0; i < info.length; i++) {
			save.setSa(sa + 0x28 + 0x2c * i);
			info[i] = new InfoData(save);
			switch (info[i].slotType) {
			case 0:
				if (info_slot1 == -1) {
					info_slot1 = i;
				}
				break;
			case 1:
				if (info_slot2 == -1) {
					info_slot2 = i;
				}
				break;
			case 2:
				if (info_chudan == -1) {
					info_chudan = i;
				}
				break;
			default:
				break;
			}
		}

		// After this loop the save stays on block 5, with its address at the last entry.
		int[] blocks = { FFTA2Block.BLOCK_SLOT1, FFTA2Block.BLOCK_SLOT2, FFTA2Block.BLOCK_SLOT3, FFTA2Block.BLOCK_SLOT4 };

		// An entry's block is the one among 2 to 5 whose time bytes at 0x48, 0x4a and 0x4b equal
		// the entry's; the last match wins.
		for (int i = 0; i < blocks.length; i++) {
			save.setSaveBlock(blocks[i]);
			int h = save.readData1(0x48);
			int m = save.readData1(0x4a);
			int s = save.readData1(0x4b);
			for (int j = 0; j < info.length; j++) {
				if (info[j].hour == h && info[j].minute == m
						&& info[j].second == s) {
					info[j].block = blocks[i];
				}
			}
		}
		System.out.println("Slot1");
		System.out.println(info_slot1 == -1 ? "なし" : info[info_slot1]);
		System.out.println("Slot2");
		System.out.println(info_slot2 == -1 ? "なし" : info[info_slot2]);
		System.out.println("中断");
		System.out.println(info_chudan == -1 ? "なし" : info[info_chudan]);
	}

	/**
	 * Slots 0, 1 and 2 map to save 1, save 2 and the suspend entry; any other number, or a slot
	 * with no entry, gives null.
	 */
	public InfoData getSaveInfo(int slot) {
		switch (slot) {
		case 0:
			if (info_slot1 == -1) {
				return null;
			}
			return info[info_slot1];
		case 1:
			if (info_slot2 == -1) {
				return null;
			}
			return info[info_slot2];
		case 2:
			if (info_chudan == -1) {
				return null;
			}
			return info[info_chudan];
		default:
			return null;
		}
	}

	/**
	 * スロットの情報および更新されたブロックを保持します。
	 */
	static class InfoData {
		int slotType;
		int block = -1;
		int unknown1;
		int[] name;
		int cranMemberCnt;
		int questCnt;
		boolean isChudan;
		int lv;
		int hour;
		int minute;
		int second;

		/**
		 * Reads relative to the save's current address, so the caller positions it on the entry
		 * first.
		 */
		InfoData(SaveData save) {
			this.unknown1 = save.readData1(5);
			this.slotType = save.readData1(6);
			// True when byte 7 is zero.
			this.isChudan = save.readData1(7) == 0;
			this.cranMemberCnt = save.readData1(8);
			this.questCnt = save.readData1(12);
			this.lv = save.readData1(0x27);
			this.hour = save.readData1(0x28);
			this.minute = save.readData1(0x2a);
			this.second = save.readData1(0x2b);

			List<Integer> charList = new ArrayList<Integer>();
			// The name is at most 11 little-endian 16-bit codes and ends at the first zero code;
			// bytes 0x12 0x34 give 0x3412.
			for (int i = 0; i < 11; i++) {
				int num = save.readData1(0x10 + i * 2)
						+ (save.readData1(0x10 + i * 2 + 1) << 8);
				if (num == 0) {
					break;
				}
				charList.add(num);
			}
			name = new int[charList.size()];
			for (int i = 0; i < name.length; i++) {
				name[i] = charList.get(i);
			}
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Slot\t\t: ");
			switch (slotType) {
			case 0:
				sb.append("SaveSlot1");
				break;
			case 1:
				sb.append("SaveSlot2");
				break;
			case 2:
				sb.append("中断Slot");
				break;
			default:
			}
			sb.append("\n");
			sb.append("block\t: " + block);
			sb.append("\n");
			sb.append("unknown1\t: " + unknown1);
			sb.append("\n");
			sb.append("Level\t\t: " + lv);
			sb.append("\n");
			sb.append("QuestCnt\t: " + questCnt);
			sb.append("\n");
			sb.append("isChudan\t: " + isChudan);
			sb.append("\n");
			sb.append("Time\t\t: " + hour + ":" + minute + ":" + second);
			sb.append("\n");
			return sb.toString();
		}

	}
}
