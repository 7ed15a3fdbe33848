/*
 * Pairs a success flag, false by default, with a message that starts empty; setMessage stores null
 * as given.
 */
package za.co.rallator.smartrica.model;

public final class StatusMessage {
	private boolean success;
	private String message;

	public StatusMessage() {
		message = "";
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final String getMessage() {
		return message;
	}
}
