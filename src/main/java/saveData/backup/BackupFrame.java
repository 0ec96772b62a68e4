/*
 * Builds the backup manager window. It loads the backup list from FileManager, fills a
 * BackupTable, and wires save, save-as and, when a parent window is given, return buttons to
 * MenuAction objects that share that table. Closing the window writes FileManager's properties and
 * then disposes it.
 */
package saveData.backup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BackupFrame extends JFrame {
	JFrame parent;
	BackupTable table;
	public BackupFrame(JFrame parent){
		setTitle("BackupManager");
		this.parent = parent;
		setSize(470,300);
		try {
			// This must run before the table is built, because BackupTable sizes its model from
			// FileManager.getFileCount(). An IOException is only printed, and the table may then
			// be empty.
			FileManager.loadAllFileInfo();
		} catch (IOException e) {
			e.printStackTrace();
		}
		table     = new BackupTable();
		BackupMenubar menubar = new BackupMenubar(this);
		JPanel  btPanel = new JPanel();
		btPanel.setLayout(new FlowLayout());
		JButton save   = new JButton();
		JButton saveAs = new JButton();
		JButton hukki = new JButton();
		save.setAction(new MenuAction.SaveAction("保存",table));
		saveAs.setAction(new MenuAction.SaveAsAction("名前を付けて保存",table));
		// The return button exists only with a parent window. main passes null, so a standalone
		// run shows just the two save buttons.
		if(parent!=null){
			hukki.setAction(new MenuAction.ReturnAction("復帰", this));
			btPanel.add(hukki);
		}
		btPanel.add(saveAs);
		btPanel.add(save);
		setJMenuBar(menubar);
		setLayout(new BorderLayout());
		add(new JScrollPane(table),BorderLayout.CENTER);
		add(btPanel,BorderLayout.SOUTH);
		setLocationRelativeTo(parent);

		// Rows arrive newest first because FileInfo orders by descending time. setRowAt ignores
		// any index past the model's row count.
		FileInfo[] info = FileManager.getFileInfo();
		for(int i=0;i<info.length;i++){
			table.setRowAt(i, info[i]);
		}

		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				// A failed properties write is reported, but the window still closes.
				try {
					FileManager.writeProperties();
					System.out.println("write properties");
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(null,"failed to save \""+FileManager.propFile+"\"","IOException",JOptionPane.ERROR_MESSAGE);
				}
				dispose();
			}
		});
	}
	/**
	 * Returns the JFrame given at construction, not the Swing container parent. BackupMenubar
	 * tests it for null to decide whether to add the return item.
	 */
	@Override
	public JFrame getParent() {
		return parent;
	}
	public BackupFrame(){
		this(null);
	}
	public BackupTable getTable() {
		return table;
	}
	public static void main(String[] args) {
		BackupFrame frame = new BackupFrame();
		frame.setVisible(true);
	}
}
