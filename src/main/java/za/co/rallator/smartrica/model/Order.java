/*
 * Collects the fields of one SIM registration request: SIM identifiers, customer names, store,
 * network and business details, plus nested identity, previous owner, business owner, address and
 * contact objects. Getters create the nested objects lazily and never return null for them, so
 * callers can fill them in place without calling a setter. Calling a setter replaces the instance
 * that later getter calls hand out.
 */
package za.co.rallator.smartrica.model;

public final class Order {
	private String simIdentifierType;
	private String simIdentifier;
	private String iccidLastFourDigits;
	private String storeName;
	private String firstName;
	private String surname;
	private String networkId;
	private String businessRegNo;
	private boolean bulk;
	private String alternateContactNo;
	/**
	 * These five nested objects start null, and each one's getter creates an empty one on first
	 * use.
	 */
	private AccountDetails address;
	private Account identity;
	private Account previousOwner;
	private Account businessOwnerIdentity;
	private ContactInfo contact;

	/**
	 * Strings start empty rather than null and bulk starts false. The string setters store
	 * null as given.
	 */
	public Order() {
		simIdentifierType = "";
		simIdentifier = "";
		iccidLastFourDigits = "";
		storeName = "";
		firstName = "";
		surname = "";
		networkId = "";
		businessRegNo = "";
		bulk = false;
		alternateContactNo = "";
	}

	public final String getSimIdentifierType() {
		return simIdentifierType;
	}

	public final void setSimIdentifierType(String simIdentifierType) {
		this.simIdentifierType = simIdentifierType;
	}

	public final void setBulk(boolean bulk) {
		this.bulk = bulk;
	}

	public final void setAddress(AccountDetails address) {
		this.address = address;
	}

	public final void setContact(ContactInfo contact) {
		this.contact = contact;
	}

	public final void setIdentity(Account identity) {
		this.identity = identity;
	}

	public final String getSimIdentifier() {
		return simIdentifier;
	}

	public final void setSimIdentifier(String simIdentifier) {
		this.simIdentifier = simIdentifier;
	}

	public final void setBusinessOwnerIdentity(Account businessOwnerIdentity) {
		this.businessOwnerIdentity = businessOwnerIdentity;
	}

	public final String getIccidLastFourDigits() {
		return iccidLastFourDigits;
	}

	public final void setIccidLastFourDigits(String iccidLastFourDigits) {
		this.iccidLastFourDigits = iccidLastFourDigits;
	}

	public final void setPreviousOwner(Account previousOwner) {
		this.previousOwner = previousOwner;
	}

	public final String getFirstName() {
		return firstName;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public final String getSurname() {
		return surname;
	}

	public final void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Creates and keeps an empty Account on first call, so edits such as
	 * getIdentity().setIdNumber(...) persist on this order. After setIdentity(null), the next call
	 * builds a fresh empty Account.
	 */
	public final Account getIdentity() {
		if (identity == null) {
			identity = new Account();
		}
		return identity;
	}

	public final void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * Lazily created in the same way, but held in its own field, so business owner data is kept
	 * apart from the customer's identity.
	 */
	public final Account getBusinessOwnerIdentity() {
		if (businessOwnerIdentity == null) {
			businessOwnerIdentity = new Account();
		}
		return businessOwnerIdentity;
	}

	public final void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	/**
	 * Same lazy rule: the previous owner is a third, independent Account, created empty only if it
	 * is read before being set.
	 */
	public final Account getPreviousOwner() {
		if (previousOwner == null) {
			previousOwner = new Account();
		}
		return previousOwner;
	}

	public final void setBusinessRegNo(String businessRegNo) {
		this.businessRegNo = businessRegNo;
	}

	/**
	 * Returns an AccountDetails whose getAddress4 never yields null. Its other address lines can
	 * hold null if they were set that way.
	 */
	public final AccountDetails getAddress() {
		if (address == null) {
			address = new AccountDetails();
		}
		return address;
	}

	public final void setAlternateContactNo(String alternateContactNo) {
		this.alternateContactNo = alternateContactNo;
	}

	public final String getNetworkId() {
		return networkId;
	}

	/**
	 * Lazily created ContactInfo whose latitude and longitude read as empty strings until set.
	 */
	public final ContactInfo getContact() {
		if (contact == null) {
			contact = new ContactInfo();
		}
		return contact;
	}

	public final String getBusinessRegNo() {
		return businessRegNo;
	}

	public final boolean isBulk() {
		return bulk;
	}

	public final String getAlternateContactNo() {
		return alternateContactNo;
	}
}
