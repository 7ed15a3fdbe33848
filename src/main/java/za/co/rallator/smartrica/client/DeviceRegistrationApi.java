/*
 * Registers a device with the auth service and returns the token it issues. Callers get the shared
 * instance through getInstance, which also stores the application on BaseService. They then call
 * requestToken, which builds a nested JSON body, sends it through RicaApiClient and reads the
 * token out of the JSON reply.
 */
package za.co.rallator.smartrica.client;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.exception.MessageException;
import za.co.rallator.smartrica.service.rest.RicaApiClient;

//Device registration
public class DeviceRegistrationApi extends  BaseService{
    private static final String TAG = "f";
    private static DeviceRegistrationApi instance = null;
    private String registerPath = "/SmartMobiRestService/auth/register";

    private DeviceRegistrationApi(){}

    /**
     * Every call overwrites the static application on BaseService, even when the instance already
     * exists. Later requests from any class built on BaseService therefore use the most recently
     * passed application.
     */
    public static synchronized DeviceRegistrationApi getInstance(SmartRicaApplication application){
        BaseService.application = application;
        if( instance == null){
            instance = new DeviceRegistrationApi();
        }
        return instance;
    }


    /**
     * The body has the shape
     * {"Device":{"credential":{"msisdn","pin"},"udid","active":"true","os","imei"}}, with "active"
     * sent as the string "true". The reply must hold a Token object with a tokenId string; if
     * either is missing, the JSON getters throw JSONException instead of returning a value.
     */
    public final String requestToken(String msisdn, String onetimepin, String udid, String imei, String operatingSystem) throws JSONException, MessageException, IOException {
        String serverEndpoint = baseUrl + registerPath;
        JSONObject request = new JSONObject();
        JSONObject device = new JSONObject();
        JSONObject credential = new JSONObject();
        credential.put("msisdn",msisdn);
        credential.put("pin", onetimepin);
        device.put("credential",credential);
        device.put("udid", udid);
        device.put("active", "true");
        device.put("os", operatingSystem);
        device.put("imei", imei);
        request.put("Device",device);
        Log.d(TAG,"Sending through request to " + serverEndpoint);

        RicaApiClient rc = new RicaApiClient(serverEndpoint, request.toString(), application);
        JSONObject response =  rc.requestJson(true,"logon",true);

        String deviceToken =response.getJSONObject("Token").getString("tokenId");
        Log.d(TAG, "Token received from " + serverEndpoint);
        return deviceToken ;
    }
}
