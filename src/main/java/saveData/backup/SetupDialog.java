/*
 * A modal settings dialog for the backup output directory and the maximum backup count. The
 * constructor loads both current values from FileManager into a text field and a spinner. OK
 * parses the spinner, creates the directory if it is missing, stores both values in FileManager,
 * writes the properties file and closes. The ".." button only fills the text field from a
 * directory chooser; nothing is applied until OK, and cancel discards the edits.
 */
package saveData.backup;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class SetupDialog extends JDialog implements ActionListener{

	JTextField dirField;
	JButton bt;
	JButton ok;
	JButton cancel;
	/**
	 * Backed by a SpinnerNumberModel bounded from 0 to Integer.MAX_VALUE with step 1, the range
	 * the tooltip states.
	 */
	JSpinner fileCount;
	public SetupDialog() {
		setModal(true);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		//ディレクトリ入力欄と参照ボタン
		dirField = new JTextField(20);
		bt = new JButton("..");
		//バックアップ数選択スピナー
		fileCount = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));

		ok = new JButton("設定変更");
		cancel = new JButton("キャンセル");
		bt.setPreferredSize(new Dimension(20,20));
		bt.addActionListener(this);
		ok.addActionListener(this);
		cancel.addActionListener(this);

		//デフォルトボタンの設定
		this.getRootPane().setDefaultButton(ok);

		dirField.setToolTipText("<html>絶対アドレス,又は本ツールが存在するディレクトリ<br>からの相対アドレスを入力してください.");
		fileCount.setToolTipText("0～2147483647の整数を入力してください.");

		//バックアップディレクトリの配置
		JPanel pn1 = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		pn1.setLayout(fl);
		pn1.add(new JLabel("出力先"));
		pn1.add(dirField);
		pn1.add(bt);

		//バックアップ数設定
		JPanel pn2 = new JPanel();
		FlowLayout fl2 = new FlowLayout();
		fl2.setAlignment(FlowLayout.LEFT);
		pn2.setLayout(fl2);
		pn2.add(new JLabel("最大バックアップ数"));
		pn2.add(fileCount);
		//ボタン配置
		JPanel pn3 = new JPanel();
		pn3.setLayout(new FlowLayout());
		pn3.add(cancel);
		pn3.add(ok);

		//配置
		GridLayout gl = new GridLayout(3,1);
		gl.setVgap(5);
		setLayout(gl);
		add(pn1);
		add(pn2);
		add(pn3);
		
		//メンバデータのセット
		fileCount.setValue(new Integer(FileManager.getMaxFileCount()));

		// The text shows the directory as FileManager holds it, which may be relative.
		dirField.setText(FileManager.getBackupDirectory().toString());
		setLocationRelativeTo(null);
		this.pack();
	}

	/*
	 * 設定ダイアログを表示する.
	 */
	public static void showSetupDialog(){
		SetupDialog dialog = new SetupDialog();
		dialog.setVisible(true);
	}
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if(src==ok){
			//最大バックアップ数
			int cnt = Integer.parseInt(fileCount.getValue().toString());
			//ディレクトリ
			File dir = new File(dirField.getText());
			// A relative path resolves against the process working directory; mkdirs also creates
			// any missing parents.
			if(!dir.exists()) dir.mkdirs();
			FileManager.setBackupDirectory(dir);
			FileManager.setMaxFileCount(cnt);
			// The write runs after both setters, and the dialog closes whether or not it succeeds.
			try {
				//プロパティファイル書き込み
				FileManager.writeProperties();
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(null, "設定ファイルの書込みができませんでした.",
						"IOException",JOptionPane.ERROR_MESSAGE);
			}
			//このダイアログを閉じる
			dispose();
		}

		else if(src==cancel){
			dispose();
		}

		else if(src==bt){
			//ディレクトリ選択ダイアログ表示
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fc.setMultiSelectionEnabled(false);
				fc.setCurrentDirectory(FileManager.getBackupDirectory());
				fc.setDialogTitle("バックアップディレクトリの選択");
				// A cancelled chooser leaves the field as it was.
				if(fc.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION) return;
				//選択されていたらセット
				File selected = fc.getSelectedFile();
				if(selected!=null)
					dirField.setText(selected.toString());
		}
	}
	/**
	 * Opens the dialog on its own; setVisible blocks here because the dialog is modal.
	 */
	public static void main(String[] args) {
		SetupDialog dialog = new SetupDialog();
		dialog.setVisible(true);
	}
}
