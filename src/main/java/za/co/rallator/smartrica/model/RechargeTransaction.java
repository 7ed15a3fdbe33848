package za.co.rallator.smartrica.model;

import java.util.Date;

import za.co.rallator.smartrica.status.TransactionStatus2;

/**
 * Ordered by id alone. Two instances with equal ids compare as 0, so a sorted set keeps only one
 * of them.
 */
public final class RechargeTransaction implements Comparable<Object> {
	private long id;
	private String msisdn;
	private String reference;
	private String channel;
	private String terminalId;
	private String gatewayReference;
	private String merchantId;
	private String customerReference;
	private String remark;
	private String statusMessage;
	private String errorMessage;
	private String customerName;
	private String customerEmail;
	private TransactionStatus2 status;
	private AccountDetails customerDetails;
	private Account account;
	private Account reserveAccount;
	private ContactInfo contact;
	private Date createdDate;
	private Date updatedDate;
	private int errorCode;
	private int retryCount;
	private int attempts;
	private int priority;
	private long batchId;
	private boolean synced;
	private String receiptText;
	private boolean printed;
	private boolean notified;
	private boolean confirmed;
	private boolean finalized;
	private long timeoutMillis;
	private long elapsedMillis;

	/**
	 * Id starts at -1, so unsaved instances sort before any with a non-negative id. TimeoutMillis
	 * and errorCode also start at -1, while the dates stay null.
	 */
	public RechargeTransaction() {
		id = -1;
		msisdn = "";
		reference = "";
		channel = "";
		terminalId = "";
		gatewayReference = "";
		merchantId = "";
		customerReference = "";
		attempts = 0;
		synced = false;
		remark = "";
		retryCount = 0;
		priority = 0;
		statusMessage = "";
		errorMessage = "";
		customerName = "";
		customerEmail = "";
		timeoutMillis = -1;
		elapsedMillis = 0;
		printed = false;
		notified = false;
		confirmed = false;
		finalized = false;
		errorCode = -1;
		receiptText = "";
	}

	public final boolean isFinalized() {
		return finalized;
	}

	/**
	 * One-way: no method in this class sets finalized back to false.
	 */
	public final void markFinalized() {
		this.finalized = true;
	}

	public final boolean isPrinted() {
		return printed;
	}

	public final boolean isNotified() {
		return notified;
	}

	public final boolean isConfirmed() {
		return confirmed;
	}

	public final String getReceiptText() {
		return receiptText;
	}

	public final String getMsisdn() {
		return msisdn;
	}

	public final void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public final void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public final void setStatus(TransactionStatus2 status) {
		this.status = status;
	}

	public final void setSynced(boolean synced) {
		this.synced = synced;
	}

	public final String getReference() {
		return reference;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final void setTimeoutMillis(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public final void setReference(String reference) {
		this.reference = reference;
	}

	public final void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public final void setPrinted(boolean printed) {
		this.printed = printed;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setBatchId(long batchId) {
		this.batchId = batchId;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final void setNotified(boolean notified) {
		this.notified = notified;
	}

	@Override
	public final int compareTo(Object obj) {
		RechargeTransaction transaction;
		long fromId;
		long toId;
		int compareResult;

		// Passing any other type throws ClassCastException.
		transaction = (RechargeTransaction) obj;

		fromId = this.id;
		toId = transaction.id;
		// Compares numerically rather than subtracting, so ids as far apart as Long.MIN_VALUE and
		// 1 cannot overflow the result.
		compareResult = Long.valueOf(fromId).compareTo(Long.valueOf(toId));

		return compareResult;
	}

	public final String getGatewayReference() {
		return gatewayReference;
	}

	/**
	 * GetErrorCode therefore never returns 0, and an explicit zero cannot be told apart from the
	 * unset default.
	 */
	public final void setErrorCode(int errorCode) {
		// a zero code is stored as -1
		if (errorCode == 0) {
			errorCode = - 1;
		}
		this.errorCode = errorCode;
	}

	public final void setElapsedMillis(long elapsedMillis) {
		this.elapsedMillis = elapsedMillis;
	}

	public final void setGatewayReference(String gatewayReference) {
		this.gatewayReference = gatewayReference;
	}

	public final void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public final String getTerminalId() {
		return terminalId;
	}

	public final void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public final String getMerchantId() {
		return merchantId;
	}

	public final void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * This and the other lazy getters below create their object on first call and keep it, so they
	 * never return null and changes made through the result persist.
	 */
	public final Account getAccount() {
		if (account == null) {
			account = new Account();
		}
		return account;
	}

	public final void setCustomerReference(String customerReference) {
		this.customerReference = customerReference;
	}

	public final Account getReserveAccount() {
		if (reserveAccount == null) {
			reserveAccount = new Account();
		}
		return reserveAccount;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final AccountDetails getCustomerDetails() {
		if (customerDetails == null) {
			customerDetails = new AccountDetails();
		}
		return customerDetails;
	}

	public final void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public final String getCustomerReference() {
		return customerReference;
	}

	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public final ContactInfo getContact() {
		if (contact == null) {
			contact = new ContactInfo();
		}
		return contact;
	}

	/**
	 * Null becomes "" here and in setCustomerEmail, so those getters never return null. The other
	 * string setters store null as given.
	 */
	public final void setCustomerName(String customerName) {
		if (customerName == null) {
			customerName = "";
		}
		this.customerName = customerName;
	}

	public final int getAttempts() {
		return attempts;
	}

	public final void setCustomerEmail(String customerEmail) {
		if (customerEmail == null) {
			customerEmail = "";
		}
		this.customerEmail = customerEmail;
	}

	public final void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}

	public final boolean isSynced() {
		return synced;
	}

	public final String getRemark() {
		return remark;
	}

	/**
	 * A null status is replaced by CAPTURED on first read and stored, so setStatus(null) later
	 * reads back as CAPTURED.
	 */
	public final TransactionStatus2 getStatus() {
		if (status == null) {
			status = TransactionStatus2.CAPTURED;
		}
		return status;
	}

	public final int getPriority() {
		return priority;
	}

	public final long getId() {
		return id;
	}

	public final Date getCreatedDate() {
		return createdDate;
	}

	public final String getStatusMessage() {
		return statusMessage;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final long getTimeoutMillis() {
		return timeoutMillis;
	}

	public final String getCustomerName() {
		return customerName;
	}

	public final String getCustomerEmail() {
		return customerEmail;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final Date getUpdatedDate() {
		return updatedDate;
	}

	public final long getElapsedMillis() {
		return elapsedMillis;
	}
}
