package peltelio;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import saveData.Property;
import saveData.SaveData;
import saveData.customGui.CustomConfirmDialog;

public class Main {
	private static final String TITLE = "PELTELIO";
	private static final String ver = "0.2.0";
	public static final File PROPERTIES_FILE = new File("PELTELIO.properties");
	//エラーを出力するかどうか.
	public static final boolean outputErr=false;
	//エラーを出力するファイル
	public static final File ERROR_FILE = new File("err.log");

	public static PrintStream errStream;

	public static void main(String[] args) {
		//プロパティ設定の読み込み.
		try{
			// Creates an empty file when it is missing so loading has a file to read. An I/O
			// failure is only reported, and startup continues.
			if(!PROPERTIES_FILE.exists()){
				if(PROPERTIES_FILE.createNewFile()){
					System.out.println("propertiesファイルを生成しました.");
				}else{
					System.out.println("propertiesファイルの生成に失敗しました.");
				}
			}
			Property.loadPropertyFile(PROPERTIES_FILE);
		}catch(IOException e){
			System.err.println("入出力例外発生");
		}
		//JavaVMの必要バージョンの確認
		String version=System.getProperty("java.version");
		// This is a plain string comparison. Example: "1.5.0_22" sorts before "1.6.0" and triggers
		// the warning.
		if(version.compareTo("1.6.0")<0){
			JOptionPane.showMessageDialog(null, "JavaVMのバージョンが古いため,正常に動作しない可能性があります.",
					"Warning", JOptionPane.WARNING_MESSAGE);
		}

		//ルックアンドフィール設定の読み込み
		String lfName=Property.getProperty("LookAndFeel");
		if(lfName==null){
			// Without a stored setting the system look and feel is used. If setting it fails, the
			// error is printed and the current one is kept.
			lfName=UIManager.getSystemLookAndFeelClassName();
		}
		try {
			UIManager.setLookAndFeel(lfName);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}

		//メインフレーム生成
		PELTELIO frame = new PELTELIO(TITLE, ver);

		//利用規約を表示するかのチェック.
		boolean showAgreement = Boolean.parseBoolean(Property.getProperty("ShowAgreement", "true"));
		// The agreement shows by default, and its setting is written to the file only by
		// storeProperties.
		if (showAgreement) {
			CustomConfirmDialog dialog = CustomConfirmDialog.getConfirmDialog(
					"このツールを使用したことにより生じたいかなる損害に対しても作者は一切責任を持ちません.\n"
							+ "使用する際は必ずバックアップを取った上で自己責任でお願いします.",
					"Agreement");
			dialog.setVisible(true);
			if (dialog.getResult() == JOptionPane.YES_OPTION) {
				showAgreement = dialog.reshowDialog();
			} else {
				// Declining stores ShowAgreement=true so the dialog shows again, then exits before
				// the frame is shown.
				Property.setProperty("ShowAgreement", String.valueOf(true));
				try {
					Property.store(PROPERTIES_FILE, "InitializeProperties");
				} catch (IOException e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		}
		Property.setProperty("ShowAgreement",String.valueOf(showAgreement));
		String lastFileName=Property.getProperty("LastInputFile");
		// The last file is reopened only if it still exists.
		if(lastFileName!=null){
			File lastFile=new File(lastFileName);
			if(lastFile.exists()){
				frame.fileOpening(lastFile);
			}
		}
		frame.setVisible(true);
	}
	public static void storeProperties(SaveData save,Point p){
		//パラメータマネージャに設定の値を挿れる
		try{
			Property.setProperty("LookAndFeel", UIManager.getLookAndFeel().getClass().getName());
			// getX returns a double, so the value is stored as text such as "120.0".
			Property.setProperty("Location.X", String.valueOf(p.getX()));
			Property.setProperty("Location.Y", String.valueOf(p.getY()));
			// Without a save file, the previous LastInputFile value is kept.
			if(save.getSaveFile()!=null){
				Property.setProperty("LastInputFile", save.getSaveFile().getCanonicalPath());
			}
			//ファイル書き込み.
			Property.store(PROPERTIES_FILE, "InitializeProperties");
			System.out.println("Propertiesファイル書込み完了");
		}catch(IOException e1){
			JOptionPane.showMessageDialog(null, "Propertiesファイルの生成に失敗しました.", "WriteError", JOptionPane.ERROR_MESSAGE);
		}
	}
}
