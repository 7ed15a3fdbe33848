/*
 * Spinner that also fires its item-selected listener when the already selected position is set
 * again, which the base Spinner does not report.
 */
package za.co.rallator.smartrica.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class customSpinner extends Spinner {
    public customSpinner (Context context) {
        super(context);
    }

    public customSpinner (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public customSpinner (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Re-selecting the current position still notifies the listener
    @Override
    public void setSelection(int position) {
        // Compared before the super call, because afterwards the position always matches.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {

            // With item 2 selected, setSelection(2) stays silent in the base class; this call
            // reports position 2.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same check for the animated variant.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
        }
    }
}
