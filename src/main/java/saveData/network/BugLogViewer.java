/*
 * Downloads a bug log from a fixed URL and shows it as a sortable, read-only table with date, tool
 * name and title columns. The constructor builds the table and a south panel holding a progress
 * bar, then starts a BugDataLoadTask. That task reads the whole response on a worker thread,
 * decodes each comma-separated line of hex fields into a BugData, and publishes rows into the
 * table's model. Progress events move the bar, and done() removes or rewrites the status label.
 * Column 0 of the model holds the BugData object itself, so the renderer, sorter, tooltip and
 * double-click copy all read their data from that column.
 */
package saveData.network;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class BugLogViewer extends JFrame {

	private URL url;

	private BugLogTable table;

	/**
	 * One decoded log entry; ordering is by time only, which the column 0 sorter uses through
	 * naturalOrder to sort rows chronologically.
	 */
	class BugData implements Comparable<BugData> {
		private String toolName;
		private long time;
		private String email;
		private String content;
		private String title;
		private String ver;

		public BugData(long time, String toolName, String title, String email, String content, String ver) {
			this.time = time;
			this.toolName = toolName;
			this.title = title;
			this.email = email;
			this.content = content;
			this.ver = ver;
		}

		public String getToolName() {
			return toolName;
		}

		public String getEmail() {
			return email;
		}

		public String getContent() {
			return content;
		}

		public String getTitle() {
			return title;
		}

		public String getVer() {
			return ver;
		}

		public long getTime() {
			return time;
		}

		@Override
		public int compareTo(BugData o) {
			return Long.compare(time, o.time);
		}

		public String getToolTipText() {
			// The 500-character limit is applied after escaping and after line breaks become br
			// tags, so entities and tags count toward it; for example, a 600-character result
			// keeps its first 500 characters plus the continuation marker.
			int contentSize = 500;

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			String date = format.format(cal.getTime());
			// Escaping runs before the br tags are inserted, so those tags stay live markup
			// instead of being turned into entities.
			String content4tt = escapeHtml(content).replaceAll("[\n\r]", "<br>");
			if(content4tt.length() > contentSize)
				content4tt = content4tt.substring(0, contentSize) + "続く.....";
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append("Date     : " + date + "<br>");
			sb.append("ToolName : " + escapeHtml(toolName) + "<br>");
			sb.append("Title    : " + escapeHtml(title) + "<br>");
			sb.append("E-mail   : " + escapeHtml(email) + "<br>");
			sb.append("Version  : " + escapeHtml(ver) + "<br><br>");
			sb.append("--------------Content--------------<br>" + content4tt + "<br>");
			sb.append("-----------------------------------</html>");
			return sb.toString();
		}

		private String escapeHtml(String s) {
			// Null passes through unchanged; in the tooltip a null ver, from a line without a
			// sixth field, is then concatenated as the text null.
			if(s == null)
				return null;
			StringBuilder sb = new StringBuilder(s.length());
			for(int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
				}
			}
			return sb.toString();
		}

		@Override
		public String toString() {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			String date = format.format(cal.getTime());
			StringBuffer sb = new StringBuffer();
			sb.append("Date\t\t: " + date);
			sb.append("\nToolName\t: " + toolName);
			sb.append("\nTitle\t\t: " + title);
			sb.append("\nE-mail\t\t: " + email);
			sb.append("\nVersion\t\t: " + ver);
			sb.append("\n\n--------------Content--------------\n" + content);
			sb.append("\n-----------------------------------");
			return sb.toString();
		}
	}

	/**
	 * Reads the whole log off the event thread; rows are published and added to the model in
	 * process(), and the status label is changed in done(), both of which run on the event thread.
	 */
	class BugDataLoadTask extends SwingWorker<DefaultTableModel, Object[]> {
		private DefaultTableModel dtm;
		private JPanel pn;
		private JLabel status = new JLabel("接続中...");
		// 読み込めなかったときに表示する文. nullなら読み込めた
		private String message;

		public BugDataLoadTask(DefaultTableModel dtm, JPanel pn) {
			this.dtm = dtm;
			this.pn = pn;
			pn.add(status);
		}

		@Override
		protected DefaultTableModel doInBackground() throws Exception {
			URLConnection con = null;
			InputStream is;
			try {
				con = url.openConnection();
				con.setDoOutput(false);
				con.setDoInput(true);
				con.setUseCaches(false);

				// The connection is made here, so a server that cannot be reached fails here.
				is = con.getInputStream();
			} catch (IOException ex) {
				message = "接続できませんでした.";
				return dtm;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int num;
			try {
				while((num = is.read()) != -1)
					baos.write(num);
			} finally {
				is.close();
			}
			baos.close();

			// Decoded with the platform default charset, which is sufficient because the log is
			// expected to hold only digits, hex digits, commas and line breaks.
			String lines = baos.toString();
			// A response that starts with an html tag is a server page rather than the log, so it
			// is reported as a missing file and not parsed.
			if(lines.startsWith("<html")) {
				message = "ファイルがありませんでした.";
				return dtm;
			}

			// Progress is the number of characters consumed divided by the total length; for
			// example, 250 of 1000 gives 25. Line breaks are not counted, so the value stays below
			// 100 until the explicit final setProgress(100).
			int max = lines.length();
			int clength = 0;
			BufferedReader br = new BufferedReader(new StringReader(lines));
			String s;
			while((s = br.readLine()) != null) {
				clength += s.length();
				// StringTokenizer drops empty fields, so a single space is put between adjacent
				// commas to keep each field in place; the lookahead also splits a run of commas.
				s = s.replaceAll(",(?=,)", ", ");
				StringTokenizer st = new StringTokenizer(s, ",");
				// The first field is epoch milliseconds. A non-numeric value here, or a line with
				// fewer than five fields, throws; that exception stops the loop and is reported by
				// done().
				long time = Long.parseLong(st.nextToken());
				String toolName = parseHexString(st.nextToken());
				String title = parseHexString(st.nextToken());
				String email = parseHexString(st.nextToken());
				String content = parseHexString(st.nextToken());
				// The sixth field is optional, so lines without a version still load, with ver set
				// to null.
				String ver = null;
				if(st.hasMoreTokens())
					ver = parseHexString(st.nextToken());

				BugData bug = new BugData(time, toolName, title, email, content, ver);
				setProgress((int) ((double) clength / max * 100));

				// The Object[][] fills the varargs parameter, so exactly one row array is
				// published, with the BugData itself in column 0.
				publish(new Object[][] { { bug, bug.getToolName(), bug.getTitle() } });
			}

			br.close();

			setProgress(100);

			return dtm;
		}

		/**
		 * Each pair of hex digits becomes one byte, and the bytes are decoded with the default
		 * charset; for example, 4142 becomes the bytes 0x41 and 0x42, which give AB.
		 */
		private String parseHexString(String hex) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				for(int i = 0; i < hex.length(); i += 2)
					baos.write(Integer.parseInt(hex.substring(i, i + 2), 16));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			baos.close();
			return baos.toString();
		}

		@Override
		protected void process(List<Object[]> chunks) {
			for(Object[] row : chunks)
				dtm.addRow(row);
		}

		/**
		 * An exception thrown while loading, such as a broken line, comes out of get() here and is
		 * shown instead of the rows read so far being taken as the whole log.
		 */
		@Override
		protected void done() {
			try {
				get();
			} catch (Exception ex) {
				ex.printStackTrace();
				message = "読み込めませんでした.";
			}
			// A null message means the load succeeded, so the label is removed; otherwise the
			// label stays in place and shows the reason.
			if(message == null)
				pn.remove(status);
			else
				status.setText(message);
			// Revalidation is needed because a child was removed or its text changed after the
			// panel was laid out.
			pn.revalidate();
			pn.repaint();
		}
	}

	public BugLogViewer() {
		// If the URL cannot be built, url stays null and the load is skipped further down, which
		// leaves an empty table.
		try {
			url = new URL("http://bugs.example/cgi-bin/bugs.dat");
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}

		setTitle("BugLogViewer");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		table = new BugLogTable();
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new Dimension(450, 400));
		this.setLayout(new BorderLayout());
		this.add(sp, BorderLayout.CENTER);
		this.pack();
		this.setLocationRelativeTo(null);

		JPanel southPanel = new JPanel();
		final JProgressBar progress = new JProgressBar(0, 100);
		southPanel.add(progress);
		this.add(southPanel, BorderLayout.SOUTH);

		if(url != null) {
			final BugDataLoadTask task = new BugDataLoadTask((DefaultTableModel) table.getModel(), southPanel);
			// Progress reaches 100 only at the end of a successful parse, so on any failure path
			// the bar stays in place next to the status text.
			task.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if(evt.getPropertyName().equals("progress")) {
						int value = task.getProgress();
						if(value == 100) {

							southPanel.remove(progress);
							// A height of zero collapses the south panel once the bar is gone;
							// done() removes the status label on success, so nothing remains in
							// the panel.
							southPanel.setPreferredSize(new Dimension(100, 0));
							southPanel.revalidate();

						} else
							progress.setValue(task.getProgress());
					}
				}
			});

			// Starts doInBackground on a worker thread. The listener is registered before this
			// call so that no progress event is missed.
			task.execute();
		}
	}

	public static void main(String[] args) {
		BugLogViewer frame = new BugLogViewer();

		frame.setVisible(true);
	}




	/**
	 * Instance field initializers run before any constructor body, so format is already set when
	 * BugLogTable and the BugData methods first use it.
	 */
	DateFormat format = DateFormat.getDateTimeInstance();

	class BugLogTable extends JTable {
		public BugLogTable() {
			// Starts with zero rows and three columns, and rows are only added by the load task.
			DefaultTableModel dtm = new DefaultTableModel(0, 3);
			this.setModel(dtm);

			DefaultTableColumnModel columnModel = (DefaultTableColumnModel) getColumnModel();
			String[] header = { "日付", "ツール名", "タイトル" };
			int[] width = { 150, 100, 200 };
			TableColumn column = columnModel.getColumn(0);
			// Column 0 values are BugData objects, so the renderer replaces their toString text
			// with the formatted date.
			column.setCellRenderer(new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel lb = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
							column);
					if(value instanceof BugData) {
						BugData bug = (BugData) value;
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(bug.time);
						lb.setText(format.format(cal.getTime()));
					}
					return lb;
				}
			});
			column.setHeaderValue(header[0]);
			column.setPreferredWidth(width[0]);
			column = columnModel.getColumn(1);
			column.setHeaderValue(header[1]);
			column.setPreferredWidth(width[1]);
			column = columnModel.getColumn(2);
			column.setHeaderValue(header[2]);
			column.setPreferredWidth(width[2]);

			this.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2) {
						// getSelectedRow returns a view row and getValueAt takes view indices, so
						// this works after sorting and after the columns have been reordered.
						BugData bug = (BugData) getValueAt(getSelectedRow(), convertColumnIndexToView(0));
						String bugS = bug.toString();
						System.out.println(bugS);
						StringSelection strClip = new StringSelection(bugS);
						Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
						clip.setContents(strClip,
								new ClipboardOwner() {
									@Override
									public void lostOwnership(Clipboard clipboard, Transferable contents) {
										System.out.println("lost");
									}
								});
					}
				}
			});

			TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(dtm);
			// Column 0 is compared through BugData.compareTo, which sorts by time rather than by
			// displayed text.
			sorter.setComparator(0, Comparator.naturalOrder());
			this.setRowSorter(sorter);
		}

		@Override
		public String getToolTipText(MouseEvent e) {
			// The first model column holds the BugData wherever the user has dragged it.
			BugData bug = (BugData) getValueAt(rowAtPoint(e.getPoint()), convertColumnIndexToView(0));
			return bug.getToolTipText();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}
}
