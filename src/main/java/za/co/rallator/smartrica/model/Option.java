/*
 * Pairs a display label with an int code. The label stays null and the code zero until set, and
 * neither setter checks its value.
 */
package za.co.rallator.smartrica.model;

public final class Option {
	private String label;
	private int code;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
