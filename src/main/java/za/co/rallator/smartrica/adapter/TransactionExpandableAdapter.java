/*
 * Drives an expandable transaction history whose group rows are encoded strings and whose children
 * come from a map of record lists keyed by a numeric id. The child methods and getGroupView parse
 * that id from the text before the first '-' of the group label and use it as the map key.
 * getGroupView also cuts a second number between '-' and '.', and a caption between '.' and '*'.
 * Groups with an id above zero are headers that show only the caption. Groups with id zero or less
 * are drawn as one transaction, found by searching the map for the matching record. Child rows
 * copy fields of one TransactionIdOrderedMap into the row views.
 */
package za.co.rallator.smartrica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.status.RicaTransactionStatus;
import za.co.rallator.smartrica.model.TransactionIdOrderedMap;
import za.co.rallator.smartrica.util.ResourceMapper;

public final class TransactionExpandableAdapter extends BaseExpandableListAdapter {
	private List<String> groupList;
	/**
	 * Each list holds records read by string keys such as ricatransactionid, ricatransactiontype
	 * and ricatransactionstatus. The id parsed from a group label must be present as a key, or the
	 * lookups return null.
	 */
	private HashMap<Long, List<TransactionIdOrderedMap>> transactionMap;
	
	private Context context;

	private static final int[] EMPTY_STATE = new int[] {};
	private static final int[] STATE_EXPANDED = { android.R.attr.state_expanded };
	private static final int[][] GROUP_STATES = new int[][] { EMPTY_STATE,
			STATE_EXPANDED };
	
	public TransactionExpandableAdapter(Context context, List<String> grpHeader,
			HashMap<Long, List<TransactionIdOrderedMap>> transactionStatements) {
		this.context = context;
		this.groupList = grpHeader;
		this.transactionMap = transactionStatements;
	}

