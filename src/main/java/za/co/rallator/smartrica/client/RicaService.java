/*
 * Sends RICA operations to the REST service: a document check, agent creation, SIM registration
 * and change of ownership. Each call builds a URL from the domain address and a fixed path, makes
 * one RicaApiClient request, and maps the JSON reply into a RechargeState or Session. Registration
 * and change of ownership share RicaJsonBuilder.buildRicaJson and the RicaRequest/RicaResponse
 * wrapper names; they differ only in path. Errors inside each request block are logged, and the
 * caller gets a default object, marked as a network error only for FailureException.
 */
package za.co.rallator.smartrica.client;

import android.util.Log;

import org.json.JSONObject;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.exception.FailureException;
import za.co.rallator.smartrica.model.Order;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.service.rest.RicaApiClient;
import za.co.rallator.smartrica.service.rest.RicaClientException;

public class RicaService extends BaseService {

    // rest paths
    private String registerPath = "/SmartMobiRestService/rica/register";
    private String changeOwnershipPath = "/SmartMobiRestService/rica/changeOwnership";
    private String deregisterPath = "/SmartMobiRestService/rica/deregister";
    private String createSysproAgentPath = "/SmartMobiRestService/ricaAgent/createSysproAgent";
    private String createAgentPath = "/SmartMobiRestService/ricaAgent/create";
    private String documentCheckPath = "/SmartMobiRestService/document/check";
    private String updateSysproAgentPath = "/SmartMobiRestService/ricaAgent/updateSysproAgent";
    
    private static RicaService instance;
    private static final String TAG = "d";

    /**
     * Writes the static application shared with ReferenceDataService before the first
     * construction, which reads baseUrl from it. Later calls change application but not an
     * existing instance's baseUrl.
     */
    public static synchronized RicaService getInstance(SmartRicaApplication application) {
    	RicaService.application = application;
        if (instance == null) {
            instance = new RicaService();
        }

        return instance;
    }

    public final RechargeState checkDocuments(String document, String type) throws RicaClientException {
    	RechargeState state = new RechargeState();
        // document and type are concatenated into the query unencoded, as requestId and
        // identifyingNo respectively.
        String url = baseUrl + documentCheckPath + "?requestId=" + document + "&identifyingNo=" + type;
        try {
            RicaApiClient client = new RicaApiClient(url, "", application);
		
			// Expects CheckDocumentsResponse to hold requestId, three boolean receipt flags and a
			// response object with code and message. A missing field throws, and the blank state
			// created at the start is returned.
			RechargeState detail = new RechargeState();
			JSONObject jObj = client.requestJson(true, "rica", false);
			jObj = jObj.getJSONObject("CheckDocumentsResponse");
			JSONObject resp = jObj.getJSONObject("response");
			String requestId = jObj.getString("requestId");
            boolean idReceived = jObj.getBoolean("idReceived");
            boolean idFaceReceived = jObj.getBoolean("idFaceReceived");
            boolean poaReceived = jObj.getBoolean("poaReceived");
            detail.setRequestId(requestId);
            detail.setIdReceived(idReceived);
            detail.setIdFaceReceived(idFaceReceived);
            detail.setPoaReceived(poaReceived);
            detail.getResponse().setCode(resp.getString("code"));
            detail.getResponse().setMessage(resp.getString("message"));

        	state = detail;			
		} catch (Exception e) {
			Log.d(TAG, "error creating rica query request " + e.getMessage());
		}

        return state;
    }
    
