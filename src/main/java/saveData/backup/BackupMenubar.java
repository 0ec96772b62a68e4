/*
 * Builds the frame's single File menu. The save, save-as and info items use MenuAction objects
 * bound to the frame's table, while settings and exit are handled in actionPerformed. The frame
 * must already hold its table, because the constructor reads parent.getTable().
 */
package saveData.backup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class BackupMenubar extends JMenuBar implements ActionListener{

	JMenu fileMenu;

	JMenuItem save,saveAs;
	JMenuItem settei;
	JMenuItem exit;
	JMenuItem hukki;
	JMenuItem info;
	BackupFrame parent;
	public BackupMenubar(BackupFrame parent) {
		super();
		this.parent = parent;
		fileMenu = new JMenu("ファイル");
		save =  new JMenuItem();
		saveAs =  new JMenuItem();
		hukki = new JMenuItem();
		info = new JMenuItem();
		settei = new JMenuItem("設定");
		exit   = new JMenuItem("終了");
		save.setAction(new MenuAction.SaveAction("保存",parent.getTable()));
		saveAs.setAction(new MenuAction.SaveAsAction("出力先を指定して保存",parent.getTable()));
		info.setAction(new MenuAction.InfoAction("ファイル情報", parent));
		// Like the frame's button, the return item is created and added only when the frame was
		// opened from a parent window.
		if(parent.getParent()!=null){
			hukki.setAction(new MenuAction.ReturnAction("復帰", parent));
		}
		saveAs.addActionListener(this);
		settei.addActionListener(this);
		exit.addActionListener(this);

		fileMenu.add(save);
		fileMenu.add(saveAs);
		if(parent.getParent()!=null){
			fileMenu.add(hukki);
		}
		fileMenu.add(info);
		fileMenu.addSeparator();
		fileMenu.add(settei);
		fileMenu.addSeparator();
		fileMenu.add(exit);
		add(fileMenu);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if(src==settei){
			SetupDialog.showSetupDialog();
		}else if(src==exit){
			// Exit replays windowClosing with a null event on every listener registered on the
			// frame. The frame's own listener then writes the properties and disposes the window,
			// just as closing it by hand would.
			WindowListener[] l = parent.getWindowListeners();
			for(int i=0;i<l.length;i++){
				l[i].windowClosing(null);
			}
		}
	}

}
