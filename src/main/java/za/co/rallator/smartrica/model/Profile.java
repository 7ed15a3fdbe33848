/*
 * Holds a code, name and level, as used for the country attached to Account and AccountDetails.
 * The strings start empty and the level at zero.
 */
package za.co.rallator.smartrica.model;

import java.io.Serializable;

public final class Profile implements Serializable {
	private String code;
	private String name;
	private int level;

	public Profile() {
		code = "";
		name = "";
		level = 0;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