    public final Session sendAgentRequest(RechargeTransaction rica, String deviceId, String alternateId) {
        Log.d(TAG, "Sending " + rica.getId());
        // baseUrl was fixed when the singleton was built. sendRicaRequest and sendChangeOwnership
        // instead read the domain address on every call.
        String url = baseUrl + createAgentPath;
        Session result = new Session();

        try {
        	
            if (url == null) {
        		throw new FailureException("Rica web service location missing");
            }

            Log.d(TAG, "Rica web service location: " + url);

            JSONObject requestJson = new JSONObject();            
            JSONObject jsonRica = RicaJsonBuilder.buildAgentJson(rica, deviceId, alternateId);
            // The agent JSON is wrapped under RicaAgentRequest, and the reply is read from
            // RicaAgentResponse.
            requestJson.put("RicaAgentRequest", jsonRica);

            RicaApiClient client = new RicaApiClient(url, requestJson.toString(), application);
            Session session = new Session();
			JSONObject jObj = client.requestJson(true, "rica", true);
			jObj = jObj.getJSONObject("RicaAgentResponse");
			JSONObject resp = jObj.getJSONObject("response");
            String requestId = jObj.getString("requestId");
            String code = resp.getString("code");
            String msg = resp.getString("message");
            int agentId = jObj.getInt("agentId");
            session.setRequestId(requestId);
            // The code must be numeric text: "0" becomes 0L, while a non-numeric code throws and
            // leaves result as an empty Session.
            session.setResponseCode(Long.parseLong(code));
            session.setMessage(msg);
            session.setAgentId(agentId);
            result = session;
			
		} catch (FailureException e) {
			Log.d(TAG, "error sending rica agent request " + e.getMessage());
        	// Only a FailureException marks the result with message "Network Error" and response
        	// code 343. Every other exception returns an empty Session.
        	result.setMessage("Network Error");
        	result.setResponseCode(343L);
        	SmartRicaApplication.logException(e);
		} catch (Exception e) {
			Log.d(TAG, "error sending rica agent request " + e.getMessage());
		}

        return result;
    }

    public final Session sendRicaRequest(Order order, String requestId, String deviceId, String alternateId) {
      Log.d(TAG, "Sending " + requestId);
      Session result = new Session();
      
	    String url = application.getDomainAddress() + registerPath;
      
        try {

            Log.d(TAG, "Rica web service location: " + url);

            JSONObject requestJson = new JSONObject();            
            JSONObject jsonRica = RicaJsonBuilder.buildRicaJson(order, requestId, deviceId, alternateId);
            requestJson.put("RicaRequest", jsonRica);

            RicaApiClient client = new RicaApiClient(url, requestJson.toString(), application);

            // The Session comes from RicaApiClient.getRicaResult, which is given the name of the
            // reply object to read.
            result = client.getRicaResult("RicaResponse");
			
		} catch (FailureException e) {
			Log.d(TAG, "error sending rica request " + e.getMessage());
        	// result is still the Session created before the try, so the network-error marks land
        	// on an otherwise empty object.
        	result.setMessage("Network Error");
        	result.setResponseCode(343L);
        	SmartRicaApplication.logException(e);
		} catch (Exception e) {
			Log.d(TAG, "error sending rica request " + e.getMessage());
		}

        return result;
    }
    
    public final Session sendChangeOwnership(Order order, String requestId, String deviceId, String alternateId) {
      Log.d(TAG, "Sending " + requestId);
      Session result = new Session();
      
      String url = application.getDomainAddress() + changeOwnershipPath;
      
        try {

            Log.d(TAG, "Rica web service location: " + url);

            JSONObject requestJson = new JSONObject();            
            // The body is the same as for a registration, including the RicaRequest wrapper; only
            // the endpoint path differs.
            JSONObject jsonRica = RicaJsonBuilder.buildRicaJson(order, requestId, deviceId, alternateId);
            requestJson.put("RicaRequest", jsonRica);

            RicaApiClient client = new RicaApiClient(url, requestJson.toString(), application);

            result = client.getRicaResult("RicaResponse");
			
			} catch (FailureException e) {
				Log.d(TAG, "error sending rica request " + e.getMessage());
	        	result.setMessage("Network Error");
	        	result.setResponseCode(343L);
	        	SmartRicaApplication.logException(e);
			} catch (Exception e) {
				Log.d(TAG, "error sending rica request " + e.getMessage());
			}

        return result;
    }
    
}
