package saveData.backup;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class BackupUtil {
	/**
	 * Only an explicit No opens the chooser. Yes, or closing the dialog, returns the same path,
	 * which the caller then overwrites. Cancelling the chooser returns null.
	 */
	public static File checkFileExists(File in){
		if(in.exists()){
			int res = JOptionPane.showConfirmDialog(null,
					in+"\nはすでに存在します. 上書きしますか?",
					"上書き",JOptionPane.YES_NO_OPTION);
			if(res==JOptionPane.NO_OPTION){
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle("名前を付けて保存");
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.setMultiSelectionEnabled(false);
				fc.setCurrentDirectory(in.getParentFile());
				in = fc.showSaveDialog(null)==JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
			}
		}
		return in;
	}
}
