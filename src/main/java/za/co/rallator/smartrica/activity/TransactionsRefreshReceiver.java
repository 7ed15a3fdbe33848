/*
 * Reloads the transaction list whenever a broadcast reaches it. The intent's action and extras are
 * ignored, so any broadcast delivered here calls refreshTransactions.
 */
package za.co.rallator.smartrica.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TransactionsRefreshReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.refreshTransactions();
    }

    final TransactionsActivity activity;

    TransactionsRefreshReceiver(TransactionsActivity transactionsActivity)
    {
        activity = transactionsActivity;
    }
}
