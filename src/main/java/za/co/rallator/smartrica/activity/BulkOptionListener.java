package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class BulkOptionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final RicaBulkRegistrationActivity activity;

    BulkOptionListener(RicaBulkRegistrationActivity ricabulkregistrationactivity) {
        activity = ricabulkregistrationactivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // The address country is the selected item's text. onNothingSelected keeps the previous
        // value.
        activity.addressCountry = adapterview.getSelectedItem().toString();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {
    }
}
