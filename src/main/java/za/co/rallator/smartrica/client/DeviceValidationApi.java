/*
 * Sends device checks to the auth service, each one built as a small JSON request and passed to
 * RicaApiClient. The shared instance comes from getInstance, which also stores the application on
 * BaseService for the client to use. validateNewPin leaves judging the reply to
 * RicaApiClient.checkLogon. deviceActiveStatus parses the reply itself and turns network failures
 * into a returned result instead of an exception.
 */
package za.co.rallator.smartrica.client;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.exception.MessageException;
import za.co.rallator.smartrica.service.rest.RicaApiClient;

//Device pin validation check
public class DeviceValidationApi  extends BaseService{
    private static final String TAG = "g";
    private static DeviceValidationApi instance = null;
    private String validateDevicePath = "/SmartMobiRestService/auth/validateDevice";
    private String validateNewPinPath = "/SmartMobiRestService/auth/validateNewPin";
    private String isDeviceActivePath = "/SmartMobiRestService/auth/isDeviceActive";

    private DeviceValidationApi(){}

    public static synchronized DeviceValidationApi getInstance(SmartRicaApplication application){
        BaseService.application = application;
        if(instance == null){
            instance = new DeviceValidationApi();
        }
        return instance;
    }
    /**
     * Puts pin, msisdn, udid and an empty requestId under IsNewPinValid. The boolean comes
     * straight from checkLogon, so what counts as a valid reply is decided there.
     */
    public final  boolean validateNewPin( String pin, String msisdn, String udid) throws JSONException, MessageException, IOException{
        String serverEndpoint = baseUrl + validateNewPinPath;
        JSONObject request = new JSONObject();
        JSONObject device = new JSONObject();
        device.put("pin",pin);
        device.put("msisdn", msisdn);
        device.put("udid", udid);
        device.put("requestId","");
        request.put("IsNewPinValid",device);
        Log.d(TAG,"Sending through request to " + serverEndpoint);
        RicaApiClient rc = new RicaApiClient(serverEndpoint, request.toString(), application);
        boolean isValid = rc.checkLogon();
        return isValid;
    }

    /**
     * Returns a one-row, two-column array: [0][0] is "true" or "false" and [0][1] is an error
     * message or "". An IOException yields {"false", its message}, while JSON errors and
     * MessageException still propagate. Those include a reply missing IsDeviceActiveResponse or
     * isActive. Example: a server answering isActive true gives {{"true",""}}.
     */
    public final String[][] deviceActiveStatus(String udid) throws JSONException, MessageException, IOException{
        String serverEndpoint = baseUrl + isDeviceActivePath;
        String[][] result = new String[1][2];		// isActive, exception message

        JSONObject request = new JSONObject();
        JSONObject device = new JSONObject();
        device.put("udid", udid);
        device.put("requestId","");
        request.put("IsDeviceActiveRequest",device);
        // Logs the whole request body here, where the other methods log only the endpoint.
        Log.d(TAG,"Sending through " + request.toString());

        try{
            RicaApiClient rc = new RicaApiClient(serverEndpoint, request.toString(), application);
            JSONObject response = rc.requestJson(true,"logon",true);
            boolean isActive = response.getJSONObject("IsDeviceActiveResponse").getBoolean("isActive");
            result[0][0] = Boolean.toString(isActive);
            result[0][1] = "";
        }catch(IOException iox){
            result[0][0] = "false";
            result[0][1] = iox.getMessage().toString();
        }

        return result;
    }
}
