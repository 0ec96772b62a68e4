/*
 * Swing actions for the backup window. Each one holds the table, or the frame that provides the
 * table, and delegates the work to it. The save, save-as and return actions do nothing when the
 * table has no rows. The return action reads the selected entry's bytes and hands them to
 * SaveDataListenerManager.fireBackupReceived.
 */
package saveData.backup;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;

import saveData.SaveDataListenerManager;

public class MenuAction {
	public static class SaveAction extends AbstractAction{
		BackupTable table;
		public SaveAction(String text, BackupTable table){
			super(text);
			this.table = table;
			super.putValue(Action.NAME, text);
			super.putValue(Action.SHORT_DESCRIPTION,"元のファイル名で保存します.");
		}

		public void actionPerformed(ActionEvent e) {
			//処理中止
			if(table.getRowCount()==0) return;
			table.saveSelectedFile();
		}
	}

	public static class SaveAsAction extends AbstractAction{
		BackupTable table;
		public SaveAsAction(String text, BackupTable table){
			super(text);
			this.table = table;
			super.putValue(Action.NAME, text);
			super.putValue(Action.SHORT_DESCRIPTION,"出力先を指定して保存します.");
		}

		public void actionPerformed(ActionEvent e) {
			//リストが空
			if(table.getRowCount()==0) return;
			File out;
			// The chooser opens in the backup directory and accepts only one plain file as the
			// output target.
			JFileChooser fc = new JFileChooser();
			fc.setDialogTitle("名前を付けて保存");
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY); //ディレクトリ不可
			fc.setMultiSelectionEnabled(false);
			fc.setCurrentDirectory(FileManager.getBackupDirectory());
			// Cancelling, or an error from the chooser, returns without saving.
			if(fc.showSaveDialog(null)!=JFileChooser.APPROVE_OPTION) return;
			out = fc.getSelectedFile();
			// Only an approved, non-null selection is saved.
			if(out!=null) table.saveFileAs(out);
		}
	}

	/*
	 * ファイルをもとのツールに送り返す
	 */
	public static class ReturnAction extends AbstractAction{
		BackupFrame frame;
		public ReturnAction(String text, BackupFrame frame){
			super(text);
			this.frame = frame;
			super.putValue(Action.NAME, text);
			// The tooltip embeds the parent's title once, at construction, so a later title change
			// does not show up here.
			super.putValue(Action.SHORT_DESCRIPTION,
					"ファイルをツール\""+frame.getParent().getTitle()+"\"に復帰します.");
		}

		public void actionPerformed(ActionEvent e) {
			BackupTable table = frame.getTable();
			//リスト要素なし
			if(table.getRowCount()==0) return;
			byte[] b;
			try {
				// If reading the selected data throws, nothing is fired and only the stack trace
				// is printed.
				b = table.getSelectedData();
				SaveDataListenerManager.fireBackupReceived(b);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public static class InfoAction extends AbstractAction{
		BackupFrame frame;
		public InfoAction(String text, BackupFrame frame){
			super(text);
			this.frame = frame;
			super.putValue(Action.NAME, text);
			super.putValue(Action.SHORT_DESCRIPTION,"情報を表示します.");
		}
		/**
		 * This action checks no row count; it passes the frame along to the table's dialog method.
		 */
		public void actionPerformed(ActionEvent e) {
			frame.getTable().showInformationDialog(frame);
		}
	}
}
