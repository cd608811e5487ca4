package com.obdeza.alsalat.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.provider.Do3aa;
import com.obdeza.alsalat.provider.MyDataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab 0 after a category tap (extras categoryName, categoryId): that category's topics by OrderT.
 * A tap shows the topic in place; an "ID" handed on by the tab host shows that topic at once.
 */
public class SectionActivity extends ActivityGroup {

	/** Set when a favourite or an alert opens a topic, cleared by a category tap. */
	public static boolean isGetItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent start = getIntent();
		if (start.hasExtra("ID")) {
			showTopic(start.getStringExtra("ID"));
			return;
		}
		setContentView(R.layout.activity_section);
		((TextView) findViewById(R.id.txtCategoryName)).setText(start
				.getStringExtra("categoryName"));

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		MyDataBaseHelper dbHelper = new MyDataBaseHelper(this);
		for (Do3aa topic : dbHelper.getCategoryDoaa(Integer
				.parseInt(start.getStringExtra("categoryId")))) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", topic.TopicTitle);
			row.put("id", topic.TobicId + "");
			rows.add(row);
		}
		dbHelper.close();
		ListView listTopics = (ListView) findViewById(R.id.listTopics);
		listTopics.setAdapter(new SimpleAdapter(this, rows, R.layout.layout_topic,
				new String[] { "title", "id" }, new int[] { R.id.txtTopic, R.id.txtId }));
		listTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTopic(((TextView) view.findViewById(R.id.txtId)).getText().toString());
			}
		});
	}

	void showTopic(String topicId) {
		Intent intent = new Intent(getApplicationContext(), MyPagerActivity.class);
		intent.putExtra("ID", topicId);
		replaceContentView("MySectioActivity", intent);
	}

	public void replaceContentView(String id, Intent newIntent) {
		View view = getLocalActivityManager().startActivity(id,
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the categories, as on the other tabs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataShowing.isGetSection = false;
			startActivity(new Intent(getApplicationContext(), MyTabActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
