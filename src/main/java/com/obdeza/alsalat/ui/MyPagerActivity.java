/*
 * Parses the "ID" extra and loads every topic of that topic's category, in OrderT order, through
 * getTopicCategoryDoaa. It reads the font size once, then hands the list to an inner PagerAdapter
 * that inflates one page per topic when the pager asks for it. The adapter, its button listeners
 * and onDestroy all share the dbHelper, topics and fontSize fields, so the helper stays open until
 * onDestroy closes it. Both page buttons identify their topic by its title, not by its id.
 */
package com.obdeza.alsalat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.provider.DateTimePickerActivity;
import com.obdeza.alsalat.provider.Do3aa;
import com.obdeza.alsalat.provider.MyDataBaseHelper;

import java.util.List;

/**
 * Reads the topic whose id is the extra "ID" (as text) at the saved font size, paging through the
 * topics of its category. Each page can put its topic on the favourites or set a reminder.
 */
public class MyPagerActivity extends Activity {

	MyDataBaseHelper dbHelper;
	List<Do3aa> topics;
	int fontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		// Callers put the id as a String. Integer.parseInt throws NumberFormatException when the
		// extra is missing or is not a number.
		int topicId = Integer.parseInt(getIntent().getStringExtra("ID"));
		dbHelper = new MyDataBaseHelper(this);
		topics = dbHelper.getTopicCategoryDoaa(topicId);
		// A saved font_size wins, and SettingsActivity.textSize applies only when none is saved.
		// It is read once here, so a change made later shows only when the activity is created
		// again.
		fontSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("font_size",
				SettingsActivity.textSize);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TopicPagerAdapter());
		// The scan goes on after a match, and with no match the pager stays on item 0. For
		// example, topics with ids 11, 12 and 13 and a topicId of 12 select page 1.
		for (int i = 0; i < topics.size(); i++) {
			if (topics.get(i).TobicId == topicId) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	class TopicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The title is final so both click listeners can capture it, and it is the only key
			// they pass on.
			final String title = topics.get(position).TopicTitle;
			View page = getLayoutInflater().inflate(R.layout.layout_page, container, false);
			TextView txtDoaa = (TextView) page.findViewById(R.id.txtDoaa);
			txtDoaa.setText(title);
			// Here setTextSize takes scaled pixels (sp), so a saved 25 is drawn as 25 sp for the
			// display.
			txtDoaa.setTextSize(fontSize);

			page.findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The update matches on TopicTitle, so every row with this title becomes a
					// favourite. A repeated tap just sets IsFav=1 again.
					dbHelper.getWritableDatabase().execSQL(
							"Update items set IsFav=1 where TopicTitle=?", new Object[] { title });
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.fav_add), Toast.LENGTH_SHORT).show();
				}
			});
			page.findViewById(R.id.btnAlert).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							DateTimePickerActivity.class);
					intent.putExtra("doaa", title);
					startActivity(intent);
				}
			});
			// The pager expects instantiateItem to add the view to the container itself, and
			// destroyItem removes that same view.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
