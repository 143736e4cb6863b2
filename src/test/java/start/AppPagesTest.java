/*
 * Starts the app in Robolectric with services from MainScreen and checks the first-run guide, two
 * rows of the Settings tab and a deep link. Robolectric only records the activities the app
 * starts, so each test reads the next started Intent from the shadow of the activity that sent it
 * and builds that activity itself, mostly a ContainerActivity whose FRAGMENT_TAG extra picks the
 * page. openSetting finds a Settings row by its text and clicks it as an AdapterView item, and
 * showsVersionRows is the shared check for the app version page.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.galsaza.app.Splash2Activity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.wiimu.common.view.deeplink.DeepLinkActivity;
import com.zentalia.wiimlight.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The first-run guide, the Settings tab's pages (feedback, app version) and deep links, through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class AppPagesTest {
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
    }

    /** Taps the Settings tab's row that shows text, and sets up the page it opens. */
    private Activity openSetting(String text) {
        // The Settings text is looked up only within the tab indicator, so a matching text
        // elsewhere is not tapped.
        MainScreen.findText(main.findViewById(R.id.indicator_tabs), "Settings").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, text) != null, 20000));
        View row = MainScreen.findText(root, text);
        // Climbs from the text view to the view that is a direct child of the list, since
        // getPositionForView and performItemClick need that row.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The page is built here from the recorded Intent, because Robolectric does not run it.
        return Robolectric.buildActivity(ContainerActivity.class, next).setup().visible().get();
    }

    private static boolean showsVersionRows(Activity page) {
        List<String> texts = MainScreen.texts(page.getWindow().getDecorView());
        return texts.contains("1.0.0") && texts.contains(MainScreen.SPEAKER_NAME) && texts.contains("Firmware Version");
    }

    @Test
    public void firstRunGuideShowsOnce() {
        // MainScreen.open() has passed a first launch; the guide is still unseen, so this launch opens it too
        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals("first_guide_wiimlight", guide.getStringExtra("FRAGMENT_TAG"));
        Activity page = Robolectric.buildActivity(ContainerActivity.class, guide).setup().visible().get();
        ((ViewPager) page.findViewById(R.id.viewpager_img)).setCurrentItem(4);
        // Once the guide pager is turned to page 4, waits up to five seconds for its Start button.
        MainScreen.await(() -> MainScreen.findText(page.getWindow().getDecorView(), "Start") != null, 5000);
        MainScreen.findText(page.getWindow().getDecorView(), "Start").performClick();
        assertTrue(page.isFinishing());
        // The empty loop drains every Intent the first splash recorded.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the main screen this launch opened too
        }
        Splash2Activity again = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        // The first Intent of the second launch is skipped; nothing recorded after it shows the
        // guide was not opened again.
        shadowOf(again).getNextStartedActivity();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void feedbackReachesTheStandInCloud() throws Exception {
        Activity page = openSetting("Send feedback");
        ((EditText) page.findViewById(R.id.et_subject)).setText("Light stays dim");
        ((EditText) page.findViewById(R.id.et_email)).setText("dim@example.com");
        ((EditText) page.findViewById(R.id.et_desc)).setText("The light does not get brighter.");
        // vmore sends the form here, and a dialog then asks for confirmation.
        page.findViewById(R.id.vmore).performClick();
        MainScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        // Polls the latest dialog's texts for the thank-you message for up to 20 seconds.
        assertTrue(MainScreen.await(() -> MainScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .stream().anyMatch(t -> t.startsWith("Thanks for your feedback.")), 20000));
        // The cloud's ticket list is fetched by email address over HTTP to check what actually
        // arrived: the subject and the marker that logs were attached.
        try (InputStream in = new URL(MainScreen.cloud.baseUrl() + "support/api/v2/tickets?email=dim@example.com").openStream()) {
            String tickets = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(tickets, tickets.contains("\"subject\":\"Light stays dim\"") && tickets.contains("\"logs\":\"attached\""));
        }
    }

    @Test
    public void appVersionListsTheAppAndTheSpeaker() {
        Activity page = openSetting("App version");
        assertTrue(MainScreen.await(() -> showsVersionRows(page), 20000));
        // the build date: the app's package file's date where no installer dates the app
        String texts = MainScreen.texts(page.getWindow().getDecorView()).toString();
        // (?s) lets .* span line breaks in the joined texts, and the pattern asks for a four-digit
        // year, month and day joined by dots between word boundaries.
        assertTrue(texts, texts.matches("(?s).*\\b20\\d\\d\\.\\d\\d\\.\\d\\d\\b.*"));
    }

    @Test
    public void deepLinkOpensItsPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zentalia://open?page=app_version"));
        // Resolving the Intent through the package manager checks that the zentalia scheme is
        // routed to DeepLinkActivity.
        assertEquals(DeepLinkActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        // the link brings the main screen forward and opens the page over it
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("app_version", page.getStringExtra("FRAGMENT_TAG"));
        // The Intents are recorded in this order: the page first, then the main screen.
        assertEquals(MusicContentPagersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(ContainerActivity.class, page).setup().visible().get();
        assertTrue(MainScreen.await(() -> showsVersionRows(opened), 20000));
    }
}
