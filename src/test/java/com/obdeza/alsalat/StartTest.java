/*
 * Robolectric tests that start the tabbed main activity through the AppHarness helpers and check
 * its tabs, the categories on first start and the alarm it schedules. Each test starts its own
 * activity and reads the outcome from views, default preferences or the shadow alarm manager.
 */
package com.obdeza.alsalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obdeza.alsalat.about.FavoriteActivity;
import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.ui.MyTabActivity;
import com.obdeza.alsalat.util.MyAlarmService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class StartTest extends AppHarness {

	@Test
	public void tabsAreCreatedAndTabIndexPicksOne() {
		// The tab index goes in as the string "2", and the test expects the activity to read it as
		// tab 2.
		MyTabActivity tabs = start(MyTabActivity.class, new Intent().putExtra("tab_index", "2"));
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		// Tab 2 must host FavoriteActivity, so reordering the tabs breaks this test.
		assertTrue(tabs.getCurrentActivity() instanceof FavoriteActivity);
	}

	@Test
	public void firstStartLoadsBundledCategoriesAndWritesStatus() {
		DataShowing categories = (DataShowing) startWithData().getCurrentActivity();
		ListView list = (ListView) categories.findViewById(R.id.listCategories);
		assertEquals(3, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtCategory);
		assertEquals("أذكار الصباح", first.getText().toString());
		// The empty default makes a missing "status" key fail the test, just as an empty value
		// would.
		assertNotEquals("", PreferenceManager.getDefaultSharedPreferences(categories).getString("status", ""));
	}

	@Test
	public void startSchedulesTheAlertService() {
		start(MyTabActivity.class, new Intent());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// A positive interval shows the alarm was set to repeat rather than fire once.
		assertTrue(alarm.interval > 0);
		// The alarm's pending intent must target MyAlarmService by class name.
		assertEquals(MyAlarmService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
