package za.co.rallator.smartrica.model;

import java.io.Serializable;

/**
 * Latitude and longitude start empty, but the setters accept null and store it as given.
 */
public final class ContactInfo implements Serializable {
	private String latitude;
	private String longitude;

	public ContactInfo() {
		latitude = "";
		longitude = "";
	}

	public final String getLatitude() {
		return latitude;
	}

	public final void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public final String getLongitude() {
		return longitude;
	}

	public final void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
