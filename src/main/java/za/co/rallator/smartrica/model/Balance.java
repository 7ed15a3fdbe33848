/*
 * Holds a label, a count and a position, each with its own getter and setter. All start empty or
 * zero, and the setters store values as given, including a null label.
 */
package za.co.rallator.smartrica.model;

public final class Balance {
	private String label;
	private int count;
	private int position;
	private int maxItems;
	private double ratio;

	public Balance() {
		label = "";
		count = 0;
		position = 0;
		maxItems = 0;
		ratio = 0;
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final String getLabel() {
		return label;
	}
}
