package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

/**
 * Submits the current subscriber off the UI thread and passes the server response back through the
 * static session field.
 */
final class SubmitDocumentsTask extends AsyncTask<Void, Void, Void> {
	
	private final UploadDocsForExistingAgent agent;
	

	SubmitDocumentsTask(UploadDocsForExistingAgent agent) {
		this.agent = agent;
	}

	@SuppressWarnings("unused")
	private Void submitDocuments() {
		try {
			// The submission always waits five seconds first. An interrupt skips it entirely,
			// which leaves session null and shows the retry message.
			Thread.sleep(5000);
			if (agent.app.isNetworkAvailable()){
				try {
					// session becomes non-null as soon as the network check passes; a failure after
					// this point sets it back to null, so onPostExecute offers the retry.
					UploadDocsForExistingAgent.session = new Session();
					String uuid = agent.app.fetchUuid();
					String tokenId = agent.app.getUuid();
					RicaService ricaService = RicaService.getInstance(agent.app);
					RechargeTransaction transaction = agent.app.getSubscriber();
					// The record is marked SUBMITTED and persisted before the network call, so it
					// stays SUBMITTED if the call throws.
					transaction.setStatus(RicaTransactionStatus.SUBMITTED);
					agent.transactionRepository.updateQueryStatus(transaction);
					UploadDocsForExistingAgent.session = ricaService.sendAgentRequest(transaction,uuid,tokenId);					
					// A response code of 0 counts as success. Any other value marks the submission as
					// an error.
					if (UploadDocsForExistingAgent.session.getResponseCode() == 0l){
						UploadDocsForExistingAgent.session.setStatus(RicaTransactionStatus.PERFORM_SUCCESS);
						Log.d(UploadDocsForExistingAgent.TAG," "+UploadDocsForExistingAgent.session.getStatus().toString());
						}else{
							Log.d(UploadDocsForExistingAgent.TAG,"Got unsuccessful response "+UploadDocsForExistingAgent.session.getMessage());
							UploadDocsForExistingAgent.session.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
							}
					// Stores the response status against the local transaction's id.
					agent.transactionRepository.updateStatus(transaction.getId(), UploadDocsForExistingAgent.session);	
					}catch(Exception e){
						Log.d(UploadDocsForExistingAgent.TAG, String.valueOf(e.getMessage()));
						// a failed submission shows the retry message
						UploadDocsForExistingAgent.session = null;
						}
			}
		} catch (InterruptedException e) {
			   e.printStackTrace();
		}		   
		return null;
	}

	protected Void doInBackground(Void... params) {
		return submitDocuments();
	}

	protected void onPostExecute(Void result) {
		agent.progressDialog.dismiss();
		agent.createAgentButton = (Button) agent.findViewById(R.id.ricaCreateAgent);
		if (UploadDocsForExistingAgent.session != null) {
			agent.createAgentButton.setText("Create Agent");			
			UploadDocsForExistingAgent.showAgentStatus(agent);
			// The upload-status check runs only when the agent id is positive and the status
			// label is "Perform success", compared case-insensitively.
			if (UploadDocsForExistingAgent.session.getAgentId() > 0 && UploadDocsForExistingAgent.session.getStatus().getLabel().toString().equalsIgnoreCase("Perform success")){				
				// CheckUploadStatusTask reads the request id from app.agentResult, so this must be set
				// before that task starts.
				agent.app.agentResult = UploadDocsForExistingAgent.session;
				CheckUploadStatusTask checkUploadStatusTask = new CheckUploadStatusTask(agent);
		        checkUploadStatusTask.execute();
			}
		} else {
			agent.errorView.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
			agent.errorView.setVisibility(View.VISIBLE);
			agent.createAgentButton.setText("Retry");
			agent.createAgentButton.requestFocus();
		}
	}

	protected void onPreExecute() {
		// Cleared first so a result from an earlier run cannot be mistaken for this one.
		UploadDocsForExistingAgent.session=null;
		agent.progressDialog = ProgressDialog.show(agent.context, "",
				"Attempting Agent Creation. Please wait...", false, false);
		agent.progressDialog.show();
	}

}
