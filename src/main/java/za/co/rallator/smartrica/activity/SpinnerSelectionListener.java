/*
 * Stores the string form of the item chosen in a spinner in CreateAgentActivity's selectedCountry.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener{
    SpinnerSelectionListener(CreateAgentActivity createAgentActivity) {
        this.activity = createAgentActivity;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.selectedCountry = adapterView.getSelectedItem().toString();
    }

    /**
     * Leaves selectedCountry holding its previous value when the selection goes away.
     */
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

   final CreateAgentActivity activity;
}
