/*
 * Builds the editor's Swing actions and keeps them in one static ActionMap, each bound to the
 * SaveDataEditorFrame passed to createActions. createActions must run before getAction, which
 * reads that map. The open and save-as actions ask the user for a file through a JFileChooser and
 * hand it to frame.fileOpening or frame.fileSaving. Reload and save call those same frame methods
 * with null instead of a file. Reload, save, save-as and backup start disabled. The remaining
 * actions open helper windows, switch the look and feel, or route the exit command to the frame's
 * close handler.
 */
package saveData;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;

import saveData.backup.BackupFrame;
import saveData.backup.FileInfo;
import saveData.backup.FileManager;
import saveData.customGui.OutputTextAreaFrame;
import saveData.customGui.SaveDataEditorFrame;
import saveData.network.BugNotifier;

public class SaveDataActions {

    /**
     * Shared by every caller of getAction; each call to createActions replaces it with a fresh map
     * bound to the new frame.
     */
    private static ActionMap map;

    public static final String FILE_OPEN_ACTION_KEY = "open";
    
    public static final String FILE_RELOAD_ACTION_KEY = "reload";

    public static final String FILE_SAVE_ACTION_KEY = "save";

    public static final String FILE_SAVE_AS_ACTION_KEY = "saveAs";

    public static final String FILE_BACKUP_KEY = "backup";

    public static final String FILE_EXIT_KEY = "exit";

    public static final String TOOL_SHOW_BACKUPFRAME = "showBackup";

    public static final String TOOL_SHOW_BUGNOTIFIER = "showBugNotifier";

    public static final String CHANGE_LAF = "changeLaF";

    public static final String SHOW_STDOUT = "showStdOut";

    /**
     * Keys are the public constants above, so menus and toolbars can look up the same Action
     * instance and share its enabled state, name and icon.
     */
    public static void createActions(SaveDataEditorFrame frame) {
        map = new ActionMap();
        map.put(FILE_OPEN_ACTION_KEY, new FileOpenAction(frame, "開く(O)", getImageIcon("open.gif")));
        map.put(FILE_RELOAD_ACTION_KEY, new FileReloadAction(frame, "再読み込み(R)", getImageIcon("reload.png")));
        map.put(FILE_SAVE_ACTION_KEY, new FileSaveAction(frame, "上書き保存(S)", getImageIcon("save.gif")));
        map.put(FILE_SAVE_AS_ACTION_KEY, new FileSaveAsAction(frame, "別名で保存(A)", getImageIcon("saveAs.gif")));
        map.put(FILE_BACKUP_KEY, new BackUpAction(frame, "バックアップ作成(B)", null));
        map.put(FILE_EXIT_KEY, new ExitAction(frame, "終了(Q)", null));

        map.put(TOOL_SHOW_BACKUPFRAME, new ShowBackupListAction(frame, "バックアップ一覧", null));

        map.put(TOOL_SHOW_BUGNOTIFIER, new ShowBugNotifierAction("バグ報告", null));

        map.put(CHANGE_LAF, new ChangeLookAndFeelAction(frame));

        map.put(SHOW_STDOUT, new ShowStandardOutputAction(frame, "標準出力=>TextArea"));
    }

    /**
     * ActionMap.get returns null for a key that was never put, so callers must use one of the
     * constants.
     */
    public static Action getAction(String key) {
        return map.get(key);
    }

    /**
     * The path is relative to this class's package, so icons are looked up under saveData/icon on
     * the classpath.
     */
    private static ImageIcon getImageIcon(String fname) {
        return new ImageIcon(SaveDataActions.class.getResource(
                "icon/" + fname));
    }