	public final Object getChild(int groupPosition, int childPosition) {
		String headerTitle = groupList.get(groupPosition).toString();
		// A label without '-' makes indexOf return -1 and substring throw. A non-numeric prefix
		// makes Long.valueOf throw NumberFormatException.
		headerTitle = headerTitle.substring(0, headerTitle.indexOf("-"));
		Long transactionId = Long.valueOf(headerTitle);
		return transactionMap.get(transactionId);
	}

	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public final View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.child_transactionrow, parent, false);
		}
		String headerTitle = groupList.get(groupPosition).toString();
		headerTitle = headerTitle.substring(0, headerTitle.indexOf("-"));
		Long transactionId = Long.valueOf(headerTitle);
		List<TransactionIdOrderedMap> transactionStatements = new ArrayList<TransactionIdOrderedMap>();
		transactionStatements = transactionMap.get(transactionId);
		// childPosition indexes the list for this group's id, so it must stay below the size that
		// getChildrenCount reports.
		TransactionIdOrderedMap stmtItem = transactionStatements.get(childPosition);
		
		TextView descTextView = (TextView) convertView.findViewById(R.id.textTransaction);
        TextView dateCreatedTextView = (TextView) convertView.findViewById(R.id.textCreatedAt);
        TextView txtRecipient = (TextView) convertView.findViewById(R.id.textRecipient);
        TextView txtTSts = (TextView) convertView.findViewById(R.id.transactionStatus);
        ImageView providerIcon = (ImageView) convertView.findViewById(R.id.networkIcon2);
        ImageView transactionStatus = (ImageView) convertView.findViewById(R.id.statusIcon);
        String txtStatus =  (String) stmtItem.get("ricatransactioncreated");
        dateCreatedTextView.setText(txtStatus);
        txtStatus = (String) stmtItem.get("subscriberid");
        txtRecipient.setText(txtStatus);
        txtStatus = (String) stmtItem.get("ricatransactiontype");
        descTextView.setText(txtStatus);
        // The status label is kept in its own variable because it drives both the status text and
        // the icon chosen by RicaTransactionStatus.fromLabel.
        String statusLabel = (String) stmtItem.get("ricatransactionstatus");
        txtTSts.setText(statusLabel);
        txtStatus = (String) stmtItem.get("ricatransactiontype");
        providerIcon.setImageResource(ResourceMapper.getRicaRequestIcon(txtStatus));
        transactionStatus.setImageResource(RicaTransactionStatus.fromLabel(statusLabel).getIconRes());

		return convertView;
	}

	public final int getChildrenCount(int groupPosition) {
		String headerTitle = groupList.get(groupPosition).toString();
		headerTitle = headerTitle.substring(0, headerTitle.indexOf("-"));
		Long transactionId = Long.valueOf(headerTitle);
		return transactionMap.get(transactionId).size();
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
					.inflate(R.layout.transactionrow, parent, false);
		}
		
		String headerTitle = groupList.get(groupPosition).toString();
		// Example: label "5-17.Caption*x" gives transDate "Caption", headerTitle "5" and
		// transactionId 5. The label must contain '-', '.' and '*' in usable positions, or
		// substring throws.
		String transDate = headerTitle.substring(headerTitle.indexOf(".") + 1, headerTitle.indexOf("*"));
		headerTitle = headerTitle.substring(0, headerTitle.indexOf("-"));
		Long transactionId = Long.valueOf(headerTitle);
		
		TextView descTextView = (TextView) convertView.findViewById(R.id.textTransaction);
        TextView dateCreatedTextView = (TextView) convertView.findViewById(R.id.textCreatedAt);
        TextView txtRecipient = (TextView) convertView.findViewById(R.id.textRecipient);
        TextView txtTSts = (TextView) convertView.findViewById(R.id.transactionStatus);
        ImageView providerIcon = (ImageView) convertView.findViewById(R.id.networkIcon2);
        ImageView transactionStatus = (ImageView) convertView.findViewById(R.id.statusIcon);
        
        if (transactionId <= 0) {
        	// A recycled bulk header may have hidden these.
        	dateCreatedTextView.setVisibility(View.VISIBLE);
        	txtRecipient.setVisibility(View.VISIBLE);
        	txtTSts.setVisibility(View.VISIBLE);
        	providerIcon.setVisibility(View.VISIBLE);
        	headerTitle = groupList.get(groupPosition).toString();
        	// Parses the untrimmed label again, this time for the number between '-' and '.'. For
        	// "0-17.Caption*" this gives 17, the ricatransactionid of the record to show.
        	headerTitle = headerTitle.substring(headerTitle.indexOf("-") + 1, headerTitle.indexOf("."));
    		Long accountMonitorId = Long.valueOf(headerTitle);
    		List<TransactionIdOrderedMap> stmtList = null;
    		// Scans every key instead of calling get. Only the key equal to transactionId matches,
    		// so at most one list is searched.
    		for (Long keyId : transactionMap.keySet()) {
    			if (keyId.longValue() == transactionId) {
    				stmtList = new ArrayList<TransactionIdOrderedMap>();
    				stmtList = transactionMap.get(keyId);
    		        TransactionIdOrderedMap stmtItem = null;
    				for (int ctr = 0; ctr < stmtList.size(); ctr++ ) {
    					stmtItem = stmtList.get(ctr);
    					Long subId = Long.valueOf(stmtItem.get("ricatransactionid").toString());
    					// Every record whose ricatransactionid matches writes the same views, so
    					// with duplicates the last match wins. When nothing matches, the text
    					// views are not set here.
    					if (subId.longValue() == accountMonitorId) {
    						String txtStatus =  (String) stmtItem.get("ricatransactioncreated");
    				        dateCreatedTextView.setText(txtStatus);
    				        txtStatus = (String) stmtItem.get("subscriberid");
    				        txtRecipient.setText(txtStatus);
    				        txtStatus = (String) stmtItem.get("ricatransactiontype");
    				        descTextView.setText(txtStatus);
    				        String statusLabel = (String) stmtItem.get("ricatransactionstatus");
    				        txtTSts.setText(statusLabel);
    				        txtStatus = (String) stmtItem.get("ricatransactiontype");
    				        providerIcon.setImageResource(ResourceMapper.getRicaRequestIcon(txtStatus));
    				        transactionStatus.setImageResource(RicaTransactionStatus.fromLabel(statusLabel).getIconRes());
    					}
    				}
    			}
    		}        	
        } else {
        	// Headers with a positive id show only the caption and the parent indicator; the
        	// detail views are hidden.
        	descTextView.setText(transDate);
        	dateCreatedTextView.setVisibility(View.GONE);
        	txtRecipient.setVisibility(View.GONE);
        	txtTSts.setVisibility(View.GONE);
        	providerIcon.setVisibility(View.GONE);
        	transactionStatus.setImageResource(R.mipmap.expandable_list_parent_indicator);
        }
		return convertView;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
