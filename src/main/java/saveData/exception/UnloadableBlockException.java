/*
 * Checked exception for data with no loadable slot, carrying a flag that tells through
 * SendDecidable whether it should be sent as a report.
 */
package saveData.exception;

/**
 * 読み込めないスロットがある場合にスローされる例外です.
 *
 */
public class UnloadableBlockException extends Exception implements SendDecidable {
	private boolean shouldSendException = false;
	private static final long serialVersionUID = -2636225519821904147L;

	public UnloadableBlockException(String msg, boolean shouldSendException) {
		super(msg);
		this.setShouldSendException(shouldSendException);
	}
	public UnloadableBlockException(String msg) {
		// Defaults to not sending; the no-argument constructor also ends up here, with a fixed
		// message.
		this(msg, false);
	}
	public UnloadableBlockException() {
		this("UnloadableBlockException : 読み込み可能なスロットがありませんでした.");
	}
	public void setShouldSendException(boolean shouldSendException) {
		this.shouldSendException = shouldSendException;
	}
	@Override
	public boolean shouldSendReport() {
		return shouldSendException;
	}
}
