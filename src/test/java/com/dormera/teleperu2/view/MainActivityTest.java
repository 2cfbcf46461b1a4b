/*
 * Drives the app end to end under Robolectric against a local repository server. launch builds
 * MainActivity and reads every tab's cards. play follows a card tap through
 * GetTransmissionActivity into one reused PlayerWindow service, windows lists the overlay views,
 * and touch sends synthetic MotionEvents to the first window. The server starts and stops once per
 * class, so all tests share what it serves.
 */
package com.dormera.teleperu2.view;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormera.teleperu2.R;
import com.dormera.teleperu2.adapter.AdapterRecyclerView;
import com.dormera.teleperu2.floating.ui.Window;
import com.scottyab.aescrypt.AESCrypt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Against stubs/repo-server, started when 127.0.0.1:8000 doesn't answer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stays null when a server was already answering, so only a server this class started is
     * destroyed afterwards.
     */
    private static Process server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first play and kept, so later plays reach the same service and its window
     * map.
     */
    private ServiceController<PlayerWindow> player;

    @BeforeClass
    public static void startRepoServer() throws Exception {
        if (!answers())
            server = new ProcessBuilder("sh", "stubs/repo-server").inheritIO().start();
        // Waits up to 100 × 100 ms, ten seconds, for the port; if it never answers, the lists stay
        // empty and launch's assertion fails.
        for (int i = 0; i < 100 && !answers(); i++)
            Thread.sleep(100);
    }

    @AfterClass
    public static void stopRepoServer() {
        if (server != null)
            server.destroy();
    }

    private static boolean answers() {
        // Any completed connection counts as an answer; the socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", 8000)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Checks each tab's title and cards once read; gives their lists. */
    private RecyclerView[] launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.dormera.teleperu2");
        ViewPager pager = Robolectric.buildActivity(MainActivity.class, launcher).setup().get()
                .findViewById(R.id.viewPager);
        RecyclerView[] lists = new RecyclerView[pager.getAdapter().getCount()];
        String shown = "";
        for (int p = 0; p < lists.length; p++) {
            // instantiateItem creates each tab's fragment, whose view is the RecyclerView that
            // ContentFragment returns.
            lists[p] = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, p)).getView();
            // Polls up to 100 × 50 ms for the download thread, idling the main looper so its
            // posted setAdapter can run.
            for (int i = 0; i < 100 && lists[p].getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            // One more idle lets the list lay out its children, which getChildCount then counts.
            shadowOf(getMainLooper()).idle();
            shown += pager.getAdapter().getPageTitle(p) + ":";
            for (int c = 0; c < lists[p].getChildCount(); c++) {
                TextView title = lists[p].getChildAt(c).findViewById(R.id.titleName);
                // Each card adds its name, a slash, then the titleName text and that view's colour
                // in hex; Canal 7 gives Ca then ffc62828, its card colour with full alpha.
                shown += " " + ((TextView) lists[p].getChildAt(c).findViewById(R.id.name)).getText() + "/"
                        + title.getText() + Integer.toHexString(title.getCurrentTextColor());
            }
        }
        assertEquals("Nacional: Canal 7/Caffc62828 Latina/Laff1565c0Regional: sol TV/Soffef6c00 Andina/Anff6a1b9a", shown);
        return lists;
    }

    /** Follows a tap to the one PlayerWindow service; gives what its window plays. */
    private String play(View card) {
        // The click starts GetTransmissionActivity; building it runs onCreate, which calls show
        // and so queues the service start read below.
        card.performClick();
        Robolectric.buildActivity(GetTransmissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        if (player == null)
            player = Robolectric.buildService(PlayerWindow.class).create();
        player.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);

        // Still one window after a second play, because both use PLAYER_ID and show replaces the
        // earlier window.
        assertEquals(1, windows().size());
        ShadowVideoView video = shadowOf((VideoView) windows().get(0).findViewById(R.id.videoView));
        // The prepared callback is fired directly, and the START state then shows the window
        // starts playback once prepared.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        return video.getVideoURIString();
    }

    private List<View> windows() {
        List<View> windows = new ArrayList<View>();
        // Keeps only Window instances out of everything the shadow window manager holds.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews())
            if (view instanceof Window)
                windows.add(view);
        return windows;
    }

    /** Touches the window at each x, y pair; gives its size and place. */
    private String touch(int action, float... xy) {
        // xy holds x, y pairs, so two pairs make a two-pointer event with pointer ids 0 and 1.
        int[] ids = new int[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        View window = windows().get(0);
        // dispatchTouchEvent goes through the view tree, so Window.onTouchEvent sees it as it
        // would a real touch.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0));
        LayoutParams params = (LayoutParams) window.getLayoutParams();
        return params.width + "x" + params.height + " at " + params.x + "," + params.y;
    }

    @Test
    public void startShowsATabPerRepositoryWithItsChannels() throws Exception {
        // The second tab's first card is sol TV.
        launch()[1].getChildAt(0).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        String extras = tapped.getComponent().getShortClassName();
        // Extras are read in this fixed key order, so the expected string lists player 0 before
        // colour and chromecast 1 last.
        for (String key : new String[]{"name", "url", "webmips", "webparse", "player", "color", "chromecast"})
            extras += " " + tapped.getExtras().get(key);
        assertEquals(".view.GetTransmissionActivity sol TV http://127.0.0.1:8000/sol.m3u8"
                + " http://127.0.0.1:8000/soltv soltv 0 #EF6C00 1", extras);
    }

    @Test
    public void aTapOnACardPlaysItsStreamInACentredWindowThatMovesResizesAndClosesFromItsNotification() throws Exception {
        RecyclerView nacional = launch()[0];
        // Two plays in a row check that each card streams its own URL through the same service.
        assertEquals("http://127.0.0.1:8000/canal7.m3u8", play(nacional.getChildAt(0)));
        assertEquals("http://127.0.0.1:8000/latina.m3u8", play(nacional.getChildAt(1)));

        // Centred on Robolectric's 320x470 screen, and takes no focus
        assertEquals("480x268 at -80,101", touch(MotionEvent.ACTION_DOWN, 100, 100));
        int flags = ((LayoutParams) windows().get(0).getLayoutParams()).flags;
        // Holds only when the player's flags include FLAG_WINDOW_FOCUSABLE_DISABLE, which
        // TelePeruParams turns into FLAG_NOT_FOCUSABLE.
        assertEquals(LayoutParams.FLAG_NOT_FOCUSABLE, flags & LayoutParams.FLAG_NOT_FOCUSABLE);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        // The 50,30 move from 100,100 shifts -80,101 to -30,131; UP moves nothing and only records
        // its point.
        assertEquals("480x268 at -30,131", touch(MotionEvent.ACTION_UP, 150, 130));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down at 400,100; two-finger moves never drag, so the position
        // stays -30,131.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 400, 100);
        touch(MotionEvent.ACTION_MOVE, 50, 100, 450, 100);
        // 720x402 is 480x268 times 1.5, the ratio of the last two finger spans, 600 over 400.
        assertEquals("720x402 at -30,131", touch(MotionEvent.ACTION_MOVE, 0, 100, 600, 100));

        Notification notification = shadowOf(player.get()).getLastForegroundNotification();
        // Sends the notification's saved intent, by default CLOSE for the shown id, as the
        // service's next command.
        player.withIntent(shadowOf(notification.contentIntent).getSavedIntent()).startCommand(0, 2);
        assertTrue(windows().isEmpty());
        // Closing the only window empties the map, so close calls stopSelf.
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
    }

    @Test
    public void unreadableContentGivesNoCardsAndAnEntryLackingAFieldEndsTheList() throws Exception {
        assertEquals(0, new AdapterRecyclerView(null, "not a channel list").getItemCount());
        String channel = "{\"name\":\"a\",\"stream\":\"s\",\"colorCard\":\"#000000\",\"msg\":\"\",\"redirect\":\"\","
                + "\"webmips\":\"\",\"webparse\":\"\",\"chromecast\":0,\"player\":0,\"version\":1}";
        // The middle entry lacks most fields, so reading stops there and the third copy is never
        // reached, leaving one card.
        String list = "{\"tv\":[" + channel + ",{\"name\":\"b\",\"version\":1}," + channel + "]}";
        // Encrypted with AESCrypt before the adapter reads it, while the plain text above gives no
        // cards.
        assertEquals(1, new AdapterRecyclerView(null, AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", list)).getItemCount());
    }
}
