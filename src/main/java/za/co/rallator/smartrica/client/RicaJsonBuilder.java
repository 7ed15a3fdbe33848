/*
 * Turns the app's model objects into the nested JSON bodies sent to the RICA REST service. One
 * builder registers an agent; the other covers a SIM registration or ownership change. Both build
 * the inner objects first and attach them to the top-level object only at the end, along with the
 * request id and an authentication block holding the device id and token. Any exception inside is
 * logged and the object built so far is returned. Because the top-level keys come last, a failure
 * in any nested part, such as a null identity, country or address, yields an empty JSON object.
 */
package za.co.rallator.smartrica.client;

import android.util.Log;

import org.json.JSONObject;

import za.co.rallator.smartrica.model.AccountDetails;
import za.co.rallator.smartrica.model.Order;
import za.co.rallator.smartrica.model.RechargeTransaction;

public class RicaJsonBuilder {

    private static final String TAG = "a";


    /**
     * Produces {requestId, authentication {udid, tokenId}, ricaAgentDetail {msisdn,
     * businessOwnerMsisdn, name, surname, telephoneNumber1, identityDetail, address}}. The
     * identity and the address each carry a nested country given as code and name.
     */
    public static JSONObject buildAgentJson(RechargeTransaction request, String imei, String token) {
    	JSONObject jsonRequest = new JSONObject();
        JSONObject authentication = new JSONObject();
        JSONObject identityDetail = new JSONObject();
		JSONObject nationality = new JSONObject();
		JSONObject country = new JSONObject();
		JSONObject address = new JSONObject();
		JSONObject ricaAgentDetail = new JSONObject();

        try {
        	//authentication
        	authentication.put("udid", imei);
        	authentication.put("tokenId", token);
        	
			ricaAgentDetail.put("msisdn", request.getAgentMsisdn());
			// Both msisdn fields take the agent's own number.
			ricaAgentDetail.put("businessOwnerMsisdn", request.getAgentMsisdn());
			ricaAgentDetail.put("name", request.getFirstName());
			ricaAgentDetail.put("surname", request.getSurname());
			ricaAgentDetail.put("telephoneNumber1", request.getAlternateContactNo());

			identityDetail.put("number", request.getIdentity().getIdNumber());
			identityDetail.put("identityType", request.getIdentity().getIdType());
			
			nationality.put("code", request.getIdentity().getCountry().getCode());
			nationality.put("name", request.getIdentity().getCountry().getName());
			
			identityDetail.put("nationality", nationality);
			// Slashes become dashes, so "a/b/c" is sent as "a-b-c". Here a null expiry date
			// throws, and the whole result is empty.
			identityDetail.put("passportExpiryDate", request.getIdentity().getPassportExpiryDate().replace("/", "-"));
			
			ricaAgentDetail.put("identityDetail", identityDetail);

			// The agent address comes from an AccountDetails object. Its country must be present,
			// since getCountry() is dereferenced.
			AccountDetails customerDetails = request.getAddress();

			address.put("address1", customerDetails.getAddress1());
			address.put("address2", customerDetails.getAddress2());
			address.put("address3", customerDetails.getAddress3());

			address.put("postalCode", customerDetails.getPostalCode());

			country.put("code", customerDetails.getCountry().getCode());
			country.put("name", customerDetails.getCountry().getName());

			address.put("country", country);

			ricaAgentDetail.put("address", address);

            // The id is sent as its decimal string.
            jsonRequest.put("requestId", Long.valueOf(request.getId()).toString());
            jsonRequest.put("authentication", authentication);
            jsonRequest.put("ricaAgentDetail", ricaAgentDetail);
        } catch (Exception e) {
            Log.d(TAG, "Exception getting JSON object: " + e.getMessage());
        }

        return jsonRequest;
    }

