package za.co.rallator.smartrica.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.client.RicaService;
import za.co.rallator.smartrica.dao.RicaTransactionRepository;
import za.co.rallator.smartrica.model.RechargeTransaction;
import za.co.rallator.smartrica.model.Session;
import za.co.rallator.smartrica.status.RicaTransactionStatus;

/**
 * Submits the current transaction in the background. The result is passed back through the static
 * registrationResult.
 */
final class RegistrationSubmitTask extends AsyncTask {

  final RicaRegistrationActivity activity;

  /**
   * Entry point for the raw AsyncTask. It delegates to the typed overload.
   */
  protected Object doInBackground(Object[] params) {
    return doInBackground(new Void[0]);
  }

  protected Void doInBackground(Void avoid[]) {
    try {
      // Waits five seconds before checking connectivity.
      Thread.sleep(5000);
        boolean conn = activity.application.isNetworkAvailable();
        // With no connection nothing is sent, and registrationResult stays null from onPreExecute, so
        // the retry message is shown.
        if(conn)
        try {
          RicaRegistrationActivity.registrationResult = new Session();
          String authUserId = activity.application.fetchUuid();
          String authPassword = activity.application.getUuid();
          RicaService rs = RicaService.getInstance(activity.application);
          RechargeTransaction transaction = activity.application.getSubscriber();
          // Marked SUBMITTED and stored before sending, so the saved record shows the attempt even
          // if the call throws.
          transaction.setStatus(RicaTransactionStatus.SUBMITTED);
          activity.appSettings.updateQueryStatus(transaction);

          activity.application.getConfigStore();
          RicaRegistrationActivity.registrationResult = rs.sendRicaRequest(RicaTransactionRepository.toRecord(transaction), Long.toString(transaction.getId()), authUserId, authPassword);
            // A response code of 0 is taken as success. Any other value is stored as SUBMITTED_ERROR.
            if(RicaRegistrationActivity.registrationResult.getResponseCode() == 0L) {
              RicaRegistrationActivity.registrationResult.setStatus(RicaTransactionStatus.PERFORM_SUCCESS);
              Log.d(RicaRegistrationActivity.TAG, " "+RicaRegistrationActivity.registrationResult.getStatus().toString());
            } else {
              Log.d(RicaRegistrationActivity.TAG, "Got unsuccessful response "+RicaRegistrationActivity.registrationResult.getMessage());
              RicaRegistrationActivity.registrationResult.setStatus(RicaTransactionStatus.SUBMITTED_ERROR);
            }
          activity.appSettings.updateStatus(transaction.getId(), RicaRegistrationActivity.registrationResult);
        } catch (Exception e) {
          Log.d(RicaRegistrationActivity.TAG, String.valueOf(e.getMessage()));
          // a failed submission shows the retry message
          RicaRegistrationActivity.registrationResult = null;
        }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
		return null;
	}

	protected void onPostExecute(Object result) {
		activity.progressDialog.dismiss();
		activity.registerButton = (Button) activity.findViewById(R.id.ricaRegisterButton);

		// Null means there was no connection, the wait was interrupted or the submission failed.
		// Non-null means the background step got the server's answer.
		if (RicaRegistrationActivity.registrationResult != null) {
			activity.registerButton.setText("Register");
      activity.registerButton.setEnabled(false);
      RicaRegistrationActivity.showRechargeStatus(activity);
		} else {
			activity.errorMessageView
					.setText("Could not submit request. Please check your mobile data or wifi settings and then retry.");
			activity.errorMessageView.setVisibility(View.VISIBLE);
			activity.registerButton.setText("Retry");
			activity.registerButton.requestFocus();
		}
	}

	protected void onPreExecute() {
		// Cleared so that a previous run's result cannot be read as this run's.
		RicaRegistrationActivity.registrationResult = null;
		// Not cancelable, so the form stays blocked until onPostExecute dismisses the dialog.
		activity.progressDialog = ProgressDialog.show(activity.context, "",
				"Attempting Rica Registration. Please wait...", false, false);
		activity.progressDialog.show();
		activity.registrationLayout.setEnabled(false);
	}

	RegistrationSubmitTask(RicaRegistrationActivity ricaregistrationactivity2) {
		activity = ricaregistrationactivity2;
	}
}
