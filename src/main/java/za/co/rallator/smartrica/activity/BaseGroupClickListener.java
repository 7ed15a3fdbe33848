/*
 * Forwards each tap on a group of an expandable list to the activity's navigate method, passing -1
 * and the tapped group position.
 */
package za.co.rallator.smartrica.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class BaseGroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	private final BaseActivity activity;
	

	BaseGroupClickListener(BaseActivity activity) {
		this.activity =activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {			
			activity.navigate(-1, groupPosition);
			// Returning false leaves the tap unhandled, so the list still expands or collapses the
			// group.
			return false;		
	}

}
