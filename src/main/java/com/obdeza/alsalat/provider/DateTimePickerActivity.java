/*
 * Lets the user pick a date and time, then on OK marks the items rows whose TopicTitle equals the
 * "doaa" extra as alerted and stores the chosen moment in epoch milliseconds as their MyDate. The
 * picker listeners keep the c* fields current, and OK builds the time from those fields rather
 * than reading the pickers. When started with an "updateTime" extra, the pickers are preset to
 * that time, and OK opens MyTabActivity on tab "1" instead of showing a toast.
 */
package com.obdeza.alsalat.provider;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.about.AlarmActivity;
import com.obdeza.alsalat.ui.MyTabActivity;

import java.util.Calendar;

public class DateTimePickerActivity extends Activity {
	DatePicker txtDatePicker;
	TimePicker txtTimePicker;
	Button btnTimeOk, btntimeCancel;
	/**
	 * The month is zero-based, as Calendar and DatePicker use it, and the hour runs 0–23.
	 */
	int cMin, cHour, cYear, cDay, cMonth;
	/**
	 * One Calendar is reused: first for the current time, then for any preset time, and last to
	 * turn the chosen fields into milliseconds.
	 */
	Calendar c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_date_time_picker);

		txtDatePicker = (DatePicker) this.findViewById(R.id.txtDatePicker);
		txtTimePicker = (TimePicker) this.findViewById(R.id.txtTimePicker);

		btnTimeOk = (Button) this.findViewById(R.id.btntimeOk);
		btntimeCancel = (Button) this.findViewById(R.id.btnTimeCancel);

		c = Calendar.getInstance();

		cYear = c.get(Calendar.YEAR);
		cMonth = c.get(Calendar.MONTH);
		cDay = c.get(Calendar.DAY_OF_MONTH);

		cHour = c.get(Calendar.HOUR_OF_DAY);
		cMin = c.get(Calendar.MINUTE);

		// The date picker starts at today, and its listener copies each change back into the
		// fields that OK reads.
		txtDatePicker.init(cYear, cMonth, cDay,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker picker, int year,
							int month, int day) {
						cYear = year;
						cMonth = month;
						cDay = day;
					}
				});

		txtTimePicker.setCurrentHour(cHour);
		txtTimePicker.setCurrentMinute(cMin);
		txtTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hour, int minute) {

				cHour = hour;
				cMin = minute;

			}
		});

		// Captured once so the click handler can read the doaa name from the intent that created
		// this activity.
		final Intent startIntent = getIntent();

		btnTimeOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = startIntent.getStringExtra("doaa");
				// set() leaves the milliseconds alone, so they are cleared with the seconds.
				c.set(cYear, cMonth, cDay, cHour, cMin, 0);
				c.set(Calendar.MILLISECOND, 0);
				// Picking 14:30 on a day gives the local millis for 14:30:00.000 of that day.
				long timeInMillis = c.getTimeInMillis();

				MyDataBaseHelper dbhelper = new MyDataBaseHelper(
						DateTimePickerActivity.this);
				SQLiteDatabase db = dbhelper.getWritableDatabase();
				// Rows are matched by title, so every row with that title changes, and none does
				// if no row matches.
				db.execSQL("Update items set IsAlert=1    where TopicTitle=?",
						new Object[] { name });
				// MyDate gets the millis as decimal text.
				db.execSQL("Update items set  MyDate=?  where TopicTitle=?",
						new Object[] { String.valueOf(timeInMillis), name });
				dbhelper.close();
				// check if prev activity is alertactivity

				if (startIntent.getExtras().containsKey("updateTime")) {
					// Only an intent carrying updateTime comes here. It sets the flag and reopens
					// the tab activity on tab "1".
					AlarmActivity.isStartAlert = true;
					Intent intent = new Intent(getApplicationContext(),
							MyTabActivity.class);

					intent.putExtra("tab_index", "1");
					startActivity(intent);
				} else {
					// A new alert is confirmed with a toast, and the screen stays open.
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.alert_msg),
							Toast.LENGTH_SHORT).show();

				}

			}
		});
		btntimeCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The start intent takes the same preset path as intents delivered later.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without the extra, the pickers keep the current time set in onCreate.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("updateTime")) {
			c.setTimeInMillis(intent.getLongExtra("updateTime", 0));
			// init() does not call the listener, so the preset date is copied here.
			cYear = c.get(Calendar.YEAR);
			cMonth = c.get(Calendar.MONTH);
			cDay = c.get(Calendar.DAY_OF_MONTH);

			// Calling init again also replaces the date listener with one that writes to the same
			// fields.
			txtDatePicker.init(cYear, cMonth, cDay,
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker picker, int year,
								int month, int day) {
							cYear = year;
							cMonth = month;
							cDay = day;
						}
					});

			// The time picker is set from the preset Calendar, so the hour and minute match the
			// stored time.
			txtTimePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			txtTimePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.date_time_picker, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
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
			View rootView = inflater.inflate(R.layout.fragment_date_time_picker,
					container, false);
			return rootView;
		}
	}
}
