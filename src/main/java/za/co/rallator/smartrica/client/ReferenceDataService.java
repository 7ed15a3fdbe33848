/*
 * Fetches reference lists (deals, countries, field agents, network providers) and the field agent
 * list version from the REST service through RicaApiClient. Each fetch builds the full URL from
 * the domain address plus a fixed path, makes one request, and collects the results into a
 * HashSet. Entries that are equal under their class's equals are therefore kept once. Any
 * exception is logged and an empty set, or an empty string for the version, is returned instead,
 * so callers cannot tell a failure from an empty list.
 */
package za.co.rallator.smartrica.client;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.Credentials;
import za.co.rallator.smartrica.model.Option;
import za.co.rallator.smartrica.model.ReferenceInfo;
import za.co.rallator.smartrica.model.VoucherInfo;
import za.co.rallator.smartrica.service.rest.RicaApiClient;

public class ReferenceDataService extends BaseService {

    // reference data paths
    private String dealsPath = "/SmartMobiRestService/ricaAgent/listOngoingDeals";
    private String countriesPath = "/SmartMobiRestService/list/countries_json";
    private String fieldAgentsPath = "/SmartMobiRestService/ricaAgent/getAllActiveRicaFieldAgents";
    private String networksPath = "/SmartMobiRestService/rica/networks";

    private static ReferenceDataService instance;
    private static final String TAG = "c";

    /**
     * The application is stored in the static field declared in BaseService, which
     * RicaService.getInstance also writes. It is set before the first construction so that baseUrl
     * can be read from it.
     */
    public static synchronized ReferenceDataService getInstance(SmartRicaApplication application) {
    	ReferenceDataService.application = application;
        if (instance == null) {
            instance = new ReferenceDataService();
        }

        return instance;
    }

    
    public final Set<Option> fetchDeals() {
    	Set<Option> deals = new HashSet<Option>();

		try {
		      // Unlike the other fetches, this uses baseUrl, which was fixed when the singleton
		      // was built, rather than reading the domain address on each call.
		      String url = baseUrl + dealsPath;
		      RicaApiClient client = new RicaApiClient(url, "", application);
		      deals.addAll(client.getOngoingDeals());			
		} catch (Exception e) {
			
			String errorMsg = e.getMessage() != null ? e.getMessage().toString() : ""; 
			Log.d(TAG, "Exception in starter deals list"+e.getClass().getSimpleName()+errorMsg);
		}
    	
        return deals;
    }
    
    public final Set<VoucherInfo> fetchCountries() {
    	Set<VoucherInfo> countries = new HashSet<VoucherInfo>();
	    String url = application.getDomainAddress() + countriesPath;

		try {
		      RicaApiClient client = new RicaApiClient(url, "", application);
		      countries.addAll(client.getCountries());			
			
		} catch (Exception e) {
			
			String errorMsg = e.getMessage() != null ? e.getMessage().toString() : "";
			Log.d(TAG, "Exception thrown retrieving country list "+e.getClass().getSimpleName()+errorMsg);
		}
    	
        return countries;
    }


    public final Set<Credentials> fetchFieldAgents() {
    	Set<Credentials> accountManagers = new HashSet<Credentials>();
	    String url = application.getDomainAddress() + fieldAgentsPath;

		try {
		      RicaApiClient client = new RicaApiClient(url, "", application);
		      // The string names the response object that getFieldAgents reads.
		      // fetchFieldAgentsVersion reads the version from the same object at the same URL.
		      accountManagers.addAll(client.getFieldAgents("GetAllRicaFieldAgentsResponseCache"));			
			
		} catch (Exception e) {
			
			String errorMsg = e.getMessage() != null ? e.getMessage().toString() : "";
			Log.d(TAG, "Exception thrown in update Field marketer list "+e.getClass().getSimpleName()+errorMsg);
		}
    	
        return accountManagers;
    }


    public final Set<ReferenceInfo> fetchProviders() {
    	Set<ReferenceInfo> providers = new HashSet<ReferenceInfo>();
	    String url = application.getDomainAddress() + networksPath;

		try {
		      RicaApiClient client = new RicaApiClient(url, "", application);
		      providers.addAll(client.getProviders());			
			
		} catch (Exception e) {
			
			String errorMsg = e.getMessage() != null ? e.getMessage().toString() : "";
			Log.d(TAG, "Exception thrown in providers list "+e.getClass().getSimpleName()+errorMsg);
		}
    	
        return providers;
    }
    
    public final String fetchFieldAgentsVersion() {
        String result = "";	    
	    String url = application.getDomainAddress() + fieldAgentsPath;

		try {
		      RicaApiClient client = new RicaApiClient(url, "", application);
		      JSONObject jObj = client.requestJson(true, "rica", false);
		          jObj = jObj.getJSONObject("GetAllRicaFieldAgentsResponseCache");
		          // result stays empty if the request, the nested object or its version field
		          // fails.
		          result = jObj.getString("version");
			
		} catch (Exception e) {
			
			Log.d(TAG, "Exception thrown in update FM list " + e.getClass().getSimpleName() + e.getMessage());			
		}
    	
        return result;
    }
   
}
