/*
 * Binds a list of Balance objects into a spinner, using one row layout for both the closed view
 * and the drop-down. Each row shows the item's label as text and passes its count to
 * setImageResource as a drawable id. The three-argument constructor picks a second layout;
 * labelText only decides which layout is inflated and is not displayed.
 */
package za.co.rallator.smartrica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import za.co.rallator.smartrica.R;
import za.co.rallator.smartrica.model.Balance;

public final class ImageSpinnerAdapter extends ArrayAdapter<String> {
	private Context context;
	/**
	 * This is a raw list. The adapter is typed for String, but every element is cast to Balance in
	 * bindView, so any other element type fails there with ClassCastException.
	 */
	private ArrayList items;
	private String labelText;
	Balance selectedItem = null;

	public ImageSpinnerAdapter(Context context, ArrayList imageAndTexts) {
		super(context, R.layout.spinner_with_image_view, imageAndTexts);
		this.context = context;
		this.items = imageAndTexts;
	}
	
	public ImageSpinnerAdapter(Context context, ArrayList imageAndTexts, String labelText) {
		super(context, R.layout.spinner_with_image_views, imageAndTexts);
		this.context = context;
		this.items = imageAndTexts;
		this.labelText = labelText;
	}

	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	private View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = labelText == null ? layoutInflater.inflate(R.layout.spinner_with_image_view,
							parent, false) : layoutInflater.inflate(R.layout.spinner_with_image_views,
									parent, false);
		}
		// Holds the most recently bound row, not the user's choice; each getView or
		// getDropDownView call overwrites it.
		selectedItem = null;
		selectedItem = (Balance) items.get(position);
		TextView spinnerText = (TextView) convertView.findViewById(R.id.spinnerText);
		ImageView spinnerImage = (ImageView) convertView.findViewById(R.id.spinnerImage);
		spinnerText.setText(selectedItem.getLabel());
		spinnerImage.setImageResource(selectedItem.getCount());
		return convertView;
	}
}
