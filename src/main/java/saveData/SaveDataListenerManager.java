/*
 * Holds a global registry of save-data listeners and backup receivers in one static
 * EventListenerList, keyed by listener type. Each fire method takes a snapshot of the registered
 * listeners of its type and calls them one after another. An exception from any listener ends that
 * round, so the listeners after it are skipped, and the exception goes to the bug-notifier dialog.
 */
package saveData;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

import saveData.backup.BackupReceiver;
import saveData.network.BugNotifier;

public class SaveDataListenerManager {

    /**
     * Public and mutable, so code can also register listeners directly and bypass the add and
     * remove methods below.
     */
    public static EventListenerList listenerList = new EventListenerList();

    public static <T extends EventListener> T[] getListener(Class<T> listenerClass) {
        return listenerList.getListeners(listenerClass);
    }

    /*SaveData読み込み関連*/
    public static void addSaveDataActionListener(SaveDataActionListener l) {
        // Stored under the SaveDataActionListener key, so
        // getListener(SaveDataActionListener.class) and the load and write events find it.
        listenerList.add(SaveDataActionListener.class, l);
    }

    public static void removeSaveDataActionListener(SaveDataActionListener l) {
        listenerList.remove(SaveDataActionListener.class, l);
    }

    public static void fireSaveDataLoadAction(SaveDataActionEvent ev) {
        SaveDataActionListener[] l = listenerList.getListeners(SaveDataActionListener.class);
        try {
            for (int i = 0; i < l.length; i++) {
                // Prints each listener's class to standard output before calling it.
                System.out.println(l[i].getClass());
                l[i].loadActionCalled(ev);
            }
        } catch (Exception ex) {
        	// Catching outside the loop means one failing listener stops the rest of this
        	// notification.
        	BugNotifier.showBugNotifierDialog(ex,true);
        }
    }

    public static void fireSaveDataWriteAction(SaveDataActionEvent ev) {
        SaveDataActionListener[] l = listenerList.getListeners(SaveDataActionListener.class);

        try {
            for (int i = 0; i < l.length; i++) {
                l[i].writeActionCalled(ev);
            }
        } catch (Exception ex) {
        	BugNotifier.showBugNotifierDialog(ex,true);
        }
    }

    /*FileManagerのためのレシーバ*/
    public static void addBackupReceiver(BackupReceiver receiver) {
        // Registered under its own key, so backup receivers never receive load or write events.
        listenerList.add(BackupReceiver.class, receiver);
    }

    public static void removeBackupReceiver(BackupReceiver receiver) {
        listenerList.remove(BackupReceiver.class, receiver);
    }

    public static void fireBackupReceived(byte[] b) {
    	BackupReceiver[] l = listenerList.getListeners(BackupReceiver.class);
        try {
            for (int i = 0; i < l.length; i++) {
                // Every receiver is handed the same byte array.
                l[i].backupReceived(b);
            }
        } catch (Exception ex) {
        	BugNotifier.showBugNotifierDialog(ex,true);
        }
    }

}
