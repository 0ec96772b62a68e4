/*
 * Callbacks the dialog sends to a north panel that implements this; okButtonPressed's return value
 * replaces the chosen item.
 */
package saveData.item;

/**
 *
 *　{@link ItemSelectDialog}とそのインターフェースとして利用されるコンポーネントが満たすべきリスナ.
 */
public interface ItemSelectDialogListener {
    public ItemData okButtonPressed(ItemData item);
    public void cancelButtonPressed();
    public void deleteButtonPressed();
    public void dialogOpening(ItemData item);
    public void selectionChanged(ItemSelectChangeEvent event);
}
