/*
 * Dialog button listener whose click only cancels the dialog it was pressed in, closing it with no
 * further action.
 */
package za.co.rallator.smartrica.activity;

import android.content.DialogInterface;

final class BaseActivityCancelListener implements DialogInterface.OnClickListener {


    final BaseActivity baseActivity;
    BaseActivityCancelListener(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
