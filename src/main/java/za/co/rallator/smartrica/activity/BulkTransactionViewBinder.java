/*
 * Returning false from setViewValue makes SimpleAdapter use its default binding for every view in
 * the row.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.SimpleAdapter;

final class BulkTransactionViewBinder implements SimpleAdapter.ViewBinder {

	final IndividualBulkTransactionActivity activity;

	BulkTransactionViewBinder(IndividualBulkTransactionActivity activity) {
		this.activity = activity;
    }

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		return false;
	}

}
