/*
 * Holds one character's values read from a save record, plus static tables of race names, action
 * ability ids and the nested AbilityData type. CharacterManager fills the fields and writes them
 * back; no is the record index that places the character's bytes. Row chara - 1 of a_ability is
 * read by AbilityManager.getAAbilities(int), so chara 1 gets ids 1 to 16 and chara 2 none.
 */
package peltelio;

import saveData.item.ItemReferer;

// キャラクターのデータを記録するクラス
class CharacterData {

	// ヒューム
	final static int HYUMU = 1;

	// バンガ
	final static int BANGA = 2;

	// ン・モゥ
	final static int N_MOU = 3;

	// ヴィエラ
	final static int VIERA = 4;

	// モーグリ
	final static int MO_GURI = 5;

	// シーク
	final static int SI_KU = 6;

	// グリア
	final static int GURIA = 7;

	// アビリティクラス
	static class AbilityData implements Comparable<AbilityData> {

		int key;

		String name;

		AbilityData(int key, String name) {
			this.key = key;
			this.name = name;
		}

		public String toString() {
			return name;
		}

		@Override
		public int compareTo(AbilityData o) {

			// Orders by key alone, ascending; equal keys compare as 0.
			if (key > o.key) {
				return 1;
			} else if (key < o.key) {
				return -1;
			}

			return 0;
		}

	}

	// 種族一覧
	final static String[] name = { "ヒューム", "バンガ", "ン・モゥ", "ヴィエラ",
			"モーグリ", "シーク", "グリア" };

	// 種族ごとのアクションアビリティID
	final static long[][] a_ability = {
			{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 },
			new long[] {} };

	// 読み込んだレコードの番号
	int no;

	// レベル
	int lv;

	// 経験値
	int exp;

	// HP
	int hp;

	// HPMAX
	int hp_max;

	// MP
	int mp;

	// MPMAX
	int mp_max;

	// 装備
	ItemReferer[] equip = new ItemReferer[EQUIPMENT_COUNT];

	// アビリティ
	AbilityData[] ability = new AbilityData[2];

	// rアビリティ
	AbilityReferer[] r_ability;

	// sアビリティ
	AbilityReferer[] s_ability;

	// 装備の数
	final static int EQUIPMENT_COUNT = 5;

	public CharacterData() {

	}

	// データから種族名を取得
	public static String num2name(int num) {
		// num is 1-based: 1 gives the first name.
		return name[num - 1];
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("Lv : ");
		sb.append(lv);

		sb.append(" Exp : ");
		sb.append(exp);

		sb.append(" HPMAX : ");
		sb.append(hp_max);

		sb.append(" MPMAX : ");
		sb.append(mp_max);

		for (int i = 0; i < equip.length; i++) {

			if (equip[i] != null) {

				sb.append(" 装備" + i + " : ");

				// A referer with no item prints as なし, and null slots print nothing.
				if (equip[i].getItem() != null) {
					sb.append(equip[i].getItem().getName());

				}
				// 装備がないとき
				else {
					sb.append("なし");
				}

			}

		}
		sb.append(" Ability1 : ");
		sb.append(ability[0]);

		sb.append(" Ability2 : ");
		sb.append(ability[1]);

		return sb.toString();

	}
}
