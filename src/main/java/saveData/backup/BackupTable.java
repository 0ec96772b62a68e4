/*
 * Shows one row per backup file with its date, original file name and an editable comment, and
 * carries out what the menus and buttons trigger on the selected row. Column 0 stores the FileInfo
 * object itself, which the date renderer, the sorter and getFileInfoAt all rely on; the other
 * columns hold plain values. Saving unpacks the zipped backup through FileManager.readFile and
 * writes the bytes to the original path or to a chosen file. Comment edits and the info dialog go
 * back through FileManager to rewrite or reload the backup.
 */
package saveData.backup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class BackupTable extends JTable implements MouseListener{

	public BackupTable(){
		super();
		int[] width = {130,130,200};
		String[] head = {"バックアップ日時","ファイル名","コメント"};
		// The row count comes from FileManager.getFileCount(), so loadAllFileInfo must have run
		// first. Rows are never added later; setRowAt only fills them.
		DefaultTableModel dtm = new DefaultTableModel(
				FileManager.getFileCount(),
				3
			);
		setModel(dtm);

		DefaultTableColumnModel columnModel = (DefaultTableColumnModel)getColumnModel();
		TableColumn column = columnModel.getColumn(0);
		column.setPreferredWidth(width[0]);
		column.setHeaderValue(head[0]);
		// The renderer shows the FileInfo's date in locale format. Any value that is not a
		// FileInfo keeps the default text.
		column.setCellRenderer(
			new DefaultTableCellRenderer(){
				@Override
				public Component getTableCellRendererComponent(
						JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel lb = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if(value instanceof FileInfo){
						FileInfo info = (FileInfo)value;
						Date date = info.getDate();
						lb.setText(date.toLocaleString());
					}
					return lb;
				}
			}
		);
		column = columnModel.getColumn(1);
		column.setPreferredWidth(width[1]);
		column.setHeaderValue(head[1]);

		column = columnModel.getColumn(2);
		column.setPreferredWidth(width[2]);
		column.setHeaderValue(head[2]);

		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(dtm);
		// Sorting column 0 compares dates in ascending order, the reverse of FileInfo's own order.
		// The comparator assumes every cell in that column holds a FileInfo.
		sorter.setComparator(0,
			new Comparator<FileInfo>(){
				public int compare(FileInfo o1, FileInfo o2) {
					return o1.getDate().compareTo(o2.getDate());
				}
			}
		);
		setRowSorter(sorter);
		// Preselecting the first row gives the save and info actions a row to work on whenever the
		// list is not empty.
		if(getRowCount()>0){
			setRowSelectionInterval(0, 0);
		}
		addMouseListener(this);
	}

	/**
	 * A row at or past the model's size is silently skipped, so a longer array than the file count
	 * cannot grow the table.
	 */
	public void setRowAt(int row,FileInfo info){
		if(row < getRowCount()){
			setValueAt(info, row, 0);
			setValueAt(info.getOriginalFile().getName(), row, 1);
			setValueAt(info.getComment(), row, 2);
		}
	}

	/**
	 * Returns null for a row whose column 0 was never filled.
	 */
	public FileInfo getFileInfoAt(int row){
		Object o = getValueAt(row, 0);
		if(o instanceof FileInfo){
			return (FileInfo)o;
		}
		return null;
	}

	/**
	 * A finished comment edit is written into the zip entry comment by rewriting the backup file.
	 * On IOException the table keeps the edited text but the file does not, and the user is told.
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		// The edit is committed to the model first, so the value read below is the new text.
		super.editingStopped(e);
		int col = getSelectedColumn();
		int row = getSelectedRow();
		// Only column 2 is editable, and the selected row is taken to be the edited one. The
		// comment is stored in the FileInfo, and then the backup zip is rewritten with it.
		if(col==2){
			String comment = getValueAt(row, col).toString();
			FileInfo info = getFileInfoAt(row);
			info.setComment(comment);
			try {
				FileManager.changeFileInfo(info.getCompressedFile(), info);
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(null,"コメントを保存できませんでした.","IOException",JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if(col==2){
			return true;
		}
		return false;
	}

	public byte[] getSelectedData() throws IOException{
		return getDataAt(getSelectedRow());
	}

	public byte[] getDataAt(int row) throws IOException{
		FileInfo info = getFileInfoAt(row);
		// Decompresses the first zip entry of the row's backup and returns all its bytes.
		return FileManager.readFile(info.getCompressedFile());
	}

	public void showInformationDialog(BackupFrame parent){
		int row = getSelectedRow();
		FileInfo info = getFileInfoAt(row);
		// The dialog is shown first. The FileInfo is then reloaded from disk and the row
		// refreshed, so changes made through the dialog appear in the table. A reload failure is
		// only printed.
		InformationDialog.showInformationDialog(parent,this,info);
		try {
			FileInfo newInfo = FileManager.loadFileInfo(info.getCompressedFile());
			setRowAt(row, newInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveSelectedFile(){
		saveFile(getSelectedRow());
	}

	public void saveFileAs(File out){
		FileInfo info = getFileInfoAt(getSelectedRow());

		// Writes the unpacked contents of the selected backup to the given file without checking
		// whether it already exists.
		saveFile(info.getCompressedFile(),out);
	}

	private void saveFile(File in,File out){
		try {
			// The whole decompressed content is held in memory and written at once. Any read or
			// write failure shows one error dialog and throws nothing to the caller.
			byte[] b = FileManager.readFile(in);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));
			try {
				bos.write(b);
			} finally {
				bos.close();
			}
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(null,"保存できませんでした.","IOException",JOptionPane.ERROR_MESSAGE);
		}
	}

	private void saveFile(int row){
		FileInfo info = getFileInfoAt(row);
		// Asks before restoring to the original path, then lets BackupUtil.checkFileExists confirm
		// the overwrite or pick another file. A null result means the user cancelled, and nothing
		// is written.
		int res = JOptionPane.showConfirmDialog(null,
				info.getOriginalFile()+"\nとして保存しますか?", "オリジナルファイルで保存",
				JOptionPane.YES_NO_OPTION);
		if(res==JOptionPane.YES_OPTION){
			File out = BackupUtil.checkFileExists(info.getOriginalFile());
			if(out!=null) saveFile(info.getCompressedFile(), out);
		}
	}

	public void mouseClicked(MouseEvent e) {
		// A double click opens the info dialog for the selected row, with no owner window.
		if(e.getClickCount()==2)
			showInformationDialog(null);
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
}
