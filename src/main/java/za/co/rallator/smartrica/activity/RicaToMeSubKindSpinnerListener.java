/*
 * Registration-type spinner handler installed by RicaToMeKindSpinnerListener: each pick is stored
 * in the static selectedRegType, and the hints are refreshed through the parent's activity, paired
 * with the currently stored network.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.AdapterView;

import za.co.rallator.smartrica.model.Balance;

final class RicaToMeSubKindSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

  final RicaToMeKindSpinnerListener parent;

  public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
    RicaToMeRegistrationActivity.selectedRegType = (Balance)adapterView.getItemAtPosition(i);
    parent.activity.updateFieldHints(RicaToMeRegistrationActivity.selectedNetwork, RicaToMeRegistrationActivity.selectedRegType);
  }

  public void onNothingSelected(AdapterView adapterView) {
  }

  RicaToMeSubKindSpinnerListener(RicaToMeKindSpinnerListener ricatomekindspinnerlistener1) {
    parent = ricatomekindspinnerlistener1;
  }
}
