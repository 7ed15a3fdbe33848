/*
 * A string-keyed map ordered by the String under "SIM_IDENTIFIER_ID", descending unless
 * setAscending is called first. The flag is held per instance, and only the receiver's flag
 * decides each comparison.
 */
package za.co.rallator.smartrica.model;

import java.util.HashMap;

public final class SimIdentifierOrderedMap extends HashMap<String, Object> implements Comparable<Object> {
	private boolean ascending;
	private String simIdentifierKey;

	public SimIdentifierOrderedMap() {
		ascending = false;
		simIdentifierKey = "SIM_IDENTIFIER_ID";
	}

	public final void setAscending() {
		ascending = true;
	}

	@Override
	public final int compareTo(Object obj) {
		int compareResult;
		SimIdentifierOrderedMap simIdentifierOrdered;
		String fromIdentifier;
		String toIdentifier;
		int compareResult2;

		simIdentifierOrdered = (SimIdentifierOrderedMap) obj;
		fromIdentifier = (String) get(simIdentifierKey);
		toIdentifier = (String) simIdentifierOrdered.get(simIdentifierKey);

		// The comparison is lexicographic, not numeric: "9" sorts after "10" in ascending order,
		// because '9' is greater than '1'.
		compareResult2 = fromIdentifier.compareTo(toIdentifier);
		if (ascending) {
			compareResult = compareResult2;
		} else {
			compareResult = - compareResult2;
		}
		return compareResult;
	}
}
