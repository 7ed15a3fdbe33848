/*
 * Mutable holder for one transaction's customer details, account tier and type, timestamps,
 * response code and description, type, status and agent PIN. Most members are plain getters and
 * setters. Strings start as "" and transactionId as -1, while both dates and status start as null.
 * Only getStatus adds behaviour, by defaulting the status when it is unset.
 */
package za.co.rallator.smartfica.dto;

import java.util.Date;

import za.co.rallator.smartfica.types.TransactionStatus;

public class FicaDetail{
	  
    /**
     * Stays at -1 until setTransactionId is called.
     */
    private long transactionId = -1;
    private String customerName = "";
    private String customerMiddlename = "";
    private String customerSurname = "";
    private String customerMsisdn = "";
    private String customerIdNumber = "";
    private String customerIdDocument = "";
    /**
     * An int that defaults to 0, not a boolean.
     */
    private int idDocumentSighted = 0;
    private String accountTier = "";
    private String accountType = "";
    /**
     * The Date fields are stored and returned as the same object, so a caller that changes the
     * Date also changes this record.
     */
    private Date ficatransactioncreated;
    private Date ficatransactionresponsedate;
    private String responseCode = "";
    private String responseDescription = "";
    private String transactionType = "";
    /**
     * Null until set. Read it through getStatus rather than directly.
     */
    private TransactionStatus status;
	private String agentPin = "";

    public FicaDetail(){
    	
    }

    public String getAccountTier() {
		return accountTier;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getAgentPin() {
		return agentPin;
	}

	public String getCustomerIdDocument() {
		return customerIdDocument;
	}

	public String getCustomerIdNumber() {
		return customerIdNumber;
	}

	public String getCustomerMiddlename() {
		return customerMiddlename;
	}

	public String getCustomerMsisdn() {
		return customerMsisdn;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerSurname() {
		return customerSurname;
	}

	public Date getFicatransactioncreated() {
		return ficatransactioncreated;
	}

	public Date getFicatransactionresponsedate() {
		return ficatransactionresponsedate;
	}

	public int getIdDocumentSighted() {
		return idDocumentSighted;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseDescription() {
		return responseDescription;
	}

	public TransactionStatus getStatus() {
		// When unset, CAPTURED is assigned and stored. After setStatus(null), the next read gives
		// CAPTURED again.
		if (status == null)
			status = TransactionStatus.CAPTURED;
		return status;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setAccountTier(String accountTier) {
		this.accountTier = accountTier;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAgentPin(String agentPin) {
		this.agentPin = agentPin;
	}

	public void setCustomerIdDocument(String customerIdDocument) {
		this.customerIdDocument = customerIdDocument;
	}

	public void setCustomerIdNumber(String customerIdNumber) {
		this.customerIdNumber = customerIdNumber;
	}

	public void setCustomerMiddlename(String customerMiddlename) {
		this.customerMiddlename = customerMiddlename;
	}

	public void setCustomerMsisdn(String customerMsisdn) {
		this.customerMsisdn = customerMsisdn;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerSurname(String customerSurname) {
		this.customerSurname = customerSurname;
	}

	public void setFicatransactioncreated(Date ficatransactioncreated) {
		this.ficatransactioncreated = ficatransactioncreated;
	}

	public void setFicatransactionresponsedate(Date ficatransactionresponsedate) {
		this.ficatransactionresponsedate = ficatransactionresponsedate;
	}

	public void setIdDocumentSighted(int idDocumentSighted) {
		this.idDocumentSighted = idDocumentSighted;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseDescription(String responseDescription) {
		this.responseDescription = responseDescription;
	}

	public void setStatus(TransactionStatus status) {
		this.status = status;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

}
