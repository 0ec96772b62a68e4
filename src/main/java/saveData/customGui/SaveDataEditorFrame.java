/*
 * An abstract base frame that loads, edits and saves save-data files, leaving the format-specific
 * steps to subclasses. The constructor creates the shared actions, builds the menu from them,
 * installs a file drop target and registers the frame for window and backup events. Loading runs
 * through fileOpening, either from a drop or with null to reload. It detects the data offset,
 * reads the file, enables the file actions, calls fileLoaded, computes the checksum in load mode
 * and fires a load event. fileSaving(File) runs the save hooks in a fixed order, then makes a
 * backup, writes the file and always calls fileSaved. The saved and ask_quit fields decide whether
 * closing the window asks for confirmation.
 */
package saveData.customGui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import saveData.Property;
import saveData.SaveData;
import saveData.SaveDataActionEvent;
import saveData.SaveDataActions;
import saveData.SaveDataEditable;
import saveData.SaveDataListenerManager;
import saveData.SaveDataType;
import saveData.backup.BackupReceiver;
import saveData.backup.FileInfo;
import saveData.backup.FileManager;
import saveData.exception.FileSizeTooBigException;
import saveData.network.BugNotifier;

/**
 * セーブデータエディター用共通フレーム.
 */
public abstract class SaveDataEditorFrame extends JFrame implements DropTargetListener,WindowListener,BackupReceiver,SaveDataEditable{
	/**
	 * Reset to false on every load and set to true after a successful write. Together with
	 * ask_quit, it decides whether to ask before exiting.
	 */
	protected boolean saved = false;
	protected boolean ask_quit = false;
	protected static boolean showAgreement = true;
	/**
	 * version and toolName are static, so getVersion and getToolTitle return the values from the
	 * most recently constructed frame.
	 */
	protected static String version;
	private static String toolName;
	/**
	 * セーブデータエディターフレームのコンストラクタ
	 * @param toolName ツール名
	 */
	public SaveDataEditorFrame(String toolName,String ver){
		version = ver;
		if(toolName == null){
			throw new NullPointerException("toolName はnullではいけません");
		}
		this.setTitle(toolName);
		// Assigns the static field, even though it is written through this.
		this.toolName = toolName;
		// This must run before createMenuBar, because the menu looks up these actions by key.
		SaveDataActions.createActions(this);
		DropTarget target = new DropTarget();
		try {
			// The drop target is attached to this frame only later, by setDropTarget.
			target.addDropTargetListener(this);
		} catch (TooManyListenersException e) {
			e.printStackTrace();

		}
		setJMenuBar(createMenuBar());
		setDropTarget(target);
		addWindowListener(this);
		SaveDataListenerManager.addBackupReceiver(this);
	}
	public static String getToolTitle(){
		return toolName;
	}
	public static String getVersion(){
		return version;
	}
	/**
	 * メニューバーの作成を行う
	 */
	public JMenuBar createMenuBar(){
		JMenuBar menubar = new JMenuBar();
		JMenu fileMenu = new JMenu("ファイル(F)");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.add(SaveDataActions.getAction(SaveDataActions.FILE_OPEN_ACTION_KEY));
		fileMenu.add(SaveDataActions.getAction(SaveDataActions.FILE_RELOAD_ACTION_KEY));
		fileMenu.addSeparator();
		fileMenu.add(SaveDataActions.getAction(SaveDataActions.FILE_SAVE_ACTION_KEY));
		fileMenu.add(SaveDataActions.getAction(SaveDataActions.FILE_SAVE_AS_ACTION_KEY));
		fileMenu.add(SaveDataActions.getAction(SaveDataActions.FILE_BACKUP_KEY));
		fileMenu.addSeparator();
		fileMenu.add(SaveDataActions.getAction(SaveDataActions.FILE_EXIT_KEY));
		JMenu toolMenu = new JMenu("ツール(T)");
		toolMenu.setMnemonic(KeyEvent.VK_T);
		toolMenu.add(SaveDataActions.getAction(SaveDataActions.TOOL_SHOW_BACKUPFRAME));
		toolMenu.add(SaveDataActions.getAction(SaveDataActions.TOOL_SHOW_BUGNOTIFIER));
		JMenu viewMenu = new JMenu("表示(V)");
		JMenu laf = new JMenu("LookAndFeel");
		LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
		Action lafAction = SaveDataActions.getAction(SaveDataActions.CHANGE_LAF);
		ButtonGroup bg = new ButtonGroup();
		// The stored LookAndFeel class name preselects the matching radio item. If it is missing
		// or matches nothing, no item is selected.
		String cLaf = Property.getProperty("LookAndFeel");
		for (int i = 0; i < info.length; i++){
			JRadioButtonMenuItem item = new JRadioButtonMenuItem();
			item.setName(info[i].getClassName());
			item.setAction(lafAction);
			item.setText(info[i].getName());
			bg.add(item);
			laf.add(item);
			if(cLaf != null){
				if(cLaf.equals(info[i].getClassName())){
					item.setSelected(true);
				}
			}
		}

		viewMenu.setMnemonic('V');
		viewMenu.add(laf);
		viewMenu.add(SaveDataActions.getAction(SaveDataActions.SHOW_STDOUT));

		menubar.add(fileMenu);
		menubar.add(toolMenu);
		menubar.add(viewMenu);
		return menubar;
	}

