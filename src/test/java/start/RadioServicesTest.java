package start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.pandora.FragTabPandoraLogin;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The radio services of Browse (TuneIn, iHeartRadio, vTuner, radio.net, Calm Radio, SoundMachine,
 * Ximalaya, Pandora) from the menu to play, through the app as it starts, against the stand-in
 * speaker and the stand-in music services.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioServicesTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        main = MusicServicesTest.openBrowse();
        root = main.getWindow().getDecorView();
    }

    @Test
    public void calmRadioSignsInBrowsesAndPlays() {
        MusicServicesTest.tapService(root, "Calm Radio");
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragCalmRadioLogin.class) != null, 10000));
        View login = MusicServicesTest.page(main, FragCalmRadioLogin.class).getView();
        MusicServicesTest.signIn(login, "listener", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        try {
            MusicServicesTest.signIn(login, "listener", "calm");
            MusicServicesTest.tapRow(root, "Jazz");
            MusicServicesTest.tapRow(root, "Stand-in Jazz Lounge");
            assertTrue(MusicServicesTest.speakerPlays("s3.mp3"));
            MusicServicesTest.back(root);
            MusicServicesTest.tapRow(root, "Pop");
            MusicServicesTest.tapRow(root, "Stand-in Chart Radio");
            assertTrue(MusicServicesTest.speakerPlays("s2.mp3"));
        } finally {
            WAApplication.instance.getCurrentServer().logout("CalmRadio", null);
        }
    }

    @Test
    public void soundMachineSignsInBrowsesAndPlays() {
        MusicServicesTest.tapService(root, "SoundMachine");
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragSoundMachineLogin.class) != null, 10000));
        View login = MusicServicesTest.page(main, FragSoundMachineLogin.class).getView();
        MusicServicesTest.signIn(login, "", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        try {
            MusicServicesTest.signIn(login, "sleeper", "quiet");
            MusicServicesTest.tapRow(root, "Classical");
            MusicServicesTest.tapRow(root, "Summer");
            assertTrue(MusicServicesTest.speakerPlays("t10.mp3"));
            MusicServicesTest.back(root);
            MusicServicesTest.tapRow(root, "Jazz");
            MusicServicesTest.tapRow(root, "Encore");
            assertTrue(MusicServicesTest.speakerPlays("t8.mp3"));
        } finally {
            WAApplication.instance.getCurrentServer().logout("SoundMachine", null);
        }
    }

    @Test
    public void pandoraAsksToLogInSignsInBrowsesAndPlays() {
        MusicServicesTest.tapService(root, "Pandora");
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Please log in to access Pandora.") != null, 10000));
        MainScreen.findText(root, "Log in").performClick();
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragTabPandoraLogin.class) != null, 10000));
        View login = MusicServicesTest.page(main, FragTabPandoraLogin.class).getView();
        MusicServicesTest.signIn(login, "listener", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        try {
            MusicServicesTest.signIn(login, "listener", "stations");
            MusicServicesTest.tapRow(root, "Pop");
            MusicServicesTest.tapRow(root, "Stand-in Pop FM");
            assertTrue(MusicServicesTest.speakerPlays("s1.mp3"));
            MusicServicesTest.back(root);
            MusicServicesTest.tapRow(root, "Classical");
            MusicServicesTest.tapRow(root, "Stand-in Classic");
            assertTrue(MusicServicesTest.speakerPlays("s4.mp3"));
        } finally {
            WAApplication.instance.getCurrentServer().logout("Pandora", null);
        }
    }
}
