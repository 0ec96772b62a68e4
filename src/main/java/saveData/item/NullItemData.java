/*
 * Placeholder item: its default key -1 sorts last under the key comparator, and toString ignores
 * the name.
 */
package saveData.item;

public class NullItemData extends ItemData {
    public NullItemData() {
        super(-1, "----", 0);
    }
    public NullItemData(int keyNum) {
        super(keyNum, "Unknown : " + Integer.toHexString(keyNum), 0);
    }
    @Override
    public String toString() {
        return "空データ";
    }
}
