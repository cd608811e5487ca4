/*
 * Runs the update and about-page jobs against the stubs/ server, which AppHarness reaches through
 * the http.proxyHost and http.proxyPort properties. Changing proxyPort alone points the app at the
 * good server, at a server with bad data or at a closed port. Background tasks wait in
 * AppHarness's queue until idle runs them, so a test can look at the screen between a click and
 * the load. Each job is checked through the saved version and status preferences and the
 * categories table.
 */
package com.obdeza.alsalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obdeza.alsalat.ui.MyTabActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DataServer;

/** The jobs that read the stubs/ server, whose data files give version "2" and four categories. */
public class ServerTest extends AppHarness {

	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void updateOfferedAtStartReplacesTheData() {
		start(MyTabActivity.class, new Intent());
		// With no saved version the first start offers an update in an AlertDialog. The tab host
		// restarted by the first load is followed before the offer is answered.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(offer.getContext().getString(R.string.title_data_renew), shadowOf(offer).getTitle());
		ListView shown = (ListView) follow(MyTabActivity.class).getCurrentActivity().findViewById(R.id.listCategories);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list on screen is laid out again while the new data is loading.
		shown.requestLayout();
		// The click only queues the download, so running the main looper lays the list out again
		// with the 3 bundled categories still in place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, shown.getCount());
		idle();
		// idle ran the download. The saved version "2" comes from the server, and the tab host it
		// restarts lists four categories.
		assertEquals("2", preferences().getString("version", ""));
		Activity categories = follow(MyTabActivity.class).getCurrentActivity();
		assertEquals(4, ((ListView) categories.findViewById(R.id.listCategories)).getAdapter().getCount());
	}

	/** The port of a server that has gone away. */
	static String closedPort() throws IOException {
		// Binding port 0 picks a free port, and after close nothing listens there, so a request
		// sent through the proxy is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return String.valueOf(closed.getLocalPort());
	}

	@Test
	public void failedUpdateAtStartKeepsTheData() throws IOException {
		start(MyTabActivity.class, new Intent());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		follow(MyTabActivity.class);
		// The proxy is switched only after the offer is shown, so only the download fails.
		System.setProperty("http.proxyPort", closedPort());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The bundled categories 1, 2 and 3 stay, and no version is saved.
		assertEquals("1|2|3", query("SELECT CategoryId FROM categories"));
		assertEquals("", preferences().getString("version", ""));
	}

	@Test
	public void equalVersionIsMarkedUpdatedAndOffersNothing() {
		// commit writes synchronously, so the saved version already matches the server's when the
		// start checks it.
		preferences().edit().putString("version", "2").commit();
		start(MyTabActivity.class, new Intent());
		assertEquals("updated", preferences().getString("status", ""));
		// Only progress dialogs may have been shown, because any AlertDialog here would be an
		// update offer.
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
		// A tab_index of "3" shows that the settings update restarts the tab host on the settings
		// tab.
		assertEquals("3", follow(MyTabActivity.class).getIntent().getStringExtra("tab_index"));
	}

	@Test
	public void failedSettingsUpdateKeepsTheDataAndTheOffer() throws IOException {
		MyTabActivity tabs = startWithData();
		tabs.getTabHost().setCurrentTab(3);
		idle();
		View update = tabs.getCurrentActivity().findViewById(R.id.btnUpdate);
		// A second server serves a topics.json whose only entry has no order keys, so that update
		// has to be given up. The closed port then tests a fetch that fails.
		File lacksOrder = Files.createTempDirectory("server").toFile();
		Files.write(new File(lacksOrder, "topics.json").toPath(),
				"[{\"topicID\":41,\"topicTitle\":\"t\",\"categoryID\":4,\"categoryName\":\"c\"}]".getBytes("UTF-8"));
		String lacksOrderPort = String.valueOf(DataServer.start(0, lacksOrder).getAddress().getPort());
		for (String port : new String[] { lacksOrderPort, closedPort() }) {
			System.setProperty("http.proxyPort", port);
			update.performClick();
			idle();
			assertEquals("1|2|3", query("SELECT CategoryId FROM categories"));
			// Both failures are silent: no toast, no saved version, and the button stays enabled
			// for another try.
			assertNull(ShadowToast.getTextOfLatestToast());
			assertEquals("", preferences().getString("version", ""));
			assertTrue(update.isEnabled());
		}
	}

	@Test
	public void unreachableServerLeavesTheBundledDataAndTheCheck() throws IOException {
		// The server is unreachable from the first start, yet the bundled data loads, status reads
		// "bundled", and opening the settings tab does not change it.
		System.setProperty("http.proxyPort", closedPort());
		MyTabActivity tabs = startWithData();
		Activity categories = tabs.getCurrentActivity();
		assertEquals(3, ((ListView) categories.findViewById(R.id.listCategories)).getAdapter().getCount());
		assertEquals("bundled", preferences().getString("status", ""));
		tabs.getTabHost().setCurrentTab(3);
		idle();
		assertEquals("bundled", preferences().getString("status", ""));
	}

	@Test
	public void aboutTabShowsTheServersText() {
		Activity about = start(MyTabActivity.class, new Intent().putExtra("tab_index", "4")).getCurrentActivity();
		WebView text = (WebView) about.findViewById(R.id.txtAbout);
		// The about tab hands the server's text to the WebView through loadDataWithBaseURL, and
		// the test looks for a phrase served by stubs/.
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("تطبيق الصلاة"));
	}
}
