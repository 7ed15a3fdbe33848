/*
 * Dialog button handler that closes the dialog and opens IndividualTransactionActivity for one
 * stored transaction. It passes that transaction's id under "RicaTransaction" and the marker
 * "CreateAgent" under "FROM" so the next screen knows where it was opened from.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenTransactionListener implements DialogInterface.OnClickListener {

    final CreateAgentActivity agentActivity;
    final long  transactionId;

    OpenTransactionListener(CreateAgentActivity agentActivity, long transactionId) {
        this.agentActivity = agentActivity;
        this.transactionId = transactionId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        dialog.cancel();

        Intent intentTransactions = new Intent(agentActivity.context, IndividualTransactionActivity.class);

        intentTransactions.putExtra("RicaTransaction", transactionId);
        intentTransactions.putExtra("FROM", "CreateAgent");
        agentActivity.startActivity(intentTransactions);

    }
}
