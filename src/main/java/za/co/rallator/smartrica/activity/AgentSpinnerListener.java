/*
 * Keeps the upload activity's selectedCountry in step with the spinner it is attached to.
 * AgentSubmitDialogListener later maps that text to a country code.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class AgentSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l)
    {
        // The selected item's toString is stored, so the field holds the label as displayed.
        agent.selectedCountry = adapterView.getSelectedItem().toString();
    }

    /**
     * Clearing the selection keeps the last stored country.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }

    final UploadDocsForExistingAgent agent;

    AgentSpinnerListener(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
    }
}
