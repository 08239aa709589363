/*
 * On each alarm broadcast, posts a reminder built from a custom layout. Its title and subtitle
 * come from two parallel four-entry lists, at an index kept in the private preferences file
 * notification_count. After posting, the index advances by one and wraps to zero after the last
 * entry, so successive alarms rotate through the pairs even across process restarts. The
 * notification goes on the reminder channel and opens LaunchActivity when tapped.
 */
package com.belrolor.collagemaker.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.launcher.activity.LaunchActivity;
import com.belrolor.collagemaker.receiver.NotificationReceiver;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver {

      /**
       * Starts at zero for each receiver instance and serves as the notification id, growing by
       * one with each notify call on that instance.
       */
      int notificationCount;
      List<String> contentTitles;
      List<String> contentSubTitles;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // The lists are rebuilt on every broadcast, so they hold the four fixed entries in
            // order before the stored index is applied.
            contentTitles = new ArrayList<>();
            contentSubTitles = new ArrayList<>();

            //Preparing content text
            prepareContentTitles();
            prepareContentSubTitles();

            // Shared preference for fetching count
            SharedPreferences sp = context.getSharedPreferences("notification_count", Context.MODE_PRIVATE);
            int get_val = sp.getInt("notification_count", 0);

            //fetching Text content
            this.context = context;
            // If the stored index falls outside the lists, get throws, the catch shows a toast,
            // and the stored index is not advanced.
            notification(context, contentTitles.get(get_val), contentSubTitles.get(get_val));

            //Checking for count
            if (get_val != (contentTitles.size()-1)){
                //Incrementing the value
                get_val++;
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("notification_count", get_val);
                ed.commit();
            }
            else{
                //Resetting the value
                get_val = 0;
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("notification_count", get_val);
                ed.commit();
            }
        }
        catch (Exception e){
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    public void notification(Context context, String title, String subtitle) {

        Intent activityIntent = new Intent(context, LaunchActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder; a
        // mutability flag such as FLAG_IMMUTABLE is required when targeting API 31 and above.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The layout's two text views receive the title and subtitle, and setContent below makes
        // this layout the notification's content view.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._notification);
        views.setTextViewText(R.id.textView2, title);
        views.setTextViewText(R.id.textView3, subtitle);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationReceiver.CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_picgrateicon)
                .setContentTitle("Content Title")
                .setContentText("Content Text")
                .setContent(views)
                .setAutoCancel(true)
                // Set the intent that will fire when the user taps the notification
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(activityPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification shows only on a channel that exists: the daily reminder's.
        NotificationReceiver.createNotificationChannel(context);
        notificationManager.notify(notificationCount++, builder.build());
    }

    public void prepareContentTitles(){

        contentTitles.add("Try new templates!");
        contentTitles.add("New stickers!");
        contentTitles.add("New templates!");
        contentTitles.add("Beautiful stickers!");
    }

    public void prepareContentSubTitles(){

        contentSubTitles.add("Get the best look..");
        contentSubTitles.add("Start applying..");
        contentSubTitles.add("Have a look..");
        contentSubTitles.add("Try now..");
    }

}
