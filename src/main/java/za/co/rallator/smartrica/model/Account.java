package za.co.rallator.smartrica.model;

import java.io.Serializable;

/**
 * Strings start empty. Profile is created on the first getProfile call and kept, so that getter
 * never returns null and changes made through it persist.
 */
public final class Account implements Serializable {
	private String number;
	private String holder;
	private String type;
	private Profile profile;

	public Account() {
		number = "";
		holder = "";
		type = "";
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public final String getHolder() {
		return holder;
	}

	public final void setHolder(String holder) {
		this.holder = holder;
	}

	public final Profile getProfile() {
		if (profile == null) {
			profile = new Profile();
		}
		return profile;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getType() {
		return type;
	}
}
