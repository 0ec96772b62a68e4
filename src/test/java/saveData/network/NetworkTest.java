/*
 * Starts BugServer.java in a separate JVM and sends the program's HTTP through it via
 * http.proxyHost and http.proxyPort, so requests reach it by their path. Tests send reports from
 * the editor's notifier, add lines with report, read the log back with BugLogViewer, and run
 * VersionCheck. The log grows across the steps, so the expected row counts 1, 2 and 3 include the
 * earlier reports.
 */
package saveData.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import peltelio.PELTELIO;
import saveData.Dialogs;
import saveData.SaveDataActions;

/**
 * stubs/BugServer を相手にしたバグ報告, バグログの閲覧, バージョン確認.
 */
public class NetworkTest {
	static Process server;
	static int port;

	/**
	 * Gets a port the system reports free by opening and closing a socket on port 0.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		port = freePort();
		String root = System.getProperty("project.root");
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// Runs the source file with the java launcher from this JVM's java.home, so project.root
		// must be set.
		server = new ProcessBuilder(java, root + "/stubs/BugServer.java", String.valueOf(port),
				root + "/stubs/versions.txt").redirectErrorStream(true).start();
		// Blocks until the server prints its first line, so no request is sent before it is
		// listening.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** 状態の表示が出るまで待って閉じる */
	static void waitForStatus(BugLogViewer viewer, String text) throws InterruptedException {
		Dialogs.waitFor(() -> Dialogs.find(viewer.getContentPane(), JLabel.class).stream()
				.anyMatch(l -> text.equals(l.getText())));
		viewer.dispose();
	}

	/** 行の数がそろうまで待った表 */
	static JTable loaded(BugLogViewer viewer, int rows) throws InterruptedException {
		JTable table = Dialogs.find(viewer.getContentPane(), JTable.class).get(0);
		Dialogs.waitFor(() -> table.getRowCount() == rows);
		return table;
	}

	static void report(String query) throws Exception {
		// Sends the GET only to add a line to the log; the response body is never read.
		new URL("http://bugs.example/cgi-bin/bug.cgi?" + query).openStream().close();
	}

	@Test
	public void reportFromEditorIsReadBackByViewer() throws Exception {
		waitForStatus(new BugLogViewer(), "ファイルがありませんでした.");

		PELTELIO frame = new PELTELIO("PELTELIO", "0.2.0");
		Dialogs.reset();
		// One answer drives the whole notifier. With empty content, 送信 brings up a message that
		// has no answer queued, so it is recorded and closed, and キャンセル then closes the notifier.
		// messages therefore hold the notifier's title and then that message.
		Dialogs.answer(Dialogs.fields("題名", "me@example.org", "").andThen(Dialogs.click("送信"))
				.andThen(Dialogs.click("キャンセル")));
		SaveDataActions.getAction(SaveDataActions.TOOL_SHOW_BUGNOTIFIER).actionPerformed(null);
		assertEquals("[BugNotifier, 内容が空です]", Dialogs.messages.toString());

		Dialogs.answer(Dialogs.fields("保存で落ちる", "me@example.org", "手順:\n開く, 保存").andThen(Dialogs.click("送信")));
		Dialogs.answer(Dialogs.pane(JOptionPane.OK_OPTION));
		SaveDataActions.getAction(SaveDataActions.TOOL_SHOW_BUGNOTIFIER).actionPerformed(null);
		// Waits up to 10 seconds for the completion message, which the OK answer queued above
		// closes.
		Dialogs.waitFor(() -> Dialogs.messages.contains("送信完了"));
		frame.dispose();

		BugLogViewer viewer = new BugLogViewer();
		BugLogViewer.BugData bug = (BugLogViewer.BugData) loaded(viewer, 1).getValueAt(0, 0);
		assertEquals("PELTELIO", bug.getToolName());
		assertEquals("保存で落ちる", bug.getTitle());
		assertEquals("me@example.org", bug.getEmail());
		assertEquals("手順:\n開く, 保存", bug.getContent());
		assertEquals("0.2.0", bug.getVer());
		viewer.dispose();

		// 日付の列は文字ではなく時刻の順に並ぶ (2001年の報告が先)
		report("time=1000000000000&tool=41&title=41&email=41&content=41");
		Locale locale = Locale.getDefault();
		// Only the viewer's construction sees the US locale, because the default is put back at
		// once.
		Locale.setDefault(Locale.US);
		BugLogViewer sorted = new BugLogViewer();
		Locale.setDefault(locale);
		JTable table2 = loaded(sorted, 2);
		// One toggle sorts column 0 ascending, so the report with time 1000000000000 comes first.
		table2.getRowSorter().toggleSortOrder(0);
		assertEquals(1000000000000L, ((BugLogViewer.BugData) table2.getValueAt(0, 0)).getTime());
		sorted.dispose();

		// 空の欄が二つ続いても欄はずれない
		report("time=1000000001000&tool=41&title=&email=&content=42");
		BugLogViewer blanks = new BugLogViewer();
		BugLogViewer.BugData blank = (BugLogViewer.BugData) loaded(blanks, 3).getValueAt(2, 0);
		assertEquals("", blank.getEmail());
		assertEquals("B", blank.getContent());
		blanks.dispose();
		// 読めない行があれば, そう表示する
		report("time=x&tool=41&title=41&email=41&content=41");
		waitForStatus(new BugLogViewer(), "読み込めませんでした.");
	}

	/** サーバーにつながらないときは, そう表示する */
	@Test
	public void viewerTellsWhenServerCannotBeReached() throws Exception {
		// A port just found free has nothing listening, so the connection fails. The finally block
		// points the proxy back at the server for later tests.
		System.setProperty("http.proxyPort", String.valueOf(freePort()));
		try {
			waitForStatus(new BugLogViewer(), "接続できませんでした.");
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	@Test
	public void versionCheckPrintsNewestVersionOfTool() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures standard output as UTF-8 so the Japanese text can be compared. The original
		// stream is restored even if main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			VersionCheck.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(buf.toString("UTF-8").contains("最新Version:1101"));
	}
}
