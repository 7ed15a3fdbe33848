/*
 * Keeps a request id, a Response object and the readiness result alongside three document flags
 * for one request. The flags are set individually, in any order. checkReady recomputes ready from
 * them on each call.
 */
package za.co.rallator.smartrica.model;

import java.io.Serializable;

import za.co.rallator.smartfica.dto.Response;

/**
 * Tracks an agent's documents through three flags, and it counts as ready only once idReceived,
 * idFaceReceived and poaReceived are all true.
 */
public final class RechargeState implements Serializable {
	private Response response;
	private String requestId;
	private boolean idReceived;
	private boolean idFaceReceived;
	private boolean poaReceived;
	private boolean ready;
	
	public RechargeState() {
		// A fresh Response is created here, so getResponse never returns null and callers can fill
		// it in place.
		response = new Response();
		requestId = "";
		idReceived = false;
		idFaceReceived = false;
		poaReceived = false;
		ready = false;
	}
	
	public final void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public final void setIdReceived(boolean idReceived) {
		this.idReceived = idReceived;
	}
	
	public final  boolean isIdReceived() {
		return idReceived;
	}
	
	public final void setIdFaceReceived(boolean idFaceReceived) {
		this.idFaceReceived = idFaceReceived;
	}
	
	public final  boolean isIdFaceReceived() {
		return idFaceReceived;
	}
	
	public final void setPoaReceived(boolean poaReceived) {
		this.poaReceived = poaReceived;
	}
	
	public final  boolean isPoaReceived() {
		return poaReceived;
	}
	
	public final Response getResponse() {
		return response;
	}
	
	public final String getRequestId() {
		return requestId;
	}
	
	public final boolean checkReady() {
		// Reset first, so a flag cleared since the last call makes this return false instead of a
		// stale true. For example, all three true followed by setPoaReceived(false) gives false.
		ready = false;
		
		if(idReceived && idFaceReceived && poaReceived) {
			ready = true;
		}
		return ready;
	}
}
