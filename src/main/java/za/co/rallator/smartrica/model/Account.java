package za.co.rallator.smartrica.model;

import java.io.Serializable;

/**
 * Strings start empty. Profile is created on the first getCountry call and kept, so that getter
 * never returns null and changes made through it persist.
 */
public final class Account implements Serializable {
	private String idNumber;
	private String passportExpiryDate;
	private String idType;
	private Profile country;

	public Account() {
		idNumber = "";
		passportExpiryDate = "";
		idType = "";
	}

	public final String getIdNumber() {
		return idNumber;
	}

	public final void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public final String getPassportExpiryDate() {
		return passportExpiryDate;
	}

	public final void setPassportExpiryDate(String passportExpiryDate) {
		this.passportExpiryDate = passportExpiryDate;
	}

	public final Profile getCountry() {
		if (country == null) {
			country = new Profile();
		}
		return country;
	}

	public final void setIdType(String idType) {
		this.idType = idType;
	}

	public final String getIdType() {
		return idType;
	}
}
