/*
 * Event that carries the SaveData a load or write acted on, along with the usual event source.
 */
package saveData;

import java.util.EventObject;

/**
 * データ読み込み・書き出し完了イベント
 *
 */
public class SaveDataActionEvent extends EventObject{

	/**
	 * 読み込み・書き出し先のSaveData
	 */
	SaveData saveData;

	public SaveDataActionEvent(Object source,SaveData saveData) {
		super(source);
		this.saveData = saveData;
	}

	public SaveData getSaveData(){
		return this.saveData;
	}


}
