/*
 * Holds a key number, a name and a bit set of groups in id; groups are tested by any shared bit,
 * so one item can belong to several lists at once.
 */
package saveData.item;

/**
 * キーと名前とそのアイテムがどのリストに属しているかを表すビット,<br>
 * これら3つのフィールドをもつ,ゲーム中のアイテム等を色々表せる基底クラス
 * 
 *
 */
public class ItemData implements Cloneable {
    protected String name;
    protected int keyNum;
    protected long id;
    public ItemData(int keyNum, String name, long group) {
        this.keyNum = keyNum;
        this.name = name;
        this.id = group;
    }
    public ItemData(int keyNum, String name) {
        this(keyNum, name, 0x0);
    }
    public ItemData(int keyNum) {
        this(keyNum, null);
    }
    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }
    public void setGroup(long group) {
        this.id = group;
    }
    public void joinGroup(long group) {
        // Adds bits without clearing the others: id 0x1 joined with 0x4 becomes 0x5.
        this.id |= group;
    }
    public long getGroup() {
        return id;
    }
    public int getKeyNum() {
        return keyNum;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public boolean belongTo(long otherID) {
        // True if any bit overlaps: id 0x5 belongs to 0x4 but not to 0x2.
        if ((id & otherID) != 0) {
            return true;
        }
        return false;
    }
    @Override
    public String toString() {
        return "KeyNum : " + Integer.toHexString(keyNum).toUpperCase() + " ID : " + Long.toHexString(id) + " " + name;
    }

    @Override
    public ItemData clone() {
        ItemData clone = null;
        try {
            // Field-by-field copy; the name String is shared, not duplicated.
            clone = (ItemData)super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
