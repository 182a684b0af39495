/*
 * Binds a list of country entries to spinner rows, each showing a dialling code in a text view and
 * a flag image. The closed spinner and its open drop-down both build their rows through getView,
 * which reuses a recycled row or inflates the layout given to the constructor.
 */
package com.evtelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelin.R;
import com.evtelin.model.ItemData;

import java.util.ArrayList;

/**
 * Shows each country's flag and dialling code in the sign-in spinner.
 */
public class SpinnerAdapter extends ArrayAdapter<ItemData> {
	/**
	 * The row layout inflated when no recycled view is offered; besides the text view below, it
	 * must contain an image view with id img.
	 */
	int mLayoutId;
	int mTextViewId;

	public SpinnerAdapter(Context context, int layoutId, int textViewId, ArrayList<ItemData> list) {
		super(context, layoutId, textViewId, list);
		mLayoutId = layoutId;
		mTextViewId = textViewId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous entry's content, so both text and image are set again
		// below for the new position.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
		ItemData item = getItem(position);
		((TextView) row.findViewById(mTextViewId)).setText(item.getCountryCode());
		((ImageView) row.findViewById(R.id.img)).setImageResource(item.getImageId());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The open drop-down uses the same flag-and-code rows as the closed spinner.
		return getView(position, convertView, parent);
	}
}
