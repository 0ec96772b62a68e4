/*
 * Supplies comparators for sorting ItemData, by key number or by name; each getter returns a new
 * instance.
 */
package saveData.item;

import java.util.Comparator;

public class ItemComparator {
    private static class KeyNumComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData o1, ItemData o2) {
            int key1 = o1.getKeyNum();
            int key2 = o2.getKeyNum();
            // Key -1 sorts after every other key, and other keys sort ascending: keys 3, -1, 1
            // sort as 1, 3, -1.
            if (key1 == -1) {
                if (key2 == -1) {
                    return 0;
                }
                return 1;
            }
            if (key2 == -1) {
                return -1;
            }
            if (key1 > key2) {
                return 1;
            } else if (key1 < key2) {
                return -1;
            }
            return 0;
        }
    }
    private static class NameComparator implements Comparator<ItemData> {
        @Override
        public int compare(ItemData o1, ItemData o2) {
            // Natural String order, so uppercase letters come before lowercase.
            return o1.getName().compareTo(o2.getName());
        }
    }
    public static Comparator<ItemData> getKeyNumComparator() {
        return new KeyNumComparator();
    }
    public static Comparator<ItemData> getNameComparator() {
        return new NameComparator();
    }
}
