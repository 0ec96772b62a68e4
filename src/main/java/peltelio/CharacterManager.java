/*
 * Reads up to 24 character records from the selected slot's save block into list and writes them
 * back. Each record is 284 bytes, and a record whose level byte at 154 is 0 is skipped as empty.
 * loadAbilityText, and AbilityManager.loadData for the R and S bytes, must run before
 * loadCharactors. storeCharacters writes only the characters in list, each into its own record.
 */
package peltelio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import saveData.SaveData;

// キャラクタを管理するクラス
public class CharacterManager {

	// キャラクターのリスト
	static List<CharacterData> list;

	// 最大キャラクター数
	final static int MAX_CHARACTOR_COUNT = 24;

	// 存在するアビリティ一覧のマップ
	static Map<Integer, CharacterData.AbilityData> abilities;
	static Map<Integer, AAbilityData> a_abilities;
	
	// キャラクターの読み込み
	public static void loadCharactors(PELTELIO main, SaveData save) {

		save.setSaveBlock(main.slotToBlock(main.getSelectedSlot()));

		list = new ArrayList<CharacterData>();

		for (int i = 0; i < MAX_CHARACTOR_COUNT; i++) {

			// Record 3 starts at 852, so its level byte is at 1006.
			int sa = i * 284;

			// レベルを呼び出し、０じゃなければ
			int lv = save.readData1(154 + sa);

			if (lv != 0) {

				CharacterData c = new CharacterData();

				c.no = i;
				c.lv = lv;

				c.exp = save.readData1(155 + sa);

				// These are two-byte values: HP, max HP, MP and max MP.
				c.hp = save.readData2(180 + sa);
				c.hp_max = save.readData2(182 + sa);
				c.mp = save.readData2(186 + sa);
				c.mp_max = save.readData2(188 + sa);

				for (int j = 0; j < c.equip.length; j++) {

					// Five 2-byte item ids at 196..205. An empty slot (0) is passed on as null.
					c.equip[j] = new FFTA2ItemReferer(ItemManager.getItemByKey(save.readData2(196 + sa + j * 2)));

				}

				for (int j = 0; j < c.ability.length; j++) {

					// Keys missing from abilities give null.
					c.ability[j] = abilities.get(save.readData1(142 + sa + j));

				}

				// Selects the block again and fills r_ability and s_ability from this same record.
				AbilityManager.loadSaveData(main, save, c, i);

				list.add(c);
			}

		}
	}

	final static File file = new File(PELTELIO.dataRoot, "ability.txt");

	public static void loadAbilityText() throws IOException {
		// 配列生成
		abilities = new TreeMap<Integer, CharacterData.AbilityData>();

		// リーダ生成
		BufferedReader br = new BufferedReader(new FileReader(file));

		String s;
		while ((s = br.readLine()) != null) {
			// A line is a hex key and a name split on a space or tab. '1F x' gives key 31, and a
			// repeated key replaces the earlier entry.
			String[] ss = s.split("[ \t]");
			if (ss.length > 1) {
				CharacterData.AbilityData ability = new CharacterData.AbilityData(
						Integer.parseInt(ss[0], 16), ss[1]);
				abilities.put(ability.key, ability);
			}

		}

		// クローズ
		br.close();
	}

	// 各キャラクタを書き込む
	public static void storeCharacters(PELTELIO main, SaveData save) {

		save.setSaveBlock(main.slotToBlock(main.getSelectedSlot()));

		for (int i = 0; i < list.size(); i++) {

			CharacterData c = list.get(i);

			// Each character goes back to the record it was read from.
			int sa = c.no * 284;

			save.writeData1(154 + sa, c.lv);
			save.writeData1(155 + sa, c.exp);
			save.writeData2(180 + sa, c.hp);
			save.writeData2(182 + sa, c.hp_max);
			save.writeData2(186 + sa, c.mp);
			save.writeData2(188 + sa, c.mp_max);

			for (int j = 0; j < c.equip.length; j++) {

				// Every equip entry must be a referer; one holding no item writes 0.
				if (c.equip[j].getItem() == null) {

					save.writeData2(196 + sa + j * 2, 0);

				} else {
					save.writeData2(196 + sa + j * 2, c.equip[j].getItem()
							.getKeyNum());
				}

			}

			for (int j = 0; j < c.ability.length; j++) {

				if (c.ability[j] == null) {

					save.writeData1(142 + sa + j, 0);

				} else {

					save.writeData1(142 + sa + j, c.ability[j].key);

				}

			}

			// アビリティを書き込む
			AbilityManager.storeSaveData(main, save, c, c.no);

		}
	}
	
	public static CharacterData.AbilityData[] getAbilityData(){
		// The values come out in key order, since abilities is a TreeMap.
		return abilities.values().toArray(new CharacterData.AbilityData[abilities.size()]);
	}

}
