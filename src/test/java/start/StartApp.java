package start;

import android.view.View;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.wiimlight.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: opens the app on the stand-in speaker, turns to the Light tab (the
 * device page) as a person does, waits until the speaker is listed and the mini player shows it,
 * finds the second speaker by a re-search, prints the texts of the main screen and writes
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Test
    public void start() throws Exception {
        MusicContentPagersActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        boolean listed = MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER_NAME), 20000);
        MainScreen.await(() -> ((TextView) main.findViewById(R.id.vsong_title)).length() > 0, 10000);
        // the first start's hint over the list, then a re-search (the header's refresh) finds the second speaker
        MainScreen.findText(root, "OK").performClick();
        MainScreen.searchBoth(true);
        ((View) main.findViewById(R.id.vpauseall).getParent()).findViewById(R.id.vmore).performClick();
        MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER2_NAME), 15000);
        MainScreen.searchBoth(false);
        System.out.println("Main screen" + (listed ? "" : " (stand-in speaker not listed)") + ":");
        for (String text : MainScreen.texts(root)) {
            System.out.println("  " + text);
        }
        File png = new File("target/main-screen.png");
        MainScreen.screenshot(root, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
