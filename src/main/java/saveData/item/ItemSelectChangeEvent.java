/*
 * Read-only pair of a list index and an item, built in the dialog's mouseClicked for
 * selectionChanged; the index is -1 when nothing is selected.
 */
package saveData.item;

/**
 * {@link ItemSelectDialog}内のリストにおいてアイテムの選択状態が変わったことを表現するイベント.
 *
 */
public class ItemSelectChangeEvent {
    private int index;
    private ItemData selectingItem;
    public ItemSelectChangeEvent(int index, ItemData selectingItem) {
        this.index = index;
        this.selectingItem = selectingItem;
    }
    public int getSelectedIndex() {
        return index;
    }
    public ItemData getSelectingItem() {
        return selectingItem;
    }
}
