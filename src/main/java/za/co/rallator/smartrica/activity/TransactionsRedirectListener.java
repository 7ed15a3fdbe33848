/*
 * Dialog button handler that closes the dialog and opens TransactionsActivity, starting it from
 * the stored activity with that activity's context.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class TransactionsRedirectListener implements DialogInterface.OnClickListener {
	
	private final UploadDocsForExistingAgent agent;

	TransactionsRedirectListener(UploadDocsForExistingAgent agent) {
		this.agent = agent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();	
		Intent intent = new Intent(agent.context,TransactionsActivity.class);
		agent.startActivity(intent);
	}

}
