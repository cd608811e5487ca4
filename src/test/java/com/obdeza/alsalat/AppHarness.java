package com.obdeza.alsalat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.obdeza.alsalat.provider.DataShowing;
import com.obdeza.alsalat.provider.MyDataBaseHelper;
import com.obdeza.alsalat.ui.MyTabActivity;
import com.obdeza.alsalat.ui.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.DataServer;

/**
 * What the tests share: the stubs/ server behind the JVM's proxy setting, background tasks run in
 * turn, a fresh process's static state, and the host's part of starting what the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	static HttpServer server;
	/** Background tasks, run in turn, each as slower than what the main thread has due. */
	static final Queue<Runnable> background = new ArrayDeque<Runnable>();

	@Before
	public void startHost() throws IOException {
		if (server == null) {
			server = DataServer.start(0, new File("stubs"));
		}
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		background.clear();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable task) {
				background.add(task);
			}
		});
		DataShowing.isFirst = false;
		SettingsActivity.textSize = 20;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the next activity that the app asked for, which must be of the given type. */
	static <T extends Activity> T follow(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** The tabs after the first start has loaded the bundled data and reopened them. */
	static MyTabActivity startWithData() {
		start(MyTabActivity.class, new Intent());
		return follow(MyTabActivity.class);
	}

	/** Runs what the main thread has due, frames included, and the background tasks. */
	static void idle() {
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} while (runNext(background.poll()));
	}

	private static boolean runNext(Runnable task) {
		if (task != null) {
			task.run();
		}
		return task != null;
	}

	static void execute(String sql, Object... args) {
		new MyDataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL(sql, args);
	}

	/** The first column of each row, joined by "|". */
	static String query(String sql, String... args) {
		Cursor cursor = new MyDataBaseHelper(RuntimeEnvironment.getApplication())
				.getReadableDatabase().rawQuery(sql, args);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(rows.length() > 0 ? "|" : "").append(cursor.getString(0));
		}
		cursor.close();
		return rows.toString();
	}
}
