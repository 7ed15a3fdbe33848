/*
 * A string-keyed map whose natural order follows the String stored under the "description" key,
 * descending by default. Sorting a list of these therefore puts descriptions in reverse
 * alphabetical order.
 */
package za.co.rallator.smartrica.model;

import java.util.HashMap;

public final class DescriptionOrderedMap extends HashMap<String, Object> implements Comparable<Object> {
	private boolean ascending;
	private String descriptionKey;

	public DescriptionOrderedMap() {
		ascending = false;
		descriptionKey = "description";
	}

	public final void setDescending() {
		ascending = false;
	}

	@Override
	public final int compareTo(Object obj) {
		int compareResult;
		DescriptionOrderedMap descriptionOrdered;
		String fromDescription;
		String toDescription;
		int compareResult2;

		descriptionOrdered = (DescriptionOrderedMap) obj;
		fromDescription = (String) get(descriptionKey);
		toDescription = (String) descriptionOrdered.get(descriptionKey);

		// With the default descending order, "apple" against "banana" gives a negative result that
		// is negated, so "banana" sorts first.
		compareResult2 = fromDescription.compareTo(toDescription);
		if (ascending) {
			compareResult = compareResult2;
		} else {
			compareResult = - compareResult2;
		}
		return compareResult;
	}
}
