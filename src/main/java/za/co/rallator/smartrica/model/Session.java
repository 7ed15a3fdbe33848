/*
 * Carries the outcome of one request: its request id, reference number, response code, message,
 * transaction status and agent id, each stored as given.
 */
package za.co.rallator.smartrica.model;

import za.co.rallator.smartrica.status.RicaTransactionStatus;

public final class Session {
	private String requestId;
	private long referenceNumber;
	private long responseCode;
	private String message;
	/**
	 * Unlike RechargeTransaction, this class gives status no default, so getStatus returns null
	 * until setStatus is called.
	 */
	private RicaTransactionStatus status;
	private int agentId;

	/**
	 * RequestId and message start empty, and the reference number, response code and agentId
	 * start at -1.
	 */
	public Session() {
		requestId = "";
		referenceNumber = -1;
		responseCode = -1;
		message = "";
		agentId = -1;
	}

	public final String getRequestId() {
		return requestId;
	}

	/**
	 * Stores zero as zero, whereas RechargeTransaction.setAgentId turns zero into -1. A zero
	 * copied from one to the other therefore reads differently.
	 */
	public final void setAgentId(int agentId) {
		this.agentId = agentId;
	}

	public final void setReferenceNumber(long referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public final void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public final void setStatus(RicaTransactionStatus status) {
		this.status = status;
	}

	public final long getReferenceNumber() {
		return referenceNumber;
	}

	public final void setResponseCode(long responseCode) {
		this.responseCode = responseCode;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final long getResponseCode() {
		return responseCode;
	}

	public final String getMessage() {
		return message;
	}

	public final RicaTransactionStatus getStatus() {
		return status;
	}

	public final int getAgentId() {
		return agentId;
	}
}
