package com.jalnotia.englishlistening.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalnotia.englishlistening.SplashActivity;
import com.jalnotia.koreanlistening.R;

/**
 * Fired every day by Util.setAlarmLearnDaily: asks the user to study today; the notification opens the app.
 */
public class AlarmLearnLanguageReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        notify(context, 1, context.getString(R.string.app_name), context.getString(R.string.reminder_daily),
                new Intent(context, SplashActivity.class));
    }

    /**
     * Posts notification id (a later one with the same id replaces it); a tap starts open in a new task.
     * The channel is only created on API 26+.
     */
    static void notify(Context context, int id, String title, String text, Intent open) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(context.getString(R.string.reminder_channel)).build());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
