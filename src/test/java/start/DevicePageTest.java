package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.wiimlight.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device page (Light tab): re-search, play/pause all, and the tutorial of the first start. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {
    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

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
        MainScreen.searchBoth(true);
        try {
            MainScreen.await(() -> false, 2000);
            assertFalse(MainScreen.texts(root).contains(MainScreen.SPEAKER2_NAME));
            // the refresh button of the device page's header
            ((View) main.findViewById(R.id.vpauseall).getParent()).findViewById(R.id.vmore).performClick();
            assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER2_NAME), 15000));
        } finally {
            MainScreen.searchBoth(false);
        }
    }

    @Test
    public void playAllOffersWhatTheSpeakersDoNot() {
        MusicContentPagersActivity main = openDevicePage();
        TextView playAll = main.findViewById(R.id.vpauseall);
        // both speakers stopped: the button plays them
        Screens.speaker("setPlayerCmd:stop");
        Screens.speaker(MainScreen.speaker2Url, "setPlayerCmd:stop");
        assertTrue(MainScreen.await(() -> "Play All".equals(playAll.getText().toString()), 10000));
        playAll.performClick();
        assertTrue(MainScreen.await(() -> Screens.speaker("getPlayerStatus").contains("\"status\":\"play\""), 10000));
        assertTrue(MainScreen.await(() -> "Pause All".equals(playAll.getText().toString()), 10000));
        playAll.performClick();
        assertTrue(MainScreen.await(() -> Screens.speaker("getPlayerStatus").contains("\"status\":\"pause\""), 10000));
        assertTrue(MainScreen.await(() -> "Play All".equals(playAll.getText().toString()), 10000));
    }

    @Test
    public void firstStartDialogLeadsToTheTutorial() {
        MusicContentPagersActivity main = openDevicePage();
        assertTrue(MainScreen.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View learn = MainScreen.findText(dialog.getWindow().getDecorView(), "Go to learn");
        learn.performClick();
        Activity tutorial = Screens.started(main, ContainerActivity.class);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.point_1).getVisibility());
        assertTrue(tutorial.findViewById(R.id.btn_next).isShown());
    }
}

