/*
 * Keeps the upload activity's selectedAddressCountry in step with the spinner it is attached to.
 * AgentSubmitDialogListener turns that text into the address country's code and name.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class AgentTypeSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l)
    {
        agent.selectedAddressCountry = adapterView.getSelectedItem().toString();
    }

    /**
     * With nothing selected, the previous address country stays.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }

    final UploadDocsForExistingAgent agent;

    AgentTypeSpinnerListener(UploadDocsForExistingAgent uploadDocsForExistingAgent)
    {
        agent = uploadDocsForExistingAgent;
    }
}
