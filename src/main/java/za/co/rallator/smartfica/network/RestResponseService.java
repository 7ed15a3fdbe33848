/*
 * Declares the Retrofit multipart POST to /upload, which is resolved against the endpoint given to
 * the RestAdapter. It returns Object so that the configured converter decides the shape of the
 * reply, which the caller treats as a Map.
 */
package za.co.rallator.smartfica.network;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedInput;

public interface RestResponseService {

	@Multipart
	@POST("/upload")
	Object uploadDocument(@Part("udid") String udid,
			@Part("tokenId") String tokenId,
			@Part("document") TypedInput imageFile,
			@Part("createId") String createId, @Part("msisdn") String msisdn,
			@Part("documentType") String documentType,
			@Part("requestId") String requestId,
			@Part("idNumber") String idNumber,
			@Part("channelId") String channel,
			@Part("latitude") String latitude,
			@Part("longitude") String longitude,
			@Part("documentName") String documentName);

}
