package peltelio;

import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import saveData.customGui.SpinnerEditor;

//アイテムテーブル
public class ItemTable extends JTable {
	/**
	 * Row count is fixed. Rows past the end of the list show placeholders.
	 */
	public ItemTable(int rowCount){
		DefaultTableModel dtm=new DefaultTableModel(rowCount,4);
		this.setModel(dtm);

		//各項目の基本設定
		String[] head=new String[]{
				"アイテム名",
				"装備",
				"所持",
				"種類"};
		int[] width=new int[]{300,50,50,80};

		//コラム基本設定
		DefaultTableColumnModel columnModel=(DefaultTableColumnModel)this.getColumnModel();
		TableColumn col=columnModel.getColumn(0);
		col.setCellRenderer(new ItemCellRenderer());
		col.setHeaderValue(head[0]);
		col.setPreferredWidth(width[0]);
		col=columnModel.getColumn(1);
		col.setHeaderValue(head[1]);
		col.setPreferredWidth(width[1]);
		col.setCellEditor(new SpinnerEditor(0,0,99,1));
		col=columnModel.getColumn(2);
		col.setHeaderValue(head[2]);
		col.setPreferredWidth(width[2]);
		col.setCellEditor(new SpinnerEditor(0,0,99,1));
		col=columnModel.getColumn(3);
		col.setHeaderValue(head[3]);
		col.setPreferredWidth(width[3]);
		this.setRowHeight(20);

		TableRowSorter<TableModel> rs=new TableRowSorter<TableModel>(this.getModel());
		this.setRowSorter(rs);
		//テーブルの選択モードを「複数範囲」に設定
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	@Override
	public Class<?> getColumnClass(int col){
		// Reporting Integer for the count columns lets the row sorter compare them numerically.
		if(col==1||col==2){
			return Integer.class;
		}
		return super.getColumnClass(col);
	}
	public boolean isCellEditable(int row,int col){
		if(col==1||col==2){
			return true;
		}else{
			return false;
		}
	}

	//アイテム一覧を表示
	public void showItemData(List<FFTA2ItemReferer> list){
		if(list==null){
			return ;
		}
		int size=list.size();
		int i;
		for(i=0;i<size;i++){
			FFTA2ItemReferer ir=list.get(i);
			setValueAt(ir,i,0);
			setValueAt(ir.getEquipmentCount(),i,1);
			setValueAt(ir.getItemCount(),i,2);
			// The type column shows the group name read from item.txt.
			setValueAt(ItemManager.idToNameMap.get((int)ir.getItem().getGroup()),i,3);
		}
		// Resets the remaining rows so a shorter list leaves no stale entries behind.
		for(;i<this.getRowCount();i++){
			setValueAt("---",i,0);
			setValueAt(new Integer(0),i,1);
			setValueAt(new Integer(0),i,2);
			setValueAt("---",i,3);
		}
	}

	//スピナーエディタの値を観測用.
	@Override
	public void editingStopped(ChangeEvent e)
	{
		// The editor must commit its value to the model before the cell is read back.
		super.editingStopped( e );

		int row = getSelectedRow();
		int col = getSelectedColumn();
		if(col==1||col==2){
			if(getValueAt(row,0) instanceof FFTA2ItemReferer){
				int newItemCount = Integer.parseInt( getValueAt( row , col ).toString() );
				FFTA2ItemReferer data = (FFTA2ItemReferer)getValueAt( row , 0 );
				if(col==1){
					data.setEquipmentCount(newItemCount);
				}else{
					data.setItemCount(newItemCount);
				}
			}else{
				setValueAt(new Integer(0),row,col);
			}
		}
	}
	public int getItemCountAt(int row){
		// Returns the equipped column, parsed from whatever value the cell holds.
		return Integer.parseInt(getValueAt(row,1).toString());
	}
}
