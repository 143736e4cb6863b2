/*
 * Robolectric tests that open SoundCloud from Browse, pass its web sign-in and walk the SoundCloud
 * pages down to a playing track, a search result, a track's menu and the Likes list. Before each
 * test the sign-in WebView is opened fresh into the web field, and index() signs through it. The
 * open() helper then steps from list page to list page. The app and web fields are reset per test,
 * and the @After step logs SoundCloud out so that the next test meets the sign-in page again.
 */
package start;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galsaza.app.WAApplication;
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudDetail;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudSearch;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SoundCloud from Browse: the web sign-in, a followed artist's track, search, a track's menu, likes. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudTest {
    /**
     * Handle on the running app, opened anew in openSignIn before every test; the helpers and
     * tests reach pages through it.
     */
    private Services app;
    /**
     * The WebView inside the sign-in page, found once per test; index() and the refused sign-in
     * test both drive it.
     */
    private WebView web;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /** Browse → SoundCloud → its sign-in page. */
    @Before
    public void openSignIn() {
        app = Services.open();
        app.tapService("SoundCloud");
        web = Services.find(app.await(FragSoundCloudLogin.class).getView(), WebView.class);
    }

    @After
    public void signOut() {
        // Logs out only when a current server exists; with none there is nothing to sign out of.
        if (WAApplication.instance.getCurrentServer() != null) {
            WAApplication.instance.getCurrentServer().logout("SoundCloud", null);
        }
    }

    /** The sign-in page signed through: the SoundCloud index. */
    private View index() throws Exception {
        // Relies on web having been set by openSignIn, so it can only follow the @Before step.
        Services.webSignIn(web);
        return app.await(FragSoundCloudIndex.class).getView();
    }

    /** Taps the row with this text on the shown SoundCloud list page, and gives the page it opens. */
    private View open(String row) {
        // Every SoundCloud list page is a FragSoundCloudIndex. The tapped page is kept so the wait
        // can tell the page the tap opens apart from it.
        FragSoundCloudIndex page = app.page(FragSoundCloudIndex.class);
        Services.tap(page.getView(), row);
        return app.awaitNext(FragSoundCloudIndex.class, page).getView();
    }

    @Test
    public void aRefusedSignInStaysThenTheWebSignInLeadsToTheIndex() throws Exception {
        // Sends the page to the redirect address with an access_denied error, as if the sign-in
        // had been turned down.
        Services.openFromPage(web, LPSoundCloudTokenManager.INSTANCE.getRedirectUrl() + "?error=access_denied");
        // The condition never holds, so this is a fixed 500 ms pause that lets the app react
        // before the check below.
        MainScreen.await(() -> false, 500);
        assertTrue(app.page(FragSoundCloudIndex.class) == null && app.page(FragSoundCloudLogin.class) != null);
        // A normal sign-in on the same WebView still reaches the index, whose rows include Likes.
        assertTrue(Services.shows(index(), "Likes"));
    }

    @Test
    public void aFollowedArtistLeadsToATrackThatPlays() throws Exception {
        index();
        open("Following");
        // Following lists the artist, and the artist's page lists the track that is tapped.
        Services.tap(open("Quartet Example"), "Second Set");
        assertTrue(Services.plays("Second Set"));
    }

    @Test
    public void searchFindsATrackThatPlays() throws Exception {
        index().findViewById(R.id.search_button).performClick();
        View search = app.await(FragSoundCloudSearch.class).getView();
        Services.type(Services.find(search, EditText.class), "Set");
        Services.tap(search, "First Set");
        assertTrue(Services.plays("First Set"));
    }

    @Test
    public void aTrackLikedFromItsMenuIsListedInLikes() throws Exception {
        View index = index();
        index.findViewById(R.id.search_button).performClick();
        View search = app.await(FragSoundCloudSearch.class).getView();
        Services.type(Services.find(search, EditText.class), "Coffee");
        assertTrue(Services.shows(search, "Coffee Time"));
        // Opens the menu from the row's more button, found beside the row's title text.
        Services.rowOf(MainScreen.findText(search, "Coffee Time"), R.id.soundcloud_row_more).performClick();
        Services.tap(Services.popup(), "Like");
        // The menu must be closed before Back is tapped, so that Back acts on the search page.
        assertTrue(Services.popupClosed());
        search.findViewById(R.id.back_button).performClick();
        assertTrue(Services.shows(open("Likes"), "Coffee Time"));
    }

    @Test
    public void aTracksMenuLeadsToItsArtist() throws Exception {
        index();
        open("Playlists");
        View playlist = open("My SoundCloud Mix");
        assertTrue(Services.shows(playlist, "Sunrise"));
        // Opens the Sunrise row's menu, whose View artist entry leads to a detail page.
        Services.rowOf(MainScreen.findText(playlist, "Sunrise"), R.id.soundcloud_row_more).performClick();
        Services.tap(Services.popup(), "View artist");
        assertTrue(Services.shows(app.await(FragSoundCloudDetail.class).getView(), "Open Window"));
    }
}
