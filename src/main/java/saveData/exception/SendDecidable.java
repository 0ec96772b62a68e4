/*
 * Lets an exception say whether it should be sent as a report.
 */
package saveData.exception;

public interface SendDecidable {
	public boolean shouldSendReport();
}
