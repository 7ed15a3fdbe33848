/*
 * Holds a voucher's serial, code, quantity and redeemed flag with plain accessors. Strings start
 * null, quantity at zero and redeemed false. setRedeemed can set the flag back to false, so
 * redemption is not one-way here.
 */
package za.co.rallator.smartrica.model;

public final class VoucherInfo {
	private String serial;
	private String code;
	private int quantity;
	private boolean redeemed;

	public final String getCode() {
		return code;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final void setRedeemed(boolean redeemed) {
		this.redeemed = redeemed;
	}

	public final String getSerial() {
		return serial;
	}

	public final void setSerial(String serial) {
		this.serial = serial;
	}

	public final boolean isRedeemed() {
		return redeemed;
	}

	public final int getQuantity() {
		return quantity;
	}
}
