/*
 * A string-keyed map ordered by the Integer stored under "sortText", ascending by default.
 * setAscending sets the same value the constructor already did.
 */
package za.co.rallator.smartrica.model;

import java.util.HashMap;

public final class SortTextOrderedMap extends HashMap<String, Object> implements Comparable<Object> {
	private boolean ascending;
	private String sortTextKey;

	public SortTextOrderedMap() {
		ascending = true;
		sortTextKey = "sortText";
	}

	public final void setAscending() {
		ascending = true;
	}

	@Override
	public final int compareTo(Object obj) {
		int compareResult;
		SortTextOrderedMap sortTextOrdered;
		Integer fromSequence;
		Integer toSequence;
		int compareResult2;

		sortTextOrdered = (SortTextOrderedMap) obj;
		// Values must be Integer, not String. For example, a sortText of 3 against 7 gives a
		// negative result, so 3 sorts first.
		fromSequence = (Integer) get(sortTextKey);
		toSequence = (Integer) sortTextOrdered.get(sortTextKey);

		compareResult2 = fromSequence.compareTo(toSequence);
		if (ascending) {
			compareResult = compareResult2;
		} else {
			compareResult = - compareResult2;
		}
		return compareResult;
	}
}
