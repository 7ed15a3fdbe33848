package za.co.rallator.smartrica.model;

import java.io.Serializable;

import za.co.rallator.smartfica.dto.Response;

/**
 * Tracks a recharge through three flags, and it counts as ready only once validated, approved and
 * completed are all true.
 */
public final class RechargeState implements Serializable {
	private Response response;
	private String message;
	private boolean validated;
	private boolean approved;
	private boolean completed;
	private boolean ready;
	
	public RechargeState() {
		// Response is assigned only here, so getResponse never returns null.
		response = new Response();
		message = "";
		validated = false;
		approved = false;
		completed = false;
		ready = false;
	}
	
	public final void setMessage(String message) {
		this.message = message;
	}
	
	public final void setValidated(boolean validated) {
		this.validated = validated;
	}
	
	public final  boolean isValidated() {
		return validated;
	}
	
	public final void setApproved(boolean approved) {
		this.approved = approved;
	}
	
	public final  boolean isApproved() {
		return approved;
	}
	
	public final void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public final  boolean isCompleted() {
		return completed;
	}
	
	public final Response getResponse() {
		return response;
	}
	
	public final String getMessage() {
		return message;
	}
	
	/**
	 * Ready is worked out again on every call, so clearing any flag later makes this return false.
	 */
	public final boolean checkReady() {
		ready = false;
		
		if(validated && approved && completed) {
			ready = true;
		}
		return ready;
	}
}
