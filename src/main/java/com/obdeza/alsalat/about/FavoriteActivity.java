/*
 * Lists the items marked as favourites in the local database, or shows a "no favourite" message
 * when there are none. onCreate keeps a writable database in db for the row buttons and closes it
 * in onDestroy. It loads entries through getAllFavoriteDoaa and binds them with FavItemsAdapter.
 * Each row can open its item, remove it from favourites, flag it for an alert, or share it. Both
 * flag changes set isStartFavourite and reopen MyTabActivity with tab_index "2", leaving the
 * adapter's list untouched. The font_size and night_mode preferences control the text size and
 * whether blue is used for text or for the background.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.provider.Do3aa;
import com.obdeza.alsalat.provider.MyDataBaseHelper;
import com.obdeza.alsalat.ui.MyTabActivity;
import com.obdeza.alsalat.ui.SectionActivity;

import java.util.List;

public class FavoriteActivity extends AppCompatActivity {

	TextView txtNoFav;
	ListView txtFavItems;
	SQLiteDatabase db;

	/**
	 * Boxed Boolean starting at false; set to true by the delete and reminder buttons before
	 * MyTabActivity is started.
	 */
	public static Boolean isStartFavourite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		getSupportActionBar().hide();

		txtFavItems = (ListView) findViewById(R.id.txtFavItems);
		txtNoFav = (TextView) findViewById(R.id.txtNoFav);

		MyDataBaseHelper dbhelper = new MyDataBaseHelper(
				getApplicationContext());
		// Stays open for the activity's lifetime because row listeners issue UPDATEs through it.
		db = dbhelper.getWritableDatabase();
		List<Do3aa> do3aaList = dbhelper.getAllFavoriteDoaa();
		if (do3aaList.size() == 0) {
			txtNoFav.setVisibility(TextView.VISIBLE);
			// Size 20 applies only when no font_size preference is saved; the value below
			// overrides it.
			txtNoFav.setTextSize(20);
			txtNoFav.setText(getResources().getString(R.string.no_fav));

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this.getApplicationContext());
			if (pref.contains("font_size")) {

				txtNoFav.setTextSize(pref.getInt("font_size", 10));

			}

			// Only an explicit "off" gives blue text; a missing key or any other value gives a
			// blue background instead.
			if (pref.contains("night_mode")
					&& pref.getString("night_mode", "").equals("off")) {

				txtNoFav.setTextColor(getResources().getColor(
						R.color.blue_alsalat));
			} else {
				txtNoFav.setBackgroundColor(getResources().getColor(
						R.color.blue_alsalat));
			}
		} else {
			txtNoFav.setVisibility(TextView.GONE);
			txtFavItems.setVisibility(TextView.VISIBLE);
			FavItemsAdapter adapter = new FavItemsAdapter(
					getApplicationContext(), do3aaList);
			txtFavItems.setAdapter(adapter);

		}

		// Added only on first creation, so a restored fragment is not duplicated.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favorite, menu);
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

	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_favorite,
					container, false);
			return rootView;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the connection opened in onCreate.
		db.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu key consumed; back resets DataShowing.isGetSection, opens MyTabActivity and
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			DataShowing.isGetSection = false;

			Intent myIntent = new Intent(getApplicationContext(),
					MyTabActivity.class);
			startActivity(myIntent);
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rows are built by position; getItem and getItemId return placeholders, so listeners capture
	 * position to find their item.
	 */
	class FavItemsAdapter extends BaseAdapter {

		Context c;
		List<Do3aa> favItems;
		MyDataBaseHelper dbhelper;

		public FavItemsAdapter(Context c, List<Do3aa> favItems) {
			super();

			dbhelper = new MyDataBaseHelper(this.c);
			this.c = c;
			this.favItems = favItems;
		}

		@Override
		public int getCount() {
			return favItems.size();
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

			// Recycled rows keep their old views; every text, listener and color is set again
			// below for the current position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) c
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_favitems,
						parent, false);
			}

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(c);

			final TextView txtFavItem = (TextView) convertView
					.findViewById(R.id.txtFavoriteItem);
			RelativeLayout myLayout = (RelativeLayout) convertView
					.findViewById(R.id.myWrapper);

			txtFavItem.setTextColor(c.getResources()
					.getColor(R.color.blue_alsalat));

			txtFavItem.setText(favItems.get(position).TopicTitle);
			txtFavItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is set before launch; the id goes out as a string, e.g. TobicId 12
					// becomes "12".
					SectionActivity.isGetItem = true;
					Intent myIntent = new Intent(getApplicationContext(),
							MyTabActivity.class);
					myIntent.putExtra("ID", favItems.get(position).TobicId + "");
					myIntent.putExtra("categoryName", favItems.get(position).CategoryName);
					myIntent.putExtra("doaa", favItems.get(position).TopicTitle);
					startActivity(myIntent);
					finish();
				}
			});

			if (pref.contains("font_size")) {
				txtFavItem.setTextSize(pref.getInt("font_size", 10));
			}

			ImageButton btnDelete = (ImageButton) convertView
					.findViewById(R.id.btnDelete);

			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clears the flag for every row whose title equals the shown text; the title
					// is bound as a parameter.
					db.execSQL(" Update  items set IsFav=0 where  TopicTitle=?",
							new Object[] { txtFavItem.getText().toString() });

					Toast.makeText(
							getApplicationContext(),
							c.getResources()
									.getString(R.string.fav_delete),
							Toast.LENGTH_SHORT).show();
					// Marks the return, then reopens the tab screen on index "2" rather than
					// updating this list.
					isStartFavourite = true;
					Intent myIntent = new Intent(c, MyTabActivity.class);
					myIntent.putExtra("tab_index", "2");
					startActivity(myIntent);
				}
			});

			ImageButton btnReminder = (ImageButton) convertView
					.findViewById(R.id.btnReminder);

			btnReminder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Sets the alert flag by title, so the item also appears in AlarmActivity's
					// list, which reads getAllAlertDoaa.
					db.execSQL(" Update  items set IsAlert=1 where  TopicTitle=?",
							new Object[] { favItems.get(position).TopicTitle });

					Toast.makeText(
							getApplicationContext(),
							c.getResources().getString(R.string.alert_msg),
							Toast.LENGTH_SHORT).show();
					isStartFavourite = true;
					Intent myIntent = new Intent(c, MyTabActivity.class);
					myIntent.putExtra("tab_index", "2");
					startActivity(myIntent);
				}
			});

			ImageButton btnShareBtn = (ImageButton) convertView
					.findViewById(R.id.btnFavshare);

			btnShareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the category as subject and the title as body through a chooser.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
							favItems.get(position).CategoryName);
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							favItems.get(position).TopicTitle);
					startActivity(Intent.createChooser(sharingIntent,
							"Share Via"));
				}
			});

			// Unlike the empty-list case, a missing night_mode key changes neither the text color
			// nor the background here.
			if (pref.contains("night_mode")) {

				if (pref.getString("night_mode", "").equals("off")) {
					txtFavItem.setTextColor(c.getResources().getColor(
							R.color.blue_alsalat));
				} else {
					// The background of a recycled row is not reset, so once set blue it stays
					// blue while it is reused.
					myLayout.setBackgroundColor(c.getResources().getColor(
							R.color.blue_alsalat));
				}

			}

			return convertView;

		}

	}
}
