/*
 * Button handler that opens TransactionsActivity from the dashboard, building the intent with the
 * application context.
 */
package za.co.rallator.smartrica.activity;

import android.content.Intent;
import android.view.View;

final class DashboardTransactionsListener implements View.OnClickListener {

	final DashboardActivity activity;

	DashboardTransactionsListener(DashboardActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),TransactionsActivity.class);
		activity.startActivity(intent);
	}

}
