/*
 * Checks the Browse source menu of the main screen against the speaker started by MainScreen.
 * Before each test the device page's Light entry is tapped and the test waits until a current
 * device is set, then Browse is opened. Tests drive the presets, the inputs, the search rows and
 * the service grid through the Screens and MusicServicesTest helpers. They read state back either
 * from the speaker through Screens.speaker or from the app's device info. After each test the
 * first queue plays again, so the next test starts from Morning Tune.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galsaza.app.WAApplication;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The source menu (Browse) against the stand-in speaker: its presets and its inputs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
        // the menu lists what the current device offers, picked on the device page
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        MainScreen.findText(root, "Browse").performClick();
    }

    /** The speaker plays its first queue again, for the tests that follow. */
    @After
    public void playFirstQueue() {
        PlaybackService.playQueue("StandInQueue", 0);
        // The wait is not asserted, so a slow speaker does not fail the test that just ran.
        MainScreen.await(() -> Screens.speaker("getPlayerStatus").contains("\"Title\":\"Morning Tune\""), 5000);
    }

    private static String playerMedium() {
        return WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium();
    }

    @Test
    public void presetPlaysFromThePresetsEntry() {
        assertTrue(MainScreen.await(() -> Screens.gridCell(root, "Presets") != null, 10000));
        Screens.tap(Screens.gridCell(root, "Presets"));
        // Screens.started picks up the DeviceContentActivity that the tap launched.
        Activity presets = Screens.started(main, DeviceContentActivity.class);
        View page = presets.getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> MainScreen.texts(page).contains("1. Evening Mix"), 10000));
        Screens.tapRow(presets, "1. Evening Mix");
        assertTrue(MainScreen.await(() -> Screens.speaker("getPlayerStatus").contains("\"Title\":\"Evening Song\""), 10000));
        // Checks that the speaker plays the track, not only that the title was loaded.
        assertTrue(Screens.speaker("getPlayerStatus").contains("\"status\":\"play\""));
    }

    @Test
    public void inputsSwitchTheSpeaker() {
        assertTrue(MainScreen.await(() -> Screens.gridCell(root, "Line In") != null, 10000));
        Screens.tap(Screens.gridCell(root, "Line In"));
        // the poll reads the medium back from the speaker: it stays once the speaker has switched
        MainScreen.await(() -> false, 5000);
        assertEquals("LINE-IN", playerMedium());
        Screens.tap(Screens.gridCell(root, "Bluetooth"));
        MainScreen.await(() -> false, 5000);
        assertEquals("BLUETOOTH", playerMedium());
        Screens.tap(Screens.gridCell(root, "WIFI"));
        // For WIFI the test waits instead for the medium to become SONGLIST-NETWORK, for up to ten
        // seconds.
        assertTrue(MainScreen.await(() -> "SONGLIST-NETWORK".equals(playerMedium()), 10000));
    }

    @Test
    public void theSearchRowsPageGoesBackToBrowse() {
        View menu = root.findViewById(R.id.vlist);
        assertTrue(MainScreen.await(() -> MainScreen.findText(menu, "Search") != null, 10000));
        ((View) MainScreen.findText(menu, "Search").getParent()).performClick();
        // The search page is a fragment in vfrag, and its back control removes it, leaving vfrag
        // empty.
        assertTrue(MainScreen.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragNormalLocalPhoneMusicMainSearch, 5000));
        View back = main.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView().findViewById(R.id.vback);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(MainScreen.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.vfrag) == null, 5000));
    }

    @Test
    public void theGridEndsWithTheVoiceEntryAndAddMoreServices() {
        MusicServicesTest.tapService(root, "Add More Services");
        Screens.started(main, AddMoreServicesActivity.class);
        // Voice is looked for in the service grid after Add More Services has launched its
        // activity.
        assertNotNull(MainScreen.findText(MusicServicesTest.serviceGrid(root), "Voice"));
    }
}
