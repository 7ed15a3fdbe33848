package za.co.rallator.smartrica.model;

import java.io.Serializable;

/**
 * Strings start empty and level at zero. The setters store null unchanged, so the getters can
 * return null afterwards.
 */
public final class Profile implements Serializable {
	private String nickname;
	private String avatarUrl;
	private int level;

	public Profile() {
		nickname = "";
		avatarUrl = "";
		level = 0;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
