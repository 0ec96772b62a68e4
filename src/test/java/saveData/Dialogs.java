/*
 * Answers modal dialogs for tests. A daemon thread checks the open windows every 50 ms. Once a
 * JDialog has been showing for 200 ms, the thread records the dialog's message, takes the next
 * queued answer, and runs it on the event thread before disposing the dialog. Answers are built
 * from the helpers here and chained with andThen; a dialog with no queued answer is simply closed.
 */
package saveData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import saveData.item.ItemData;

/**
 * テスト用: 開いたモーダルダイアログに, 登録された順に答えて閉じます.
 * 答えが登録されていないダイアログや, 答えの後も開いているダイアログは閉じます.
 */
public class Dialogs {
	/**
	 * Used first in, first out, one answer per dialog in the order the poller handles them.
	 * Answers must be queued in the order the dialogs will appear.
	 */
	private static final ConcurrentLinkedQueue<Consumer<? super JDialog>> answers = new ConcurrentLinkedQueue<>();
	/** 表示されたダイアログのメッセージ(JOptionPane以外はタイトル) */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/** 表示を見つけた時刻. 答えたものは-1 */
	private static final Map<Window, Long> seen = new WeakHashMap<>();
	/** 本物のプログラムと同じく表示可能なウィンドウを持ち, テストの途中でイベントスレッドが止まらないようにする */
	private static final JWindow keep = new JWindow();

	static {
		SwingUtilities.invokeLater(keep::addNotify);
		Thread t = new Thread(Dialogs::poll);
		// Daemon, so the endless poll loop does not keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
	}

	public static void answer(Consumer<? super JDialog> a) {
		answers.add(a);
	}

	public static void reset() {
		// seen is left as it is, so dialogs already handled stay marked.
		answers.clear();
		messages.clear();
	}

	/** JOptionPaneの選択(YES_OPTION等) */
	public static Consumer<Container> pane(Object value) {
		return d -> find(d, JOptionPane.class).get(0).setValue(value);
	}

	/** 入力ダイアログに文字列を入れてOK */
	public static Consumer<Container> input(String text) {
		return d -> {
			JOptionPane p = find(d, JOptionPane.class).get(0);
			// The input is set before the value because setting the value is what ends the dialog.
			p.setInputValue(text);
			p.setValue(JOptionPane.OK_OPTION);
		};
	}

	/** ダイアログ内のテキスト欄に順に入れる */
	public static Consumer<Container> fields(String... texts) {
		return d -> {
			List<JTextComponent> tf = find(d, JTextComponent.class);
			for (int i = 0; i < texts.length; i++) {
				tf.get(i).setText(texts[i]);
			}
		};
	}

	/** 条件が成り立つまで最大10秒待つ */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 checks 50 ms apart, about 10 seconds. The check after the loop keeps a
		// condition that turned true during the last sleep from counting as a timeout.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timeout");
		}
	}

	/** アイテム選択ダイアログで名前の一致するアイテムを選んで決定 */
	public static Consumer<Container> pick(String name) {
		return d -> {
			JList<?> list = find(d, JList.class).get(0);
			// There is no break, so if several items share the name the last one is selected. With
			// no match, the selection stays as it was and 決定 is still pressed.
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (name.equals(((ItemData) list.getModel().getElementAt(i)).getName())) {
					list.setSelectedIndex(i);
				}
			}
			click("決定").accept(d);
		};
	}

	/** ファイル選択でファイルをクリックしてから, 決定(approve)か取消 */
	public static Consumer<Container> chooser(File f, boolean approve) {
		return d -> {
			JFileChooser fc = find(d, JFileChooser.class).get(0);
			fc.setSelectedFile(f);
			if (approve) {
				fc.approveSelection();
			} else {
				fc.cancelSelection();
			}
		};
	}

	/** 指定した文字のボタンを押す */
	public static Consumer<Container> click(String text) {
		return d -> {
			for (AbstractButton b : find(d, AbstractButton.class)) {
				if (text.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
			// This runs inside the poller's invokeLater, so the error is raised on the event
			// thread, not in the test. The dialog is still disposed.
			throw new AssertionError("no button " + text);
		};
	}

	/** 表示中のそのクラスのウィンドウ */
	public static <T extends Window> T shown(Class<T> type) {
		T found = null;
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isVisible()) {
				found = type.cast(w);
			}
		}
		return found;
	}

	/**
	 * Searches depth-first in component order, leaving c itself out. A match that is also a
	 * container is both added and searched, so nested matches follow their parent.
	 */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp)) {
				list.add(type.cast(comp));
			}
			if (comp instanceof Container) {
				list.addAll(find((Container) comp, type));
			}
		}
		return list;
	}

	private static void poll() {
		while (true) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			long now = System.currentTimeMillis();
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing()) {
					continue;
				}
				// 表示した側がダイアログの待ちに入ってから答える. 先に答えると, 答えの中で開いたダイアログの待ちの中で
				// その待ちが始まり, 閉じられなくなる
				seen.putIfAbsent(w, now);
				long t = seen.get(w);
				// A dialog is handled at the first poll at least 200 ms after it was first seen.
				// For example, a dialog seen at 1000 is handled at a poll where now is 1200 or
				// later. Setting it to -1 below makes later polls skip it while it is still
				// showing.
				if (t < 0 || now - t < 200) {
					continue;
				}
				seen.put(w, -1L);
				JDialog d = (JDialog) w;
				List<JOptionPane> p = find(d, JOptionPane.class);
				messages.add(p.isEmpty() ? d.getTitle() : String.valueOf(p.get(0).getMessage()));
				Consumer<? super JDialog> a = answers.poll();
				// Swing components are touched only on the event thread. dispose in finally closes
				// the dialog even when the answer throws or leaves it open, and a null answer just
				// closes it.
				SwingUtilities.invokeLater(() -> {
					try {
						if (a != null) {
							a.accept(d);
						}
					} finally {
						d.dispose();
					}
				});
			}
		}
	}
}
