/*
 * Reloads the older transaction list whenever a broadcast reaches it. The intent and its extras
 * are ignored, so any broadcast delivered here triggers refreshList.
 */
package za.co.rallator.smartrica.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OldTransactionsRefreshReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.refreshList();
    }

    final TransactionsActivity_old activity;

    OldTransactionsRefreshReceiver(TransactionsActivity_old transactionsActivityOld)
    {
        activity = transactionsActivityOld;
    }
}
