/*
 * Models one stored SIM registration transaction: subscriber and SIM details, the agent and batch
 * that handled it, status, document flags, and creation and update dates, plus nested identity,
 * previous owner, address and contact objects. Instances sort by id ascending through compareTo.
 * Getters fill in the nested objects and the status lazily, so those reads never return null,
 * while the dates stay null until set. Several setters normalise input: a zero agent id and a null
 * syspro code or starter deal are replaced.
 */
package za.co.rallator.smartrica.model;

import java.util.Date;

import za.co.rallator.smartrica.status.RicaTransactionStatus;

/**
 * Comparable<Object> lets Collections.sort order a list of transactions. Because compareTo casts
 * its argument, the list must hold only RechargeTransaction objects.
 */
public final class RechargeTransaction implements Comparable<Object> {
	private long id;
	private String simIdentifierType;
	private String simIdentifier;
	private String iccidLastFourDigits;
	private String storeName;
	private String firstName;
	private String surname;
	private String networkId;
	private String agentMsisdn;
	private String statusMessage;
	private String businessRegNo;
	private String sysproCustomerCode;
	private String starterDeal;
	/**
	 * Stays null until setStatus is called; getStatus substitutes CAPTURED on first read and keeps
	 * it.
	 */
	private RicaTransactionStatus status;
	/**
	 * These four nested objects start null, and their getters create them empty on first read.
	 */
	private AccountDetails address;
	private Account identity;
	private Account previousOwner;
	private ContactInfo contact;
	private Date createdDate;
	private Date updatedDate;
	private int agentId;
	private int previousId;
	private int registrationType;
	private int pendingCheck;
	private long batchId;
	private boolean criminalRecord;
	private String alternateContactNo;
	private boolean idReceived;
	private boolean idFaceReceived;
	private boolean poaReceived;
	private boolean bulk;
	/**
	 * ricaReference starts at -1 and bulkTransactionId at 0, so each reads as that value until its
	 * setter is called.
	 */
	private long ricaReference;
	private long bulkTransactionId;

	/**
	 * Id starts at -1, so unsaved instances sort before any with a non-negative id. RicaReference
	 * and agentId also start at -1, while the dates stay null.
	 */
	public RechargeTransaction() {
		id = -1;
		simIdentifierType = "";
		simIdentifier = "";
		iccidLastFourDigits = "";
		storeName = "";
		firstName = "";
		surname = "";
		networkId = "";
		registrationType = 0;
		criminalRecord = false;
		agentMsisdn = "";
		previousId = 0;
		pendingCheck = 0;
		statusMessage = "";
		businessRegNo = "";
		sysproCustomerCode = "";
		starterDeal = "";
		ricaReference = -1;
		bulkTransactionId = 0;
		idReceived = false;
		idFaceReceived = false;
		poaReceived = false;
		bulk = false;
		agentId = -1;
		alternateContactNo = "";
	}

	public final boolean isBulk() {
		return bulk;
	}

	/**
	 * One-way: no method in this class sets bulk back to false.
	 */
	public final void markBulk() {
		this.bulk = true;
	}

	public final boolean isIdReceived() {
		return idReceived;
	}

	public final boolean isIdFaceReceived() {
		return idFaceReceived;
	}

	public final boolean isPoaReceived() {
		return poaReceived;
	}

	public final String getAlternateContactNo() {
		return alternateContactNo;
	}

	public final String getSimIdentifierType() {
		return simIdentifierType;
	}

	public final void setRegistrationType(int registrationType) {
		this.registrationType = registrationType;
	}

	/**
	 * Accepts any long, including -1, which puts the transaction back in the unsaved sort
	 * position.
	 */
	public final void setId(long id) {
		this.id = id;
	}

	public final void setSimIdentifierType(String simIdentifierType) {
		this.simIdentifierType = simIdentifierType;
	}

	/**
	 * The Date reference is stored as is, so later changes to the caller's Date object show
	 * through getCreatedDate.
	 */
	public final void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public final void setStatus(RicaTransactionStatus status) {
		this.status = status;
	}

	public final void setCriminalRecord(boolean criminalRecord) {
		this.criminalRecord = criminalRecord;
	}

	public final String getSimIdentifier() {
		return simIdentifier;
	}

	public final void setPreviousId(int previousId) {
		this.previousId = previousId;
	}

	public final void setRicaReference(long ricaReference) {
		this.ricaReference = ricaReference;
	}

	public final void setSimIdentifier(String simIdentifier) {
		this.simIdentifier = simIdentifier;
	}

	public final void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	/**
	 * The three document flags are set independently; this class never combines them the way
	 * RechargeState.checkReady does.
	 */
	public final void setIdReceived(boolean idReceived) {
		this.idReceived = idReceived;
	}

	public final String getIccidLastFourDigits() {
		return iccidLastFourDigits;
	}

	public final void setPendingCheck(int pendingCheck) {
		this.pendingCheck = pendingCheck;
	}

	public final void setBatchId(long batchId) {
		this.batchId = batchId;
	}

