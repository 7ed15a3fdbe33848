/*
 * Fetches RICA reference data and submits RICA calls over HTTP with OkHttp, turning JSON replies
 * into model objects. Every public query goes through getResponseStream, which runs a GET or a
 * POST, maps failing status codes to exceptions and returns the body stream. requestJson and
 * fetchJsonArray then read that stream to text and parse it. The raw text and the last parsed
 * object or array are kept in static fields, so they are shared by all instances and overwritten
 * by each call. checkLogon reads responseText straight after requestJson sets it.
 */
package za.co.rallator.smartrica.service.rest;

import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.exception.FailureException;
import za.co.rallator.smartrica.exception.MessageException;
import za.co.rallator.smartrica.model.Credentials;
import za.co.rallator.smartrica.model.Option;
import za.co.rallator.smartrica.model.ReferenceInfo;
import za.co.rallator.smartrica.model.Ticket;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.model.VoucherInfo;

public class RicaApiClient {
    /**
     * Holds the full body of the latest reply, with a newline after each line. checkLogon depends
     * on it being set even when requestJson skips parsing.
     */
    static String responseText = "";
    static InputStream responseStream;
    static JSONArray lastJsonArray;
    static JSONObject lastJsonObject;    // most recent server response
    Response response;
    OkHttpClient client;
    SmartRicaApplication application;
    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    private static final String TAG = RicaApiClient.class.getSimpleName();
    /**
     * Set once by the constructor; getResponseStream builds every request from these two fields.
     */
    String username = "";
    String password = "";

    public RicaApiClient(String user, String pwd, final SmartRicaApplication app) {
        this.username = user;
        this.password = pwd;
        this.application = app;
    }


