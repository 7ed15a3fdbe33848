package za.co.rallator.smartfica.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The server's result of a call: a numeric code ("0" is success) and its message.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Response implements Serializable {
	private String code = "";
	private String message = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
