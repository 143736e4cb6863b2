/*
 * Drives the full player screen against the speaker and checks each control by what the speaker
 * then reports. standIns starts the speaker and services once per class, so speaker state carries
 * over between tests. Each test opens the main screen and the player afresh and works on the view
 * of the fragment tagged sliding up. sleepTimerOff clears the shutdown timer after each test.
 * speakerShows tests raw substrings of the speaker's player status, while drag, tapInMoreMenu and
 * run turn a touch, a menu choice or a started service into the steps the system would take.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.galsaza.action.FavoriteHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.lock.LockService;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.service.MusicControlService;
import com.galsaza.view.pagesmsccenter.CurrPlayListActivity;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The full player (NewPlayControlFragment), opened from the mini player, against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MusicContentPagersActivity main;
    private Activity player;
    /** The player's own view (the activity may hold an earlier test's play view too). */
    private View view;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        main = MainScreen.open();
        player = Screens.openPlayer(main);
        view = ((androidx.fragment.app.FragmentActivity) player).getSupportFragmentManager().findFragmentByTag("sliding up").getView();
    }

    @After
    public void sleepTimerOff() {
        // Clears any sleep timer a test set, since the speaker outlives each test.
        Screens.speaker("setShutdown:0");
    }

    private static boolean speakerShows(String field) {
        // A plain substring match, so a field must be given in its exact quoted form, such as
        // "vol":"35".
        return Screens.speaker("getPlayerStatus").contains(field);
    }

    /** Drags the bar's thumb from where it is to value, as a finger does. */
    static void drag(SeekBar bar, int value) {
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() / 2f;
        // Thumb positions are linear in progress across the padded track: with 200 px of track, 10
        // px of left padding, a max of 100, progress 30 and value 40, from is 70 and to is 90.
        float from = bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax();
        float to = bar.getPaddingLeft() + width * value / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves step evenly toward the target (in the example, 74, 78, 82, 86 and 90), with
        // event times 200 ms apart.
        for (int i = 1; i <= 5; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
            // The condition never holds, so each move is followed by a full 200 ms of real time,
            // matching its event time.
            MainScreen.await(() -> false, 200);
        }
        // The release lands on the target 1200 ms after the press, after the last move at 1000 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void volumeBarAndMuteReachTheSpeaker() {
        // Tapping the volume icon opens the box that holds the volume bar and the mute button.
        view.findViewById(R.id.vvolume_bar).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.vvolbox).getVisibility());
        SeekBar bar = view.findViewById(R.id.vseek_vol);
        DeviceInfoExt ext = WAApplication.instance.currentDevice.devInfoExt;
        // the bar shows the speaker's level
        assertTrue(MainScreen.await(() -> bar.getProgress() == ext.getDlnaCurrentVolume() && bar.getProgress() > 0, 10000));
        // The wait above required a non-zero level, so the drag starts from the speaker's real
        // level and moves 10 steps up from it.
        int target = bar.getProgress() + 10;
        drag(bar, target);
        // The speaker must report whatever value the bar ended on.
        assertTrue(MainScreen.await(() -> speakerShows("\"vol\":\"" + bar.getProgress() + "\""), 10000));
        // The bar may end up to 2 steps from the target.
        assertTrue(Math.abs(bar.getProgress() - target) <= 2);

        view.findViewById(R.id.vvolume_mute).performClick();
        assertTrue(MainScreen.await(() -> speakerShows("\"mute\":\"1\""), 10000));
        // Besides the speaker, the app's own wanted mute state must follow, as "1".
        assertTrue(MainScreen.await(() -> "1".equals(ext.getDlnaDesireMute()), 10000));
        // the button reads Muted, then Vol again
        assertTrue(MainScreen.await(() -> muteButtonShows(R.drawable.icon_mute_channel_vol2), 10000));
        view.findViewById(R.id.vvolume_mute).performClick();
        assertTrue(MainScreen.await(() -> speakerShows("\"mute\":\"0\""), 10000));
        // Vol again: its Vol icon, or the bar's Vol icon once the box closes itself 5 s after the drag
        assertTrue(MainScreen.await(() -> "0".equals(ext.getDlnaDesireMute()) && !muteButtonShows(R.drawable.icon_mute_channel_vol2), 10000));
    }

    private boolean muteButtonShows(int drawable) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) view.findViewById(R.id.vvolume_mute)).getDrawable();
        // The image may be wrapped by DrawableCompat; unwrapping it lets the shadow report which
        // drawable resource it was created from.
        return Shadows.shadowOf((android.graphics.drawable.Drawable) androidx.core.graphics.drawable.DrawableCompat.unwrap(shown)).getCreatedFromResId() == drawable;
    }

    @Test
    public void volumeKeysPressedQuicklyStepFromEachOther() {
        DeviceInfoExt ext = WAApplication.instance.currentDevice.devInfoExt;
        // Waits until the app's level and the speaker's agree, so the three key presses start from
        // a settled level.
        assertTrue(MainScreen.await(() -> speakerShows("\"vol\":\"" + ext.getDlnaCurrentVolume() + "\""), 10000));
        int volume = ext.getDlnaCurrentVolume();
        // Up, up, down leaves a net step of one, and each press must build on the one before: from
        // a start of 35, the app holds 36 straight away.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume + 1, ext.getDlnaCurrentVolume());
        assertTrue(MainScreen.await(() -> speakerShows("\"vol\":\"" + (volume + 1) + "\""), 10000));
        // and the poll keeps it
        MainScreen.await(() -> false, 4500);
        assertEquals(volume + 1, ext.getDlnaCurrentVolume());
    }

    /** Taps the entry of the player's More menu. */
    private void tapInMoreMenu(String entry) {
        // Opens the More menu, waits for its popup to list the entry, then taps it.
        view.findViewById(R.id.vsong_more).performClick();
        assertTrue(MainScreen.await(() -> Screens.popupText(entry) != null, 10000));
        Screens.tap(Screens.popupText(entry));
    }

    @Test
    public void moreMenuSetsTheSleepTimer() {
        tapInMoreMenu("Sleep Timer");
        // The timer choices appear in a second popup after Sleep Timer is tapped.
        assertTrue(MainScreen.await(() -> Screens.popupText("15 mins") != null, 5000));
        Screens.tap(Screens.popupText("15 mins"));
        assertTrue(MainScreen.await(() -> {
            String left = Screens.speaker("getShutdown").trim();
            // Fifteen minutes is 900 s and the speaker counts down, so any value above 800 and at
            // most 900 passes; the digit check keeps parseInt from throwing on an empty or odd
            // answer.
            return left.matches("\\d+") && Integer.parseInt(left) > 800 && Integer.parseInt(left) <= 900;
        }, 10000));
    }

    @Test
    public void moreMenuSavesThePlayingQueueToAPresetKey() {
        tapInMoreMenu("Preset");
        // key 1 holds the speaker's own preset: the first empty key is 2
        assertTrue(MainScreen.await(() -> Screens.popupText("2. -") != null, 10000));
        // the app shows no toast within 2 s of its start (WAApplication.showToast)
        MainScreen.await(() -> false, 2100);
        Screens.tap(Screens.popupText("2. -"));
        assertTrue(MainScreen.await(() -> "Preset OK".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the picker, still open, names it on the key
        assertTrue(MainScreen.await(() -> Screens.popupText("2. StandInQueue") != null, 10000));
        // the speaker keeps it: the keys read again list it
        tapInMoreMenu("Preset");
        assertTrue(MainScreen.await(() -> Screens.popupText("2. StandInQueue") != null, 10000));
        // and plays the saved queue from its key, after another key's queue
        Screens.speaker("MCUKeyShortClick:1");
        Screens.speaker("MCUKeyShortClick:2");
        // The status is read at once, with no wait, so key 2 must already have replaced key 1's
        // queue with the saved one.
        assertTrue(speakerShows("\"Title\":\"Morning Tune\"") && speakerShows("\"plicount\":\"3\""));
    }

    @Test
    public void titleOpensTheMusicSourcesWhoseEntriesOpen() {
        // Tapping the title starts the music sources activity over the player.
        view.findViewById(R.id.vtitle).performClick();
        FragGlobalActivity sources = Screens.started(player, FragGlobalActivity.class);
        View page = sources.getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> MainScreen.texts(page).contains("My Music"), 10000));
        ((View) MainScreen.findText(page, "My Music").getParent()).performClick();
        assertTrue(MainScreen.await(() -> MainScreen.texts(page).contains("USB Disk"), 5000));
        ((View) MainScreen.findText(page, "Favorites").getParent()).performClick();
        assertTrue(MainScreen.await(() -> MainScreen.page(sources, FragTabFavorite.class) != null, 5000));
        // the services open their sign-in pages, as from Browse
        MusicServicesTest.tapService(page, "Qobuz");
        assertTrue(MainScreen.await(() -> MainScreen.page(sources, FragQobuzLogin.class) != null, 10000));
        MusicServicesTest.tapService(page, "Deezer");
        assertTrue(MainScreen.await(() -> MainScreen.page(sources, FragDeezerLogin.class) != null, 10000));
        MusicServicesTest.tapService(page, "iHeartRadio");
        assertTrue(MainScreen.await(() -> MainScreen.page(sources, NFragTabIndexPage.class) != null, 10000));
    }

    /** The service the app started last of type, run as the system runs it. */
    private static <T extends android.app.Service> T run(Class<T> type) {
        Intent started;
        // Each call takes started-service intents off the queue and drops those for other classes,
        // so services must be run in the order the app started them.
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(type.getName()));
        // Fails with the class name if the app never started that service.
        assertTrue(type.getName(), started != null);
        // Builds the service from the app's own intent and delivers a start command with flags 0
        // and start id 1.
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    @Test
    public void theNotificationsPlayPauseButtonPausesTheSpeaker() {
        // the app started the lock-screen service, which puts up the media notification
        run(LockService.class);
        // Runs after LockService; any of its intents skipped by the first call are already gone.
        run(MusicControlService.class);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Fetches the notification posted under id 1001.
        android.app.Notification shown = Shadows.shadowOf(notifications).getNotification(1001);
        DeviceInfoExt ext = WAApplication.instance.currentDevice.devInfoExt;
        // Waits for playback, so the button's tap has a playing state to pause.
        assertTrue(MainScreen.await(() -> "PLAYING".equals(ext.getDlnaPlayStatus()), 10000));
        // its play/pause button, as the notification shows it
        View buttons = shown.contentView.apply(RuntimeEnvironment.getApplication(), new android.widget.FrameLayout(RuntimeEnvironment.getApplication()));
        buttons.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(MainScreen.await(() -> speakerShows("\"status\":\"pause\""), 10000));
    }

    @Test
    public void queueListsTheSpeakersTracksAndPlaysAPickedOne() {
        view.findViewById(R.id.vsong_list).performClick();
        Activity queue = Screens.started(player, CurrPlayListActivity.class);
        View page = queue.getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> MainScreen.texts(page).contains("Third Track"), 10000));
        assertTrue(MainScreen.texts(page).contains("Second Song"));
        android.widget.ListView list = queue.findViewById(R.id.vlist);
        View row = MainScreen.findText(list, "Second Song");
        int position = list.getPositionForView(row);
        // The click carries the row's position and id, as a tap in the list would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertTrue(MainScreen.await(() -> speakerShows("\"Title\":\"Second Song\""), 10000));
        // Puts the speaker back on play index 1, since its queue position carries over to later
        // tests.
        Screens.speaker("setPlayerCmd:playindex:1");
    }

    @Test
    public void likeKeepsThePlayingTrack() {
        View like = view.findViewById(R.id.vfavorite);
        // The like button is tapped only once the player shows it.
        assertTrue(MainScreen.await(() -> like.getVisibility() == View.VISIBLE, 10000));
        like.performClick();
        // The track counts as kept when the favorites helper finds the device's current album
        // info.
        assertTrue(new FavoriteHelper().isCollected(WAApplication.instance.currentDevice.devInfoExt.albumInfo));
    }

    @Test
    public void headerIconsCloseThePlayerOnTheSourcesOrTheDevices() {
        ViewPager pager = main.findViewById(R.id.indicator_pager);
        player.findViewById(R.id.iv_sourcehome).performClick();
        // The source home icon closes the player and leaves the pager on its first page.
        assertTrue(player.isFinishing());
        assertEquals(0, pager.getCurrentItem());
        // The mini player opens the full player again so the second icon can be tested.
        main.findViewById(R.id.vfooter).performClick();
        Activity again = Screens.started(main, com.galsaza.view.pagesmsccenter.AllPlayControlActivity.class);
        again.findViewById(R.id.iv_devicehome).performClick();
        assertTrue(again.isFinishing());
        // The device home icon also closes the player, but leaves the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
    }
}
