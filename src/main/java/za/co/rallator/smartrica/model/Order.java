package za.co.rallator.smartrica.model;

public final class Order {
	private String orderId;
	private String productCode;
	private String currency;
	private String deliveryAddress;
	private String total;
	private String notes;
	private String paymentMethod;
	private String status;
	private boolean completed;
	private String comment;
	private AccountDetails customerDetails;
	private Account account;
	private Account billingAccount;
	private Account shippingAccount;
	private ContactInfo contact;

	/**
	 * Strings start empty rather than null and completed starts false. The string setters store
	 * null as given.
	 */
	public Order() {
		orderId = "";
		productCode = "";
		currency = "";
		deliveryAddress = "";
		total = "";
		notes = "";
		paymentMethod = "";
		status = "";
		completed = false;
		comment = "";
	}

	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public final void setCustomerDetails(AccountDetails customerDetails) {
		this.customerDetails = customerDetails;
	}

	public final void setContact(ContactInfo contact) {
		this.contact = contact;
	}

	/**
	 * Setting null here, or in the other object setters, makes the matching getter create a fresh
	 * empty instance on its next call.
	 */
	public final void setAccount(Account account) {
		this.account = account;
	}

	public final String getProductCode() {
		return productCode;
	}

	public final void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * Billing and shipping are separate instances unless one object is passed to both setters, in
	 * which case a change through either getter shows in both.
	 */
	public final void setShippingAccount(Account shippingAccount) {
		this.shippingAccount = shippingAccount;
	}

	public final String getCurrency() {
		return currency;
	}

	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	public final void setBillingAccount(Account billingAccount) {
		this.billingAccount = billingAccount;
	}

	public final String getTotal() {
		return total;
	}

	public final void setTotal(String total) {
		this.total = total;
	}

	public final String getNotes() {
		return notes;
	}

	public final void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	/**
	 * Lazy getters create their object on first call and keep it, so they never return null and
	 * changes made through the result persist.
	 */
	public final Account getAccount() {
		if (account == null) {
			account = new Account();
		}
		return account;
	}

	public final void setNotes(String notes) {
		this.notes = notes;
	}

	public final Account getShippingAccount() {
		if (shippingAccount == null) {
			shippingAccount = new Account();
		}
		return shippingAccount;
	}

	public final void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public final Account getBillingAccount() {
		if (billingAccount == null) {
			billingAccount = new Account();
		}
		return billingAccount;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final AccountDetails getCustomerDetails() {
		if (customerDetails == null) {
			customerDetails = new AccountDetails();
		}
		return customerDetails;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final String getPaymentMethod() {
		return paymentMethod;
	}

	public final ContactInfo getContact() {
		if (contact == null) {
			contact = new ContactInfo();
		}
		return contact;
	}

	public final String getStatus() {
		return status;
	}

	public final boolean isCompleted() {
		return completed;
	}

	public final String getComment() {
		return comment;
	}
}
