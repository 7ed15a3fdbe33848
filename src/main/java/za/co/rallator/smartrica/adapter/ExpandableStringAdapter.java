/*
 * Feeds a two-level expandable list from a list of group labels and a map from each label to its
 * child strings. Group rows and child rows are built the same way: reuse the recycled row or
 * inflate a new one, look up the string by position, and set it as the row text. When the layout
 * holds an indicator ImageView, the row also gets the icon ResourceMapper returns for that same
 * string. Counts and children are read from the same list and map objects passed to the
 * constructor, so changes to them show on the next redraw.
 */
package za.co.rallator.smartrica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.util.ResourceMapper;

public final class ExpandableStringAdapter extends BaseExpandableListAdapter {
	private List<String> groupList;
	/**
	 * Keyed by the exact group label string. Every entry in groupList must have a key here, or
	 * getChild and getChildrenCount dereference null.
	 */
	private HashMap<String, List<String>> childMap;
	
	private Context context;

	private static final int[] EMPTY_STATE = new int[] {};
	private static final int[] STATE_EXPANDED = { android.R.attr.state_expanded };
	private static final int[][] GROUP_STATES = new int[][] { EMPTY_STATE,
			STATE_EXPANDED };
	
	public ExpandableStringAdapter(Context context, List<String> grpHeader,
			HashMap<String, List<String>> childTextValues) {
		this.context = context;
		this.groupList = grpHeader;
		this.childMap = childTextValues;
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return childMap.get(groupList.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are just positions within the group, which is why hasStableIds reports false.
	 */
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public final View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.child_layout, parent, false);
		}
		String child = (String) getChild(groupPosition, childPosition);
		// The indicator is optional in the layout, so a null lookup only skips the icon.
		View view = convertView.findViewById(R.id.explist_indicator);
		if (view != null)
			((ImageView) view).setImageResource(ResourceMapper.getMenuIcon(child));
		TextView textView = (TextView) convertView
				.findViewById(R.id.child_layout);
		textView.setText(child);

		return convertView;
	}

	public final int getChildrenCount(int groupPosition) {
		return childMap.get(groupList.get(groupPosition)).size();
	}

	public final Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	public final int getGroupCount() {
		return groupList.size();
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.parent_layout, parent, false);
		}
		
		View view = convertView.findViewById(R.id.explist_indicator);
		String menuLabel = groupList.get(groupPosition).toString();
		if (view != null)
			((ImageView) view).setImageResource(ResourceMapper.getMenuIcon(menuLabel));

		String headerTitle = (String) getGroup(groupPosition);
		TextView textView = (TextView) convertView
				.findViewById(R.id.groupname);
		
		textView.setText(headerTitle);
		return convertView;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
