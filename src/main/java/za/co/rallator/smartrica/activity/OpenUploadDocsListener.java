package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

import za.co.rallator.smartfica.activity.UploadDocsActivity;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;

/**
 * Starts the upload screen for a result with request code 1. The agent's request id is both the
 * transaction id and the request id.
 */
final class OpenUploadDocsListener implements DialogInterface.OnClickListener {

    final CreateAgentActivity   agentActivity;
    final Session agent;

    OpenUploadDocsListener(CreateAgentActivity agentActivity, Session agent) {
        this.agentActivity = agentActivity;
        this.agent = agent;
    }


    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        dialog.cancel();

        // Called before the shared latitude and longitude are read below.
        agentActivity.updateLocation();

        Intent uploadDocuments = new Intent(agentActivity.context, UploadDocsActivity.class);
        // The request id must be numeric or Long.valueOf throws. findById must return a transaction,
        // since its ID number is read below.
        RechargeTransaction transaction = agentActivity.documentRepository.findById(Long.valueOf(agent.getRequestId()).longValue());
        uploadDocuments.putExtra("creatingMsisdn", agentActivity.app.getDeviceStore().getRegisteredMsisdn());
        uploadDocuments.putExtra("agentId", Integer.valueOf(agent.getAgentId()).toString());
        uploadDocuments.putExtra("tokenId", agentActivity.app.getUuid());
        uploadDocuments.putExtra("uuid",    agentActivity.app.fetchUuid());
        uploadDocuments.putExtra("requestId",    agent.getRequestId());
        uploadDocuments.putExtra("agentIdNumber",  transaction.getIdentity().getIdNumber());
        uploadDocuments.putExtra("latitude", Double.valueOf(BaseActivity.latitude).toString());
        uploadDocuments.putExtra("longitude", Double.valueOf(BaseActivity.longitude).toString());

        agentActivity.startActivityForResult(uploadDocuments, 1);

    }
}