	//DropTargetListener, インポート用.
	public void dragEnter(DropTargetDragEvent dtde) {
	}
	public void dragExit(DropTargetEvent dte) {

	}
	public void dragOver(DropTargetDragEvent dtde) {

	}
	public void drop(DropTargetDropEvent dtde) {
		// The drop is accepted before its contents are checked, and dropComplete(true) is reported
		// even if no file was opened.
		dtde.acceptDrop(dtde.getDropAction());
		Transferable trans = dtde.getTransferable();
		DataFlavor[] flavors = trans.getTransferDataFlavors();
		for(int j=0;j<flavors.length;j++){
			if(flavors[j].isFlavorJavaFileListType()){
				try {
					List list = (List) trans.getTransferData(flavors[j]);
					// Exactly one file is required. Two or more show an error and open nothing.
					if(list.size() == 1){
						fileOpening((File)list.get(0));
					}else{
						JOptionPane.showMessageDialog(null,"入力ファイルは一つにしてください.","ファイル入力エラー",JOptionPane.ERROR_MESSAGE);
					}

				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		dtde.dropComplete(true);
	}
	public void dropActionChanged(DropTargetDragEvent dtde) {

	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		if(ask_quit && !saved){
			int res = JOptionPane.showConfirmDialog(null,"保存されていませんが終了しますか","終了",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
			// Only an explicit No cancels. Closing the confirmation box returns CLOSED_OPTION, and
			// the frame still exits.
			if(res == JOptionPane.NO_OPTION){
				return;
			}
		}
		// The subclass hook runs just before the JVM exits.
		this.windowClosing();
		System.exit(0);
	}
	/**
	 * ウィンドウクローズ時の追加処理を実装する
	 */
	public abstract void windowClosing();


	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowOpened(WindowEvent e) {
	}
	public void fileOpening(File in){
		// A null argument means reload the current save file. The method returns silently when
		// there is nothing to reload or the given file does not exist.
		if((saveData.getSaveFile() == null && in == null) || (in != null && !in.exists())){
			return;
		}else if(in == null){
			in = saveData.getSaveFile();
		}
		try{
			SaveDataType type = new SaveDataType(in);
			int dataOffset = type.getDataOffset();
			// An unknown format (-1) is only logged, and the load goes on with the detected
			// offset.
			if(type.getSaveDataType() == -1){
				System.err.println("未知のセーブデータの形式");
			}
			// The offset must be set before readSaveData so that reading starts at the data.
			saveData.setDataOffset(dataOffset);
			saveData.readSaveData(in);
			SaveDataActions.getAction(SaveDataActions.FILE_RELOAD_ACTION_KEY).setEnabled(true);
			SaveDataActions.getAction(SaveDataActions.FILE_SAVE_ACTION_KEY).setEnabled(true);
			SaveDataActions.getAction(SaveDataActions.FILE_SAVE_AS_ACTION_KEY).setEnabled(true);
			SaveDataActions.getAction(SaveDataActions.FILE_BACKUP_KEY).setEnabled(true);
			saved = false;
			setTitle(toolName + " -" + in.getName() + "-");
			fileLoaded();
			// The checksum is computed in load mode after the subclass has taken in the data.
			writeCheckSum(false);
			SaveDataListenerManager.fireSaveDataLoadAction(new SaveDataActionEvent(this, saveData));
		}catch(FileSizeTooBigException e){
			JOptionPane.showMessageDialog(null,"ファイルサイズが大きすぎます","Exception",JOptionPane.ERROR_MESSAGE);
		}catch(Exception e){
			// Any other failure, including one thrown by the subclass hooks, opens the bug report
			// dialog.
			BugNotifier.showBugNotifierDialog(e, true);
		}
	}
	/**
	 * ロード後の追加処理
	 * CheckSumは無条件で追加される。
	 */
	public abstract void fileLoaded() throws Exception;
	public abstract void fileSaving() throws Exception;
	public void fileSaving_afterCheckSum() throws Exception{}
	public void fileSaved() throws Exception{}
	public abstract void writeCheckSum(boolean saving);
	public void fileSaving(File out){
		try{
			// The order matters: the subclass writes its edits, the checksum is then computed in
			// save mode, and the post-checksum hook runs last, so the checksum covers the edited
			// data.
			fileSaving();
			writeCheckSum(true);
			fileSaving_afterCheckSum();
			try{
				// The backup entry is stamped with the current time and refers to the loaded save
				// file, even when writing to a different file.
				FileManager.addNewBackup(new FileInfo(System.currentTimeMillis(),saveData.getSaveFile()));

				if(out == null){
					// A null target overwrites the file that was loaded.
					saveData.writeSaveData(saveData.getSaveFile());
				}else{
					saveData.writeSaveData(out);
				}
				// Set only once the file is written, so a failed save still counts as unsaved.
				saved = true;
				SaveDataListenerManager.fireSaveDataWriteAction(new SaveDataActionEvent(this, saveData));
				JOptionPane.showMessageDialog(null,"書込み完了しました.","Finished",JOptionPane.INFORMATION_MESSAGE);
			}finally{
				// Runs after the completion message, and also when the backup or the write fails,
				// so the data in memory is never left as it was prepared for writing.
				fileSaved();
			}
		}catch(IOException ex){
			// Reached when a hook, the backup or the write throws an IOException. saved stays
			// false.
			JOptionPane.showMessageDialog(null,"入出力例外発生","IOException",JOptionPane.ERROR_MESSAGE);
		}catch(Exception ex){
			BugNotifier.showBugNotifierDialog(ex, true);
		}
	}

	public SaveData getSaveData(){
		return saveData;
	}

	/**
	 * Replaces the data in memory with the backup bytes and refreshes the subclass view. No
	 * checksum step or file write happens here, and saved is unchanged.
	 */
	public void backupReceived(byte[] data){
		saveData.setSaveData(data);
		try {
			fileLoaded();
		} catch (Exception e) {
			BugNotifier.showBugNotifierDialog(e, true);
		}
	}
}
