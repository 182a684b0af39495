/*
 * Shows a title-less list of three hard-coded country names and returns the tapped row to the
 * activity that started it. The result carries only the row position, under "SELECTEDPOSITION",
 * not the name. The caller must therefore map it back using the same order: 0 India, 1 America, 2
 * Australia.
 */
package com.evtelin.uiscreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtelin.R;
import com.evtelin.adapter.CountriesAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllCountriesActivity extends Activity {

	CountriesAdapter adapter;
	List<String> allCountries;
	private ListView countriesList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_allcountries);
		countriesList = (ListView) findViewById(R.id.countriesList);
		
		allCountries=new ArrayList<String>();
		allCountries.add("India");
		allCountries.add("America");
		allCountries.add("Australia");
		adapter=new CountriesAdapter(AllCountriesActivity.this,allCountries);
		countriesList.setAdapter(adapter);
		countriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Intent returnIntent = new Intent();
				returnIntent.putExtra("SELECTEDPOSITION",position);
				// RESULT_OK plus finish delivers the position to the starter's onActivityResult;
				// leaving with back sets no result, so the caller sees RESULT_CANCELED.
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		});
	}

}
