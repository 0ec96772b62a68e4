/*
 * Item referer that also carries an equipped count, kept apart from the held count and shown after
 * it in toString.
 */
package peltelio;

import saveData.item.ItemData;
import saveData.item.ItemReferer;

class FFTA2ItemReferer extends ItemReferer {

	//装備数
	int itemCnt_equip;

	public FFTA2ItemReferer(ItemData item) {
		super(item);
	}
	//装備数を自由に設定できるように
	public void setEquipmentCount(int cnt) {
		itemCnt_equip = cnt;
	}
	public int getEquipmentCount() {
		return itemCnt_equip;
	}

	//装備数も表示するように
	public String toString() {
		String s = super.toString();
		// A null base text stays null, with no equip count added.
		if(s==null) return null;
		return s + " equipCount : " + itemCnt_equip;
	}
}
