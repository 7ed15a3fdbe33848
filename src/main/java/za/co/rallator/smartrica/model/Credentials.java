/*
 * Holds a username and password pair with plain accessors. Both stay null until set, since no
 * constructor assigns them.
 */
package za.co.rallator.smartrica.model;

public final class Credentials {
	private String username;
	private String password;

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}
}
