/*
 * Carries one product's price, discount, quantity, name, category, validity days, flags, sequence
 * and label. Only label gets an explicit default; name and category stay null, and the numbers and
 * flags start at zero and false.
 */
package za.co.rallator.smartrica.model;

public final class ProductDetails {
	private double discount;
	private double price;
	private int quantity;
	private String name;
	private boolean active;
	private int validityDays;
	private String category;
	private boolean featured;
	private int sequence;
	private String label;

	/**
	 * Only label is preset, so it reads as empty rather than null before setLabel is called.
	 * setLabel(null) still stores null.
	 */
	public ProductDetails() {
		label = "";
	}

	public final double getDiscount() {
		return discount;
	}

	public final double getPrice() {
		return price;
	}

	public final void setPrice(double price) {
		this.price = price;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void setDiscount(double discount) {
		this.discount = discount;
	}

	public final void setValidityDays(int validityDays) {
		this.validityDays = validityDays;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setFeatured(boolean featured) {
		this.featured = featured;
	}
	
	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
}
