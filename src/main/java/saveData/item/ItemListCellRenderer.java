/*
 * Shows ItemData values in a list by their name; other values keep the default renderer's text.
 */
package saveData.item;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * {@link ItemSelectDialog}のリストに{@link ItemData}の名前を表示するレンダラ.
 */
public class ItemListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Colours and focus come from the superclass, and only the text is replaced afterwards.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ItemData) {
            setText(((ItemData)value).getName());
        }
        return this;
    }
}
