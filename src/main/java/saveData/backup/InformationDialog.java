/*
 * Shows a modal dialog with the details of one backup entry (FileInfo): six read-only fields and
 * an editable comment. showInformationDialog builds the dialog, fills it through setData,
 * positions it and shows it. The change button writes the edited comment into the FileInfo and
 * stores it through FileManager.changeFileInfo against the compressed file. Cancel only closes the
 * dialog. When a table is given, a save button bound to SaveAction is added as well.
 */
package saveData.backup;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import saveData.customGui.GridBagLayoutPanel;

public class InformationDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 46765926985561369L;
	/**
	 * Indexes follow the order of the labels in str, and setData writes by index: 0 name, 1
	 * compressed size, 2 original size, 3 and 4 the two canonical paths, 5 the date.
	 */
	JTextField[] tf;
	JTextArea comment;
	private JButton ok;
	private JButton cancel;

	private FileInfo info;
	public InformationDialog(BackupTable parent, FileInfo info){

		setModal(true);

		//データ取得
		this.info = info;

		//ダイアログの設定
		setTitle(info.getOriginalFile().getName()+"の情報");
		setSize(435, 465);
		setResizable(false);

		// The number of labels sets the length of tf and the number of grid rows.
		String[] str = {"名前","サイズ","解凍後サイズ",
				"パス(圧縮前)","パス(圧縮後)","バックアップ日時"};

		//表部分
		GridBagLayoutPanel gbPanel = new GridBagLayoutPanel(new int[]{80,320});
		gbPanel.setInsets(5,2,1,0);
		tf = new JTextField[str.length];
		for(int i=0;i<str.length;i++){
			tf[i] = new JTextField();
			tf[i].setEditable(false);
			gbPanel.addComp(new JLabel(str[i]));
			gbPanel.addComp(tf[i]);
		}

		//コメント部分
		comment = new JTextArea();

		//ボタン部分
		ok = new JButton("変更");
		cancel = new JButton("Cancel");
		JButton save= new JButton();
		// With a null table the save button gets no action, and the block below leaves it out of
		// the button row.
		if(parent!=null){
			save.setAction(new MenuAction.SaveAction("保存",parent));
		}

		ok.addActionListener(this);
		cancel.addActionListener(this);
		JPanel pn = new JPanel();
		if(parent!=null){
			pn.add(save);
			Canvas canvas = new Canvas(); //空白部分
			canvas.setPreferredSize(new Dimension(200,20));
			pn.add(canvas);
		}
		pn.add(cancel);
		pn.add(ok);
		pn.setLayout(new FlowLayout());

		//gbPanelを配置
		gbPanel.setBounds(10,10,410,165);

		//コメントエリアをScrollPaneに設定,配置
		JScrollPane sp = new JScrollPane(comment);
		sp.setBounds(10,175,410,200);

		//ボタン配置
		pn.setBounds(0,395,430,35);

		// The null layout lets the setBounds calls above take effect; the coordinates assume the
		// fixed 435x465 size.
		setLayout(null);

		add(gbPanel);
		add(sp);
		add(pn);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	//ファイル情報ダイアログを表示する.
	public static void showInformationDialog(BackupFrame parent,
			BackupTable table, FileInfo info){
		InformationDialog dialog = new InformationDialog(table, info);
		dialog.setData(); //セットして
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}


	//ファイル情報を各欄にセットする.
	public void setData(){

		tf[0].setText(info.getOriginalFile().getName());
		// This is the length of the compressed file on disk, while the next field shows the size
		// recorded in the info.
		tf[1].setText(String.valueOf(info.getCompressedFile().length())+" (bytes)");
		tf[2].setText(String.valueOf(info.getOriginalSize())+" (bytes)");
		// If canonicalizing a path fails, only a stack trace is printed; the date and comment
		// below are still filled.
		try {
			tf[3].setText(info.getOriginalFile().getCanonicalPath());
			tf[4].setText(info.getCompressedFile().getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		tf[5].setText(info.getDate().toLocaleString());
		comment.setText(info.getComment());
	}

	public void actionPerformed(ActionEvent e){
		Object src = e.getSource();
		// The comment goes into info before the write, so the in-memory entry keeps it and the
		// dialog closes even when the write fails.
		if(src==ok){
			info.setComment(comment.getText());
			try {
				FileManager.changeFileInfo(info.getCompressedFile(), info);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(null,"変更できませんでした.",
						"IOException",JOptionPane.ERROR_MESSAGE);
			}
			dispose();
		}

		if(src==cancel){
			dispose();
		}
	}
}
