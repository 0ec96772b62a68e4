/*
 * Pairs an ability definition with a count and a mastered flag packed into one save byte. Bit 7 is
 * mastered and the low 7 bits are count / 10, so 0x8C reads as mastered with count 120 and writes
 * back as 0x8C.
 */
package peltelio;

import saveData.item.ItemData;
import saveData.item.ItemReferer;

// アビリティ
public class AbilityReferer extends ItemReferer {
	// マスター状態か
	boolean mastered = false;

	public AbilityReferer(ItemData item, int dataNum) {
		super(item);

		this.mastered = (dataNum >> 7) == 1;

		super.setItemCount((dataNum & 0x7f) * 10);

	}

	// 経験値セット
	public void setExp(int data) {
		super.setItemCount(data);
	}

	// マスターアビリティかどうか
	public boolean isMasteredAbility() {
		return mastered;
	}

	public void setMastered(boolean mastered) {
		this.mastered = mastered;
	}

	// 経験値の取得
	public int getExp() {
		return super.getItemCount();
	}

	// 書き込みの数字を返す
	public int getWriteNum() {

		int wPoint = this.getItemCount() / 10;

		if (mastered) {
			return wPoint | 0x80;
		} else {
			return wPoint & 0x7F;
		}

	}

}
