package com.milatro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.milatro.R;

import java.util.ArrayList;

/**
 * Explains the run-and-drive statuses a listing can have, as the vehicle detail screen's info link
 * shows them. Close or back returns to the listing.
 */
public class RunsAndDriveInformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_runs_and_drive_information);

		// The array's blank first entry is the spinner's "nothing chosen" and is not a status.
		ArrayList<String> statuses = new ArrayList<String>();
		for (String status : getResources().getStringArray(R.array.array_tab3_run_drive_status)) {
			if (status.trim().length() > 0) {
				statuses.add(status);
			}
		}
		ListView lvRunDriveStatus = (ListView) findViewById(R.id.lvRunDriveStatus);
		lvRunDriveStatus.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, statuses));

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
