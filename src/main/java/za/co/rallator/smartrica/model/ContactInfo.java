package za.co.rallator.smartrica.model;

import java.io.Serializable;

/**
 * Phone and address start empty, but the setters accept null and store it as given.
 */
public final class ContactInfo implements Serializable {
	private String phone;
	private String address;

	public ContactInfo() {
		phone = "";
		address = "";
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}
}
