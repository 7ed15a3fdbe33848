package za.co.rallator.smartrica.model;

import java.io.Serializable;

/**
 * All strings start empty. Only setAddress4 turns null into "", so getAddress4 never returns null, while
 * the other setters store null as given.
 */
public final class AccountDetails implements Serializable {
	private String address1;
	private String address2;
	private String address3;
	private String address4;
	private String postalCode;
	private Profile country;

	public AccountDetails() {
		address1 = "";
		address2 = "";
		address3 = "";
		address4 = "";
		postalCode = "";
	}

	public final String getAddress1() {
		return address1;
	}

	public final void setAddress1(String address1) {
		this.address1 = address1;
	}

	public final String getAddress2() {
		return address2;
	}

	public final void setAddress2(String address2) {
		this.address2 = address2;
	}

	public final String getAddress3() {
		return address3;
	}

	public final void setAddress3(String address3) {
		this.address3 = address3;
	}

	public final String getAddress4() {
		return address4;
	}

	public final void setAddress4(String address4) {
		if (address4 == null) {
			address4 = "";
		}
		this.address4 = address4;
	}

	public final String getPostalCode() {
		return postalCode;
	}

	public final void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * Creates the country profile on first call and keeps it, so this never returns null and changes made
	 * through it persist.
	 */
	public final Profile getCountry() {
		if (country == null) {
			country = new Profile();
		}
		return country;
	}
}
