/*
 * When started, posts one notification for each entry returned by getAllNotificationDoaa, then
 * clears IsAlert for that entry's title. Each notification opens MyTabActivity with the entry's
 * ID, category and title, and shows them in a custom layout. onBind returns null, so binding gives
 * no interface; bind, unbind and destroy only show toasts.
 */
package com.obdeza.alsalat.about;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obdeza.alsalat.R;
import com.obdeza.alsalat.provider.Do3aa;
import com.obdeza.alsalat.provider.MyDataBaseHelper;
import com.obdeza.alsalat.ui.MyTabActivity;

import java.util.List;
import java.util.Random;

public class MyAlarmService extends Service {
	SQLiteDatabase db;
	private NotificationManager mNotificationManager;
	private int notificationID = 100;
	private int numMessages = 0;

	@Override
	public IBinder onBind(Intent intent) {
		Toast.makeText(this, "MyAlarmService.onBind()", Toast.LENGTH_LONG)
				.show();
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, "MyAlarmService.onDestroy()", Toast.LENGTH_LONG)
				.show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);

		MyDataBaseHelper dbhelper = new MyDataBaseHelper(this);
		// Writable because each posted item has its alert flag cleared in the loop;
		// dbhelper.close() releases it at the end.
		db = dbhelper.getWritableDatabase();
		List<Do3aa> do3aaList = dbhelper.getAllNotificationDoaa();

		if (do3aaList.size() > 0) {

			for (int i = 0; i < do3aaList.size(); i++) {

				// The random value is both the notification id and the PendingIntent request code,
				// so separate notifications get separate PendingIntents and FLAG_UPDATE_CURRENT
				// does not overwrite another entry's extras.
				int notifyId = new Random().nextInt();
				PendingIntent pendingIntent;

				NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setContentTitle(do3aaList.get(i).CategoryName);
				builder.setContentText(do3aaList.get(i).TopicTitle);

				Intent myIntent = new Intent(this, MyTabActivity.class);
				myIntent.putExtra("ID", do3aaList.get(i).TobicId + "");
				myIntent.putExtra("categoryName",
						do3aaList.get(i).CategoryName);
				myIntent.putExtra("doaa", do3aaList.get(i).TopicTitle);
				pendingIntent = PendingIntent.getActivity(
						getApplicationContext(), notifyId, myIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
				builder.setSound(RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				builder.setAutoCancel(true);
				builder.build();

				// The notification posted is this one, whose content view is then replaced by the
				// custom layout.
				Notification notification = builder.getNotification();
				// Custom view filled with the entry's category and title, mirroring the builder's
				// title and text.
				RemoteViews mContentView = new RemoteViews(
						getApplicationContext().getPackageName(),
						R.layout.main);

				mContentView.setTextViewText(
						R.id.txtNotificationCategory,
						do3aaList.get(i).CategoryName);
				mContentView.setTextViewText(R.id.txtNotificationDoaa,
						do3aaList.get(i).TopicTitle);
				notification.contentView = mContentView;

				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				manager.notify(notifyId, notification);

				// Clears the flag by title, so every item with the same title is cleared at once.
				db.execSQL(" Update  items set IsAlert=0 where  TopicTitle=?",
						new Object[] { do3aaList.get(i).TopicTitle });
			}
		}
		dbhelper.close();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Toast.makeText(this, "MyAlarmService.onUnbind()", Toast.LENGTH_LONG)
				.show();
		return super.onUnbind(intent);
	}
}
