package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class BulkSubSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {

    final BulkFirstSelectionListener parent;

    BulkSubSelectionListener(BulkFirstSelectionListener bulkfirstselectionlistener) {
        parent = bulkfirstselectionlistener;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // Although set on the ID-type spinner, this stores the choice as selectedRegType and
        // notifies the activity the same way BulkRegTypeSelectionListener does.
        RicaBulkRegistrationActivity.selectedRegType = (Balance)adapterview.getItemAtPosition(i);
        RicaBulkRegistrationActivity.access$4600(parent.activity, RicaBulkRegistrationActivity.selectedRegType);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {
    }
}
