package com.obdeza.alsalat.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.about.AboutBookActivity;
import com.obdeza.alsalat.about.AlarmActivity;
import com.obdeza.alsalat.about.FavoriteActivity;
import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.util.MyAlarmService;

/**
 * The launcher: tabs 0 categories, 1 alerts, 2 favourites, 3 settings, 4 about. The extra
 * "tab_index" (a String) picks the tab. Tab 0 shows a category's topics after a category tap, or
 * a topic when the intent carries its "ID".
 */
public class MyTabActivity extends TabActivity {

	/** How often the alert service looks for due alerts. */
	static final long ALERT_INTERVAL = 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent start = getIntent();
		TabHost tabHost = getTabHost();

		Class<?> first = start.hasExtra("categoryId") || start.hasExtra("ID")
				? SectionActivity.class : DataShowing.class;
		addTab(tabHost, R.string.tab_categories, new Intent(this, first).putExtras(start));
		addTab(tabHost, R.string.tab_alerts, new Intent(this, AlarmActivity.class));
		addTab(tabHost, R.string.tab_favorites, new Intent(this, FavoriteActivity.class));
		addTab(tabHost, R.string.tab_settings, new Intent(this, SettingsActivity.class));
		addTab(tabHost, R.string.tab_about, new Intent(this, AboutBookActivity.class));

		String tabIndex = start.getStringExtra("tab_index");
		if (tabIndex != null) {
			tabHost.setCurrentTab(Integer.parseInt(tabIndex));
		}

		// Due alerts are posted by the service, also while the app is closed.
		PendingIntent alertService = PendingIntent.getService(this, 0,
				new Intent(this, MyAlarmService.class), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), ALERT_INTERVAL, alertService);
	}

	private void addTab(TabHost tabHost, int label, Intent content) {
		String text = getString(label);
		tabHost.addTab(tabHost.newTabSpec(text).setIndicator(text).setContent(content));
	}
}
