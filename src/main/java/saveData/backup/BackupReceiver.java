/*
 * Listener interface for a callback that receives backup data as a raw byte array.
 */
package saveData.backup;

import java.util.EventListener;

public interface BackupReceiver extends EventListener{
	public abstract void backupReceived(byte[] b);
}
