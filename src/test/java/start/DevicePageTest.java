/*
 * Drives the app's main screen under Robolectric against the speakers that
 * MainScreen.startStandIns starts once per class, and checks the device page: refresh, row taps,
 * the drop-down picker, the firmware prompt, the row's track, volume keys, Play/Pause All and the
 * first-start dialog. Most tests begin with openDevicePage, which opens the Light tab, waits for
 * the first speaker and confirms the first-start hint. openWithBothSpeakers builds on it: it calls
 * MainScreen.searchBoth(true) and presses refresh so that the second speaker is listed too. Checks
 * poll with MainScreen.await, because the app updates its views and state asynchronously. After
 * each test, firstSpeakerOnly turns the second speaker's search off and resets the app's UPnP
 * service, so the next test starts with only the first speaker known.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.adapter.DeviceListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.UpToDateDialog;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device page (Light tab): re-search, play/pause all, the tutorial of the first start, picking a
 * speaker, and the firmware prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {
    /**
     * Runs once for the whole class before any test instance exists, so every test shares the same
     * running speakers.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @After
    public void firstSpeakerOnly() {
        // the devices found forgotten, as a new start would find them
        MainScreen.searchBoth(false);
        WAApplication.resetUpnpService();
    }

    /**
     * Returns the main activity with the device page open and the first speaker listed; the 20 s
     * wait covers the app's first discovery, and the assertion fails the test if the speaker never
     * shows up.
     */
    private static MusicContentPagersActivity openDevicePage() {
        MusicContentPagersActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER_NAME), 20000));
        // the first start shows a hint over the list of devices until it is confirmed
        MainScreen.findText(root, "OK").performClick();
        return main;
    }

    @Test
    public void refreshFindsASpeakerThatTheFirstSearchMissed() {
        MusicContentPagersActivity main = openDevicePage();
        View root = main.getWindow().getDecorView();
        // The second speaker becomes findable only now, after the first search has already run, so
        // the page should not list it until it searches again.
        MainScreen.searchBoth(true);
        try {
            // A condition that is never true makes await simply let the app run for 2 s; its false
            // result is ignored on purpose.
            MainScreen.await(() -> false, 2000);
            assertFalse(MainScreen.texts(root).contains(MainScreen.SPEAKER2_NAME));
            // the refresh button of the device page's header
            ((View) main.findViewById(R.id.vpauseall).getParent()).findViewById(R.id.vmore).performClick();
            assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER2_NAME), 15000));
        } finally {
            MainScreen.searchBoth(false);
        }
    }

    /** The device page with both speakers listed (found by its refresh). */
    private static MusicContentPagersActivity openWithBothSpeakers() {
        MusicContentPagersActivity main = openDevicePage();
        // No idle wait here: the refresh comes right after the second speaker is made findable,
        // and the 15 s wait below covers the search.
        MainScreen.searchBoth(true);
        ((View) main.findViewById(R.id.vpauseall).getParent()).findViewById(R.id.vmore).performClick();
        View root = main.getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER2_NAME), 15000));
        return main;
    }

    /**
     * Compares the light panel's name label exactly with name; callers poll it, because the panel
     * changes only after the app switches its current device.
     */
    private static boolean lightPanelShows(MusicContentPagersActivity main, String name) {
        return name.equals(((TextView) main.findViewById(R.id.vlight_name)).getText().toString());
    }

    @Test
    public void aTappedRowMakesItsSpeakerTheCurrentOne() {
        MusicContentPagersActivity main = openWithBothSpeakers();
        ListView list = main.findViewById(R.id.vdslv);
        View name = MainScreen.findText(list, MainScreen.SPEAKER2_NAME);
        // The touch goes to the ListView itself, so the list's own item-tap handling runs. The
        // coordinates are the name view's centre, moved into the list's space by subtracting the
        // list's window position: a name at (40, 300), 100×20 in size, in a list at (0, 200) gives
        // (90, 110).
        int[] at = new int[2];
        int[] listAt = new int[2];
        name.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + name.getWidth() / 2f;
        float y = at[1] - listAt[1] + name.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 80 ms after the DOWN, both with down time t, which is far short of a long
        // press, so the list treats it as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        // Checked at once, without await, so the current device must already be switched once the
        // touch events have been handled.
        assertEquals(MainScreen.SPEAKER2_NAME, WAApplication.instance.currentDevice.Name);
        assertTrue(MainScreen.await(() -> lightPanelShows(main, MainScreen.SPEAKER2_NAME), 10000));
        // the mini player's button now plays that speaker
        Screens.speaker(MainScreen.speaker2Url, "setPlayerCmd:stop");
        // Waits until the app itself sees the speaker stopped, so that the mini player's button is
        // in its play state before it is clicked.
        assertTrue(MainScreen.await(() -> "STOPPED".equals(WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayStatus()), 10000));
        main.findViewById(R.id.vsong_play).performClick();
        assertTrue(MainScreen.await(() -> Screens.speaker(MainScreen.speaker2Url, "getPlayerStatus").contains("\"status\":\"play\""), 10000));
    }

    @Test
    public void theDropDownsPickShowsInTheLightPanel() {
        MusicContentPagersActivity main = openWithBothSpeakers();
        assertTrue(MainScreen.await(() -> lightPanelShows(main, MainScreen.SPEAKER_NAME), 10000));
        main.findViewById(R.id.rl_device_info).performClick();
        // The drop-down is a PopupWindow, not part of the activity's view tree, so it is taken
        // from Robolectric's application shadow.
        PopupWindow list = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(MainScreen.await(() -> MainScreen.findText(list.getContentView(), MainScreen.SPEAKER2_NAME) != null, 10000));
        Screens.tap(MainScreen.findText(list.getContentView(), MainScreen.SPEAKER2_NAME));
        assertTrue(MainScreen.await(() -> lightPanelShows(main, MainScreen.SPEAKER2_NAME), 10000));
    }

    @Test
    public void anOlderSpeakerIsOfferedItsUpdateAndToldOnceItIsUpToDate() {
        MusicContentPagersActivity main = openWithBothSpeakers();
        // back from the background, the page offers the second speaker (0.9.0) the latest firmware
        MainScreen.mainController.pause().resume();
        // Waits for a showing dialog that has an Upgrade button, because another dialog, such as
        // the first-start one, may be the latest dialog first.
        assertTrue(MainScreen.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && MainScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upgrade") != null, 10000));
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The prompt's texts are joined into one string, because the version may sit inside a
        // longer sentence.
        assertTrue(String.join(" ", MainScreen.texts(prompt)).contains("1.0.0"));
        MainScreen.findText(prompt, "Upgrade").performClick();
        Activity upgrade = Screens.started(main, DeviceUpgradeActivity.class);
        View page = upgrade.getWindow().getDecorView();
        assertTrue(MainScreen.texts(page).contains(MainScreen.SPEAKER2_NAME));
        // the speaker installs it: the page shows the progress that it reports, then its new version
        assertTrue(MainScreen.await(() -> MainScreen.texts(page).stream().anyMatch(t -> t.endsWith("%")), 10000));
        // The label, with its double space, must match exactly as the page writes it.
        assertTrue(MainScreen.await(() -> MainScreen.texts(page).contains("Firmware version  1.0.0"), 20000));
        // back on the page, a refresh reads its new version, and the cloud's notes tell it is up to date
        upgrade.finish();
        ((View) main.findViewById(R.id.vpauseall).getParent()).findViewById(R.id.vmore).performClick();
        // Allows 30 s, because the refresh has to find the speaker, read its new version and get
        // the notes before this dialog shows.
        assertTrue(MainScreen.await(() -> ShadowDialog.getLatestDialog() instanceof UpToDateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        assertTrue(MainScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Stand-in firmware."));
    }

    @Test
    public void theRowShowsTheTrackThatNextPlays() {
        // the speaker plays its queue's first track (an earlier test may have played another)
        Screens.speaker("setPlayerCmd:playindex:1");
        MusicContentPagersActivity main = openDevicePage();
        ListView list = main.findViewById(R.id.vdslv);
        assertTrue(MainScreen.await(() -> MainScreen.texts(list).contains("Morning Tune"), 10000));
        // Next in the player that the mini player opens; back on the page, the row follows without a refresh
        main.findViewById(R.id.vfooter).performClick();
        // Pausing the main activity while the player is in front, and resuming it after the player
        // finishes, mimics leaving the page and coming back.
        MainScreen.mainController.pause();
        // The player's controls belong to the fragment tagged "sliding up"; its view holds the
        // next button.
        Activity player = Screens.started(main, AllPlayControlActivity.class);
        ((FragmentActivity) player).getSupportFragmentManager().findFragmentByTag("sliding up").getView()
                .findViewById(R.id.vsong_next).performClick();
        player.finish();
        MainScreen.mainController.resume();
        assertTrue(MainScreen.await(() -> MainScreen.texts(list).contains("Second Song"), 10000));
    }

    @Test
    public void volumeKeysMoveTheRowsBar() {
        MusicContentPagersActivity main = openDevicePage();
        ListView list = main.findViewById(R.id.vdslv);
        // Reads the volume bar of the first speaker's row through the ViewHolder tagged on the
        // row, which is the name view's parent. It looks the row up again at each poll, because
        // the list may rebind its rows.
        java.util.function.IntSupplier bar = () -> ((DeviceListAdapter.ViewHolder) ((View) MainScreen.findText(list,
                MainScreen.SPEAKER_NAME).getParent()).getTag()).volumeSeekBar.getProgress();
        // The expected level is the app's own record of the volume, and the bar must match it
        // before any key is pressed.
        int volume = WAApplication.instance.currentDevice.devInfoExt.getDlnaCurrentVolume();
        assertTrue(MainScreen.await(() -> bar.getAsInt() == volume, 10000));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Each VOLUME_UP key is expected to raise the volume by exactly one step, so from 30 the
        // bar must reach 32.
        assertTrue(MainScreen.await(() -> bar.getAsInt() == volume + 2, 5000));
    }

    @Test
    public void playAllOffersWhatTheSpeakersDoNot() {
        MusicContentPagersActivity main = openDevicePage();
        TextView playAll = main.findViewById(R.id.vpauseall);
        // both speakers stopped: the button plays them
        Screens.speaker("setPlayerCmd:stop");
        Screens.speaker(MainScreen.speaker2Url, "setPlayerCmd:stop");
        // The label follows the speakers' states: "Play All" while neither plays, "Pause All" once
        // they play.
        assertTrue(MainScreen.await(() -> "Play All".equals(playAll.getText().toString()), 10000));
        playAll.performClick();
        assertTrue(MainScreen.await(() -> Screens.speaker("getPlayerStatus").contains("\"status\":\"play\""), 10000));
        assertTrue(MainScreen.await(() -> "Pause All".equals(playAll.getText().toString()), 10000));
        playAll.performClick();
        // The second press must leave the first speaker paused, not stopped.
        assertTrue(MainScreen.await(() -> Screens.speaker("getPlayerStatus").contains("\"status\":\"pause\""), 10000));
        assertTrue(MainScreen.await(() -> "Play All".equals(playAll.getText().toString()), 10000));
    }

    @Test
    public void firstStartDialogLeadsToTheTutorial() {
        MusicContentPagersActivity main = openDevicePage();
        // This dialog shows after openDevicePage has already confirmed the hint over the list.
        assertTrue(MainScreen.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View learn = MainScreen.findText(dialog.getWindow().getDecorView(), "Go to learn");
        learn.performClick();
        // The tutorial must open on its first step, with the first point marker visible and the
        // next button shown.
        Activity tutorial = Screens.started(main, ContainerActivity.class);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.point_1).getVisibility());
        assertTrue(tutorial.findViewById(R.id.btn_next).isShown());
    }
}

