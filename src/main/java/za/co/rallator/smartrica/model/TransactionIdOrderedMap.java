/*
 * A string-keyed map ordered by the Long under "ricatransactionid". It always sorts descending,
 * because nothing changes the flag after the constructor.
 */
package za.co.rallator.smartrica.model;

import java.util.HashMap;

public final class TransactionIdOrderedMap extends HashMap<String, Object> implements Comparable<Object> {
	private boolean ascending;
	private String transactionIdKey;

	public TransactionIdOrderedMap() {
		ascending = false;
		transactionIdKey = "ricatransactionid";
	}

	@Override
	public final int compareTo(Object obj) {
		int compareResult;
		TransactionIdOrderedMap transactionIdOrdered;
		Long fromSequence;
		Long toSequence;
		int compareResult2;

		transactionIdOrdered = (TransactionIdOrderedMap) obj;
		// Values must be Long, so an Integer stored under the key fails the cast. For example, ids
		// 4 and 9 compare negative, which is negated to positive, so 9 sorts first.
		fromSequence = (Long) get(transactionIdKey);
		toSequence = (Long) transactionIdOrdered.get(transactionIdKey);

		compareResult2 = fromSequence.compareTo(toSequence);
		if (ascending) {
			compareResult = compareResult2;
		} else {
			compareResult = - compareResult2;
		}
		return compareResult;
	}
}