    static class FileOpenAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public FileOpenAction(SaveDataEditorFrame frame, String name, Icon icon) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.MNEMONIC_KEY, new Integer('O'));
            // The char 'O' widens to the int 79, which equals KeyEvent.VK_O, so this is Ctrl+O;
            // the final true makes the stroke fire on key release rather than on press.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK, true));
            putValue(Action.SHORT_DESCRIPTION, "ファイルを開きます");
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog starts in the working directory. Only an approved, non-null selected file
            // leads to opening.
            JFileChooser fc = new JFileChooser(".");

            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setMultiSelectionEnabled(false);
            fc.setFileFilter(new FileNameExtensionFilter("セーブデータ(*.sav,*.dat,*.duc)", "sav", "SAV", "duc", "DUC", "dat", "DAT"));
            // Cancel, closing the dialog or a dialog error all return here without calling the
            // frame.
            if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;

            File input = fc.getSelectedFile();

            if (input != null) {
                // Hands the chosen file to the frame, which does the loading.
                frame.fileOpening(input);
            }

        }

    }

    static class FileReloadAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public FileReloadAction(SaveDataEditorFrame frame, String name, Icon icon) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.MNEMONIC_KEY, new Integer('R'));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('R', InputEvent.CTRL_MASK, true));
            putValue(Action.SHORT_DESCRIPTION, "現在開いているファイルを再読み込みします");

            // Created disabled; some other code must enable it before the menu item or shortcut
            // has any effect.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Passes null where the open action passes a chosen file, leaving the frame to decide
            // which file to read.
            frame.fileOpening(null);
        }

    }
    
    
    static class FileSaveAsAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public FileSaveAsAction(SaveDataEditorFrame frame, String name, Icon icon) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.MNEMONIC_KEY, new Integer('A'));
            // The accelerator is Ctrl+Shift+S, so it does not clash with plain save's Ctrl+S,
            // while the mnemonic stays 'A'.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, true));
            putValue(Action.SHORT_DESCRIPTION, "ファイルを別名で保存します");

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            JFileChooser fc = new JFileChooser(".");

            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setMultiSelectionEnabled(false);
            fc.setFileFilter(new FileNameExtensionFilter("セーブデータ(*.sav,*.dat,*.duc)", "sav", "SAV", "duc", "DUC", "dat", "DAT"));
            if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;

            // The file is passed as the user typed it; no extension is added even though the
            // filter lists save-data extensions.
            File output = fc.getSelectedFile();

            if (output != null) {
                frame.fileSaving(output);
            }

        }

    }

    static class FileSaveAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public FileSaveAction(SaveDataEditorFrame frame, String name, Icon icon) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.MNEMONIC_KEY, new Integer('S'));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK, true));
            putValue(Action.SHORT_DESCRIPTION, "ファイルを上書き保存します");

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Same frame method as save-as, but with null instead of a target file.
            frame.fileSaving(null);
        }

    }

    static class ExitAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public ExitAction(SaveDataEditorFrame frame, String name, Icon icon) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.MNEMONIC_KEY, new Integer('Q'));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('Q', InputEvent.CTRL_MASK, true));
            putValue(Action.SHORT_DESCRIPTION, "アプリケーションを終了します");
        }

        public void actionPerformed(ActionEvent e) {
            // Exit goes through the frame's own window-closing handler with a null event, so it
            // takes the same path as closing the window.
            frame.windowClosing(null);
        }

    }

    static class BackUpAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public BackUpAction(SaveDataEditorFrame frame, String name, Icon icon) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.MNEMONIC_KEY, new Integer('B'));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('B', InputEvent.CTRL_MASK, true));
            putValue(Action.SHORT_DESCRIPTION, "現在開いているファイルのバックアップを作成します");

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // The backup is stamped with the current time in milliseconds and refers to the
                // save file the frame currently holds.
                FileManager.addNewBackup(new FileInfo(System.currentTimeMillis(), frame.getSaveData().getSaveFile()));
            } catch (IOException e1) {
                // Only IOException is caught; the dialog has no parent component, so it is centred
                // on the screen.
                JOptionPane.showMessageDialog(null, "入出力例外が発生しました", "Exception", JOptionPane.ERROR_MESSAGE);

            }

        }

    }

    static class ShowBackupListAction extends AbstractAction {

        SaveDataEditorFrame frame = null;

        public ShowBackupListAction(SaveDataEditorFrame frame, String name, Icon icon) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.SHORT_DESCRIPTION, "バックアップの一覧を表示します");
        }

        public void actionPerformed(ActionEvent e) {

            // A new backup window is built on every invocation, so repeated clicks can open
            // several of them.
            BackupFrame backup = new BackupFrame(frame);

            // Disposing on close frees this window without ending the application.
            backup.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            backup.setLocationRelativeTo(frame);
            backup.setVisible(true);
        }

    }

    static class ShowBugNotifierAction extends AbstractAction {

        public ShowBugNotifierAction(String name, Icon icon) {
            putValue(Action.NAME, name);
            putValue(Action.SMALL_ICON, icon);
            putValue(Action.SHORT_DESCRIPTION, "バグ報告などのメッセージを送信します");
        }

        public void actionPerformed(ActionEvent e) {
            // Opened with both arguments null, unlike the listener manager, which passes the
            // caught exception.
            BugNotifier.showBugNotifierDialog(null, null);
        }

    }

    static class ChangeLookAndFeelAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public ChangeLookAndFeelAction(SaveDataEditorFrame frame) {
            this.frame = frame;
            putValue(Action.SHORT_DESCRIPTION, "ルックアンドフィールの変更をします");
        }

        public void actionPerformed(ActionEvent e) {
            // The look-and-feel class name is taken from the component name of the menu item that
            // fired the event. The source must therefore be a JMenuItem with that name set; any
            // other source throws ClassCastException.
            String name = ((JMenuItem) e.getSource()).getName();

            try {
                UIManager.setLookAndFeel(name);
                // Only the main frame's component tree is refreshed after the switch.
                SwingUtilities.updateComponentTreeUI(frame);
            } catch (ClassNotFoundException e1) {
                // Each failure is only printed, and the current look and feel stays in place.
                e1.printStackTrace();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (UnsupportedLookAndFeelException e1) {
                e1.printStackTrace();
            }
        }

    }

    static class ShowStandardOutputAction extends AbstractAction {

        SaveDataEditorFrame frame;

        public ShowStandardOutputAction(SaveDataEditorFrame frame, String name) {
            this.frame = frame;
            putValue(Action.NAME, name);
            putValue(Action.SHORT_DESCRIPTION, "標準出力先・エラー出力先をテキストエリアへ変更します");
        }

        public void actionPerformed(ActionEvent e) {
            // Each invocation creates a new output window and redirects standard output and
            // standard error to it.
            OutputTextAreaFrame ota = new OutputTextAreaFrame();
            ota.setToSystemOut();
            ota.setToSystemErr();

            Rectangle r = frame.getBounds();
            // Places the window flush against the frame's right edge, aligned with its top. For a
            // frame at x=100 with width 800, the window goes to x=900 at the frame's y.
            int x = (int) (r.getX() + r.getWidth());
            int y = (int) (r.getY());

            ota.setLocation(new Point(x, y));
            ota.setVisible(true);
        }

    }

}