    private Response postJson(String url, String json)
            throws IOException {
        client = SmartRicaApplication.httpClient();
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url).post(body)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        // execute() blocks until the reply arrives, so callers must not run on the Android main
        // thread.
        return client.newCall(request).execute();
    }

    private InputStream getResponseStream(String service, boolean doPost) throws IOException, MessageException {

        long start = System.currentTimeMillis();
        response = (doPost) ? postJson(username, password) : executeGet(username);
        long end = System.currentTimeMillis();
        Log.d(TAG, "Time taken " + (end - start));
        int code = response.code();
        // Only 200 and 202 count as success. Among the other codes, 423 and 401 fail for any
        // service, and logon turns every remaining code into a message. For other services, such
        // as providers answering 500, nothing is thrown and the error body is returned for
        // parsing.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_ACCEPTED) {
            if (code == 423) {
                throw new MessageException("Too many invalid registration attempts: Account locked for this device");
            } else if (code == 401) {
                // 401 surfaces as an IOException, not a MessageException, so callers that catch
                // only MessageException will not see it.
                throw new IOException("Unauthorized");
            } else if (service.equals("logon")) {
                    if (code == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                        throw new MessageException("You have not registered with smartload yet!");
                    }else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                        throw new MessageException("To secure your Smartload account you need to update your PIN by dialling *130*678# or log in at www.portal.example");
                    }
                throw new MessageException("Invalid response from server: " + code + ". Correct user/password? ");
            }
        }
        // The caller owns the stream and must close it; both readers in this class close it after
        // reading to the end.
        return response.body().byteStream();
    }

    private JSONArray fetchJsonArray(String service) throws MessageException, IOException,
            JSONException {
        responseStream = getResponseStream(service, false);
        // Decodes as ISO-8859-1 and adds a newline after each line, so a body "[1]" becomes
        // "[1]\n". JSON parsing ignores the trailing whitespace.
        BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
        final StringBuilder out = new StringBuilder();
        String current;
        while ((current = reader.readLine()) != null) {
            out.append(current + "\n");
        }
        responseStream.close();
        responseText = out.toString();
        Log.d(TAG, "Returned " + responseText);
        lastJsonArray = new JSONArray(responseText);
        return lastJsonArray;
    }

    private Response executeGet(String sUrl)
            throws IOException {
        client = SmartRicaApplication.httpClient();
        Request request = new Request.Builder()
                .url(sUrl)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .build();
        return client.newCall(request).execute();
    }

    public final Set<Option> getOngoingDeals() throws JSONException,
            MessageException, IOException {
        Set<Option> records = new HashSet<Option>();
        JSONArray array = fetchJsonArray("rica");
        for (int i = 0; i < array.length(); i++) {
            Option rI = new Option();
            // Each array element must wrap its fields in an OngoingDeal object. Integer.valueOf
            // throws an unchecked NumberFormatException if id is not a whole number, e.g. "7a".
            JSONObject innerJson = (array.getJSONObject(i)).getJSONObject("OngoingDeal");
            String index = innerJson.getString("id");
            String text = innerJson.getString("description");
            rI.setCode(Integer.valueOf(index));
            rI.setLabel(text);
            records.add(rI);
        }

        return records;
    }

    public final Set<Credentials> getFieldAgents(String service) throws JSONException,
            MessageException, IOException {

        Set<Credentials> records = new HashSet<Credentials>();

        // Sent as a GET. The service argument only picks the top-level key of the reply, while
        // "rica" is what getResponseStream sees.
        JSONObject jsonObject = requestJson(true, "rica", false);
        JSONObject innerJson = jsonObject.getJSONObject(service);

        JSONObject jsonObj = innerJson.getJSONObject("GetAllRicaFieldAgentsResponse");
        // This local shadows the password field: the reply's version string becomes the password
        // of every agent built below.
        String password = innerJson.getString("version");
        JSONArray array = jsonObj.getJSONArray("ricaFieldAgents");
        for (int i = 0; i < array.length(); i++) {
            Credentials rI = new Credentials();
            rI.setUsername((array.getJSONObject(i)).getString("msisdn"));
            rI.setPassword(password);
            records.add(rI);
        }
        return records;
    }

    public final JSONObject requestJson(boolean persist, String service, boolean doPost)
            throws MessageException, IOException,
            JSONException {
        responseStream = getResponseStream(service, doPost);
        BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
        final StringBuilder out = new StringBuilder();
        String current;
        while ((current = reader.readLine()) != null) {
            out.append(current + "\n");
        }
        responseStream.close();
        responseText = out.toString();
        Log.d(TAG, "Returned " + responseText);
        if (!persist) return null;
        lastJsonObject = new JSONObject(responseText);
        return lastJsonObject;
    }

    public final Set<ReferenceInfo> getProviders() throws JSONException,
            MessageException, IOException {
        Set<ReferenceInfo> records = new HashSet<ReferenceInfo>();

        JSONObject jsonObject = requestJson(true, "providers", false);
        JSONObject innerJson = jsonObject.getJSONObject("RicaNetworksList");
        JSONArray array = innerJson.getJSONArray("ricaNetworks");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ReferenceInfo rI = new ReferenceInfo();
            int index = json.getInt("id");
            String text = json.getString("name");
            rI.setIndex(index);
            // The network name serves as both code and display text; only id becomes the index.
            rI.setCode(text);
            rI.setText(text);
            records.add(rI);
        }
        return records;
    }


    public final Session getRicaResult(String service) throws JSONException,
            MessageException, IOException, FailureException {

        Session session = new Session();
        // getInt throws if referenceNumber is outside int range.
        JSONObject jsonObject = requestJson(true, "rica", true);
        JSONObject innerJson = jsonObject.getJSONObject(service);

        JSONObject jsonObj = innerJson.getJSONObject("response");
        String requestId = innerJson.getString("requestId");
        long referenceNumber = innerJson.getInt("referenceNumber");
        String code = jsonObj.getString("code");
        String message = jsonObj.getString("message");
        session.setRequestId(requestId);
        // Long.parseLong throws NumberFormatException unless code is numeric: "00" gives 0, but
        // "OK" fails.
        session.setResponseCode(Long.parseLong(code));
        session.setMessage(message);
        session.setReferenceNumber(referenceNumber);

        return session;
    }

    public final Set<VoucherInfo> getCountries() {
        Set<VoucherInfo> records = new HashSet<VoucherInfo>();
        // Every failure, network or parse, is logged and swallowed. The caller gets an empty or
        // partly filled set and can't tell it from a short list.
        try {
            JSONObject jsgon = requestJson(true, "countries", false);
            JSONObject innerJson = jsgon.getJSONObject("collection");
            JSONArray array = innerJson.getJSONArray("Country");
            for (int i = 0; i < array.length(); i++) {
                // Reuses innerJson for the current element; the array was already taken from it.
                innerJson = array.getJSONObject(i);

                // Fields map across as id to quantity, code to code, name to serial and shortList
                // to redeemed.
                String index = innerJson.getString("id");
                String text = innerJson.getString("code");
                String total = innerJson.getString("name");
                String point = innerJson.getString("shortList");
                VoucherInfo vI = new VoucherInfo();
                int quantity = Integer.valueOf(index);
                vI.setQuantity(quantity);
                vI.setCode(text);
                vI.setSerial(total);
                // parseBoolean is true only for "true" in any case; "yes", "1" or null give false.
                boolean used = Boolean.parseBoolean(point);
                vI.setRedeemed(used);
                records.add(vI);

            }
        } catch (Exception e) {
            Log.d(TAG, "Could not get countries" + e.getMessage());
        }

        return records;
    }

    public final Ticket getReferenceStatus(String service) throws JSONException,
            MessageException, IOException {
        Ticket ticket = new Ticket();
        JSONObject jsonObject = requestJson(true, "rica", true);
        JSONObject innerJson = jsonObject.getJSONObject(service);

        // A missing status object throws, but a missing description only keeps the pending title
        // set below.
        JSONObject jsonObj = innerJson.getJSONObject("status");

        long id = innerJson.getInt("referenceNumber");
        String title = "Pending-await network response";
        try {
            title = jsonObj.getString("description");

        } catch (Exception e) {
        }

        ticket.setTicketId(id);
        ticket.setTitle(title);

        return ticket;
    }

    public final boolean checkLogon() throws JSONException,
            MessageException, IOException {

        // Passing false skips JSON parsing, so a plain body such as "true" works; the answer is
        // read from the static responseText.
        requestJson(false, "logon", true);
        String passed = responseText.toString().trim();
        // Trimming removes the added newline: " TRUE \n" gives true, while "1" or an empty body
        // give false.
        boolean result = Boolean.parseBoolean(passed);

        return result;
    }
}
