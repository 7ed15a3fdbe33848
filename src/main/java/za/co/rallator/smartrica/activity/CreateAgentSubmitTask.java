package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.SmartRicaApplication;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

/**
 * Submits a create-agent request in the background. The outcome goes back through the static
 * CreateAgentActivity.agentResult, not through the AsyncTask result.
 */
final class CreateAgentSubmitTask extends AsyncTask<Void, Void, Void> {

	final CreateAgentActivity activity;

    CreateAgentSubmitTask(CreateAgentActivity activity) {
        this.activity = activity;
    }

    @Override
	protected Void doInBackground(Void... params) {
		try {
			// An interrupt here skips the whole submission. agentResult then stays null, so
			// onPostExecute shows the retry message.
			Thread.sleep(5000);
	        RicaService service;
	    	// With no network agentResult stays null, which onPostExecute reports as a mobile data
	    	// or wifi problem.
	    	if (activity.app.isNetworkAvailable()) {
	    		// A Session is set before the call so the catch block below always has a non-null
	    		// result to fill in.
	    		CreateAgentActivity.agentResult = new Session();
	    		String UUID = activity.app.fetchUuid();
	    		String tokenId = activity.app.getUuid();
	    		service = RicaService.getInstance(activity.app);
	    		RechargeTransaction rechargeTransaction = activity.app.getSubscriber();
	    		// The row is stored as SUBMITTED before the request, so it shows as submitted even
	    		// if the call fails.
	    		rechargeTransaction.setStatus(RicaTransactionStatus.SUBMITTED);
	    		activity.documentRepository.updateQueryStatus(rechargeTransaction);
	    		try {
	    			CreateAgentActivity.agentResult = service.sendAgentRequest(rechargeTransaction,UUID,tokenId);
	    			// A non-zero response code counts as an unsuccessful response, and the message
	    			// holds the server's text.
	    			if (CreateAgentActivity.agentResult.getResponseCode() != 0) {
	    				Log.d(CreateAgentActivity.TAG, "Got unsuccessful response " + CreateAgentActivity.agentResult.getMessage());
	    				CreateAgentActivity.agentResult.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
	    			} else {
	    				// Only a message of "SUCCESS" (any case) becomes pending. Any other
	    				// value keeps the status returned by the service.
	    				if (CreateAgentActivity.agentResult.getMessage().equalsIgnoreCase("SUCCESS")) {
	    					CreateAgentActivity.agentResult.setStatus(RicaTransactionStatus.SUBMITTED_PENDING);
	    	    			CreateAgentActivity.agentResult.setMessage("Agent Creation pending document upload");
	    		    	}
	    			}
	    		} catch (Exception e) {
	    			// We received an exception condition
		    		Log.d(CreateAgentActivity.TAG, String.valueOf(e.getMessage()));
	    			CreateAgentActivity.agentResult.setResponseCode(99);
	    			// The request id carries the local transaction id, which onPostExecute parses back
	    			// with Long.valueOf to open the detail screen.
	    			CreateAgentActivity.agentResult.setRequestId(Long.valueOf(rechargeTransaction.getId()).toString());
	    			CreateAgentActivity.agentResult.setStatus(RicaTransactionStatus.TECHNICAL_SUBMISSION_ERROR);
	    			CreateAgentActivity.agentResult.setMessage("Technical error occurred while submitting - Please retry the agent create");
	    			// onPostExecute starts the document check only when this agent id is above
	    			// zero.
	    			CreateAgentActivity.agentResult.setAgentId(rechargeTransaction.getAgentId());
	    		}
	    		// The result is persisted on both the success and the error path.
	    		activity.documentRepository.updateStatus(rechargeTransaction.getId(),CreateAgentActivity.agentResult);
	    	}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

    @Override
    protected void onPostExecute(Void result) {
    	activity.progressDialog.dismiss();
    	activity.createAgentButton = (Button) activity.findViewById(R.id.ricaCreateAgent);
    	if (CreateAgentActivity.agentResult != null) {
    		activity.createAgentButton.setText("Create Agent");
    		activity.createAgentButton.setEnabled(false);
    		CreateAgentActivity.showAgentResult(activity);
    		// The document check runs only for a positive agent id and a "Submitted pending"
    		// label. Everything else opens the transaction detail screen.
    		if (CreateAgentActivity.agentResult.getAgentId() > 0 && CreateAgentActivity.agentResult.getStatus().getLabel().toString().equalsIgnoreCase("Submitted pending")) {
        		// CreateAgentDocumentCheckTask reads the request id from SmartRicaApplication.agentResult,
        		// so this must be set before that task starts.
        		SmartRicaApplication.agentResult = CreateAgentActivity.agentResult;
    			(new CreateAgentDocumentCheckTask(activity)).execute();
    		} else {
        		// We've got a response from the server so process it
        		Intent intent = new Intent(activity.getApplicationContext(),IndividualTransactionActivity.class);
                intent.putExtra("RicaTransaction",Long.valueOf(CreateAgentActivity.agentResult.getRequestId()));
                intent.putExtra("FROM","CreateAgent");
        		activity.startActivity(intent);
    		}
    	} else {
    		// A null result means no network or an interrupted wait.
    		activity.statusView.setText("");
    		activity.statusView.setVisibility(View.GONE);
    		activity.errorView.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
    		activity.errorView.setVisibility(View.VISIBLE);
    		activity.createAgentButton.setText("Retry");
    		activity.createAgentButton.requestFocus();
    	}
    }

    @Override
    protected void onPreExecute() {
    	// Cleared so that a result from an earlier run is never shown for this one.
    	CreateAgentActivity.agentResult = null;
    	activity.progressDialog = ProgressDialog.show(activity.context, "", "Attempting Agent Creation\nPlease wait...", false, false);
		activity.progressDialog.show();
    }

}
