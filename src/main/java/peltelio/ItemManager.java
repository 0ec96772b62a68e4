package peltelio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import saveData.SaveData;
import saveData.item.ItemData;
import saveData.item.NullItemData;

/**
 * Loads the item definitions from item.txt into static maps shared by every caller, and holds the
 * three owned-item lists read from the selected save block.
 */
public class ItemManager {
	//アイテムファイル
	File itemFile=new File(PELTELIO.dataRoot,"item.txt");

	//対応するアイテムを格納したブロックにおいて先頭となるアイテムのフラッグ
	//再起的に頭からフラグを立て, 後の項は定義しない.
	static final int EQUIPMENT_ID=0x00000000;
		/**
		 * A filter id matches an item group when (group & id) >= id. Example: SWORD_ID 0x00101000
		 * & BUKI_ID 0x00100000 = 0x00100000, so swords match the weapon filter.
		 */
		static final int BUKI_ID=0x00100000; //武器
			static final int SWORD_ID=0x00101000; //剣
			static final int ATTACK_ID=0x00102000; //鈍器
			static final int TOUSHA_ID=0x00104000; //投擲
		static final int BOUGU_ID=0x00200000; //防具
			static final int TATE_ID=0x00201000; //盾
			static final int SHINTAI_ID=0x00202000; //身体
		static final int ACCESSARY_ID=0x00401000; //装飾品
	static final int ITEM_ID=0x00801000; //アイテム
	static final int OTAKARA_ID=0x01000000; //お宝
		static final int MASEKI_ID=0x01001000; //魔石
			static final int KINZOKU_ID=0x01002000;//金属
			static final int KAWA_ID=0x01004000; //皮
			static final int HONE_ID=0x01008000; //骨
			static final int SHOKUBUTU_ID=0x01010000; //植物
			static final int MOKUZAI_ID=0x01020000; //木材
			static final int EKITAI_ID=0x01040000; //液
			static final int NUNO_ID=0x01080000; //布

	static List<FFTA2ItemReferer> equipList; //所持している装備品のリスト
	static List<FFTA2ItemReferer> itemList; //所持しているアイテムのリスト
	static List<FFTA2ItemReferer> otakaraList; //所持しているお宝のリスト
	static Map<Integer,ItemData> map; //キー番号で値としてアイテムを参照するマップ
	static Map<Integer,String> idToNameMap;
	PELTELIO main;

	final static int MAX_EQUIPMENT_COUNT=400;
	final static int MAX_ITEM_COUNT=19;
	final static int MAX_OTAKARA_COUNT=204;

