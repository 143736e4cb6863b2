package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.zentalia.wiimlight.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The music services of Browse, through the app as it starts, against the stand-in speaker and music services. */
@RunWith(RobolectricTestRunner.class)
public class MusicServicesTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /** The main screen with the stand-in speaker picked on the device page, turned back to Browse. */
    @Before
    public void open() {
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        MainScreen.findText(root, "Browse").performClick();
    }

    /** Scrolls Browse's service grid to the entry with this title and taps it. */
    private void tapService(String title) {
        RecyclerView grid = root.findViewById(R.id.device_source_rv);
        assertTrue(MainScreen.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0, 10000));
        for (int i = 0; i < grid.getAdapter().getItemCount() && MainScreen.findText(grid, title) == null; i++) {
            grid.scrollToPosition(i);
            MainScreen.await(() -> false, 50);
        }
        View entry = MainScreen.findText(grid, title);
        assertNotNull(title + " in Browse", entry);
        ((View) entry.getParent()).performClick();
    }

    /** The shown fragment of this class, among all the activity's fragments; null when none. */
    private <T extends Fragment> T page(Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void streamBitsAndTheAccountCheckOpenAService() {
        tapService("iHeartRadio");
        // the speaker streams iHeartRadio and isn't signed in to it: its sign-in page
        assertTrue(MainScreen.await(() -> page(NFragTabIndexPage.class) != null, 10000));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("out of date"));
    }

    @Test
    public void signInIsRefusedWithoutPasswordAndKeptByTheSpeaker() {
        tapService("Qobuz");
        assertTrue(MainScreen.await(() -> page(FragQobuzLogin.class) != null, 10000));
        View login = page(FragQobuzLogin.class).getView();
        ((TextView) login.findViewById(R.id.vuser)).setText("listener");
        login.findViewById(R.id.vlogin).performClick();
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed"), 10000));
        ((TextView) login.findViewById(R.id.vpassword)).setText("secret");
        login.findViewById(R.id.vlogin).performClick();
        assertTrue(MainScreen.await(() -> page(FragQobuzMainContent.class) != null, 10000));
        try {
            // opened again, the speaker's account leads past the sign-in
            MainScreen.findText(root, "Browse").performClick();
            tapService("Qobuz");
            assertTrue(MainScreen.await(() -> page(FragQobuzMainContent.class) != null && page(FragQobuzLogin.class) == null, 10000));
        } finally {
            WAApplication.instance.getCurrentServer().logout("Qobuz", null);
        }
    }
}
