package com.obdeza.alsalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.obdeza.alsalat.ui.MyTabActivity;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that read the stubs/ server, whose data files give version "2" and four categories. */
public class ServerTest extends AppHarness {

	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void updateOfferedAtStartReplacesTheData() {
		start(MyTabActivity.class, new Intent());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(offer.getContext().getString(R.string.title_data_renew), shadowOf(offer).getTitle());
		follow(MyTabActivity.class);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2", preferences().getString("version", ""));
		Activity categories = follow(MyTabActivity.class).getCurrentActivity();
		assertEquals(4, ((ListView) categories.findViewById(R.id.listCategories)).getAdapter().getCount());
	}

	@Test
	public void equalVersionIsMarkedUpdatedAndOffersNothing() {
		preferences().edit().putString("version", "2").commit();
		start(MyTabActivity.class, new Intent());
		assertEquals("updated", preferences().getString("status", ""));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(shown instanceof ProgressDialog);
		}
	}

	@Test
	public void settingsUpdateReplacesTheDataAndReopensItsTab() {
		MyTabActivity tabs = startWithData();
		tabs.getTabHost().setCurrentTab(3);
		idle();
		tabs.getCurrentActivity().findViewById(R.id.btnUpdate).performClick();
		idle();
		assertEquals(tabs.getString(R.string.dataOk), ShadowToast.getTextOfLatestToast());
		assertEquals("1|2|3|4", query("SELECT CategoryId FROM categories"));
		assertEquals("2", preferences().getString("version", ""));
		assertEquals("3", follow(MyTabActivity.class).getIntent().getStringExtra("tab_index"));
	}

	@Test
	public void unreachableServerLeavesTheBundledData() throws IOException {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		Activity categories = startWithData().getCurrentActivity();
		assertEquals(3, ((ListView) categories.findViewById(R.id.listCategories)).getAdapter().getCount());
	}

	@Test
	public void aboutTabShowsTheServersText() {
		Activity about = start(MyTabActivity.class, new Intent().putExtra("tab_index", "4")).getCurrentActivity();
		WebView text = (WebView) about.findViewById(R.id.txtAbout);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("تطبيق الصلاة"));
	}
}
