/*
 * Lists transaction states, each with a display label and a colour string, and keeps a lookup
 * table from label back to constant that is built once at class load. Callers can list every
 * label, turn a label back into its state, or get a longer explanation for a state.
 */
package za.co.rallator.smartfica.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum TransactionStatus {

	/**
	 * The first string is the label used as the lookup key, and it can differ from the constant
	 * name: SUBMITTED carries "Submitting", so returnStatus("Submitted") gives null.
	 */
	CAPTURED("Captured", "#2E64FE"), SUBMITTED("Submitting", "#0040FF"), RESUBMITTED(
			"Resubmitted", "#00BFFF"), SUBMITTED_SUCCESSFUL(
			"Successfully submitted", "#0B0B61"), SUBMITTED_ERROR(
			"Submission error", "#0101DF"), SUBMITTED_PENDING(
			"Submitted pending", "#0101DF"), PERFORM_FAILURE(
			"Perform failure", "#045FB4"),
	PERFORM_SUCCESS("Perform success", "#5882FA"), EXPIRE("Expired", "#0B2161"), UNKNOWN(
			"Unknown", "#0B2161"), CANCELLED("Cancelled", "#0B2161"), REPLACED(
			"Replaced", "#0B2161");

	private String code;

	private String colour;

	public final String getCode() {
		return code;
	}

	public final String getColour() {
		return colour;
	}

	private static final Map<String, TransactionStatus> lookup = new HashMap<String, TransactionStatus>();

	static {
		for (TransactionStatus d : EnumSet.allOf(TransactionStatus.class)) {
			lookup.put(d.getCode(), d);
		}
	}

	private TransactionStatus(String code, String colour) {
		this.code = code;
		this.colour = colour;
	}

	/**
	 * Returns every label sorted alphabetically rather than in declaration order, so the array
	 * begins "Cancelled", "Captured", "Expired".
	 */
	public static String[] getStatuss() {

		List<String> statuss = new ArrayList<String>();

		for (TransactionStatus type : TransactionStatus.values()) {
			statuss.add(type.getCode());
		}

		Collections.sort(statuss);

		String[] allProdTypes = new String[statuss.size()];

		statuss.toArray(allProdTypes);

		return allProdTypes;
	}

	/**
	 * Compares the status with each constant in turn and throws NullPointerException for a null
	 * status. Every current constant has its own branch, so the final fallback is reached only by
	 * a constant added without one.
	 */
	public static String returnExplanation(TransactionStatus status) {

		if (status.equals(CANCELLED)) {
			return "Item was cancelled before being submitted to acmecom";
		}

		else if (status.equals(CAPTURED)) {
			return "Request sitting on the device but not submitted yet";
		}

		else if (status.equals(SUBMITTED)) {
			return "Request submitted to acmecom but no response whatsoever has been received yet";
		}

		else if (status.equals(SUBMITTED_ERROR)) {
			return "Submitted to acmecom but a error was returned indicating the request was unsuccessful";
		}

		else if (status.equals(SUBMITTED_SUCCESSFUL)) {
			return "Submitted successfully to acmecom";
		}

		else if (status.equals(SUBMITTED_PENDING)) {
			return "Submitted successfully to acmecom. However system is still busy passing the request on";
		}

		else if (status.equals(PERFORM_FAILURE)) {
			return "Submitted successfully however an error occured while submitting to the network";
		}

		else if (status.equals(REPLACED)) {
			return "A new request with a new transaction Id has been created in its place";
		}

		else if (status.equals(RESUBMITTED)) {
			return "The item has been resent and is waiting a response";
		}

		else if (status.equals(PERFORM_SUCCESS)) {
			return "Submitted and successful response has been received from the network concerned";
		}

		else if (status.equals(EXPIRE)) {
			return "The system was set to resubmit failures automatically. After a while it stops trying and expires the request";
		}

		else if (status.equals(UNKNOWN)) {
			return "No trace of this request has been found";
		}

		return "Status as yet undefined";
	}

	/**
	 * Keys are labels, not constant names, so returnStatus("Captured") gives CAPTURED while
	 * returnStatus("CAPTURED") gives null.
	 */
	public static TransactionStatus returnStatus(String statusCode) {
		return lookup.get(statusCode);
	}

}
