/*
 * Gives the frame a read-only text area that receives everything printed after setToSystemOut or
 * setToSystemErr is called. Each call builds its own stream, and both streams append to the same
 * area.
 */
package saveData.customGui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 標準出力・エラー出力の出力先となるテキストエリアを持つフレーム.
 */
public class OutputTextAreaFrame extends JFrame {
	JTextArea area;

	public OutputTextAreaFrame(){
		setTitle("標準出力");
		area = new JTextArea(20, 40);
		area.setEditable(false);
		add(new JScrollPane(area));
		pack();
	}

	/**
	 * これ以降の標準出力をテキストエリアへ出力します.
	 */
	public void setToSystemOut(){
		System.setOut(createStream());
	}

	/**
	 * これ以降のエラー出力をテキストエリアへ出力します.
	 */
	public void setToSystemErr(){
		System.setErr(createStream());
	}

	private PrintStream createStream(){
		// 改行ごとにflushされ,溜まった分をテキストエリアに追加する.
		return new PrintStream(new ByteArrayOutputStream(){
			@Override
			public synchronized void flush(){
				// The buffer is reset after each append, so the same text is never appended twice.
				area.append(toString());
				reset();
			}
		}, true);
	}
}
