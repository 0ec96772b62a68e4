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
		server = new ProcessBuilder(java, root + "/stubs/BugServer.java", String.valueOf(port),
				root + "/stubs/versions.txt").redirectErrorStream(true).start();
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

	@Test
	public void reportFromEditorIsReadBackByViewer() throws Exception {
		BugLogViewer empty = new BugLogViewer();
		Dialogs.waitFor(() -> Dialogs.find(empty.getContentPane(), JLabel.class).stream()
				.anyMatch(l -> "ファイルがありませんでした.".equals(l.getText())));
		empty.dispose();

		PELTELIO frame = new PELTELIO("PELTELIO", "0.2.0");
		Dialogs.reset();
		Dialogs.answer(Dialogs.fields("題名", "me@example.org", "").andThen(Dialogs.click("送信"))
				.andThen(Dialogs.click("キャンセル")));
		SaveDataActions.getAction("showBugNotifier").actionPerformed(null);
		assertEquals("[BugNotifier, 内容が空です]", Dialogs.messages.toString());

		Dialogs.answer(Dialogs.fields("保存で落ちる", "me@example.org", "手順:\n開く, 保存").andThen(Dialogs.click("送信")));
		Dialogs.answer(Dialogs.pane(JOptionPane.OK_OPTION));
		SaveDataActions.getAction("showBugNotifier").actionPerformed(null);
		Dialogs.waitFor(() -> Dialogs.messages.contains("送信完了"));
		frame.dispose();

		BugLogViewer viewer = new BugLogViewer();
		JTable table = Dialogs.find(viewer.getContentPane(), JTable.class).get(0);
		Dialogs.waitFor(() -> table.getRowCount() == 1);
		BugLogViewer.BugData bug = (BugLogViewer.BugData) table.getValueAt(0, 0);
		assertEquals("PELTELIO", bug.getToolName());
		assertEquals("保存で落ちる", bug.getTitle());
		assertEquals("me@example.org", bug.getEmail());
		assertEquals("手順:\n開く, 保存", bug.getContent());
		assertEquals("0.2.0", bug.getVer());
		viewer.dispose();

		// 日付の列は文字ではなく時刻の順に並ぶ (2001年の報告が先)
		new URL("http://bugs.example/cgi-bin/bug.cgi?time=1000000000000&tool=41&title=41&email=41&content=41").openStream().close();
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		BugLogViewer sorted = new BugLogViewer();
		Locale.setDefault(locale);
		JTable table2 = Dialogs.find(sorted.getContentPane(), JTable.class).get(0);
		Dialogs.waitFor(() -> table2.getRowCount() == 2);
		table2.getRowSorter().toggleSortOrder(0);
		assertEquals(1000000000000L, ((BugLogViewer.BugData) table2.getValueAt(0, 0)).getTime());
		sorted.dispose();
	}

	/** サーバーにつながらないときは, そう表示する */
	@Test
	public void viewerTellsWhenServerCannotBeReached() throws Exception {
		System.setProperty("http.proxyPort", String.valueOf(freePort()));
		try {
			BugLogViewer viewer = new BugLogViewer();
			Dialogs.waitFor(() -> Dialogs.find(viewer.getContentPane(), JLabel.class).stream()
					.anyMatch(l -> "接続できませんでした.".equals(l.getText())));
			viewer.dispose();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	@Test
	public void versionCheckPrintsNewestVersionOfTool() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			VersionCheck.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(buf.toString("UTF-8").contains("最新Version:1101"));
	}
}
