/*
 * Shows an ongoing notification (id 0) whose tap opens MainActivity, and keeps its text in step
 * with a SocketLocal thread started in onCreate. That thread passes each status line to update()
 * and calls exit() when its connection ends, which removes the notification and stops the service.
 * Both methods use the builder and manager set in onCreate, so they must not run before it.
 */
package net.quarerio.walkietalkie.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;

public class NotifyService extends Service {

    Notification.Builder builder;
    NotificationManager manager;
    SocketLocal socketLocal;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate() {
        super.onCreate();

        builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.users);
        builder.setContentTitle("QuareRio");
        builder.setContentText("Stopped");
        // An ongoing notification cannot be swiped away, so only exit() removes it.
        builder.setOngoing(true);

        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);


        manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // The same id 0 is used by update() and exit(), so each repost replaces this notification.
        manager.notify(0, builder.build());

        socketLocal = new SocketLocal(this);
        socketLocal.start();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void update(String info) {

        // This runs on the SocketLocal thread. The reused builder keeps the icon, title and tap
        // intent and changes only the text.
        builder.setContentText(info);

        manager.notify(0, builder.build());

    }

    public void exit() {
        manager.cancel(0);
        manager.cancelAll();

        stopSelf();
    }

}
