/*
 * Handles the upload choice on the transaction detail dialog. It closes the dialog, calls
 * updateLocation, and starts UploadDocsActivity for a result with request code 1. The extras carry
 * the registered number in international format, the agent and request ids as strings, the session
 * token and uuid, the three document-received flags, and the identity number.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

import za.co.rallator.smartfica.activity.UploadDocsActivity;
import za.co.rallator.smartrica.util.MsisdnUtils;

final class IndividualTransactionUploadListener implements DialogInterface.OnClickListener {

	final IndividualTransactionActivity activity;

	IndividualTransactionUploadListener(IndividualTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		activity.updateLocation();
	    Intent upload = new Intent(activity.context,UploadDocsActivity.class);
	    upload.putExtra("creatingMsisdn", MsisdnUtils.toInternationalFormat(MsisdnUtils.toInternationalFormat(activity.app.getDeviceStore().getRegisteredMsisdn())));
	    // agentId is the transaction's agent id, the same value CreateAgentSubmitTask keeps.
	    upload.putExtra("agentId", Integer.valueOf(IndividualTransactionActivity.transaction.getAgentId()).toString());
	    upload.putExtra("tokenId", activity.app.getUuid());
	    upload.putExtra("uuid", activity.app.fetchUuid());
	    upload.putExtra("requestId", Long.valueOf(IndividualTransactionActivity.transaction.getId()).toString());
	    upload.putExtra("idReceived", IndividualTransactionActivity.transaction.isIdReceived());
	    upload.putExtra("idFaceReceived", IndividualTransactionActivity.transaction.isIdFaceReceived());
	    upload.putExtra("poaReceived", IndividualTransactionActivity.transaction.isPoaReceived());
	    upload.putExtra("agentIdNumber", IndividualTransactionActivity.transaction.getIdentity().getIdNumber());
	    // The coordinates are read from BaseActivity's static fields after updateLocation has run,
	    // and are passed as decimal strings.
	    upload.putExtra("latitude", Double.valueOf(BaseActivity.latitude).toString());
	    upload.putExtra("longitude", Double.valueOf(BaseActivity.longitude).toString());
	    activity.startActivityForResult(upload,1);
	}

}
