/*
 * Parses an item definition text into ItemData, one item per line, tagging each item with the
 * group bits from the latest #ID line.
 */
package saveData.item;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * アイテムデータ定義書を読み込み,アイテムリストを生成するクラス.
 *
 */
public class ItemTextReader {
    BufferedReader reader;
    public ItemTextReader(BufferedReader reader) {
        this.reader = reader;
    }
    public ItemData[] readItemText() throws IOException {
        // All bits set, so items listed before any #ID line belong to every group under belongTo.
        long id = 0xffffffffffffffffl;
        ArrayList<ItemData> itemList = new ArrayList<>();
        String s;
        while ((s = reader.readLine()) != null) {
            s = s.trim();
            if (s.indexOf("//") != -1) {
                s = s.substring(0, s.indexOf("//"));
            }
            // idの読み込み
            if (s.toUpperCase().startsWith("#ID=")) {
                String[] tId = s.split("=");
                tId[1] = tId[1].trim();
                // The value is hex, e.g. #ID=4 gives group 0x4 to the items that follow; a non-hex
                // value throws NumberFormatException out of this method.
                id = Long.parseLong(tId[1], 16);
            }
            // 空行が来たらスキップ
            else if (s.length() == 0) {
                continue;
            }
            else {
                ItemData item = makeItemData(s);
                if (item != null) {
                    item.setGroup(id);
                    itemList.add(item);
                }
                else {
                    System.err.println("読み込めませんでした.\n>>" + s);
                }
            }
        }
        return itemList.toArray(new ItemData[itemList.size()]);
    }

    private ItemData makeItemData(String s) {
        // Separators are space, tab, '=', ',' and the full-width space; a line must split into
        // exactly two fields, so 1F=Hi_Potion gives key 0x1F (31) and name Hi Potion, while extra
        // separators give null.
        String[] ss = s.split("[ \t=,　]");
        if (ss.length == 2) {
            try {
                int keyNum = Integer.parseInt(ss[0], 16);
                // スペースは_に置き換えてあるので元に戻す.
                String name = ss[1].replaceAll("_", " ");
                return new ItemData(keyNum,name);
            }
            catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }
}