	public final void setIccidLastFourDigits(String iccidLastFourDigits) {
		this.iccidLastFourDigits = iccidLastFourDigits;
	}

	public final void setIdFaceReceived(boolean idFaceReceived) {
		this.idFaceReceived = idFaceReceived;
	}

	@Override
	public final int compareTo(Object obj) {
		RechargeTransaction transaction;
		long fromId;
		long toId;
		int compareResult;

		// Throws ClassCastException if obj is not a RechargeTransaction.
		transaction = (RechargeTransaction) obj;

		fromId = this.id;
		toId = transaction.id;
		// Comparing boxed Longs rather than subtracting keeps the sign right for any pair of ids.
		// For example, ids 5 and 12 give a negative result, so 5 sorts first, and an unsaved -1
		// sorts before both.
		compareResult = Long.valueOf(fromId).compareTo(Long.valueOf(toId));

		return compareResult;
	}

	public final String getFirstName() {
		return firstName;
	}

	/**
	 * GetAgentId therefore never returns 0, and an explicit zero cannot be told apart from the
	 * unset default.
	 */
	public final void setAgentId(int agentId) {
		// a zero id is stored as -1
		if (agentId == 0) {
			agentId = - 1;
		}
		this.agentId = agentId;
	}

	public final void setBulkTransactionId(long bulkTransactionId) {
		this.bulkTransactionId = bulkTransactionId;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public final void setPoaReceived(boolean poaReceived) {
		this.poaReceived = poaReceived;
	}

	public final String getStoreName() {
		return storeName;
	}

	public final void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public final String getSurname() {
		return surname;
	}

	public final void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * Creates and keeps an empty Account on first call, so changes made through the returned
	 * object persist on this transaction.
	 */
	public final Account getIdentity() {
		if (identity == null) {
			identity = new Account();
		}
		return identity;
	}

	public final void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	/**
	 * Independent lazy Account for the previous owner. After setPreviousOwner(null), the next call
	 * builds a new empty one.
	 */
	public final Account getPreviousOwner() {
		if (previousOwner == null) {
			previousOwner = new Account();
		}
		return previousOwner;
	}

	public final void setAgentMsisdn(String agentMsisdn) {
		this.agentMsisdn = agentMsisdn;
	}

	/**
	 * Lazy AccountDetails, whose own country Profile is in turn created on its first getCountry
	 * call.
	 */
	public final AccountDetails getAddress() {
		if (address == null) {
			address = new AccountDetails();
		}
		return address;
	}

	/**
	 * statusMessage starts empty but accepts null.
	 */
	public final void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public final String getNetworkId() {
		return networkId;
	}

	public final void setBusinessRegNo(String businessRegNo) {
		this.businessRegNo = businessRegNo;
	}

	/**
	 * Lazy ContactInfo whose coordinates read as empty strings until set.
	 */
	public final ContactInfo getContact() {
		if (contact == null) {
			contact = new ContactInfo();
		}
		return contact;
	}

	/**
	 * Null becomes "" here and in setStarterDeal, so those getters never return null. The other
	 * string setters store null as given.
	 */
	public final void setSysproCustomerCode(String sysproCustomerCode) {
		if (sysproCustomerCode == null) {
			sysproCustomerCode = "";
		}
		this.sysproCustomerCode = sysproCustomerCode;
	}

	public final int getRegistrationType() {
		return registrationType;
	}

	public final void setStarterDeal(String starterDeal) {
		if (starterDeal == null) {
			starterDeal = "";
		}
		this.starterDeal = starterDeal;
	}

	public final void setAlternateContactNo(String alternateContactNo) {
		this.alternateContactNo = alternateContactNo;
	}

	/**
	 * Named with "has" rather than "is"; returns the flag from setCriminalRecord, which is false
	 * by default.
	 */
	public final boolean hasCriminalRecord() {
		return criminalRecord;
	}

	public final String getAgentMsisdn() {
		return agentMsisdn;
	}

	public final RicaTransactionStatus getStatus() {
		if (status == null) {
			// The default is applied on read, not in the constructor, so setStatus(null) followed
			// by getStatus also yields CAPTURED.
			status = RicaTransactionStatus.CAPTURED;
		}
		return status;
	}

	public final int getPendingCheck() {
		return pendingCheck;
	}

	/**
	 * Returns -1 until setId is called.
	 */
	public final long getId() {
		return id;
	}

	public final Date getCreatedDate() {
		return createdDate;
	}

	public final String getStatusMessage() {
		return statusMessage;
	}

	public final String getBusinessRegNo() {
		return businessRegNo;
	}

	public final long getRicaReference() {
		return ricaReference;
	}

	public final String getSysproCustomerCode() {
		return sysproCustomerCode;
	}

	public final String getStarterDeal() {
		return starterDeal;
	}

	public final int getAgentId() {
		return agentId;
	}

	public final int getPreviousId() {
		return previousId;
	}

	public final Date getUpdatedDate() {
		return updatedDate;
	}

	public final long getBulkTransactionId() {
		return bulkTransactionId;
	}
}
