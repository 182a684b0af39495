/*
 * Lists country names as plain single-line text rows, one row per string in the given list, using
 * the platform's stock list item layout.
 */
package com.evtelin.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CountriesAdapter extends ArrayAdapter<String> {

	public CountriesAdapter(Context context, List<String> countries) {
		super(context, android.R.layout.simple_list_item_1, countries);
	}
}
