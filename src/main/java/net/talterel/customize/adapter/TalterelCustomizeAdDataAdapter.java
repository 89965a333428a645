/*
 * Fills the offer wall's list with AdcAdData offers. Each row is inflated from the layout given at
 * construction, or a recycled row is reused, and the row then gets its offer's title and the
 * button drawable.
 */
package net.talterel.customize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.zenrerix.capella.R;

import net.talterel.sdk.data.AdcAdData;

/**
 * The offer-wall rows: each is the given layout, showing its offer's title beside the button image.
 */
public class TalterelCustomizeAdDataAdapter extends ArrayAdapter<AdcAdData> {
	private final int layout;

	public TalterelCustomizeAdDataAdapter(Context context, int layout) {
		super(context, layout);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a missing row is inflated, and with parent passed but not attached. Both fields are
		// set on every call, so a recycled row's previous title and image are overwritten.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		((TextView)view.findViewById(R.id.textView1)).setText(getItem(position).getTitle());
		((ImageView)view.findViewById(R.id.imageView1)).setImageResource(R.drawable.button);
		return view;
	}
}
