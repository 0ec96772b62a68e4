package peltelio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import saveData.item.ItemData;
import saveData.item.ItemSelectDialog;

/**
 * Three tabs for equipment, consumables and treasures. Double-clicking a row replaces the item in
 * a filled row or adds an item on a placeholder row.
 */
public class ItemPanel extends JPanel implements ChangeListener,MouseListener{
	ItemTable[] table;
	JTabbedPane tab;

	JButton changeKosu;
	PELTELIO main;

	public ItemPanel(PELTELIO main){
		this.main=main;
		//各種パネルの生成
		table=new ItemTable[3];
		tab=new JTabbedPane();
		tab.addChangeListener(this);
		String[] titles=new String[]{"装備アイテム","消費アイテム","おたから"};
		// Each table has one row per save record of its category.
		int[] cnt=new int[]{ItemManager.MAX_EQUIPMENT_COUNT,ItemManager.MAX_ITEM_COUNT,ItemManager.MAX_OTAKARA_COUNT};
		for(int i=0;i<table.length;i++){
			// Each table is created before its tab is added, so a change event fired during
			// construction finds it.
			table[i]=new ItemTable(cnt[i]);
			JScrollPane sp=new JScrollPane(table[i]);
			tab.add(sp,titles[i]);
			table[i].addMouseListener(this);
		}

		//下部の処理ボタン
		JPanel south=new JPanel();
		changeKosu=new JButton(new FFTA2Action.ChangeItemCount(main,this));
		south.setLayout(new FlowLayout());
		south.add(changeKosu);

		//最後に各パネルを全体にアタッチ
		this.setLayout(new BorderLayout());
		this.add(tab,BorderLayout.CENTER);
		this.add(south,BorderLayout.SOUTH);
	}

	//選択中のタブのテーブルを読み込む.
	public void loadSelectingItemTable(){
		int index=tab.getSelectedIndex();
		reloadTable(index);
	}

	//タブを切り替えたときのイベント(外側のタブも含む)
	public void stateChanged(ChangeEvent e) {
		Object src=e.getSource();
		int index=tab.getSelectedIndex();
		if(src==tab||src==main.tab){
			reloadTable(index);
		}
	}
	//テーブル表示
	public void reloadTable(int index) {
		List<FFTA2ItemReferer> list=null;
		switch(index){
		case 0:
			list=ItemManager.equipList;
			break;
		case 1:
			list=ItemManager.itemList;
			break;
		case 2:
			list=ItemManager.otakaraList;
			break;
		default:
		}
		table[index].showItemData(list);
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount()==2){
			int id=-1;
			int index=-1;
			Object src=e.getSource();
			if(src==table[0]){
				// EQUIPMENT_ID is 0, which getItemData treats as all weapons, armor and
				// accessories.
				id=ItemManager.EQUIPMENT_ID;
				index=0;
			}else if(src==table[1]){
				id=ItemManager.ITEM_ID;
				index=1;
			}else if(src==table[2]){
				id=ItemManager.OTAKARA_ID;
				index=2;
			}else{
				//どのテーブルもクリックされていない場合
				return;
			}
			// Column 0 holds the referer on filled rows and "---" on placeholder rows.
			Object selected=table[index].getValueAt(table[index].getSelectedRow(), 0);
			if(selected instanceof FFTA2ItemReferer){
				//既に所持してるアイテムが選択された場合.
				FFTA2ItemReferer ir=(FFTA2ItemReferer)selected;

				ItemData i=ItemSelectDialog.showItemSelectDialog(ItemManager.getItemData(id),null,ir.getItem(),null);
				if(i==null){
					return ;
				}
				List<FFTA2ItemReferer> list=null;
				switch(index){
				case 0:
					list=ItemManager.equipList;
					break;
				case 1:
					list=ItemManager.itemList;
					break;
				case 2:
					list=ItemManager.otakaraList;
					break;
				default:
					return ;
				}
				//所持チェック
				boolean flag=false;
				for(FFTA2ItemReferer ir2:list){
					if(ir2.getItem()==i){
						flag=true;
						break;
					}
				}
				if(flag){
					JOptionPane.showMessageDialog(null, "すでに所持しています", "Alert", JOptionPane.INFORMATION_MESSAGE);
					return ;
				}
				// Replacing the item keeps the row's existing counts.
				ir.setItem(i);
				reloadTable(index);

			}else{
				//リファレンスが選択されていない場合
				ItemData i=ItemSelectDialog.showItemSelectDialog(ItemManager.getItemData(id));
				if(i==null){
					return ;
				}
				List<FFTA2ItemReferer> list=null;
				switch(index){
				case 0:
					list=ItemManager.equipList;
					break;
				case 1:
					list=ItemManager.itemList;
					break;
				case 2:
					list=ItemManager.otakaraList;
					break;
				default:
					return ;
				}
				//所持チェック
				boolean flag=false;
				for(FFTA2ItemReferer ir2:list){
					if(ir2.getItem()==i){
						flag=true;
						break;
					}
				}
				if(flag){
					JOptionPane.showMessageDialog(null, "すでに所持しています", "Alert", JOptionPane.INFORMATION_MESSAGE);
					return ;
				}
				FFTA2ItemReferer ir=new FFTA2ItemReferer(i);
				// New entries start with an owned count of 1.
				ir.setItemCount(1);
				list.add(ir);
				reloadTable(index);
			}

		}
	}
	@Override
	public void mouseEntered(MouseEvent e) {

	}
	@Override
	public void mouseExited(MouseEvent e) {

	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {

	}
}
