package za.co.rallator.smartrica.model;

import za.co.rallator.smartrica.status.TransactionStatus2;

public final class Session {
	private String token;
	private long startTime;
	private long endTime;
	private String deviceId;
	private TransactionStatus2 status;
	private int retryLimit;

	/**
	 * Token and deviceId start empty, and the times and retryLimit start at -1.
	 */
	public Session() {
		token = "";
		startTime = -1;
		endTime = -1;
		deviceId = "";
		retryLimit = -1;
	}

	public final String getToken() {
		return token;
	}

	public final void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setStatus(TransactionStatus2 status) {
		this.status = status;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	/**
	 * Has no default and returns null until setStatus is called, unlike
	 * RechargeTransaction.getStatus.
	 */
	public final TransactionStatus2 getStatus() {
		return status;
	}

	public final int getRetryLimit() {
		return retryLimit;
	}
}
