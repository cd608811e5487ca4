/*
 * Service that, on each start, asks the database helper for the topics due for an alert and posts
 * one notification per topic. Each notification shows the category name and topic title in a
 * custom layout. A tap opens MyTabActivity with the topic's id, category and title as extras.
 * After posting, the row's IsAlert flag is cleared by title, so the same topic is not announced
 * again on the next start. The helper is closed once all alerts are handled.
 */
package com.obdeza.alsalat.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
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

      SQLiteDatabase db ;
   private NotificationManager mNotificationManager;
   private int notificationID = 100;
   private int numMessages = 0;
   @Override
   public IBinder onBind( Intent intent )
   {
      // Binding is not supported: a toast is shown and null is returned.
      Toast.makeText( this, "MyAlarmService.onBind()", Toast.LENGTH_LONG ).show();
      return null;
   }

   @SuppressWarnings("deprecation")
   @Override
   @SuppressLint("NewApi")
   public void onStart(Intent intent, int i){
        super.onStart(intent, i);

         MyDataBaseHelper dbHelper=new MyDataBaseHelper(this);
         db = dbHelper.getWritableDatabase();
        List<Do3aa> dueAlerts=dbHelper.getAllNotificationDoaa();
        if(dueAlerts.size()>0)
        {

            for(int j=0;j<dueAlerts.size();j++)
            {

                // A random id per notification keeps the notifications and their PendingIntents
                // separate. Together with FLAG_UPDATE_CURRENT, each tap carries its own topic
                // extras instead of reusing another's.
                Random random = new Random();
                int notificationId = random.nextInt();
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContentTitle(dueAlerts.get(j).CategoryName);
                mBuilder.setContentText(dueAlerts.get(j).TopicTitle);
                Intent notificationIntent = new Intent(this,
                        MyTabActivity.class);
                // The topic id is passed as a string, matching the string extras beside it.
                notificationIntent.putExtra("ID",dueAlerts.get(j).TobicId+"");
                notificationIntent.putExtra("categoryName",dueAlerts.get(j).CategoryName);
                notificationIntent.putExtra("doaa",dueAlerts.get(j).TopicTitle);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),notificationId,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                mBuilder.setAutoCancel(true);
                mBuilder.build();
                // The notification object taken here is the one whose layout is replaced below and
                // which is then posted.
                Notification notification = mBuilder.getNotification();
                final RemoteViews contentView = new
                        RemoteViews(getApplicationContext().getPackageName(), R.layout.main);
                contentView.setTextViewText(R.id.txtNotificationCategory,dueAlerts.get(j).CategoryName);
                contentView.setTextViewText(R.id.txtNotificationDoaa, dueAlerts.get(j).TopicTitle);
                notification.contentView = contentView;

                NotificationManager mNotificationManger =

                        (NotificationManager)

                                getSystemService(

                                        Context.NOTIFICATION_SERVICE);

                mNotificationManger.notify(notificationId, notification);

                // Rows are matched by title, so every row sharing that TopicTitle has its flag
                // cleared, not only the one just posted.
                String updateItem=" Update  items set IsAlert=0 where  TopicTitle=?";
                db.execSQL(updateItem, new Object[]{dueAlerts.get(j).TopicTitle});


            }
        }
        // Closed only after the loop, because each iteration writes through the db opened from
        // this helper.
        dbHelper.close();


   }
    @Override
    public void onCreate()
    {
    }

   @Override
   public boolean onUnbind( Intent intent )
   {
      // Logs the unbind with a toast before deferring to the default behaviour.
      Toast.makeText( this, "MyAlarmService.onUnbind()", Toast.LENGTH_LONG ).show();
      return super.onUnbind( intent );
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      Toast.makeText( this, "MyAlarmService.onDestroy()", Toast.LENGTH_LONG ).show();
   }



}
