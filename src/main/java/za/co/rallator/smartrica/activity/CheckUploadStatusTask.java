/*
 * Background task that waits a fixed time, then asks the server which identity documents it holds
 * for the agent request, and picks the next screen from the answer. onPreExecute clears the shared
 * static documentState and shows a progress dialog. The background step fills documentState from
 * the server and stores it through the transaction repository. onPostExecute dismisses the dialog
 * and reads documentState; a null value means the check never reached the query, and the retry
 * message is shown.
 */
package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeState;
import za.co.rallator.smartrica.model.RechargeTransaction;

final class CheckUploadStatusTask extends AsyncTask<Void, Void, Void> {
	
	private final UploadDocsForExistingAgent agent;

	CheckUploadStatusTask(UploadDocsForExistingAgent agent) {
		this.agent = agent;
	}

	@SuppressWarnings("unused")
	private Void checkUploadStatus() {
		try {
			// Fixed five-second wait. An interrupt skips the query and leaves documentState null.
			Thread.sleep(5000);
			// Without a network nothing is queried, so documentState stays null and onPostExecute
			// shows the retry message.
			if (agent.app.isNetworkAvailable()){
				try {
					RicaService ricaService = RicaService.getInstance(agent.app);
					RicaTransactionRepository transactionRepository = agent.transactionRepository;
					// The request id in app.agentResult must parse as a long transaction id. A failure here
					// happens before documentState is assigned, so it stays null.
					RechargeTransaction rechargeTransaction = transactionRepository.findById(Long.valueOf(agent.app.agentResult.getRequestId()));
					UploadDocsForExistingAgent.documentState = new RechargeState();					
					// The server is queried by request id and the account's identity number.
					UploadDocsForExistingAgent.documentState = ricaService.checkDocuments(agent.app.agentResult.getRequestId(), rechargeTransaction.getIdentity().getIdNumber().toString());					
					// The server's document flags are saved through the repository before they are
					// copied onto the transaction loaded above.
					transactionRepository.updateDocuments(UploadDocsForExistingAgent.documentState);
					rechargeTransaction.setIdReceived(UploadDocsForExistingAgent.documentState.isIdReceived());
					rechargeTransaction.setIdFaceReceived(UploadDocsForExistingAgent.documentState.isIdFaceReceived());
					rechargeTransaction.setPoaReceived(UploadDocsForExistingAgent.documentState.isPoaReceived());					
					Log.d(UploadDocsForExistingAgent.TAG,UploadDocsForExistingAgent.documentState.getResponse().getMessage().toString());
					}catch(Exception e){
						// String.valueOf turns a null exception message into the text "null" for
						// the log.
						Log.d(UploadDocsForExistingAgent.TAG,String.valueOf(e.getMessage()));						
						}					
				}			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		   
		return null;
	}

	/**
	 * Runs off the UI thread and returns null on every path; the outcome travels through the
	 * static documentState instead.
	 */
	protected Void doInBackground(Void... params) {
		return checkUploadStatus();
	}

	protected void onPostExecute(Void result) {
		agent.progressDialog.dismiss();
		if (UploadDocsForExistingAgent.documentState != null) {
			// All three received flags must be true for the user to skip uploading and go straight
			// to the transaction screen.
			if (UploadDocsForExistingAgent.documentState.isIdFaceReceived() && UploadDocsForExistingAgent.documentState.isIdReceived() && UploadDocsForExistingAgent.documentState.isPoaReceived()) {
				agent.showToast("Documents already received for this identity number");
				Intent intent = new Intent(agent.getApplicationContext(),IndividualTransactionActivity.class);
				// The request id is sent as a long under the RicaTransaction key, so it must be
				// numeric or Long.valueOf throws.
				intent.putExtra("RicaTransaction", Long.valueOf(UploadDocsForExistingAgent.documentState.getRequestId()));
				intent.putExtra("FROM", UploadDocsForExistingAgent.class.getName());
				agent.startActivity(intent);
			} else {
				// If any flag is false, the upload confirmation opens, using the session left in
				// the shared static field.
				UploadDocsForExistingAgent.confirmUploadDocuments(agent, UploadDocsForExistingAgent.session);
			}
		} else {
			// Reached when the wait was interrupted, the network was unavailable, or the lookup
			// failed before the empty state was set; the button becomes Retry.
			agent.errorView.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
			agent.errorView.setVisibility(View.VISIBLE);
			agent.createAgentButton.setText("Retry");
			agent.createAgentButton.requestFocus();
		}
	}

	protected void onPreExecute() {
		// Cleared first so a result left by an earlier run cannot be read in onPostExecute.
		UploadDocsForExistingAgent.documentState=null;
		// The dialog is created not cancelable, so it stays on screen until onPostExecute
		// dismisses it.
		agent.progressDialog = ProgressDialog.show(agent.context, "",
				"Checking Document Upload status\nPlease wait...", false, false);
		agent.progressDialog.show();
	}

}
