package za.co.rallator.smartrica.model;

/**
 * Code defaults to zero, and name, address and role stay null until set.
 */
public final class Merchant {
	private int code;
	private String name;
	private String address;
	private String role;

	public final int getCode() {
		return code;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setRole(String role) {
		this.role = role;
	}
}
