/*
 * A text field for long values in [min, max], written in decimal or hex. In X_DIGIT_MODE the whole
 * text is bare hex. Otherwise the text is decimal, or hex after a lowercase "0x" when allowHex is
 * set. keyTyped runs before a character is inserted and refuses invalid ones with a beep.
 * keyReleased then parses the new text and clamps it into range, and getFormattedText keeps the
 * current prefix style when rewriting.
 */
package saveData.customGui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class NumberTextField extends JTextField implements KeyListener {
	boolean allowHex;
	long max,min;
	long init;

	/**
	 * 標準の精度の桁.
	 */
	public final static int NORMAL_DIGIT_MODE = 0;
	/**
	 * 16進数の桁.
	 */
	public final static int X_DIGIT_MODE = 1;
	int defaultInputMode=NORMAL_DIGIT_MODE;


	/**
	 * @param init 入力可能項目の内で初期値
	 * @param min 入力の最小値
	 * @param max 入力の最大値
	 */
	public NumberTextField(boolean allowHex,int columnCount,long init,long min,long max){
		super(columnCount);
		this.allowHex = allowHex;
		this.max = max;
		this.min = min;
		this.init = init;
		addKeyListener(this);
		setText(String.valueOf(init));
		setHorizontalAlignment(JTextField.RIGHT);
	}
	public void setDefaultInputMode(int mode){
		// If the current text does not parse, init is used, so after a mode switch the field
		// always holds a number in the new format.
		long num = init;
		try{
			num = getNum();
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}
		defaultInputMode = mode;
		setText(getFormattedText(num));
	}

	public NumberTextField(boolean allowHex, int columnCount){
		this(allowHex,columnCount,0,Long.MIN_VALUE,Long.MAX_VALUE);
	}
	public NumberTextField(boolean allowHex){
		this(allowHex,0);
	}
	/**
	 * テキストフィールドに入っている数値を返す
	 * @exception NumberFormatException 数字形式が不正の場合
	 */
	public long getNum(){
		String s = getText();
		return getNum(s);
	}
	/**
	 * @param def あらかじめ変換に失敗した場合に返して欲しい値
	 */
	public long getNum(long def){
		try{
			return getNum();
		}catch(NumberFormatException ex){
			return def;
		}
	}
	public void setNum(long l){
		setText(getFormattedText(l));
	}
	private long getNum(String numStr){
		if(defaultInputMode == X_DIGIT_MODE){
			// Long.parseLong with radix 16 also accepts a leading minus sign, so negative values
			// parse in this mode.
			return Long.parseLong(numStr, 16);
		}else{
			if(allowHex && numStr.startsWith("0x")){
				return Long.parseLong(numStr.substring(2), 16);
			}else{
				return Long.parseLong(numStr);
			}
		}
	}
	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
		try {
			long tmp = adjustToRangeControl(getText());
			// The text is rewritten only when clamping changed the value. For example, with max
			// 255, typing "300" becomes "255". Text that does not parse yet, such as "" or "-",
			// throws and is left as typed.
			if(getNum() != tmp){
				setText(getFormattedText(tmp));
			}
		} catch (NumberFormatException e1) {

		}
	}

	private long adjustToRangeControl(String numStr){
		long l = getNum(numStr);
		if(l > max){
			return max;
		}else if(l < min){
			return min;
		}
		return l;
	}

	public void keyTyped(KeyEvent e) {
		String s = getText();
		char c = e.getKeyChar();
		String input = String.valueOf(c);
		//バックスペース,マイナス,デリートは許可
		if(c == KeyEvent.VK_BACK_SPACE ||
			c == KeyEvent.VK_DELETE ||
			c== '-' ){
			// A minus sign is let through at any position. If the result cannot be parsed,
			// keyReleased leaves it unchanged.
			return;
		}
		boolean isErrorKey = false;
		// Here s is the text before the typed character, so the prefix check sees only what is
		// already in the field.
		if(allowHex && (defaultInputMode == X_DIGIT_MODE || s.startsWith("0x"))){
			if(!input.matches("\\p{XDigit}" )){
				isErrorKey = true;
			}
		}else{
			// "x" is accepted only as the second character, to form the "0x" prefix. Only a
			// lowercase x is read as that prefix, so an uppercase X is refused.
			if(allowHex && s.length() == 1 && input.equals("x")){
				return;
			}
			if(!input.matches("\\p{Digit}")){
				isErrorKey = true;
			}
		}
		if(isErrorKey){
			Toolkit.getDefaultToolkit().beep();
			e.consume();
		}
	}
	private String getFormattedText(long num){
		if(defaultInputMode == X_DIGIT_MODE){
			return Long.toHexString(num).toUpperCase();
		}else{
			String s = getText();
			// The prefix is kept, so with text "0x1F", a value of 300 is shown as "0x12C".
			if(s.startsWith("0x")){
				return "0x" + Long.toHexString(num).toUpperCase();
			}else{
				return String.valueOf(num);
			}
		}
	}
}
