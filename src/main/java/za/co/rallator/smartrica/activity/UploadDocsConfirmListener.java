/*
 * Handles the confirmation to upload identity documents for an agent request. It refreshes the
 * location and loads the stored transaction for the session's request id. It then starts
 * UploadDocsActivity for a result, passing the request and agent ids, the device tokens, the
 * transaction's three received flags, its identity number and the coordinates.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

import za.co.rallator.smartfica.activity.UploadDocsActivity;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.util.MsisdnUtils;

final class UploadDocsConfirmListener implements DialogInterface.OnClickListener {
	
	private final UploadDocsForExistingAgent agent;
	private final Session request;

	UploadDocsConfirmListener(UploadDocsForExistingAgent agent, Session agentResult) {
		this.agent = agent;
		this.request = agentResult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// updateLocation runs before the static latitude and longitude are read further down.
		agent.updateLocation();
		Intent intent = new Intent(agent.context,UploadDocsActivity.class);
		// The session request id must be a numeric transaction id: Long.valueOf throws
		// NumberFormatException for any other text.
		RechargeTransaction transaction = agent.transactionRepository.findById(Long.valueOf(request.getRequestId()).longValue());
		intent.putExtra("creatingMsisdn", MsisdnUtils.toInternationalFormat(MsisdnUtils.toInternationalFormat(agent.app.getDeviceStore().getRegisteredMsisdn())));
		// The agentId extra carries the session's agent id as a decimal string.
		intent.putExtra("agentId", Integer.valueOf(request.getAgentId()).toString());
		intent.putExtra("tokenId", agent.app.getUuid());
		intent.putExtra("uuid",agent.app.fetchUuid());
		intent.putExtra("requestId", request.getRequestId());
		// These flags tell the upload screen which documents the stored transaction already
		// records as received.
		intent.putExtra("idReceived", transaction.isIdReceived());
		intent.putExtra("idFaceReceived", transaction.isIdFaceReceived());
		intent.putExtra("poaReceived", transaction.isPoaReceived());
		intent.putExtra("agentIdNumber", transaction.getIdentity().getIdNumber());
		// Coordinates are passed as decimal text taken from the static BaseActivity fields.
		intent.putExtra("latitude", Double.valueOf(BaseActivity.latitude).toString());
		intent.putExtra("longitude", Double.valueOf(BaseActivity.longitude).toString());
		// Request code 1 identifies this launch when its result comes back to the activity.
		agent.startActivityForResult(intent,1);
	}

}
