package saveData;

import java.util.EventListener;

/**
 * Receives notifications after a SaveData has been loaded or written out.
 */
public interface SaveDataActionListener extends EventListener{

	/**
	 * 読み込み完了時イベント
	 *
	 * @param evt イベント情報（読み込みSaveDataが入っている）
	 */
	void loadActionCalled(SaveDataActionEvent evt)throws Exception;

	/**
	 * 書き出し完了時イベント
	 *
	 * @param evt イベント情報（書き出し元のSaveDataが入っている）
	 */
	void writeActionCalled(SaveDataActionEvent evt)throws Exception;

}
