/*
 * A Swing panel for editing characters: the list on the left shows every entry of
 * CharacterManager.list, and the boxes on the right edit the selected character's level,
 * experience, HP, MP, equipment slots and two abilities. Numeric fields and ability boxes are
 * copied back into the shown CharacterData (held in model) only when the selection moves away or
 * when saveCurrentSelection is called. Equipment clicks instead write the chosen item into model
 * at once. The owner must call loadCharacterList after the character data is loaded and
 * saveCurrentSelection before storing characters.
 */
package peltelio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import saveData.customGui.NumberTextField;
import saveData.item.ItemData;
import saveData.item.ItemSelectDialog;

public class CharacterPanel extends JPanel implements ListSelectionListener {
	JList charalist = new JList();
	NumberTextField lv;
	NumberTextField exp;

	NumberTextField hp;
	NumberTextField hp_max;
	NumberTextField mp;
	NumberTextField mp_max;

	JLabel[] lb;
	/**
	 * The character currently shown; it stays null until the first selection, so saving and
	 * equipment clicks do nothing before then.
	 */
	CharacterData model;

	JComboBox[] cb;
	AbilityPanel abilityPanel;

	public CharacterPanel() {
		charalist.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof CharacterData) {
					CharacterData data = (CharacterData) value;
					// Entries are numbered from one, so index 0 with level 12 is shown as
					// "1人目(Lv.12)".
					setText((1 + index) + "人目" + "(Lv." + data.lv + ")");
				} else {
					setText(value.toString());
				}
				return this;
			}
		});

		JScrollPane sp = new JScrollPane(charalist);
		// A height of 0 is harmless because BorderLayout.WEST stretches the list to the panel's
		// height; only the 150 width matters.
		sp.setPreferredSize(new Dimension(150, 0));

		JPanel center = new JPanel();
		JPanel param = createParamPanel();
		JPanel equip = createEquipmentPanel();
		JPanel abi = createAbilityPanel();
		abilityPanel = new AbilityPanel();

		param.setBounds(10, 10, 180, 140);
		equip.setBounds(10, 160, 180, 140);
		abi.setBounds(200, 10, 140, 70);
		abilityPanel.setBounds(200, 90, 160, 210);

		// With a null layout, the setBounds rectangles above are the only placement, so resizing a
		// box means adjusting the others by hand.
		center.setLayout(null);
		center.add(param);
		center.add(equip);
		center.add(abi);
		center.add(abilityPanel);

		setLayout(new BorderLayout());
		add(sp, BorderLayout.WEST);
		add(center, BorderLayout.CENTER);
	}

	private JPanel createParamPanel() {
		JPanel pn = new JPanel();

		lv = new NumberTextField(true, 0, 1, 1, 99);
		exp = new NumberTextField(true);

		hp = new NumberTextField(true, 0, 0, 0, 999);
		hp_max = new NumberTextField(true, 0, 0, 0, 999);
		mp = new NumberTextField(true, 0, 0, 0, 999);
		mp_max = new NumberTextField(true, 0, 0, 0, 999);

		pn.setLayout(new GridLayout(0, 2));
		pn.add(new JLabel("レベル"));
		pn.add(lv);
		pn.add(new JLabel("経験値"));
		pn.add(exp);
		pn.add(new JLabel("HP"));
		pn.add(hp);
		pn.add(new JLabel("HP(最大)"));
		pn.add(hp_max);
		pn.add(new JLabel("MP"));
		pn.add(mp);
		pn.add(new JLabel("MP(最大)"));
		pn.add(mp_max);

		pn.setBorder(BorderFactory.createTitledBorder("基本パラメータ"));
		return pn;
	}

	private JPanel createAbilityPanel() {
		JPanel pn = new JPanel();
		pn.setLayout(new GridLayout(0, 1));

		cb = new JComboBox[2];
		// Both boxes share the same ability array, so selecting a model's AbilityData in
		// loadCharacterData matches entries from this array.
		CharacterData.AbilityData[] abilities = CharacterManager.getAbilityData();
		for (int i = 0; i < cb.length; i++) {
			cb[i] = new JComboBox(abilities);
			pn.add(cb[i]);
		}

		pn.setBorder(BorderFactory.createTitledBorder("アビリティ"));
		return pn;
	}

	private JPanel createEquipmentPanel() {
		JPanel pn = new JPanel();
		pn.setLayout(new GridLayout(0, 1));

		// Each label's index is also the index into model.equip, in loadCharacterData and in the
		// click handler.
		lb = new JLabel[CharacterData.EQUIPMENT_COUNT];
		for (int i = 0; i < lb.length; i++) {
			lb[i] = new JLabel("----");
			lb[i].setPreferredSize(new Dimension(150, 20));
			lb[i].setBorder(BorderFactory.createEtchedBorder());
			// A final copy of the loop index, because the listener cannot capture the changing
			// loop variable.
			final int tmp = i;
			lb[i].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (model == null)
						return;
					// The choices are rebuilt from ItemManager.equipList on every click, so they
					// follow the current item list.
					ItemData[] items = new ItemData[ItemManager.equipList.size()];
					for (int i = 0; i < items.length; i++) {
						items[i] = ItemManager.equipList.get(i).getItem();
					}
					ItemData selected = ItemSelectDialog.showItemSelectDialog(items);
					// A null result (nothing chosen) leaves both the label and the slot unchanged.
					if (selected != null) {
						lb[tmp].setText(selected.getName());
						model.equip[tmp].setItem(selected);
					}
				}
			});
			pn.add(lb[i]);
		}

		pn.setBorder(BorderFactory.createTitledBorder("装備"));
		return pn;
	}

	public void loadCharacterList() {
		// Detaching the listener means the selection reset caused by setListData does not run
		// valueChanged, so no save or load happens during the swap.
		charalist.removeListSelectionListener(this);

		charalist.setListData(CharacterManager.list.toArray(new CharacterData[CharacterManager.list.size()]));

		charalist.addListSelectionListener(this);
	}

	private void loadCharacterData(CharacterData data) {
		model = data;

		lv.setNum(model.lv);
		exp.setNum(model.exp);

		hp.setNum(model.hp);
		hp_max.setNum(model.hp_max);
		mp.setNum(model.mp);
		mp_max.setNum(model.mp_max);

		for (int i = 0; i < lb.length; i++) {
			// A missing slot or an empty slot both show the "----" placeholder.
			lb[i].setText(model.equip[i] != null && model.equip[i].getItem() != null ? model.equip[i].getItem()
					.getName() : "----");
		}
		for (int i = 0; i < cb.length; i++) {
			cb[i].setSelectedItem(model.ability[i]);
		}
		abilityPanel.setData(data);
	}

	/**
	 * Flushes pending edits into the shown character; the owner calls this before writing
	 * characters to the save data.
	 */
	public void saveCurrentSelection() {
		if (model != null)
			saveCharacterData(model);
	}

	private void saveCharacterData(CharacterData data) {
		data.lv = (int) lv.getNum();
		data.exp = (int) exp.getNum();

		data.hp = (int) hp.getNum();
		data.hp_max = (int) hp_max.getNum();
		data.mp = (int) mp.getNum();
		data.mp_max = (int) mp_max.getNum();

		for (int i = 0; i < cb.length; i++) {
			Object o = cb[i].getSelectedItem();
			// With no selection, the ability that was already stored is kept.
			if (o != null) {
				data.ability[i] = (CharacterData.AbilityData) o;
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Edits go to the character being left before the newly selected one is loaded, whether
		// the mouse or the keyboard changed the selection; the load runs even if the store fails.
		// A cleared selection (Ctrl+click) keeps the character that is shown.
		if (!e.getValueIsAdjusting()) {
			try {
				if (model != null)
					saveCharacterData(model);
			} finally {
				if (charalist.getSelectedValue() != null)
					loadCharacterData((CharacterData) charalist.getSelectedValue());
				System.out.println(charalist.getSelectedValue());
			}
		}
	}
}
