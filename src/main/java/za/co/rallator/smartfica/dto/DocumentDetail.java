package za.co.rallator.smartfica.dto;

import java.io.Serializable;

/**
 * One captured document; string fields default to empty rather than null, so
 * createDocumentRecord's toString calls succeed unless a setter was given null.
 */
public class DocumentDetail implements Serializable {
	/**
	 * Stored in doc_type_id as its decimal text.
	 */
	private int documentType = 0;
	private String documentURL = "";
	private String uuid = "";
	private String tokenId = "";
	private String agentId = "";
	private String requestId = "";
	/**
	 * Written to the is_uploaded column when the record is created.
	 */
	private boolean isUploaded = false;
	private String creatingMsisdn = "";
	private String agentIdNumber = "";
	/**
	 * Defaults to 11 unless setChannelId is called.
	 */
	private int channelId = 11;
	private String latitude = "";
	private String longitude = "";
	/**
	 * -1 until a row id is set, the same value getDocumentId returns when nothing matches.
	 */
	private long documentDbRef = -1;
	/**
	 * @return the agentId
	 */
	public String getAgentId() {
		return agentId;
	}
	/**
	 * @return the agentIdNumber
	 */
	public String getAgentIdNumber() {
		return agentIdNumber;
	}
	/**
	 * @return the channelId
	 */
	public int getChannelId() {
		return channelId;
	}
	/**
	 * @return the creatingMsisdn
	 */
	public String getCreatingMsisdn() {
		return creatingMsisdn;
	}
	/**
	 * @return the documentDbRef
	 */
	public long getDocumentDbRef() {
		return documentDbRef;
	}
	/**
	 * @return the documentType
	 */
	public int getDocumentType() {
		return documentType;
	}
	/**
	 * @return the documentURL
	 */
	public String getDocumentURL() {
		return documentURL;
	}
	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}
	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}
	/**
	 * @return the requestId
	 */
	public String getRequestId() {
		return requestId;
	}
	/**
	 * @return the tokenId
	 */
	public String getTokenId() {
		return tokenId;
	}
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @return the isUploaded
	 */
	public boolean isUploaded() {
		return isUploaded;
	}
	/**
	 * @param agentId the agentId to set
	 */
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	/**
	 * @param agentIdNumber the agentIdNumber to set
	 */
	public void setAgentIdNumber(String agentIdNumber) {
		this.agentIdNumber = agentIdNumber;
	}
	/**
	 * @param channelId the channelId to set
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	/**
	 * @param creatingMsisdn the creatingMsisdn to set
	 */
	public void setCreatingMsisdn(String creatingMsisdn) {
		this.creatingMsisdn = creatingMsisdn;
	}
	/**
	 * @param documentDbRef the documentDbRef to set
	 */
	public void setDocumentDbRef(long documentDbRef) {
		this.documentDbRef = documentDbRef;
	}
	/**
	 * @param documentType the documentType to set
	 */
	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}
	/**
	 * @param documentURL the documentURL to set
	 */
	public void setDocumentURL(String documentURL) {
		this.documentURL = documentURL;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	/**
	 * @param requestId the requestId to set
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	/**
	 * @param tokenId the tokenId to set
	 */
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	/**
	 * @param isUploaded the isUploaded to set
	 */
	public void setUploaded(boolean isUploaded) {
		// Named setUploaded, not setIsUploaded; bean-style mappers pair it with isUploaded().
		this.isUploaded = isUploaded;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
