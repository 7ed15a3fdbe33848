/*
 * Holds a text, code and index triple with plain accessors. Text and code stay null and index zero
 * until set, and the setters accept any value.
 */
package za.co.rallator.smartrica.model;

public final class ReferenceInfo {
	private String text;
	private String code;
	private int index;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getCode() {
		return code;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}