    /**
     * Produces {isBulk, requestId, ricaDetail, authentication}. ricaDetail carries the SIM
     * identifier and its type, the last four ICCID digits, the names, the subscriber, previous
     * owner and business owner identities, the address, GPS coordinates, the provider id and the
     * business registration number.
     */
    public static JSONObject buildRicaJson(Order order, String requestId, String deviceId, String alternateId) {
        JSONObject jsonRequest = new JSONObject();
        JSONObject authentication = new JSONObject();
        JSONObject ricaDetail = new JSONObject();
        JSONObject identityDetail = new JSONObject();
        JSONObject previousIdDetails = new JSONObject();
        JSONObject businessOwnerIdDetails = new JSONObject();
        JSONObject gpsLocation = new JSONObject();
		JSONObject nationality = new JSONObject();
		JSONObject previousNat = new JSONObject();
		JSONObject businessNat = new JSONObject();
		JSONObject country = new JSONObject();
		JSONObject address = new JSONObject();

        try {
        	//authentication
        	authentication.put("udid", deviceId);
        	authentication.put("tokenId", alternateId);

        	//ricaDetail
        	ricaDetail.put("registrationType", order.getSimIdentifierType());
        	ricaDetail.put("subscriberId", order.getSimIdentifier());
        	ricaDetail.put("last4Iccid", order.getIccidLastFourDigits());
        	ricaDetail.put("altContactNumber", order.getAlternateContactNo());
        	ricaDetail.put("firstName", order.getFirstName());
        	ricaDetail.put("surname", order.getSurname());

        	identityDetail.put("number", order.getIdentity().getIdNumber());
        	identityDetail.put("identityType", order.getIdentity().getIdType());
        	// Same slash-to-dash rule. A stored RICA 2 Me row has no expiry date: the key is left out.
        	String passportExpiryDate = order.getIdentity().getPassportExpiryDate();
        	identityDetail.put("passportExpiryDate", passportExpiryDate == null ? null : passportExpiryDate.replace("/", "-"));
        	nationality.put("code", order.getIdentity().getCountry().getCode());
        	nationality.put("name", order.getIdentity().getCountry().getName());
        	identityDetail.put("nationality", nationality);
        	ricaDetail.put("identityDetail", identityDetail);

        	address.put("address1", order.getAddress().getAddress1());
        	address.put("address2", order.getAddress().getAddress2());
        	address.put("address3", order.getAddress().getAddress3());
        	address.put("postalCode", order.getAddress().getPostalCode());
        	country.put("code", order.getAddress().getCountry().getCode());
        	country.put("name", order.getAddress().getCountry().getName());
        	address.put("country", country);
        	ricaDetail.put("address", address);

        	// The previous owner and the business owner identities are dereferenced
        	// unconditionally. Each must be present with a country, or the result is empty.
        	previousIdDetails.put("number", order.getPreviousOwner().getIdNumber());
        	previousIdDetails.put("identityType", order.getPreviousOwner().getIdType());
        	previousNat.put("code", order.getPreviousOwner().getCountry().getCode());
        	previousNat.put("name", order.getPreviousOwner().getCountry().getName());
        	previousIdDetails.put("nationality", previousNat);

        	ricaDetail.put("previousIdDetails", previousIdDetails);
        	ricaDetail.put("providerId", order.getNetworkId());

        	businessOwnerIdDetails.put("number", order.getBusinessOwnerIdentity().getIdNumber());
        	businessOwnerIdDetails.put("identityType", order.getBusinessOwnerIdentity().getIdType());
        	businessNat.put("code", order.getBusinessOwnerIdentity().getCountry().getCode());
        	businessNat.put("name", order.getBusinessOwnerIdentity().getCountry().getName());
        	businessOwnerIdDetails.put("nationality", businessNat);
        	ricaDetail.put("businessOwnerIdDetails", businessOwnerIdDetails);

        	// Coordinates are put as the contact returns them; a null contact aborts the build.
        	gpsLocation.put("latitude", order.getContact().getLatitude());
        	gpsLocation.put("longitude", order.getContact().getLongitude());
        	ricaDetail.put("gpsLocation", gpsLocation);

        	ricaDetail.put("businessRegistrationNumber", order.getBusinessRegNo());

            // isBulk sits at the top level, beside requestId, not inside ricaDetail.
            jsonRequest.put("isBulk", order.isBulk());
            jsonRequest.put("requestId", requestId);
            jsonRequest.put("ricaDetail", ricaDetail);
            jsonRequest.put("authentication", authentication);
        } catch (Exception e) {
            Log.d(TAG, "Exception getting JSON object: " + e.getMessage());
        }

        return jsonRequest;
    }

}
