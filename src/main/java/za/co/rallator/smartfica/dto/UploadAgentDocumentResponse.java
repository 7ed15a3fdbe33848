/*
 * Serializable response holding a request id and a nested Response. Both fields start non-null,
 * with "" and a new Response.
 */
package za.co.rallator.smartfica.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips unknown JSON properties instead of failing when binding this class.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class UploadAgentDocumentResponse implements Serializable {
	private String requestId = "";
	private Response response = new Response();

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

}
