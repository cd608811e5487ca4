/*
 * Lists the items marked for alerts in the local database, or shows a "no alert" message when
 * there are none. onCreate opens a writable database that stays in db for the row buttons and is
 * closed in onDestroy. It then loads entries with getAllAlertDoaa and hands them to
 * AlertItemAdapter. Each row can open its item in MyTabActivity, clear its alert flag, open
 * DateTimePickerActivity to reschedule, or share its title. After a removal the adapter's list is
 * left unchanged; instead isStartAlert is set and MyTabActivity is started with tab_index "1".
 */
package com.obdeza.alsalat.about;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.provider.DateTimePickerActivity;
import com.obdeza.alsalat.provider.Do3aa;
import com.obdeza.alsalat.provider.MyDataBaseHelper;
import com.obdeza.alsalat.ui.MyTabActivity;
import com.obdeza.alsalat.ui.SectionActivity;

import java.util.List;

public class AlarmActivity extends AppCompatActivity {

	ListView txtAlertItems;
	TextView txtNoAlert;
	SQLiteDatabase db;

	/**
	 * Set to true by a row's delete button just before MyTabActivity is started.
	 */
	public static boolean isStartAlert;

	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		getSupportActionBar().hide();

		txtAlertItems = (ListView) findViewById(R.id.txtAlertItems);
		txtNoAlert = (TextView) findViewById(R.id.txtNoAlert);

		MyDataBaseHelper dbhelper = new MyDataBaseHelper(
				getApplicationContext());
		// Kept open for the life of the activity because the delete listeners run their UPDATE
		// through it; onDestroy closes it.
		db = dbhelper.getWritableDatabase();
		List<Do3aa> do3aaList = dbhelper.getAllAlertDoaa();

		pref = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());

		// With no alerts, only the message is shown, styled with the saved font size when one
		// exists.
		if (do3aaList.size() == 0) {
			txtNoAlert.setText(getResources().getString(R.string.no_alert));
			txtNoAlert.setVisibility(TextView.VISIBLE);
			if (pref.contains("font_size")) {

				// The default of 10 is never used, since the key was just checked;
				// setTextSize(float) treats the value as sp.
				txtNoAlert.setTextSize(pref.getInt("font_size", 10));

			}
			txtNoAlert.setTextColor(getResources().getColor(
					R.color.blue_alsalat));
		} else {
			txtNoAlert.setVisibility(TextView.GONE);
			txtAlertItems.setVisibility(TextView.VISIBLE);
			AlertItemAdapter adapter = new AlertItemAdapter(
					getApplicationContext(), do3aaList);
			txtAlertItems.setAdapter(adapter);

		}
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, so it is not added twice.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu key consumed; back resets DataShowing.isGetSection, opens MyTabActivity and
		// finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			DataShowing.isGetSection = false;

			Intent myIntent = new Intent(getApplicationContext(),
					MyTabActivity.class);
			startActivity(myIntent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so nothing is added to the options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_alarm, container,
					false);
			return rootView;
		}
	}

	/**
	 * Rows are built by position; getItem returns null and getItemId returns 0, so the list's item
	 * ids carry no meaning and each listener captures position instead.
	 */
	class AlertItemAdapter extends BaseAdapter {

		Context c;
		List<Do3aa> AlertItems;
		MyDataBaseHelper dbhelper;

		public AlertItemAdapter(Context c, List<Do3aa> AlertItems) {
			super();
			dbhelper = new MyDataBaseHelper(this.c);
			this.c = c;
			this.AlertItems = AlertItems;
		}

		@Override
		public int getCount() {
			return AlertItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows are reused; text, size, color and every listener are reset below, so
			// no state carries over from the row's previous item.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) c
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_alertitems,
						parent, false);
			}

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(c);

			final TextView txtAlertItem = (TextView) convertView
					.findViewById(R.id.txtAlertItem);

			if (pref.contains("font_size")) {
				txtAlertItem
						.setTextSize(pref.getInt("font_size", 10));

			}
			txtAlertItem.setTextColor(c.getResources().getColor(
					R.color.blue_alsalat));
			if (pref.contains("font_size")) {
				txtAlertItem.setTextSize(pref.getInt("font_size", 10));
			}
			// The title shown here is also the key the delete button uses in its UPDATE.
			txtAlertItem.setText(AlertItems.get(position).TopicTitle);
			txtAlertItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is set before MyTabActivity starts; the numeric id is sent as a
					// string, e.g. TobicId 7 becomes "7".
					SectionActivity.isGetItem = true;
					Intent myIntent = new Intent(getApplicationContext(),
							MyTabActivity.class);
					myIntent.putExtra("ID", AlertItems.get(position).TobicId
							+ "");
					myIntent.putExtra("categoryName",
							AlertItems.get(position).CategoryName);
					myIntent.putExtra("doaa",
							AlertItems.get(position).TopicTitle);
					startActivity(myIntent);
					finish();
				}
			});

			if (pref.contains("font_size")) {
				txtAlertItem
						.setTextSize(pref.getInt("font_size", 10));

			}

			ImageButton btnDelete = (ImageButton) convertView
					.findViewById(R.id.btnADelete);

			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Matches on the title text, so every row with that exact title loses its
					// alert flag; the value is bound as a parameter, not spliced into the SQL.
					db.execSQL(" Update  items set IsAlert=0 where  TopicTitle=?",
							new Object[] { txtAlertItem.getText().toString() });

					Toast.makeText(
							getApplicationContext(),
							c.getResources().getString(R.string.alert_delete),
							Toast.LENGTH_SHORT).show();
					// Signals the tab screen, then reopens it on tab index "1" (passed as a
					// string) instead of editing this adapter's list.
					isStartAlert = true;
					Intent myIntent = new Intent(c, MyTabActivity.class);
					myIntent.putExtra("tab_index", "1");
					startActivity(myIntent);
				}
			});

			ImageButton btnReminder = (ImageButton) convertView
					.findViewById(R.id.btnAReminder);

			btnReminder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the title and its stored updateTime, so the picker can start from the
					// existing schedule.
					Intent myIntent = new Intent(getApplicationContext(), DateTimePickerActivity.class);
					myIntent.putExtra("doaa",AlertItems.get(position).TopicTitle);
					myIntent.putExtra("updateTime", AlertItems.get(position).updateTime);
					startActivity(myIntent);
				}
			});

			ImageButton btnShareBtn = (ImageButton) convertView
					.findViewById(R.id.btnAlertshare);

			btnShareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Plain-text share: category as subject, title as body, offered through a
					// chooser titled "Share Via".
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
							AlertItems.get(position).CategoryName);
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							AlertItems.get(position).TopicTitle);
					startActivity(Intent.createChooser(sharingIntent,
							"Share Via"));
				}
			});

			txtAlertItem.setTextColor(c.getResources().getColor(
					R.color.blue_alsalat));

			return convertView;

		}

	}
}
