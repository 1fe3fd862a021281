/*
 * Fetches the locations from APIClient, lists their names, and returns the tapped one to the
 * caller with result code 1 before finishing.
 */
package com.valbedor.seamlesstime.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valbedor.seamlesstime.APIClient.APICallback;
import com.valbedor.seamlesstime.APIClient.APIClient;
import com.valbedor.seamlesstime.Models.Location;

public class SelectLocationActivity extends ListActivity {

	private ArrayAdapter<String> mAdapter;
	private Location[] locations;
	private String[] array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		APIClient.getInstance().getLocations(new APICallback() {
			
			@Override
			public void callback(boolean success, Object object, String description) {
				if (success) {
		            locations = (Location[]) object;
		            // The names are built in the same order as locations, so a list position
		            // indexes both arrays; if the fetch fails no adapter is set and the list stays
		            // empty.
		            array = new String[locations.length];
		            for(int i = 0; i < locations.length; i++){
		            	array[i] = locations[i].name;
		            }
		            mAdapter = new ArrayAdapter<String>(
		                    SelectLocationActivity.this,
		                    android.R.layout.simple_list_item_1, array);
		              setListAdapter(mAdapter);
		        }
			}
		});
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Toast.makeText(getApplicationContext(),
		          "Вы выбрали " + l.getItemAtPosition(position).toString(),
		          Toast.LENGTH_SHORT).show();
		Intent resultIntent = new Intent();
		// The "id" and "name" extras under result code 1 are what
		// AddWorkTimeActivity.onActivityResult reads.
		resultIntent.putExtra("id", locations[position].id);
		resultIntent.putExtra("name", locations[position].name);
		setResult(1, resultIntent);
		
		finish();
	}
}
