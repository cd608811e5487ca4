/*
 * Shows an "about" text, fetched from a remote JSON endpoint, inside a transparent WebView as
 * right-to-left white HTML. onCreate binds the view and starts GetAboutData. The task's background
 * step downloads the response and extracts the "about" string. Its post step wraps that string in
 * HTML and loads it into the view. The back key clears DataShowing.isGetSection, returns to
 * MyTabActivity and finishes; the menu key is swallowed.
 */
package com.obdeza.alsalat.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.provider.JSONParser;
import com.obdeza.alsalat.ui.MyTabActivity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutBookActivity extends Activity {

	/**
	 * Static field, so it points at the view of the most recently created instance; GetAboutData
	 * writes into it when the download completes.
	 */
	public static WebView txtAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_book);

		txtAbout = (WebView) findViewById(R.id.txtAbout);

		// Transparent, so the activity's own background shows behind the white text written in
		// onPostExecute.
		txtAbout.setBackgroundColor(Color.TRANSPARENT);
		// Runs on a background thread; the URL arrives in doInBackground as urls[0].
		new GetAboutData(this)
				.execute("http://www.app-backend.example/prayers/adaya.php?action=about");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_book, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so it never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back resets the shared flag, reopens the tab screen and finishes, then still passes
			// the key on to super.
			DataShowing.isGetSection = false;

			Intent myIntent = new Intent(getApplicationContext(),
					MyTabActivity.class);
			startActivity(myIntent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_about_book,
					container, false);
			return rootView;
		}
	}

	/************************ Get Data **********************************/
	public class GetAboutData extends AsyncTask<String, Void, String> {
		Context c;
		JSONObject JO;
		JSONArray json;
		/**
		 * Starts empty, so any path that does not assign it returns "".
		 */
		String result = "";
		JSONParser JP;

		public GetAboutData(Context mContext) {
			this.c = mContext;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			JP = new JSONParser();
			// The asset branch fills json but leaves result untouched, so it returns the initial
			// empty string.
			if (urls[0] == "") {
				InputStream ip = null;
				try {
					ip = c.getResources().getAssets().open("about.php");
					json = JP.getJSONFromInputStream(ip);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// The body must be a JSON object with a string field "about"; a missing field
					// or malformed body throws JSONException.
					String res = JP.connect(urls[0]);
					Log.d("aa", "res is" + res);

					JSONObject jsnobject = new JSONObject(res);
					Log.d("aa", "result is" + jsnobject.getString("about"));
					result = jsnobject.getString("about");

				} catch (JSONException e) {
					Log.d("aa", "error is" + e.getMessage());
				}
			}
			return result;

		}

		@Override
		protected void onPostExecute(String aboutString) {
			super.onPostExecute(aboutString);
			// For aboutString "abc" this yields <div style='direction:rtl;'><font
			// color='white'>abc</font></div>.
			String data = "<div style='direction:rtl;'><font color='white'>"
					+ aboutString + "</font></div>";
			// Loaded as UTF-8 HTML with empty base and history URLs.
			txtAbout.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
		}
	}
}
