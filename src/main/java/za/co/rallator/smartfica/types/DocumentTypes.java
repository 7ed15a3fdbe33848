package za.co.rallator.smartfica.types;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each document type name to its integer code through a lookup table that is filled once when
 * the class loads.
 */
public enum DocumentTypes {

	ID_PASSPORT(1), ID_PASSPORT_FACE(2), PROOF_OF_ADDRESS(3);

	private int code;

	private static final Map<String, Integer> lookup = new HashMap<String, Integer>();

	private static final List<Integer> docTypes = new ArrayList<Integer>();

	static {
		for (DocumentTypes d : EnumSet.allOf(DocumentTypes.class)) {
			lookup.put(d.name(), d.code);
		}
	}

	private DocumentTypes(int code) {
		this.code = code;
	}

	/**
	 * Rebuilds the one shared list on every call, so a list returned earlier changes when this is
	 * called again; the order follows the HashMap's keys, not the declaration order.
	 */
	public static final List<Integer> getDocTypes() {

		docTypes.clear();

		for (String type : lookup.keySet()) {
			docTypes.add(lookup.get(type));
		}

		return docTypes;
	}
	
	/**
	 * An unknown name makes lookup return null, and unboxing that null throws
	 * NullPointerException.
	 */
	public static int getValueForName(String name){		
		return lookup.get(name);
	}
}
