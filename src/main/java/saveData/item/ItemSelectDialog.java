/*
 * Modal Swing dialog that shows a sorted list of ItemData and returns the one the user picks. The
 * static factory copies the items, adds an optional north panel, and builds the list and the
 * button panel. showItemSelectDialog blocks in setVisible until a handler disposes the dialog,
 * then reads selectedItem. OK, double-click, Cancel, Delete and window closing each set
 * selectedItem before dispose. If the north panel implements ItemSelectDialogListener, it is told
 * about the opening, selection changes and button presses.
 */
package saveData.item;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ItemSelectDialog extends JDialog implements ActionListener, MouseListener {
    private static final long serialVersionUID = 2050109422477933347L;
    private JList list;
    private JButton ok;
    private JButton cancel;
    private JButton delete;
    private JTextField  search;
    /**
     * Result of the dialog: preset to the caller's item, updated on each click, and finally set by
     * OK, Cancel, Delete or closing.
     */
    private ItemData selectedItem;
    /**
     * Returned as the result when Delete is pressed; the Delete button exists only if this is
     * non-null.
     */
    private ItemData deleteItem;
    private ItemData[] listData;
    /**
     * Index in listData where the next search starts; it moves past each hit and goes back to 0
     * after a miss.
     */
    private int searchIndex;
    /**
     * Orders the list by key number with -1 keys last; the binary search for the preselected item
     * uses it too, so both rely on the same order.
     */
    private Comparator<ItemData> itemComparator = ItemComparator.getKeyNumComparator();
    private ItemSelectDialogListener listener;

    public ItemSelectDialog() {
        // Modal, so setVisible(true) in showItemSelectDialog does not return until dispose is
        // called.
        this.setModal(true);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window acts like Cancel: the caller gets null, but the listener is
                // not told.
                selectedItem = null;
                dispose();
            }
        });
    }

    public static ItemSelectDialog getItemSelectDialog(ItemData[] items,ItemData deleteItem,ItemData selectingItem,JPanel northPanel) {
        ItemSelectDialog dialog = new ItemSelectDialog();
        dialog.deleteItem = deleteItem;
        dialog.selectedItem = selectingItem;
        // The list is later sorted in place, so this copy keeps the caller's array order; the
        // ItemData objects themselves are shared.
        dialog.listData = new ItemData[items.length];
        System.arraycopy(items, 0, dialog.listData, 0, items.length);
        dialog.setLayout(new BorderLayout());
        if (northPanel != null) {
            dialog.add(northPanel,BorderLayout.NORTH);
            if (northPanel instanceof ItemSelectDialogListener) {
                dialog.listener = (ItemSelectDialogListener)northPanel;
                // Called before the list exists, with the item that will be preselected.
                dialog.listener.dialogOpening(selectingItem);
            }
        }
        // Passing listData sorts that same array, so the indexes used by the search match the rows
        // shown.
        dialog.add(new JScrollPane(dialog.createItemList(dialog.listData, selectingItem, true)),BorderLayout.CENTER);
        dialog.add(dialog.createButtonPanel(deleteItem != null, true),BorderLayout.SOUTH);
        dialog.setMinimumSize(new Dimension(150,300));
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    public static ItemSelectDialog getItemSelectDialog(ItemData[] items) {
        return getItemSelectDialog(items, null, null, null);
    }

    public static ItemData showItemSelectDialog(ItemData[] items,ItemData deleteItem,ItemData selectingItem,JPanel northPanel) {
        ItemSelectDialog dialog = getItemSelectDialog(items, deleteItem, selectingItem, northPanel);
        dialog.setVisible(true);
        return dialog.selectedItem;
    }

    public static ItemData showItemSelectDialog(ItemData[] items) {
        return showItemSelectDialog(items,null,null,null);
    }

    public JList getList() {
        return list;
    }

    public ItemData getSelectedItem() {
        return selectedItem;
    }

    private JList createItemList(ItemData[] items,ItemData selectingItem,boolean sort) {
        if (sort) {
            Arrays.sort(items,itemComparator);
        }
        list = new JList<>(items);
        if (selectingItem != null) {
            // Relies on items having just been sorted with itemComparator; a negative result means
            // no item has that key, and nothing is preselected.
            int index = Arrays.binarySearch(items, selectingItem, itemComparator);
            // 見つかった場合
            if (index >= 0) {
                // ソートした結果,事前に選択状態にしていたものとは違う可能性があるのでKeyNumが違っていたら選択しない.
                if (items[index].getKeyNum() == selectingItem.getKeyNum()) {
                    list.setSelectedValue(items[index], true);
                }
            }
        }
        list.setCellRenderer(new ItemListCellRenderer());
        list.addMouseListener(this);
        return list;
    }

    private JPanel createButtonPanel(boolean useDelete,boolean useSearch) {
        JPanel whole = new JPanel();
        JPanel upper = new JPanel();
        JPanel lower = new JPanel();
        whole.setLayout(new GridLayout(2, 1));
        lower.setLayout(new FlowLayout());
        upper.setLayout(new FlowLayout());
        ok = new JButton("決定");
        cancel = new JButton("Cancel");
        ok.addActionListener(this);
        // Lets Enter trigger OK as the dialog's default button.
        this.getRootPane().setDefaultButton(ok);
        cancel.addActionListener(this);
        if (useSearch) {
            search = new JTextField(20);
            search.addActionListener(this);
            search.setToolTipText("<html>ここに文字列を入力し,Enterキーを押すことで<br>リスト内からアイテムを検索できます.");
            upper.add(new JLabel("検索"));
            upper.add(search);
        }
        if (useDelete) {
            delete = new JButton("削除");
            delete.addActionListener(this);
            lower.add(delete);
        }
        lower.add(cancel);
        lower.add(ok);
        whole.add(upper);
        whole.add(lower);
        whole.setBorder(BorderFactory.createEtchedBorder());
        whole.setMaximumSize(new Dimension(300,40));
        return whole;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == ok) {
            Object item = list.getSelectedValue();
            if (item instanceof ItemData) {
                selectedItem = (ItemData)item;
            }
            else {
                System.err.println("SelectedItem wasn't \"ItemData.\"");
                selectedItem = null;
            }
            if (listener != null) {
                // The listener may swap or reject the choice; whatever it returns is what the
                // caller receives.
                selectedItem = listener.okButtonPressed(selectedItem);
            }
            dispose();
        }
        else if (src == cancel) {
            selectedItem = null;
            if (listener != null) {
                listener.cancelButtonPressed();
            }
            dispose();
        }
        else if (src == delete) {
            // Returns the deleteItem given to the factory, so the caller can tell deletion apart
            // from cancel, which gives null.
            selectedItem = deleteItem;
            if (listener != null) {
                listener.deleteButtonPressed();
            }
            dispose();
        }
        else if (src == search) {
            String sWord = search.getText();
            boolean found = false;
            // Starts after the previous match, so repeated Enter steps through matches in sorted
            // order; any name containing the text matches, and an item without a name never does.
            for (int i = searchIndex;i < listData.length;i++) {
                if (listData[i] instanceof ItemData) {
                    ItemData item = listData[i];
                    if (item.getName() != null && item.getName().indexOf(sWord) != -1) {
                        // 見つかった場合
                        list.setSelectedValue(listData[i], true);
                        searchIndex = i + 1;
                        found = true;
                        break;
                    }
                }
            }
            // 見つからなかった場合
            if (!found) {
                JOptionPane.showMessageDialog(null, "\"" + sWord + "\"を名前に含むリストアイテムは見つかりませんでした.", "Not found", JOptionPane.INFORMATION_MESSAGE);
                // Resetting lets the next Enter start again from the first row: with matches at
                // rows 0 and 3, Enter selects 0, then 3, then reports not found, then selects 0
                // again.
                searchIndex = 0;
            }
        }
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        // Records the clicked selection on every click; index is -1 and selectedItem null when no
        // row is selected.
        int index = list.getSelectedIndex();
        selectedItem = (ItemData)list.getSelectedValue();
        // A double click is handled as OK, which disposes the dialog; the listener below is still
        // notified afterward.
        if (e.getClickCount() == 2) {
            ActionEvent event = new ActionEvent(ok, 0, null);
            this.actionPerformed(event);
        }
        if (listener != null) {
            listener.selectionChanged(new ItemSelectChangeEvent(index, selectedItem));
        }
    }
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    @Override
    public void mouseExited(MouseEvent e) {
    }
    @Override
    public void mousePressed(MouseEvent e) {
    }
    @Override
    public void mouseReleased(MouseEvent e) {
    }
}
