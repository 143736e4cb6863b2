/*
 * Drives the main screen in Robolectric against the speaker and services that MainScreen starts,
 * acting as a person does and checking both sides. The class rule starts those processes once, and
 * before each test a fresh main screen is built with root set to its whole window. Tests tap views
 * found by their shown text, then poll with MainScreen.await, which also runs the main looper.
 * They compare WAApplication.instance.currentDevice with what the speaker itself reports through
 * getPlayerStatus. Tests that need a current device first open the device page and wait for
 * discovery to pick one.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galsaza.app.WAApplication;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.wiimlight.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The jobs of the main screen, through the app as it starts, against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        // startStandIns starts processes only while its system properties are unset, so a later
        // test class in the same JVM reuses the running speaker and services.
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        main = MainScreen.open();
        // The decor view spans the whole window, so text lookups see the tabs, the footer and
        // whichever page is shown.
        root = main.getWindow().getDecorView();
    }

    /** The Light tab: the device page. */
    private void openDevicePage() {
        // findText returns null when no visible view reads "Light", so this throws
        // NullPointerException if the tab bar isn't shown yet.
        MainScreen.findText(root, "Light").performClick();
    }

    /** What the stand-in speaker itself reports (its HTTP API). */
    private static String speakerStatus() throws Exception {
        // Stripping the description path leaves the device's base URL, to which the HTTP API path
        // and command are appended.
        String base = MainScreen.speakerUrl.replace("/description.xml", "");
        try (InputStream in = new URL(base + "/httpapi.asp?command=getPlayerStatus").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean speakerPlays() {
        try {
            // This is a plain substring test on the reply, so any other status, such as pause or
            // stop, counts as not playing.
            return speakerStatus().contains("\"status\":\"play\"");
        } catch (Exception e) {
            // Wrapping in an unchecked exception lets this be called inside BooleanSupplier
            // lambdas, which cannot throw checked ones; inside await it ends the wait.
            throw new IllegalStateException(e);
        }
    }

    private Activity openPlayer() {
        main.findViewById(R.id.vfooter).performClick();
        // Robolectric records the started activity instead of running it, so the intent is read
        // back here and built by hand with the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AllPlayControlActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AllPlayControlActivity.class, next).setup().visible().get();
    }

    /** With no device picked yet, a light's or routine's news keeps the tab shown (only a device that went turns to the default tab). */
    @Test
    public void lightNewsKeepsTheTabShown() {
        ViewPager pager = main.findViewById(R.id.indicator_pager);
        // Tabs are Browse, Light, Search, Routine, Settings, so Settings is page index 4, which
        // the assertion below checks is kept.
        MainScreen.findText(main.findViewById(R.id.indicator_tabs), "Settings").performClick();
        WAApplication.instance.currentDevice = null;
        DeviceChangeObservable.getInstance().notifyLightChanged();
        DeviceChangeObservable.getInstance().notifyRoutinesChanged();
        // The condition never holds, so this only runs the looper for 300 ms, letting any posted
        // reaction to the notifications happen before the check.
        MainScreen.await(() -> false, 300);
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void listsTheStandInSpeaker() {
        openDevicePage();
        assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER_NAME), 20000));
        assertTrue(MainScreen.texts(root).contains("Online"));
    }

    @Test
    public void pickedSpeakerShowsItsNameAndWhatItPlays() throws Exception {
        openDevicePage();
        // what the speaker plays now: the test classes before this one in the JVM may have played another track
        String title = Services.speaker().get("Title").getAsString();
        assertTrue(MainScreen.await(() -> MainScreen.SPEAKER_NAME.equals(
                ((android.widget.TextView) main.findViewById(R.id.vsong_title)).getText().toString()), 20000));
        assertTrue(MainScreen.await(() -> ((android.widget.TextView) main.findViewById(R.id.vsong_singer)).getText().toString()
                .startsWith(title), 10000));
        View player = openPlayer().getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> MainScreen.texts(player).contains(title), 10000));
        assertTrue(MainScreen.texts(player).contains(MainScreen.SPEAKER_NAME));
    }

    @Test
    public void playPauseAndVolumeReachTheSpeaker() throws Exception {
        openDevicePage();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        // The speaker's state is read once; after the tap, success means both the speaker and the
        // app report the opposite of this value.
        boolean playing = speakerPlays();
        // the app has read the speaker's state, and takes a play/pause tap some time after the last
        assertTrue(MainScreen.await(() -> playing == "PLAYING".equals(WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayStatus())
                && WAApplication.instance.currentDevice.devInfoExt.mPausePlayDelayedTimer.isValidate(), 20000));
        main.findViewById(R.id.vsong_play).performClick();
        // The speaker changes first; the app's own status follows only once it reads the speaker
        // again, hence the separate, longer wait.
        assertTrue(MainScreen.await(() -> speakerPlays() != playing, 10000));
        assertTrue(MainScreen.await(() -> playing != "PLAYING".equals(WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayStatus()), 20000));

        Activity player = openPlayer();
        int volume = WAApplication.instance.currentDevice.devInfoExt.getDlnaCurrentVolume();
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // One volume-up key must raise the speaker by exactly one step: an app volume of 30
        // expects "vol":"31" in the JSON.
        String speakerVolume = "\"vol\":\"" + (volume + 1) + "\"";
        assertTrue(MainScreen.await(() -> {
            try {
                return speakerStatus().contains(speakerVolume);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice.devInfoExt.getDlnaCurrentVolume() == volume + 1, 10000));
    }

    @Test
    public void mainTabsSwitch() {
        ViewPager pager = main.findViewById(R.id.indicator_pager);
        // the app starts on the Light tab (the tabs with Search: Browse, Light, Search, Routine, Settings)
        assertEquals(1, pager.getCurrentItem());
        MainScreen.findText(root, "Routine").performClick();
        // await's result is ignored here; the assertEquals after it gives the failure message with
        // the actual page index.
        MainScreen.await(() -> pager.getCurrentItem() == 3, 2000);
        assertEquals(3, pager.getCurrentItem());
        MainScreen.findText(root, "Browse").performClick();
        MainScreen.await(() -> pager.getCurrentItem() == 0, 2000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void sourceMenuOpensASourcePage() {
        // the source pages browse the current device, picked on the device page
        openDevicePage();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        // The source menu needs the current device picked above; "My Music" is a text view whose
        // parent row holds the click listener.
        MainScreen.findText(root, "Browse").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "My Music") != null, 5000));
        ((View) MainScreen.findText(root, "My Music").getParent()).performClick();
        assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains("Home Music Share"), 5000));
    }
}
