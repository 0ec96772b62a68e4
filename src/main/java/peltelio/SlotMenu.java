package peltelio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * セーブスロットを選択するメニューを表します。
 *
 */
public class SlotMenu extends JMenu implements ItemListener{
	/**
	 * Each item's index is the slot number used by SaveInfo.getSaveInfo, and it is also the item's
	 * action command.
	 */
	JRadioButtonMenuItem[] item = new JRadioButtonMenuItem[3];
	PELTELIO main;
	public SlotMenu(PELTELIO main){
		super("セーブ(S)");
		this.main = main;
		ButtonGroup bg = new ButtonGroup();
		item[0] = new JRadioButtonMenuItem("セーブ1");
		item[1] = new JRadioButtonMenuItem("セーブ2");
		item[2] = new JRadioButtonMenuItem("コンティニュー");
		for(int i = 0; i < item.length; i++){
			bg.add(item[i]);
			item[i].addItemListener(this);
			item[i].setActionCommand(String.valueOf(i));
			add(item[i]);
		}
		// The listeners are already attached, so this selection calls main.slotChanged during
		// construction.
		item[0].setSelected(true);

		setMnemonic('S');
	}
	public void setSelectedSlot(int slot){
		// slot must be 0 to 2.
		item[slot].setSelected(true);
	}
	public int getSelectedSlot(){
		for(int i = 0; i < item.length; i++){
			if(item[i].isSelected()){
				return i;
			}
		}
		return -1;
	}
	public int getFirstSelectableSlot(){
		for(int i = 0; i < item.length;i++){
			if(item[i].isEnabled()){
				return i;
			}
		}
		// -1 means every slot is disabled.
		return -1;
	}
	public void setSelectableSlot(SaveInfo info){
		for(int i = 0; i < item.length; i++){
			SaveInfo.InfoData in = info.getSaveInfo(i);
			if(in == null){
				item[i].setEnabled(false);
			}else{
				// A slot is enabled only when its entry's time matched one of the blocks.
				item[i].setEnabled(in.block != -1);
			}
		}

	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		main.slotChanged(getSelectedSlot());
	}

}
