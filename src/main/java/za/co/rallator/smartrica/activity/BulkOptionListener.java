/*
 * Keeps the activity's addressCountry in step with a spinner by copying the selected item's text
 * on each selection; when nothing is selected, the last value stays.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class BulkOptionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final RicaBulkRegistrationActivity activity;

    BulkOptionListener(RicaBulkRegistrationActivity ricaBulkRegistrationActivity) {
        activity = ricaBulkRegistrationActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        activity.addressCountry = adapterView.getSelectedItem().toString();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
