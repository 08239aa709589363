/*
 * Handles a broadcast by posting a big-picture notification on the reminder channel. A randomly
 * chosen line from text is the content text, another from text1 is the summary, and one of four
 * banner drawables, decoded to a bitmap, is the picture. It always posts with id 100, so a new
 * reminder replaces the previous one instead of stacking. createNotificationChannel is static and
 * is also called by NotificationAlarmReceiver before its own notify.
 */
package com.belrolor.collagemaker.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belrolor.collagemaker.R;
import com.belrolor.collagemaker.launcher.activity.MainActivityEditor;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
    String[] text = {"Only photography what you love", " Today everything exists to end in a photography", "Good dreaming is what leads to good photographs",
            "You don’t take a photograph you make it", "No place is boring if u have photography"};

    String[] text1 = {"Photography is a love affair with life", "Photography is truth", "Go crazy – you might end up with something you like", "I don't choose photography,photography chose me.",
            "Photography is the beauty of life captured."};
    String title, title1;
    Context receiverContext;
    int[] banner_images = {R.drawable.op_1,R.drawable.op_2,R.drawable.op_3,R.drawable.op_4};
    public static final String CHANNEL_ID = "reminder_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in a field because setLocalNotification takes no parameters and
        // reads it for resources, the system service and the intent. The channel is created first
        // so the notify below has a channel on API 26 and above.
        receiverContext = context;
        createNotificationChannel(context);
        setLocalNotification();

    }

    private void setLocalNotification() {


        // Each pick is independent: nextInt(text.length) yields 0 to 4 here, so any content line
        // can pair with any summary line and any banner.
        title = text[new Random().nextInt(text.length)];
        title1 = text1[new Random().nextInt(text1.length)];
        int randomImage = new Random().nextInt(banner_images.length);
        Bitmap banner_url_bmp = BitmapFactory.decodeResource(receiverContext.getResources(), banner_images[randomImage]);
        NotificationManager notificationManager = (NotificationManager) receiverContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(receiverContext, MainActivityEditor.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivityEditor instance is brought
        // forward with the new intent and the activities above it are finished, instead of a
        // second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 100 before
        // creating this one, so the intents of older notifications no longer work.
        PendingIntent pendingIntent = PendingIntent.getActivity(receiverContext, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(receiverContext, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification_picgrate)
                .setContentTitle("PhotoCollage")
                .setContentText(title)
                .setStyle(new NotificationCompat.
                        BigPictureStyle().
                        bigPicture(banner_url_bmp)
                        .setBigContentTitle("PhotoCollage")
                        .setSummaryText(title1))
                .setAutoCancel(true)
                .build();
        notificationManager.notify(100, notification);

    }

    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Reminder Notification";
            String description = "Include all the notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
