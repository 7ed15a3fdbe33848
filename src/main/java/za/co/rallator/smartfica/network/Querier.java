package za.co.rallator.smartfica.network;

/**
 * Parent Querier class. To be extended by all other querier classes
 */
public abstract class Querier {

	public String getAddress() {
        return "https://api.provider.example";
	}

	public String getPort() {
		return "443";
	}

	public String getBaseWebService() {
		return getAddress() + ":" + getPort();
	}

	/**
	 * The URL to the location of all the webservices on the server side
	 */
	protected String baseWebserviceLocation;

	/**
	 * Calls the overridable getBaseWebService from the constructor. A subclass override runs
	 * before that subclass's own fields are initialised.
	 */
	protected Querier() {
		baseWebserviceLocation = getBaseWebService();

	}

}
