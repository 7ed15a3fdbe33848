package za.co.rallator.smartrica.model;

import java.io.Serializable;

/**
 * All strings start empty. Only setPhone turns null into "", so getPhone never returns null, while
 * the other setters store null as given.
 */
public final class AccountDetails implements Serializable {
	private String name;
	private String surname;
	private String email;
	private String phone;
	private String idNumber;
	private Profile profile;

	public AccountDetails() {
		name = "";
		surname = "";
		email = "";
		phone = "";
		idNumber = "";
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getSurname() {
		return surname;
	}

	public final void setSurname(String surname) {
		this.surname = surname;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		if (phone == null) {
			phone = "";
		}
		this.phone = phone;
	}

	public final String getIdNumber() {
		return idNumber;
	}

	public final void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	/**
	 * Creates the profile on first call and keeps it, so this never returns null and changes made
	 * through it persist.
	 */
	public final Profile getProfile() {
		if (profile == null) {
			profile = new Profile();
		}
		return profile;
	}
}
