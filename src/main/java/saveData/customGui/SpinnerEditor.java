/*
 * A table cell editor that edits integer cells with a JSpinner. Cell values are clamped into [min,
 * max] before they are shown. getCellEditorValue commits the typed text and returns the model
 * value, and falls back to max when the text cannot be parsed.
 */
package saveData.customGui;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

public class SpinnerEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = -2246772836584636307L;
	private JSpinner spinner;
	private int min,max,step;
	public SpinnerEditor(int value,int min,int max,int step){
		super();
		this.min = min;
		this.max = max;
		this.step = step;
		spinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		setValue(value);
		return spinner;
	}

	public Object getCellEditorValue() {
		try {
			spinner.commitEdit();
		} catch (ParseException e1) {
			e1.printStackTrace();
			spinner.setValue(max);
		}
		return spinner.getValue();
	}
	public void setMaxValue(int max,int value){
		this.max = max;
		if(value > max){
			value = max;
		}else if(value < min){
			value = min;
		}
		// A new spinner is created, so an editor component already handed to the table keeps the
		// old bounds. The new ones apply from the next getTableCellEditorComponent call.
		spinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
	}
	/**
	 * 表示量を変更する
	 * @param data
	 */
	private void setValue(Object data){
		// Cell values must be Integer, and any other type throws ClassCastException here.
		int value = (Integer)data;
		if(value > max){
			value = max;
		}else if(value < min){
			value = min;
		}
		spinner.setValue(value);
	}
}
