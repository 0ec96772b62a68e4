/*
 * Checked exception with an optional message; the no-argument form leaves it null.
 */
package saveData.exception;

public class FileSizeTooBigException extends Exception {
	public FileSizeTooBigException(String  msg) {
		super(msg);
	}
	public FileSizeTooBigException() {
	}
}
