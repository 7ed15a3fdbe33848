/*
 * Records the details and outcome of one transaction: network, product and offering ids, the
 * amount as text, receipt, subscriber, reference, voucher serial, retry count and status flags.
 * There is no constructor, so strings start null, numbers at zero and flags false. toString prints
 * only the transaction id, network, product, offering and amount.
 */
package za.co.rallator.smartrica.model;

public final class TransactionRecord {
	private long transactionId;
	/**
	 * status is an int code held apart from the boolean flags; setting it does not change
	 * successful or pending.
	 */
	private int status;
	private String errorMessage;
	private int networkId;
	private int productId;
	private int offeringId;
	private String amount;
	/**
	 * remarks, description and errorMessage are free-text fields stored as given, null included.
	 */
	private String remarks;
	private String receiptNumber;
	private String description;
	private String subscriberNumber;
	private String reference;
	/**
	 * Stored unchecked, so negative values pass through.
	 */
	private int retryCount;
	private boolean successful;
	private boolean pending;
	private boolean reversed;
	private boolean cancelled;
	private boolean refunded;
	private String voucherSerial;
	private long timestamp;

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setProductId(int productId) {
		this.productId = productId;
	}

	public final void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public final void setSubscriberNumber(String subscriberNumber) {
		this.subscriberNumber = subscriberNumber;
	}

	public final void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * successful, pending, reversed, cancelled and refunded start false, and their getters return
	 * those fields directly.
	 */
	public final boolean isSuccessful() {
		return successful;
	}

	public final void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	/**
	 * Takes the amount as text, so a value such as "10.00" is kept exactly as passed.
	 */
	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final boolean isPending() {
		return pending;
	}

	public final void setOfferingId(int offeringId) {
		this.offeringId = offeringId;
	}

	public final void setVoucherSerial(String voucherSerial) {
		this.voucherSerial = voucherSerial;
	}

	public final boolean isRefunded() {
		return refunded;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final String getRemarks() {
		return remarks;
	}

	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public final int getProductId() {
		return productId;
	}

	public final int getStatus() {
		return status;
	}

	public final String getReceiptNumber() {
		return receiptNumber;
	}

	public final String getReference() {
		return reference;
	}

	public final int getNetworkId() {
		return networkId;
	}

	public final int getOfferingId() {
		return offeringId;
	}

	public final String getAmount() {
		return amount;
	}

	public final String getVoucherSerial() {
		return voucherSerial;
	}

	public final String getDescription() {
		return description;
	}

	public final String getSubscriberNumber() {
		return subscriberNumber;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final boolean isReversed() {
		return reversed;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Builds, for example, "TransactionId 42 network 3 productId 7 offeringId 1 amount 10.00".
		// A null amount prints as "null" through StringBuilder.append.
		sb.append("TransactionId ").append(transactionId);
		sb.append(" network ").append(networkId);
		sb.append(" productId ").append(productId);
		sb.append(" offeringId ").append(offeringId);
		sb.append(" amount ").append(amount);
		return sb.toString();
	}
}
