/*
 * Walks the reading path from the category list to the pager. Helpers tap list rows, follow the
 * tab host that each category tap restarts, and find the page the ViewPager is showing. MORNING_1
 * to MORNING_3 are the three topics of the first bundled category in OrderT order, so the tests
 * can check both the list and paging. The last test changes the font size on the settings tab and
 * checks the pixel size of the reading text.
 */
package com.obdeza.alsalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdeza.alsalat.provider.DateTimePickerActivity;
import com.obdeza.alsalat.ui.MyPagerActivity;
import com.obdeza.alsalat.ui.MyTabActivity;
import com.obdeza.alsalat.ui.SectionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReadingTest extends AppHarness {

	static final String MORNING_1 = "أصبحنا وأصبح الملك لله، والحمد لله، لا إله إلا الله وحده لا شريك له، له الملك وله الحمد وهو على كل شيء قدير.";
	static final String MORNING_2 = "اللهم بك أصبحنا، وبك أمسينا، وبك نحيا، وبك نموت، وإليك النشور.";
	static final String MORNING_3 = "رضيت بالله ربا، وبالإسلام دينا، وبمحمد صلى الله عليه وسلم نبيا.";

	/**
	 * performItemClick gets a row built by the adapter, so the listener can read the hidden id in
	 * txtId. idle then runs what the click queued.
	 */
	static void tap(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		idle();
	}

	/** Taps the first category, the morning prayers. */
	static SectionActivity openCategory(MyTabActivity tabs) {
		// The category tap starts a new MyTabActivity that carries categoryId and categoryName,
		// and follow starts it. Its tab 0 is then a SectionActivity.
		tap((ListView) tabs.getCurrentActivity().findViewById(R.id.listCategories), 0);
		return (SectionActivity) follow(MyTabActivity.class).getCurrentActivity();
	}

	static MyPagerActivity openTopic(MyTabActivity tabs, int row) {
		SectionActivity section = openCategory(tabs);
		tap((ListView) section.findViewById(R.id.listTopics), row);
		// SectionActivity shows the topic through its LocalActivityManager, so the pager is its
		// current child and not a newly started activity.
		return (MyPagerActivity) section.getCurrentActivity();
	}

	/** The page on screen. */
	static View page(MyPagerActivity reading) {
		ViewPager pager = (ViewPager) reading.findViewById(R.id.pager);
		// idle runs the layout pass first, so the child positions and the scroll offset are
		// settled.
		idle();
		for (int i = 0;; i++) {
			// The pager keeps neighbouring pages as children in no fixed order. The page on screen
			// is the one whose left edge equals the scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
	}

	static String text(View page) {
		return ((TextView) page.findViewById(R.id.txtDoaa)).getText().toString();
	}

	@Test
	public void categoryTapListsItsTopicsFoundByCategoryIdInOrder() {
		SectionActivity section = openCategory(startWithData());
		assertEquals("1", section.getIntent().getStringExtra("categoryId"));
		ListView topics = (ListView) section.findViewById(R.id.listTopics);
		assertEquals(3, topics.getAdapter().getCount());
		View first = topics.getAdapter().getView(0, null, topics);
		assertEquals(MORNING_1, ((TextView) first.findViewById(R.id.txtTopic)).getText().toString());
	}

	@Test
	public void topicTapShowsItsTextInPlace() {
		// Row 1 is the second topic, so the pager must open on MORNING_2 rather than on its first
		// page.
		assertEquals(MORNING_2, text(page(openTopic(startWithData(), 1))));
	}

	@Test
	public void pagingMovesToTheNextTopic() {
		MyPagerActivity reading = openTopic(startWithData(), 1);
		((ViewPager) reading.findViewById(R.id.pager)).setCurrentItem(2, false);
		assertEquals(MORNING_3, text(page(reading)));
	}

	@Test
	public void favouriteButtonPutsTheTopicOnTheFavouritesTab() {
		MyPagerActivity reading = openTopic(startWithData(), 1);
		page(reading).findViewById(R.id.btnFav).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fav_add), ShadowToast.getTextOfLatestToast());
		// The pager's parent is the SectionActivity group, and that group's parent is the tab
		// host. HostShadows makes getParent return these real parents.
		MyTabActivity tabs = (MyTabActivity) reading.getParent().getParent();
		tabs.getTabHost().setCurrentTab(2);
		ListView list = (ListView) tabs.getCurrentActivity().findViewById(R.id.txtFavItems);
		// Only MORNING_2 was marked, so exactly one row proves the title update matched a single
		// topic.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(MORNING_2, ((TextView) row.findViewById(R.id.txtFavoriteItem)).getText().toString());
	}

	@Test
	public void reminderButtonOpensThePickerForTheTopic() {
		page(openTopic(startWithData(), 1)).findViewById(R.id.btnAlert).performClick();
		Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DateTimePickerActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(MORNING_2, picker.getStringExtra("doaa"));
		// The picker gets only the topic's title, with no updateTime extra.
		assertFalse(picker.hasExtra("updateTime"));
	}

	@Test
	public void savedFontSizeIsUsedForReading() {
		MyTabActivity tabs = startWithData();
		tabs.getTabHost().setCurrentTab(3);
		Activity settings = tabs.getCurrentActivity();
		// Two steps up and one down, then save. The check below expects 25 sp, starting from the
		// default of 20 that AppHarness sets.
		settings.findViewById(R.id.txtPlus).performClick();
		settings.findViewById(R.id.txtPlus).performClick();
		settings.findViewById(R.id.txtMinus).performClick();
		settings.findViewById(R.id.btnFontSave).performClick();
		tabs.getTabHost().setCurrentTab(0);
		TextView text = (TextView) page(openTopic(tabs, 0)).findViewById(R.id.txtDoaa);
		// getTextSize is in pixels, so the expected 25 sp is converted with the display metrics,
		// and 0.01 allows for float rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25,
				text.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
	}
}