	/**
	 * Constructing this replaces the static maps, so every reader sees the newly loaded data.
	 */
	public ItemManager(PELTELIO main) throws IOException{
		this.main=main;
		map=new HashMap<Integer, ItemData>();
		idToNameMap=new TreeMap<Integer,String>();
		BufferedReader br=new BufferedReader(new FileReader(itemFile));
		String s;
		int cID=-1;
		Map<String,String> tmpMap=new HashMap<String,String>();
		// Lines starting with "<" set the current group; other lines define items under it. Items
		// read before any id tag get group -1.
		while((s=br.readLine())!=null){
			if(s.startsWith("<")){
				//プロパティ設定
				loadPropMap(s,tmpMap);
				String tID=tmpMap.get("id");
				if(tID!=null){
					// Integer.decode accepts a 0x prefix, so ids may be written in hex.
					cID=Integer.decode(tID);
				}
				String name=tmpMap.get("name");
				// Properties carry over between tags, so a tag without a name reuses the previous
				// tag's name.
				idToNameMap.put(cID,name);
			}else{
				String[] ss=s.split("[ \t]"); //'\t'と' '区切り
				// Lines with fewer than two tokens, such as blank lines, are skipped. The first
				// token is a hex key and the second is the name.
				if(ss.length>1){
					try{
						ItemData item=new ItemData(Integer.parseInt(ss[0],16),ss[1],cID);
						// A repeated key replaces the earlier entry.
						map.put(item.getKeyNum(),item);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
		br.close();
	}
	public void loadPropMap(String s,Map<String,String> map){
		// Keeps only the text between the last '<' and the following '>'. Pairs are split on
		// single spaces, so values cannot contain spaces.
		s=s.replaceAll("(.*<)|(>.*)","");
		String[] pairs=s.split(" ");
		for(int i=0;i<pairs.length;i++){
			String[] kv=pairs[i].split("=");
			// Tokens without exactly one '=' are ignored. The caller's map is never cleared here.
			if(kv.length==2){
				map.put(kv[0],kv[1]);
			}
		}
	}

	//指定した種別のアイテムデータ一覧を返す.
	public static ItemData[] getItemData(long id){
		List<ItemData> ret=new ArrayList<ItemData>();
		// Id 0 returns all weapons, then all armor, then all accessories.
		if(id==0){
			//装備品の場合
			int[] ids=new int[]{BUKI_ID,BOUGU_ID,ACCESSARY_ID};
			for(int i=0;i<ids.length;i++){
				ItemData[] item=getItemData(ids[i]);
				for(int j=0;j<item.length;j++){
					ret.add(item[j]);
				}
			}
		}else{
			// Within one group the order follows HashMap iteration, which is not sorted.
			for(ItemData i:map.values()){
				if((i.getGroup()&id)>=id){
					ret.add(i);
				}
			}
		}
		return ret.toArray(new ItemData[ret.size()]);
	}

	/**
	 * The item for a key read from the save. Key 0 is an empty record and gives null; a key missing
	 * from item.txt gives a NullItemData, so it is written back unchanged.
	 */
	static ItemData getItemByKey(int key){
		ItemData item=map.get(key);
		if(item==null&&key!=0) item=new NullItemData(key);
		return item;
	}

	//セーブデータからアイテムを読み込み
	public void loadItems(SaveData save) {
		// The lists are replaced before the slot check, so a failed load leaves them empty rather
		// than holding old data.
		equipList=new ArrayList<FFTA2ItemReferer>();
		itemList=new ArrayList<FFTA2ItemReferer>();
		otakaraList=new ArrayList<FFTA2ItemReferer>();
		int slot=main.getSelectedSlot();
		if(slot==-1){
			JOptionPane.showMessageDialog(null,"セーブスロットが選択されていない、または読み込み可能な状態ではありません.","ERROR",JOptionPane.ERROR_MESSAGE);
			return ;
		}else{
			save.setSaveBlock(main.slotToBlock(slot));
		}
		//装備品の読み込み
		for(int i=0;i<MAX_EQUIPMENT_COUNT;i++){
			// Each record is 4 bytes: a 2-byte key, an equipped count and an owned count. Example:
			// i=3 reads from 0x1c3c+12=0x1c48.
			int sa=i<<2;
			int num=save.readData2(0x1c3c+sa);
			int kosu1=save.readData1(0x1c3e+sa);
			int kosu2=save.readData1(0x1c3f+sa);
			// Keys not found in item.txt are kept, so each record is written back to its place.
			ItemData item=getItemByKey(num);
			if(item!=null){
				FFTA2ItemReferer ir=new FFTA2ItemReferer(item);
				ir.setEquipmentCount(kosu1);
				ir.setItemCount(kosu2);
				equipList.add(ir);
			}
		}
		//アイテムの読み込み
		for(int i=0;i<MAX_ITEM_COUNT;i++){
			int sa=i<<2;
			int num=save.readData2(0x22ac+sa);
			int kosu1=save.readData1(0x22ae+sa);
			int kosu2=save.readData1(0x22af+sa);
			ItemData item=getItemByKey(num);
			if(item!=null){
				FFTA2ItemReferer ir=new FFTA2ItemReferer(item);
				ir.setEquipmentCount(kosu1);
				ir.setItemCount(kosu2);
				itemList.add(ir);
			}
		}
		//お宝の読み込み
		for(int i=0;i<MAX_OTAKARA_COUNT;i++){
			int sa=i<<2;
			int num=save.readData2(0x22f8+sa);
			int kosu1=save.readData1(0x22fa+sa);
			int kosu2=save.readData1(0x22fb+sa);
			ItemData item=getItemByKey(num);
			if(item!=null){
				FFTA2ItemReferer ir=new FFTA2ItemReferer(item);
				ir.setEquipmentCount(kosu1);
				ir.setItemCount(kosu2);
				otakaraList.add(ir);
			}
		}
	}
	public static void adjustToEquipment(){
		List<CharacterData> list=CharacterManager.list;
		for(FFTA2ItemReferer ir:equipList){
			// Equipped counts are rebuilt from scratch from every character's equipment slots.
			ir.setEquipmentCount(0);
		}
		for(CharacterData c:list){
			for(int i=0;i<c.equip.length;i++){
				if(c.equip[i].getItem()!=null){
					FFTA2ItemReferer ir=null;
					for(FFTA2ItemReferer irr:equipList){
						// Items are compared by key, since an id missing from item.txt is held as a
						// NullItemData of its own in each list.
						if(c.equip[i].getItem().getKeyNum()==irr.getItem().getKeyNum()){
							ir=irr;
							break;
						}
					}
					if(ir==null){
						ir=new FFTA2ItemReferer(c.equip[i].getItem());
						equipList.add(ir);
					}
					ir.itemCnt_equip++;
				}
			}
		}
		// Raises the owned count so it is never below the equipped count.
		for(FFTA2ItemReferer ir:equipList){
			if(ir.getEquipmentCount()>ir.getItemCount()){
				ir.setItemCount(ir.getEquipmentCount());
			}
		}
	}

	public void saveItems(SaveData save) {
		// The lists must already be loaded. Records past the end of a list are left unchanged.
		save.setSaveBlock(main.slotToBlock(main.getSelectedSlot()));
		for(int i=0;i<equipList.size()&&i<MAX_EQUIPMENT_COUNT;i++){
			FFTA2ItemReferer ir=equipList.get(i);
			int sa=i<<2;
			if(ir.getItem()!=null){
				save.writeData2(0x1c3c+sa,ir.getItem().getKeyNum());
				save.writeData1(0x1c3e+sa,ir.getEquipmentCount());
				save.writeData1(0x1c3f+sa,ir.getItemCount());
			}else{
				// A referer without an item clears the whole 4-byte record.
				save.writeData4(0x1c3c+sa,0);
			}
		}
		for(int i=0;i<itemList.size()&&i<MAX_ITEM_COUNT;i++){
			FFTA2ItemReferer ir=itemList.get(i);
			int sa=i<<2;
			if(ir.getItem()!=null){
				save.writeData2(0x22ac+sa,ir.getItem().getKeyNum());
				save.writeData1(0x22ae+sa,ir.getEquipmentCount());
				save.writeData1(0x22af+sa,ir.getItemCount());
			}else{
				save.writeData4(0x22ac+sa,0);
			}
		}
		for(int i=0;i<otakaraList.size()&&i<MAX_OTAKARA_COUNT;i++){
			FFTA2ItemReferer ir=otakaraList.get(i);
			int sa=i<<2;
			if(ir.getItem()!=null){
				save.writeData2(0x22f8+sa,ir.getItem().getKeyNum());
				save.writeData1(0x22fa+sa,ir.getEquipmentCount());
				save.writeData1(0x22fb+sa,ir.getItemCount());
			}else{
				save.writeData4(0x22f8+sa,0);
			}
		}
	}
}
