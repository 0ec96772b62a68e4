/*
 * スタブ: バグ報告サーバーの代わり.
 * 本物の http://bugs.example/cgi-bin/ はここでは使えないので, saveData.network が使う三つの名前に
 * 同じ形で答える小さなサーバーです. JDKだけで動きます.
 *
 *   java stubs/BugServer.java PORT [versionsファイル(既定 stubs/versions.txt)]
 *
 * プログラム側は -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT でここへ向けます (パスで答えます).
 *   bug.cgi?time=&tool=&title=&email=&content=&ver=  報告をログの一行 (time,tool,title,email,content[,ver]) として加え,
 *                                                   <body>success を返す. 欠けた項目があれば error.
 *   bugs.dat                                        ログを返す. まだ報告がなければ <html> のページ.
 *   VersionCheck.cgi?ツール名                        versionsファイルにあるそのツールの最新バージョンを Max: で返す.
 * ログはメモリ上にだけ持ち, サーバーを止めると消えます.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BugServer {
	static final String[] FIELDS = { "time", "tool", "title", "email", "content" };
	static final StringBuilder log = new StringBuilder();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path versions = Paths.get(args.length > 1 ? args[1] : "stubs/versions.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

		server.createContext("/cgi-bin/bug.cgi", ex -> {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			StringBuilder line = new StringBuilder();
			for (String f : FIELDS) {
				if (q.get(f) == null) {
					reply(ex, "<html><body>error: " + f + "</body></html>");
					return;
				}
				line.append(line.length() == 0 ? "" : ",").append(q.get(f));
			}
			if (q.get("ver") != null) {
				line.append(",").append(q.get("ver"));
			}
			synchronized (log) {
				log.append(line).append("\n");
			}
			reply(ex, "<html><body>success</body></html>");
		});

		server.createContext("/cgi-bin/bugs.dat", ex -> {
			String s;
			synchronized (log) {
				s = log.toString();
			}
			reply(ex, s.isEmpty() ? "<html><body>bugs.dat not found</body></html>" : s);
		});

		server.createContext("/cgi-bin/VersionCheck.cgi", ex -> {
			String tool = ex.getRequestURI().getRawQuery();
			String max = null;
			for (String l : Files.readAllLines(versions, StandardCharsets.UTF_8)) {
				String[] kv = l.trim().split("\\s+");
				if (kv.length == 2 && kv[0].equals(tool) && (max == null || newer(kv[1], max))) {
					max = kv[1];
				}
			}
			reply(ex, "<html><body>\n" + (max == null ? "unknown tool" : "Max:" + max) + "\n</body></html>\n");
		});

		server.start();
		System.out.println("BugServer started on 127.0.0.1:" + port);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					map.put(kv.substring(0, i), kv.substring(i + 1));
				}
			}
		}
		return map;
	}

	// "1.10.0" は "1.9.3" より新しい
	static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
