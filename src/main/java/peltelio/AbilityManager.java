/*
 * Loads the ability definition files into static tables and copies a character's R and S ability
 * bytes between a save block and AbilityReferer arrays. loadData must run first, because the save
 * methods and getAAbilities read r_ability, s_ability and a_ability. The R and S files go through
 * ItemTextReader, and the action file is grouped under hexadecimal ids. Both save methods select
 * the chosen slot's block and address 284-byte character records: 23 R bytes from offset 210 and
 * 34 S bytes from offset 233.
 */
package peltelio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import saveData.SaveData;
import saveData.item.ItemData;
import saveData.item.ItemTextReader;

// アビリティを管理するクラス
public class AbilityManager {

	// アビリティ種類
	final static int A_ABILITY = 0x100000;
	/**
	 * Each type adds one distinct low bit to A_ABILITY, e.g. SIROMA is 0x100000 + 4 = 0x100004.
	 */
	final static int WARIER = A_ABILITY + 1;
	final static int THEAFE = A_ABILITY + 2;
	final static int SIROMA = A_ABILITY + 4;
	final static int KUROMA = A_ABILITY + 8;
	final static int GENJUTU = A_ABILITY + 16;

	// rアビリティ全類
	static ItemData[] r_ability;

	// sアビリティ全種
	static ItemData[] s_ability;

	// aアビリティ全種
	static Map<Long, AAbilityData[]> a_ability;

	// a能力名のマップ(番号から名前)
	static Map<Long, String> aabilityName;

	// アビリティファイル
	final static File rFile = new File(PELTELIO.dataRoot, "r_ability.txt");
	final static File sFile = new File(PELTELIO.dataRoot, "s_ability.txt");
	final static File aFile = new File(PELTELIO.dataRoot, "a_ability.txt");

	// アビリティファイル読み込み
	public static void loadData() throws IOException {

		// 配列生成
		a_ability = new HashMap<Long, AAbilityData[]>();
		aabilityName = new HashMap<Long, String>();

		// リーダ生成(Rability)
		BufferedReader br = new BufferedReader(new FileReader(rFile));

		// 読み込み
		ItemTextReader ir = new ItemTextReader(br);

		// 読み込み
		r_ability = ir.readItemText();

		br.close();

		// リーダ生成(Sability)
		br = new BufferedReader(new FileReader(sFile));

		// 読み込み
		ir = new ItemTextReader(br);

		// 読み込み
		s_ability = ir.readItemText();

		br.close();

		// リーダ生成(Aability)
		br = new BufferedReader(new FileReader(aFile));

		String s;
		long id = 0;
		String name = null;
		List<AAbilityData> tmpList = new ArrayList<AAbilityData>();

		while ((s = br.readLine()) != null) {

			// 以下のパターンに一致すれば
			if (s.matches("^<.*>$")) {

				// A header line such as <id=1A name=x> starts a new group. The brackets are cut
				// off and the rest is split into key=value tokens.
				s = s.substring(1, s.length() - 1);

				String[] ss = s.split(" ");

				for (int i = 0; i < ss.length; i++) {

					String[] ss2 = ss[i].split("=");

					if (ss2[0].equalsIgnoreCase("id")) {

						// The group gathered so far is stored under the previous id before id
						// changes. An empty list, as at the first header, stores nothing. id=1A
						// gives id 26.
						if (tmpList.size() > 0) {
							a_ability.put(id, tmpList
									.toArray(new AAbilityData[tmpList.size()]));
						}

						id = Long.parseLong(ss2[1], 16);

						tmpList.clear();

					} else if (ss2[0].equalsIgnoreCase("name")) {

						name = ss2[1];

						// Tokens are handled left to right, so a name after id in the same header
						// maps to the new id.
						aabilityName.put(id, name);

					}

				}

			} else {

				// Entry lines split on a tab or space. The first two fields become name and
				// reading, and one-field lines add nothing.
				String[] ss = s.split("[\t ]");

				// 区切りがないとき
				if (ss.length == 1) {

					s = s.replaceAll("\\p{XDigit}{1,5} ", "");

					// 区切りがあるとき
				} else if (ss.length > 1) {

					tmpList.add(new AAbilityData(ss[0], ss[1]));
				}
			}

		}

		// The last group is stored the same way, so a file with a single group is stored too.
		if (tmpList.size() > 0) {
			a_ability.put(id, tmpList.toArray(new AAbilityData[tmpList.size()]));
		}

		br.close();

		AAbilityData[] ad = getAAbilities(1);

		for (int i = 0; i < ad.length; i++) {
			System.out.printf("%04x ", i);
			System.out.println(ad[i]);
		}

	}

