/*
 * Holds the data and print layout of one receipt: terminal serial, receipt number, quantity,
 * channel, issue and expiry times, a note, and integers for copies, line width, font size, margin,
 * indent, alignment and spacing. There is no constructor, so every field starts at its Java
 * default of null or zero. All setters store values unchecked.
 */
package za.co.rallator.smartrica.model;

import za.co.rallator.smartrica.status.Frequency;

public final class Receipt {
	private String terminalSerial;
	private String receiptNumber;
	private int quantity;
	/**
	 * The channel is a Frequency from the status package and stays null until setChannel is
	 * called.
	 */
	private Frequency channel;
	/**
	 * Both times start at zero and are stored as given, with no order enforced between issue and
	 * expiry.
	 */
	private long issuedTime;
	private long expiryTime;
	private String note;
	/**
	 * Starts at zero until setCopies is called, so a caller relying on the default gets zero
	 * copies, not one.
	 */
	private int copies;
	private int lineWidth;
	private int fontSize;
	private int margin;
	private int indent;
	private int alignment;
	private int lineSpacing;

	public final int getAlignment() {
		return alignment;
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public final void setIssuedTime(long issuedTime) {
		this.issuedTime = issuedTime;
	}

	public final void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public final void setChannel(Frequency channel) {
		this.channel = channel;
	}

	public final int getFontSize() {
		return fontSize;
	}

	public final void setIndent(int indent) {
		this.indent = indent;
	}

	public final void setExpiryTime(long expiryTime) {
		this.expiryTime = expiryTime;
	}

	public final void setTerminalSerial(String terminalSerial) {
		this.terminalSerial = terminalSerial;
	}

	public final int getLineWidth() {
		return lineWidth;
	}

	public final void setMargin(int margin) {
		this.margin = margin;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final int getCopies() {
		return copies;
	}

	public final void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public final String getReceiptNumber() {
		return receiptNumber;
	}

	public final void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public final String getTerminalSerial() {
		return terminalSerial;
	}

	public final void setCopies(int copies) {
		this.copies = copies;
	}

	public final int getQuantity() {
		return quantity;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public final int getLineSpacing() {
		return lineSpacing;
	}

	public final void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
}
