package saveData;

/**
 * セーブデータに必須な、ブロックに現在アクセスしているかの情報を保持したクラスです。
 *
 */
public abstract class SaveBlock{
	/**
	 * Both start at 0 until they are set, and every relative-address overload reads them.
	 */
	protected int block;
	protected int slot;

	/**
	 * スロットを変更するときに呼ばれます。<br>
	 * SaveBlockがスロットの情報を必要とする場合に使用することができます。
	 */
	public abstract void slotChanging();

	/**
	 * 指定したスロットとブロックの相対アドレスを取得します。
	 * @param slot
	 * @param block
	 * @return
	 */
	protected abstract int getRelativeAddress(int slot, int block);

	/**
	 * 現在のブロックで、指定したスロットの相対アドレスを取得します。
	 * @param slot
	 * @return
	 */
	public int getRelativeAddressOfCurrentBlock(int slot){
		return getRelativeAddress(slot,block);
	}

	/**
	 * 現在のスロットで、指定したブロックの相対アドレスを取得します。
	 * @param block
	 * @return
	 */
	public int getRelativeAddressOfCurrentSlot(int block){
		return getRelativeAddress(slot,block);
	}

	/**
	 * サブブロックからの相対的なアドレスを取得します。<br>
	 * @return
	 */
	public int getRelativeAddress(){
		return getRelativeAddress(slot,block);
	}

	/**
	 * This only stores the slot; slotChanging is not called from here, so subclasses that need it
	 * must be told separately.
	 */
	public void setSaveSlot(int slot){
		this.slot = slot;
	}

	public void setSaveBlock(int block){
		this.block = block;
	}

	/**
	 * 現在のセーブスロットを取得します。
	 * @return
	 */
	public int getCurrentSaveSlot(){
		return this.slot;
	}

	/**
	 * 現在のセーブブロックを取得します。
	 * @return
	 */
	public int getCurrentSaveBlock(){
		return this.block;
	}

	/**
	 * 引数で指定されたスロット、セーブデータのスロットが現在使用されているかを調べます。
	 * @param slot
	 * @param block
	 * @return
	 */
	public abstract boolean isActiveBlock(SaveData save,int slot,int block);



}
