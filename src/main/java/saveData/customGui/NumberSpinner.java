/*
 * A spinner bounded by min and max. getNum reads its value as a long: it cuts the text at any
 * decimal point (3.7 gives 3), clamps the result to the range and writes a clamped value back. If
 * parsing fails, it prints the stack trace and returns min.
 */
package saveData.customGui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumberSpinner extends JSpinner {
	private long min;
	private long max;
	public NumberSpinner(long value, long min, long max,long step){
		super(new SpinnerNumberModel(value,min,max,step));
		this.min = min;
		this.max = max;
	}
	public long getNum(){
		long value = min;
		try{
			String numStr = getValue().toString();
			if(numStr.indexOf(".") != -1){
				numStr = numStr.substring(0, numStr.indexOf("."));
			}
			value = Long.parseLong(numStr);
			if(value > max){
				value = max;
				setValue(max);
			}else if(value < min){
				value = min;
				setValue(min);
				System.out.println("min" + min);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return value;
	}
}
