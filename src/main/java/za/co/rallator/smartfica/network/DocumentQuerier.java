/*
 * Uploads one stored agent document to the document web service as a multipart request and maps
 * the JSON reply into an UploadAgentDocumentResponse. A single instance is shared, but each
 * returnQuerier call replaces the static context and key store that the next upload uses. The
 * upload reads the document bytes from the local database, writes them to a temporary cache file,
 * and builds a Retrofit client over the SSL client. It then posts the file and parses the nested
 * reply, deleting the temporary file whether the call succeeds or fails.
 */
package za.co.rallator.smartfica.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import za.co.rallator.smartfica.db.GeneralData;
import za.co.rallator.smartfica.dto.DocumentDetail;
import za.co.rallator.smartfica.dto.UploadAgentDocumentResponse;
import za.co.rallator.smartrica.net.SslHttpClient;

public class DocumentQuerier extends Querier {

	private static Context mContext;
	private static KeyStore keyStore;
	private static DocumentQuerier querier;

	private GeneralData generalData;

	private String END_POINT;

	private DocumentQuerier() {

		// baseWebserviceLocation is set by the Querier constructor, which runs before this line,
		// so the endpoint is the base address plus the document service path.
		END_POINT = baseWebserviceLocation
				+ "/SmartMobiRestService/vodacom/document";
	}

	/**
	 * The instance is created only on the first call, but every call overwrites mContext and
	 * keyStore, so the most recent caller's values apply to all later uploads.
	 */
	public static synchronized DocumentQuerier returnQuerier(Context context,
			KeyStore store) {

		mContext = context;
		keyStore = store;

		if (querier == null) {
			querier = new DocumentQuerier();
		}

		return querier;
	}

	public UploadAgentDocumentResponse uploadAgentDocuments(
			DocumentDetail detail) {

		// response object
		UploadAgentDocumentResponse response = new UploadAgentDocumentResponse();

		// The millisecond timestamp in the name below keeps the temporary files of successive
		// uploads apart, and fileName is also sent to the server as the document name.
		generalData = new GeneralData(mContext);

		// temporary file holding the document bytes for the multipart upload
		File image = new File(mContext.getCacheDir(), "smartricadocs"
				+ System.currentTimeMillis()
				+ ".jpg");

		final String fileName = image.getName();
		try {

			SslHttpClient httpClient = new SslHttpClient(mContext, keyStore);

			ObjectMapper mapper = new ObjectMapper();

			RestResponseService mService = new RestAdapter.Builder()
					.setClient(new OkClient(httpClient.createClient()))
					.setEndpoint(END_POINT)
					.setLogLevel(RestAdapter.LogLevel.BASIC)
					.setConverter(new JacksonConverter(mapper)).build()
					.create(RestResponseService.class);

			final long documentDbRef = detail.getDocumentDbRef();

			final byte[] documentByteData = generalData
					.getByteArrayFromReference(documentDbRef);

			FileOutputStream os = new FileOutputStream(image);

			try {
				os.write(documentByteData);
			} finally {
				os.close();
			}

			TypedInput in = new TypedFile("multipart/form-data", image);

			// The document type and channel id are numbers that are converted to strings, because
			// every multipart field except the file is declared as a String.
			Object ob = mService.uploadDocument(detail.getUuid(),
					detail.getTokenId(), in, detail.getAgentId(),
					detail.getCreatingMsisdn(), Integer.valueOf(detail.getDocumentType()).toString(), detail.getRequestId(),
					detail.getAgentIdNumber(), Integer.valueOf(detail.getChannelId()).toString(), detail.getLatitude(),
					detail.getLongitude(), fileName);

			Log.d("object", ob.toString());

			// The reply must be an object with UploadDocumentResponse holding requestId and
			// response, where response holds code and message; if any key is missing,
			// getJSONObject or getString throws and the catch below takes over.
			JSONObject jsonObject = new JSONObject((Map) ob)
					.getJSONObject("UploadDocumentResponse");

			JSONObject resp = jsonObject.getJSONObject("response");

			response.setRequestId(jsonObject.getString("requestId"));
			response.getResponse().setCode(resp.getString("code"));
			response.getResponse().setMessage(resp.getString("message"));

			if (image.exists()) {
				image.delete();
			}

		} catch (Exception e) {
			// Every failure (database read, file write, network or parsing) ends here and is only
			// logged, so callers get the response with whatever fields were set before the error
			// and must check the code themselves.
			Log.d("Rest Service error:", String.valueOf(e.getMessage()));
			if (image.exists()) {
				image.delete();
			}
		}

		return response;
	}
}
