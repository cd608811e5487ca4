package com.obdeza.alsalat.provider;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.ui.MyPagerActivity;
import com.obdeza.alsalat.ui.MyTabActivity;
import com.obdeza.alsalat.ui.SectionActivity;
import com.obdeza.alsalat.util.CheckInternt;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows categories from the local database. On the first connected start in a process, it may
 * compare the server version with the stored one and offer to reload all data.
 */
public class DataShowing extends ActivityGroup {

	String webVersion = "";
	MyDataBaseHelper dbHelper;
	SQLiteDatabase db;
	/**
	 * Shared static list: onCreate replaces it, and myTask fills a new one for its own adapter, so
	 * the list on screen is never changed under its adapter.
	 */
	public static ArrayList<Data> maincategories = new ArrayList<Data>();
	int categoriesCount;
	public static String status;
	static public ListView listCategories;
	static public ListView listItems;
	SharedPreferences sh;
	TextView txtCount;
	public static boolean isGetSection = false;
	public static boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		Log.d("aa", "indexactivity in oncreate " + isGetSection + "**");

		listCategories = (ListView) findViewById(R.id.listCategories);
		listItems = (ListView) findViewById(R.id.myListItems);
		listItems.setVisibility(View.INVISIBLE);
		dbHelper = new MyDataBaseHelper(DataShowing.this);
		db = dbHelper.getWritableDatabase();
		maincategories = dbHelper.getAllcategorys();
		sh = getSharedPreferences("mydata", Context.MODE_MULTI_PROCESS);
		txtCount = (TextView) findViewById(R.id.txtPlus);
		CategoriesListAdapter adapter = new CategoriesListAdapter(
				getApplicationContext(), maincategories, 0);
		listCategories.setAdapter(adapter);

		// First start: no data yet, so the bundled asset is loaded, and the status written lets
		// the version check below run.
		if (maincategories.isEmpty()) {
			PreferenceManager.getDefaultSharedPreferences(DataShowing.this).edit()
					.putString("status", "bundled").commit();
			new myTask().execute("");
		}

		// isFirst is static, so the check runs at most once per process, not on every onCreate.
		if (CheckInternt.checkInternetConnectvity(DataShowing.this)
				&& !isFirst) {
			isFirst = true;
			// get from web
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(DataShowing.this);
			// The check runs only if a "status" entry already exists and is not "updated". With no
			// entry, nothing is fetched.
			if (sharedPrefs.contains("status")) {
				status = sharedPrefs.getString("status", "");
				if (!status.equals("updated")) {

					new getWebVersion()
							.execute("http://data.example/prayers/adaya.php?action=ver");
				}
			}
		}

		listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isGetSection = true;
				SectionActivity.isGetItem = false;
				TextView textView = (TextView) view
						.findViewById(R.id.txtCategory);
				TextView txtCategoryId = (TextView) view
						.findViewById(R.id.txtCategoryId);
				String text = textView.getText().toString();
				Intent intent = new Intent(getApplicationContext(),
						MyTabActivity.class);
				intent.putExtra("categoryName", text);
				// The id is taken from the row's second TextView, not from position, because the
				// adapter's getItem and getItemId carry no data.
				intent.putExtra("categoryId", txtCategoryId.getText().toString());
				startActivity(intent);

			}

		});

		listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView textView = (TextView) view.findViewById(R.id.txtId);
				String text = textView.getText().toString();
				Intent intent = new Intent(getApplicationContext(),
						MyPagerActivity.class);
				intent.putExtra("ID", text);
				replaceContentView("MySectioActivity", intent);
			}

		});

	}

	public void replaceContentView(String id, Intent newIntent) {
		View view = getLocalActivityManager()
				.startActivity(id,
				// by calling this, we ensure that the new Activity goes
				// on top of the history stack
						newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		this.setContentView(view);
	}

	/**
	 * Reads the server's version into the outer webVersion field. myTask later stores that field
	 * as the new local version.
	 */
	public class getWebVersion extends AsyncTask<String, Void, String> {

		JSONArray json;
		JSONParser JP;
		JSONObject JO;
		ProgressDialog myDialog = new ProgressDialog(DataShowing.this);
		String version;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.setMessage(getResources().getString(R.string.wait));
			myDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JP = new JSONParser();
			json = JP.getJSONFromUrl(params[0]);

			// If several entries are returned, the last readable "ver" wins. An entry without it
			// is logged and skipped.
			for (int i = 0; i < json.length(); i++) {
				JSONObject temp;
				try {
					temp = json.getJSONObject(i);
					webVersion = temp.getString("ver");

				} catch (JSONException e) {
					Log.e("DataShowing", e.getMessage());
					e.printStackTrace();
				}
			}
			return webVersion;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(DataShowing.this);
			if (sharedPrefs.contains("version"))
				version = sharedPrefs.getString("version", "");
			else
				version = "";

			// A missing stored version counts as "", so any non-empty server version triggers the
			// prompt. A match marks the data "updated", and later starts skip the check; a version
			// that could not be read marks nothing.
			if (!result.equals(version)) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						DataShowing.this);
				builder.setTitle(getResources().getString(
						R.string.title_data_renew));
				builder.setMessage(getResources().getString(
						R.string.update_message));
				builder.setIcon(R.drawable.ic_launcher);
				builder.setPositiveButton(
						getResources().getString(R.string.positive_reply),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								new myTask()
										.execute("http://data.example/prayers/adaya.php");
							}
						});
				builder.setNegativeButton(
						getResources().getString(R.string.cancel_reply),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				builder.show();
			} else if (!result.equals("")) {
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(DataShowing.this);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("status", "updated");
				editor.commit();
			}
			if (myDialog.isShowing())
				myDialog.dismiss();
		}

	}

	public class myTask extends AsyncTask<String, Void, String> {

		JSONArray json;
		JSONParser JP;
		JSONObject JO;
		ProgressDialog myDialog = new ProgressDialog(DataShowing.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the download. The categories are gathered in a new list
			// while the one on screen stays with its adapter.
			maincategories = new ArrayList<Data>();
			myDialog.setMessage(getResources().getString(R.string.wait));
			myDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			JP = new JSONParser();
			// An empty URL loads the bundled asset data.php instead of the network.
			if (params[0].equals("")) {

				try {

					InputStream ins = getResources().getAssets()
							.open("data.php");
					json = JP.getJSONFromInputStream(ins);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				json = JP.getJSONFromUrl(params[0]);

			}
			categoriesCount = json.length();

			// The old data is dropped and the new written in one transaction, which is kept only
			// when every entry was read.
			db.beginTransaction();
			try {
				dbHelper.onUpgrade(db, 0, 0);
				// One try covers the whole loop. A missing key stops all remaining topics and also
				// the category inserts below, and the old data stays.
				for (int i = 0; i < json.length(); i++) {
					JSONObject temp = json.getJSONObject(i);
					Do3aa doaa = new Do3aa(temp.getInt("topicID"),
							temp.getString("topicTitle"),
							temp.getInt("categoryID"),
							temp.getString("categoryName"),
							temp.getInt("OrderT"), temp.getInt("Order"));
					dbHelper.addNewDoaa(doaa);

					// inner loop
					boolean flag = false;
					// A category is added once per distinct name, with the categoryID of its first
					// topic.
					for (Data cat : maincategories) {

						if (temp.getString("categoryName").equals(
								cat.getcategoryName())) {
							flag = true;
							break;
						}

					}
					if (!flag)
						maincategories
								.add(new Data(temp.getInt("categoryID"), temp
										.getString("categoryName"), ""));
				}

				// Categories are inserted only after every topic has been parsed.
				for (Data cate : maincategories) {
					dbHelper.addcategory(cate);

				}
				if (json.length() > 0) {
					db.setTransactionSuccessful();
					return "saved";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			txtCount.setText(maincategories.size() + " items");
			CategoriesListAdapter adapter = new CategoriesListAdapter(
					getApplicationContext(), maincategories, 0);
			listCategories.setAdapter(adapter);

			// put in shared prefrences that your data is updated
			if (result != null && !webVersion.equals("")) {
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(DataShowing.this);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("version", webVersion);
				editor.commit();
			}
			if (myDialog.isShowing())
				myDialog.dismiss();
			// Resets section state and blocks another version check in this process.
			isGetSection = false;
			isFirst = true;

			Intent intent = new Intent(getApplicationContext(),
					MyTabActivity.class);
			startActivity(intent);
		}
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

			return inflater.inflate(R.layout.fragment_index, container, false);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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

}
