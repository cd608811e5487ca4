/*
 * Drives the reminder features through real activities and the app's SQLite file: picking an alert
 * time, editing or deleting rows on the alerts and favourites tabs, and running MyAlarmService to
 * post the alerts that are due. Each test calls startWithData first so the bundled data is in
 * place. It then plants state with execute and checks it with query, where an empty string means
 * no rows. firstRow starts a fresh tab host on the wanted tab. follow starts the next activity the
 * app asked for, which is how the tests read the tab_index sent back after a change.
 */
package com.obdeza.alsalat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obdeza.alsalat.provider.DateTimePickerActivity;
import com.obdeza.alsalat.ui.MyPagerActivity;
import com.obdeza.alsalat.ui.MyTabActivity;
import com.obdeza.alsalat.ui.SectionActivity;
import com.obdeza.alsalat.util.MyAlarmService;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AlertsTest extends AppHarness {

	/**
	 * The title of topic 21 in the bundled data; the notification test opens topic 21 and expects
	 * this text.
	 */
	static final String SLEEP_1 = "باسمك اللهم أموت وأحيا.";
	/**
	 * Built in the default time zone with seconds and milliseconds at zero, so it equals what the
	 * picker stores for 10:15 on that day.
	 */
	static final long JAN_2_2030_10_15 = new GregorianCalendar(2030, Calendar.JANUARY, 2, 10, 15).getTimeInMillis();

	/** The first row of the list on the given tab. */
	static View firstRow(int tab, int list) {
		// MyTabActivity reads tab_index with getStringExtra, so the index is sent as text.
		Activity screen = start(MyTabActivity.class, new Intent().putExtra("tab_index", tab + "")).getCurrentActivity();
		ListView rows = (ListView) screen.findViewById(list);
		// With a null convertView the adapter builds a new row, which the test can read and click
		// without a layout pass.
		return rows.getAdapter().getView(0, null, rows);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedMinuteIsStoredWithoutSecondsAndShownOnTheAlertsTab() {
		startWithData();
		Intent reminder = new Intent().putExtra("doaa", SLEEP_1);
		DateTimePickerActivity picker = start(DateTimePickerActivity.class, reminder);
		((DatePicker) picker.findViewById(R.id.txtDatePicker)).updateDate(2030, Calendar.JANUARY, 2);
		((TimePicker) picker.findViewById(R.id.txtTimePicker)).setHour(10);
		((TimePicker) picker.findViewById(R.id.txtTimePicker)).setMinute(15);
		picker.findViewById(R.id.btntimeOk).performClick();
		assertEquals(picker.getString(R.string.alert_msg), ShadowToast.getTextOfLatestToast());
		// query returns MyDate as text, and matching the exact constant proves no seconds or
		// milliseconds were stored.
		assertEquals(JAN_2_2030_10_15 + "", query("SELECT MyDate FROM items WHERE IsAlert=1"));
		View row = firstRow(1, R.id.txtAlertItems);
		assertEquals(SLEEP_1, ((TextView) row.findViewById(R.id.txtAlertItem)).getText().toString());
	}

	@Test
	public void changingAnAlertsTimeKeepsItsDate() {
		startWithData();
		execute("UPDATE items SET IsAlert=1, MyDate=? WHERE TopicId=21", JAN_2_2030_10_15);
		firstRow(1, R.id.txtAlertItems).findViewById(R.id.btnAReminder).performClick();
		// The row's reminder button starts the picker, and follow starts it with that intent so it
		// carries the stored time.
		DateTimePickerActivity picker = follow(DateTimePickerActivity.class);
		((TimePicker) picker.findViewById(R.id.txtTimePicker)).setHour(11);
		picker.findViewById(R.id.btntimeOk).performClick();
		// Only the hour changes, from 10 to 11, so the expected value is the old time plus 3600000
		// ms. A tab_index of "1" means the user is sent back to the alerts tab.
		assertEquals(JAN_2_2030_10_15 + 3600000 + "", query("SELECT MyDate FROM items WHERE TopicId=21"));
		assertEquals("1", follow(MyTabActivity.class).getIntent().getStringExtra("tab_index"));
	}

	@Test
	public void deletedAlertLeavesTheAlertsTab() {
		startWithData();
		execute("UPDATE items SET IsAlert=1, MyDate=? WHERE TopicId=21", JAN_2_2030_10_15);
		firstRow(1, R.id.txtAlertItems).findViewById(R.id.btnADelete).performClick();
		assertEquals("", query("SELECT TopicId FROM items WHERE IsAlert=1"));
		Activity alerts = follow(MyTabActivity.class).getCurrentActivity();
		// The reopened alerts tab, now empty, shows the no_alert text instead of a list.
		assertEquals(alerts.getString(R.string.no_alert), text(alerts, R.id.txtNoAlert));
	}

	@Test
	public void deletedFavouriteLeavesTheFavouritesTab() {
		startWithData();
		execute("UPDATE items SET IsFav=1 WHERE TopicId=21");
		firstRow(2, R.id.txtFavItems).findViewById(R.id.btnDelete).performClick();
		assertEquals("", query("SELECT TopicId FROM items WHERE IsFav=1"));
		Activity favourites = follow(MyTabActivity.class).getCurrentActivity();
		assertEquals(favourites.getString(R.string.no_fav), text(favourites, R.id.txtNoFav));
	}

	@Test
	public void favouritesReminderSetsAnAlert() {
		startWithData();
		execute("UPDATE items SET IsFav=1 WHERE TopicId=21");
		// The reminder button on a favourite row marks the topic as an alert straight away. The
		// toast and the tab host reopened on tab 2 come next, with no picker started before them.
		firstRow(2, R.id.txtFavItems).findViewById(R.id.btnReminder).performClick();
		assertEquals("21", query("SELECT TopicId FROM items WHERE IsAlert=1"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("2", follow(MyTabActivity.class).getIntent().getStringExtra("tab_index"));
	}

	static List<Notification> runAlertService() {
		// Runs one start of the service synchronously, then reads the posted notifications back
		// from the shadow NotificationManager.
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void dueAlertIsNotifiedAndClearedWhileOneNotDueStays() {
		startWithData();
		long now = System.currentTimeMillis();
		// One alert is a second past due and the other is an hour ahead, so only topic 21 is due.
		// The service must clear its IsAlert, which leaves 22.
		execute("UPDATE items SET IsAlert=1, MyDate=? WHERE TopicId=21", now - 1000);
		execute("UPDATE items SET IsAlert=1, MyDate=? WHERE TopicId=22", now + 3600000);
		List<Notification> posted = runAlertService();
		assertEquals(1, posted.size());
		// The notification draws its content from a RemoteViews built on R.layout.main.
		assertEquals(R.layout.main, posted.get(0).contentView.getLayoutId());
		assertEquals("22", query("SELECT TopicId FROM items WHERE IsAlert=1"));
	}

	@Test
	public void notificationOpensItsTopic() {
		startWithData();
		execute("UPDATE items SET IsAlert=1, MyDate=? WHERE TopicId=21", System.currentTimeMillis() - 1000);
		// The saved intent inside the notification's PendingIntent is what a tap would send.
		// Starting the tab host with it must show tab 0 as a SectionActivity, which passes the ID
		// on to the pager.
		Intent tap = shadowOf(runAlertService().get(0).contentIntent).getSavedIntent();
		SectionActivity section = (SectionActivity) start(MyTabActivity.class, tap).getCurrentActivity();
		assertEquals(SLEEP_1, ReadingTest.text(ReadingTest.page((MyPagerActivity) section.getCurrentActivity())));
	}
}
