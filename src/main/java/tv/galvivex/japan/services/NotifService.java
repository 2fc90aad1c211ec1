/*
 * Builds and posts one reminder notification from the start intent's extras, then stops itself; it
 * offers no binding.
 */
package tv.galvivex.japan.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import tv.galvivex.japan.R;

/**
 * Started by a programme's reminder alarm: shows one notification with the "title",
 * "description" and "bigdescription" extras, the last as the expanded text.
 */
public class NotifService extends Service {

    static final String CHANNEL_ID = "reminder";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later require a channel. Creating one whose ID already exists adds no
        // second channel, so doing it on each start still leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String bigdescription = intent.getStringExtra("bigdescription");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("description"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigdescription))
                .setAutoCancel(true);
        // Using startId as the notification ID gives each start its own notification instead of
        // replacing the last one.
        nm.notify(startId, builder.build());
        // stopSelf(startId) stops the service only if no later start has arrived, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
