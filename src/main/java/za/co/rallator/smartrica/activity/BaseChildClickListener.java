/*
 * Routes a click on a child of the navigation list to the base activity. The group becomes the
 * drawer selection, then navigate runs with the child and group positions.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class BaseChildClickListener
    implements android.widget.ExpandableListView.OnChildClickListener
{

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id)
    {
        // The drawer selection takes the group; navigate takes the child, then the group.
        activity.setDrawerSelection(groupPosition);
        activity.navigate(childPosition, groupPosition);
        // Returning false leaves the click unconsumed, so the list still applies its default
        // handling after navigation starts.
        return false;
    }

    final BaseActivity activity;

    BaseChildClickListener(BaseActivity baseActivity)
    {
        activity = baseActivity;
    }
}
