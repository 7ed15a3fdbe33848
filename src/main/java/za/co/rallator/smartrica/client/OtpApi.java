/*
 * Asks the auth service to send a one-time pin to a phone number and reports whether it was sent.
 * getInstance returns the single instance and records the application on BaseService. sendOtp then
 * posts an OtpRequest body through RicaApiClient.
 */
package za.co.rallator.smartrica.client;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.exception.MessageException;
import za.co.rallator.smartrica.service.rest.RicaApiClient;

//OTP send
public class OtpApi extends BaseService {
    private static final String TAG = "h";
    private static OtpApi instance = null;
    private String sendOtpPath = "/SmartMobiRestService/auth/sendOTP";

    private OtpApi(){}

    public static synchronized OtpApi getInstance(SmartRicaApplication application){
        BaseService.application = application;
        if(instance == null){
            instance = new OtpApi();
        }
        return instance;
    }
    /**
     * The caller supplies both msisdn and otp, so the pin value is produced outside this method.
     * The result is OtpResponse.isSent from the reply. A missing key throws JSONException rather
     * than giving false.
     */
    public final boolean sendOtp(String msisdn, String otp) throws JSONException, MessageException, IOException{
        String serverEndpoint = baseUrl + sendOtpPath;
        JSONObject request = new JSONObject();
        JSONObject otpSection = new JSONObject();
        otpSection.put("msisdn", msisdn);
        otpSection.put("otp",otp);
        request.put("OtpRequest", otpSection);
        Log.d(TAG,"Sending through request to " + serverEndpoint);

        RicaApiClient rc = new RicaApiClient(serverEndpoint,request.toString(), application);
        JSONObject response =  rc.requestJson(true,"logon",true);

        return response.getJSONObject("OtpResponse").getBoolean("isSent");
    }
}
