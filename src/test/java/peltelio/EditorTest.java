package peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import saveData.Dialogs;

/**
 * 同梱のデータで起動したエディタでのセーブの読み込み.
 */
public class EditorTest {
	static PELTELIO frame;
	static File save;

	@BeforeClass
	public static void start() throws Exception {
		frame = new PELTELIO("PELTELIO", "0.2.0");
		save = SaveMaker.make(new File("editor.sav"));
	}

	@Before
	public void open() {
		Dialogs.reset();
		frame.fileOpening(save);
	}

	@Test
	public void openFillsBothTabs() {
		assertEquals(3, ItemManager.equipList.size());
		assertEquals("ショートソード", ((FFTA2ItemReferer) frame.itemPanel.table[0].getValueAt(0, 0)).getItem().getName());
		assertEquals(3, frame.itemPanel.table[0].getValueAt(1, 2));
		assertEquals("---", frame.itemPanel.table[0].getValueAt(3, 0));
		assertEquals(2, frame.charaPanel.charalist.getModel().getSize());
		CharacterData c = CharacterManager.list.get(0);
		assertEquals(10, c.lv);
		assertEquals("ショートソード", c.equip[0].getItem().getName());
		assertEquals("白魔法", c.ability[1].name);
		assertTrue(c.r_ability[0].isMasteredAbility());
		assertEquals(50, c.r_ability[0].getExp());
		assertTrue(new File(PELTELIO.dataRoot, "editor(decoded).bin").exists());
		assertTrue(Dialogs.messages.isEmpty());
	}
}
