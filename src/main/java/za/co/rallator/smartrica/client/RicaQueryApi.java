/*
 * Looks up the status of a RICA submission by its numeric reference number. getInstance hands out
 * a shared instance and stores the application on BaseService. queryByReference posts a
 * QueryRequest and lets RicaApiClient.getReferenceStatus turn the QueryResponse section into a
 * Ticket.
 */
package za.co.rallator.smartrica.client;

import android.util.Log;

import org.json.JSONObject;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.Ticket;
import za.co.rallator.smartrica.service.rest.RicaApiClient;
import za.co.rallator.smartrica.service.rest.RicaClientException;

//Query reference number status
public class RicaQueryApi extends BaseService {
    private static final String TAG = "e";
    private static RicaQueryApi instance = null;
    private String queryPath = "/SmartMobiRestService/rica/query";

    /**
     * No private constructor is declared here, so the default public constructor also allows
     * instances created outside this method.
     */
    public static synchronized RicaQueryApi getInstance(SmartRicaApplication application){
        BaseService.application = application;
        if(instance == null){
            instance = new RicaQueryApi();
        }
        return instance;
    }

    /**
     * Any failure is logged and replaced by a bare RicaClientException, so the cause is not passed
     * to the caller. That covers building the JSON, the network call and parsing. The empty Ticket
     * created first is never returned: either the lookup result replaces it or the exception is
     * thrown.
     */
    public final Ticket queryByReference(long referenceNumber) throws RicaClientException {
        Ticket response = new Ticket();
        String serverEndpoint = baseUrl + queryPath;
        try{
            JSONObject request = new JSONObject();
            JSONObject querySection = new JSONObject();
            querySection.put("referenceNumber", referenceNumber);
            request.put("QueryRequest",querySection);
            RicaApiClient rc = new RicaApiClient(serverEndpoint,request.toString(), application);
            response = rc.getReferenceStatus("QueryResponse");
        }catch(Exception ex){
            Log.d(TAG,"error creating rica query request " + ex.getMessage());
            throw new RicaClientException();
        }
        return response;
    }
}
