/*
 * Runs floating overlay windows from a service that subclasses fill in. Static helpers build SHOW
 * or CLOSE intents carrying an int id, onStartCommand sends them to show or close, and the
 * SparseArray holds at most one Window per id. Showing builds a Window, lets the subclass fill its
 * body and choose its layout params, adds it to the window manager, then runs in the foreground
 * with a notification whose tap by default sends CLOSE for that id. Closing removes the window and
 * stops the service once no window remains.
 */
package com.dormera.teleperu2.floating;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dormera.teleperu2.floating.ui.Window;

import static com.dormera.teleperu2.floating.constants.Flags.FLAG_WINDOW_FOCUSABLE_DISABLE;

/**
 * A foreground service that shows floating windows over other apps, each under its own id.
 */
public abstract class TelePeruWindow extends Service {

    public static final String ACTION_SHOW = "SHOW";
    public static final String ACTION_CLOSE = "CLOSE";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_STREAM = "uriStream";
    /**
     * One notification id serves every window, so each show replaces the foreground notification
     * with one for the latest id.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Keyed by window id; show and close look windows up here, and its size decides when the
     * service stops.
     */
    private final SparseArray<Window> windows = new SparseArray<Window>();

    public abstract String getAppName();

    public abstract int getAppIcon();

    /**
     * The subclass puts its content into frame, which is the new Window's body, before the window
     * is added to the screen.
     */
    public abstract void createAndAttachView(int id, FrameLayout frame, String uriStream);

    /**
     * Called after createAndAttachView and before addView, so the window passed in is filled but
     * not yet attached.
     */
    public abstract TelePeruParams getParams(int id, Window window);

    /**
     * Bits from Flags, read by Window at construction and by TelePeruParams for focus; zero turns
     * on no gestures and leaves the window focusable.
     */
    public int getFlags(int id) {
        return 0;
    }

    public String getPersistentNotificationMessage(int id) {
        return null;
    }

    public Intent getPersistentNotificationIntent(int id) {
        // By default a tap on the notification closes the window with this id.
        return getCloseIntent(this, getClass(), id);
    }

    public static void show(Context context, Class<? extends TelePeruWindow> cls, int id, String uriStream) {
        // The stream URI goes along as an extra so onStartCommand can hand it to
        // createAndAttachView.
        context.startService(getIntent(context, cls, ACTION_SHOW, id).putExtra(EXTRA_STREAM, uriStream));
    }

    public static Intent getCloseIntent(Context context, Class<? extends TelePeruWindow> cls, int id) {
        return getIntent(context, cls, ACTION_CLOSE, id);
    }

    private static Intent getIntent(Context context, Class<? extends TelePeruWindow> cls, String action, int id) {
        return new Intent(context, cls).setAction(action).putExtra(EXTRA_ID, id);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an id falls back to 0; an action other than SHOW or CLOSE does
        // nothing.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (ACTION_SHOW.equals(intent.getAction()))
            show(id, intent.getStringExtra(EXTRA_STREAM));
        else if (ACTION_CLOSE.equals(intent.getAction()))
            close(id);
        // The system will not restart the service after its process is killed, so windows are not
        // brought back.
        return START_NOT_STICKY;
    }

    private void show(int id, String uriStream) {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Showing an id again replaces the window that it has on screen.
        if (windows.get(id) != null)
            windowManager.removeView(windows.get(id));
        Window window = new Window(this, id);
        // The body is filled before addView, so the window's first layout already holds the
        // content.
        createAndAttachView(id, window.body, uriStream);
        windowManager.addView(window, getParams(id, window));
        windows.put(id, window);
        // Runs on every show, so the notification always targets the most recent id while keeping
        // the service in the foreground.
        startForeground(NOTIFICATION_ID, getPersistentNotification(id));
    }

    private void close(int id) {
        Window window = windows.get(id);
        if (window != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
            windows.remove(id);
        }
        // Also reached when the id had no window, so a CLOSE with nothing open still stops the
        // service.
        if (windows.size() == 0)
            stopSelf();
    }

    private Notification getPersistentNotification(int id) {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(getAppIcon())
                .setContentTitle(getAppName())
                .setContentText(getPersistentNotificationMessage(id))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getService(this, id, getPersistentNotificationIntent(id),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Channels exist from API 26; the app name serves as both channel id and label, and later
        // shows re-create the same channel.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(getAppName(), getAppName(), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(getAppName());
        }
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start the service, never bind to it.
        return null;
    }

    // An overlay window of w by h at (xpos, ypos); Integer.MIN_VALUE centres it on that axis.
    public class TelePeruParams extends WindowManager.LayoutParams {

        public TelePeruParams(int id, int w, int h, int xpos, int ypos) {
            // TYPE_APPLICATION_OVERLAY is used from API 26 and TYPE_PHONE before it;
            // FLAG_NOT_FOCUSABLE is set only when the id's flags ask for it.
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    Utils.isSet(getFlags(id), FLAG_WINDOW_FOCUSABLE_DISABLE) ? FLAG_NOT_FOCUSABLE : 0,
                    PixelFormat.TRANSLUCENT);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // TOP|LEFT makes x and y offsets from the top-left corner, which both the centring
            // below and Window's drag deltas rely on.
            gravity = Gravity.TOP | Gravity.LEFT;
            // Example: a 480-wide window on a 320-pixel screen gets x = (320 - 480) / 2 = -80,
            // overhanging both edges.
            x = xpos == Integer.MIN_VALUE ? (metrics.widthPixels - w) / 2 : xpos;
            y = ypos == Integer.MIN_VALUE ? (metrics.heightPixels - h) / 2 : ypos;
        }
    }
}
