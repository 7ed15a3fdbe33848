/*
 * Records the selected spinner item's text as the activity's ownerNationality, the name the
 * confirm step converts to the identity's country code. An empty selection keeps the old value.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

final class RicaStringSpinnerListener implements AdapterView.OnItemSelectedListener {

  final RicaRegistrationActivity activity;

  public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
    activity.ownerNationality = adapterView.getSelectedItem().toString();
  }

  public void onNothingSelected(AdapterView adapterView) {
  }

  RicaStringSpinnerListener(RicaRegistrationActivity ricaregistrationactivity1) {
    activity = ricaregistrationactivity1;
  }
}