	// 種族に必要なアビリティを取得
	public static AAbilityData[] getAAbilities(int chara) {
		// chara is 1-based: 1 reads row 0 of CharacterData.a_ability.
		return getAAbilities(CharacterData.a_ability[chara - 1]);
	}

	// 複数のアビリティを取得
	public static AAbilityData[] getAAbilities(long... id) {

		// The TreeSet orders by reading and keeps one entry per reading, so an ability in several
		// groups appears once. Ids with no group are skipped.
		TreeSet<AAbilityData> set = new TreeSet<AAbilityData>();

		for (int i = 0; i < id.length; i++) {

			AAbilityData[] data = a_ability.get(id[i]);

			if (data != null) {

				for (int j = 0; j < data.length; j++) {
					set.add(data[j]);
				}

			}

		}

		return set.toArray(new AAbilityData[set.size()]);

	}

	public static String toHiragana(String charstr) {

		String rs = "";

		for (int i = 0; i < charstr.length(); i++) {

			char code = charstr.charAt(i);

			// Chars from 12449 to 12531 move down by 0x60, e.g. 12450 becomes 12354; all others
			// are copied.
			if (code >= 12449 && code <= 12531) {
				rs += (char) (code - 0x60);
			} else {
				rs += code;
			}

		}

		return rs;
	}

	// アビリティ読み込み
	public static void loadSaveData(PELTELIO main, SaveData save, CharacterData c,
			int index) {
		int slot = main.getSelectedSlot();

		// -1 means no usable slot: a dialog is shown and the character is left unchanged.
		if (slot == -1) {

			JOptionPane.showMessageDialog(null, "セーブスロットが選択されていない、または読み込み可能な状態ではありません.",
					"ERROR", JOptionPane.ERROR_MESSAGE);

			return;

		}

		save.setSaveBlock(main.slotToBlock(slot));

		int num;
		// This is the start of the character's 284-byte record. Index 2 gives 568, so its first R
		// byte is at 778.
		int sa = index * 284;

		// Entry i pairs with definition i, so r_ability needs at least 23 and s_ability at least
		// 34 loaded entries.
		c.r_ability = new AbilityReferer[23];

		for (int i = 0; i < c.r_ability.length; i++) {

			num = save.readData1(210 + sa + i);

			c.r_ability[i] = new AbilityReferer(r_ability[i], num);

		}

		c.s_ability = new AbilityReferer[34];

		for (int i = 0; i < c.s_ability.length; i++) {

			num = save.readData1(233 + sa + i);

			c.s_ability[i] = new AbilityReferer(s_ability[i], num);

		}

	}

	// アビリティを書き込む
	public static void storeSaveData(PELTELIO main, SaveData save, CharacterData c,
			int index) {

		int slot = main.getSelectedSlot();

		if (slot == -1) {

			JOptionPane.showMessageDialog(null, "セーブスロットが選択されていない、または読み込み可能な状態ではありません.",
					"ERROR", JOptionPane.ERROR_MESSAGE);

			return;
		}

		save.setSaveBlock(main.slotToBlock(slot));

		int num;
		int sa = index * 284;

		for (int i = 0; i < c.r_ability.length; i++) {

			// Null entries leave their byte as it is.
			if (c.r_ability[i] != null) {

				num = c.r_ability[i].getWriteNum();

				save.writeData1(210 + sa + i, num);

			}

		}

		for (int i = 0; i < c.s_ability.length; i++) {

			if (c.s_ability[i] != null) {

				num = c.s_ability[i].getWriteNum();

				save.writeData1(233 + sa + i, num);

			}

		}

		// Bytes 268..283, the rest of the 284-byte record, are rewritten as 1..16 on every store.
		for (int i = 0; i < 16; i++) {

			save.writeData1(268 + i + sa, i + 1);

		}

	}

	private static void loadPropMap(String s, Map<String, String> map) {
		s = s.replaceAll("(.*<)|(>.*)", "");
		String[] s2 = s.split(" ");
		for (int i = 0; i < s2.length; i++) {
			String[] ss = s2[i].split("=");
			if (ss.length == 2) {
				map.put(ss[0], ss[1]);
			}
		}
	}

}
