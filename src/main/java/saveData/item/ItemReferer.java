package saveData.item;

/**
 * リストするアイテムにいくつかの付加情報(所持アイテム数等)を付け参照できるクラス.
 *
 */
public class ItemReferer {
    /** 名前等を保持している{@link ItemData}要素を参照 */
    private ItemData item;
    /** その個数や拡張データ等をStringの形でもつ. */
    private String[] extended;
    /** アイテムGetボックス内でのアイテムの所持数を表す. */
    private int itemCount;
    /**
     * {@link ItemData}要素と拡張String要素({@link #extended})を持つ{@link ItemReferer}を生成する.
     * @param item 名前付きキーを持つアイテムデータ
     * @param extended 拡張データ等を格納する文字列配列
     */
    public ItemReferer(ItemData item, String[] extended) {
        this.item = item;
        this.extended = extended;
    }
    /**
     * 名前付きキーを持つアイテムデータ{@link ItemData}を参照する{@link ItemReferer}を生成する.
     * @param item 名前付きキーを持つアイテムデータ
     */
    public ItemReferer(ItemData item) {
        // The extended array stays null with this constructor, so getExtendedStringArray returns
        // null.
        this(item, null);
    }
    /**
     * それぞれのインデックスが拡張データをStringとして格納する文字列配列を返す.
     * @return 拡張データを表す文字列が格納された{@link String}配列
     */
    public String[] getExtendedStringArray() {
        // Returns the stored array itself, so changes made by the caller show up here.
        return extended;
    }
    /**
     * アイテムBOX内でのアイテムの所持数を設定する.
     * @param cnt アイテムの所持数
     */
    public void setItemCount(int cnt) {
        // Neither constructor sets this; it is 0 until this is called.
        itemCount = cnt;
    }
    public int getItemCount() {
        return itemCount;
    }
    /**
     * このアイテムが何かをもつ{@link ItemData}を返す.
     * @return 名前付きキーを持つアイテムデータ{@link ItemData}
     */
    public ItemData getItem() {
        return item;
    }
    public void setItem(ItemData item) {
        this.item = item;
    }
    public String toString() {
        // Returns null rather than text when no item is set.
        if (item == null) {
            return null;
        }
        return item + " itemCount : " + itemCount;
    }
}
