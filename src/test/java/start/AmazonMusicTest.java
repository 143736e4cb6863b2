/*
 * Drives the app's Amazon Music pages in Robolectric through the shared Services and MainScreen
 * helpers. Each test opens the service list, taps Amazon Music and starts on the FragAMLogin web
 * page; home() completes the web sign-in to reach FragAMIndex, and open() taps a row and waits for
 * the next FragAMIndex instance. After each test the current server logs out of "Prime", so the
 * next test begins signed out. Class setup sets the music log property before MainScreen starts
 * its services.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.galsaza.app.WAApplication;
import com.lpms.amazon.config.AmazonUrls;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmsamazonmusicui.page.FragAMSearch;
import com.zentalia.lpmsamazonmusicui.page.FragAMSettings;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amazon Music from Browse: the web sign-in, an album down to its tracks, search, an album's Follow. */
@RunWith(RobolectricTestRunner.class)
public class AmazonMusicTest {
    private Services app;
    private WebView web;

    @BeforeClass
    public static void standIns() throws Exception {
        System.setProperty("standin.music.log", "true");
        MainScreen.startStandIns();
    }

    /** Browse → Amazon Music → its sign-in page. */
    @Before
    public void openSignIn() {
        app = Services.open();
        app.tapService("Amazon Music");
        // The sign-in WebView is found inside the login page's view and kept for home() and the
        // refused sign-in test.
        web = Services.find(app.await(FragAMLogin.class).getView(), WebView.class);
    }

    @After
    public void signOut() {
        // A test can end before any server is current, so the logout is guarded by the null check.
        if (WAApplication.instance.getCurrentServer() != null) {
            WAApplication.instance.getCurrentServer().logout("Prime", null);
        }
    }

    /** The sign-in page signed through: the Amazon Music home. */
    private View home() throws Exception {
        Services.webSignIn(web);
        return app.await(FragAMIndex.class).getView();
    }

    /** Taps the row with this text on the shown Amazon Music page, and gives the page it opens. */
    private View open(String row) {
        FragAMIndex page = app.page(FragAMIndex.class);
        Services.tap(page.getView(), row);
        // awaitNext is handed the page shown now, so it waits for a different FragAMIndex rather
        // than returning this one.
        return app.awaitNext(FragAMIndex.class, page).getView();
    }

    @Test
    public void aRefusedSignInStaysThenTheWebSignInLeadsHome() throws Exception {
        // Loading the redirect URI with error=access_denied acts out a refused sign-in.
        Services.openFromPage(web, AmazonUrls.redirectUri + "?error=access_denied");
        // A condition that is never true makes await wait the full 500 ms, giving the app time to
        // react before checking that nothing moved on.
        MainScreen.await(() -> false, 500);
        assertTrue(app.page(FragAMIndex.class) == null && app.page(FragAMLogin.class) != null);
        assertTrue(Services.shows(home(), "Albums"));
    }

    @Test
    public void anAlbumsTrackPlaysAndItsPlayButtonPlaysItFromTheStart() throws Exception {
        home();
        open("Albums");
        View album = open("Evening Glow");
        Services.tap(album, "Streetlights");
        assertTrue(Services.plays("Streetlights"));
        // The album's play button is expected to switch playback from Streetlights to Dusk.
        album.findViewById(R.id.am_play_button).performClick();
        assertTrue(Services.plays("Dusk"));
    }

    @Test
    public void searchFindsAnAlbumAndATrackThatPlays() throws Exception {
        home().findViewById(R.id.am_search).performClick();
        View search = app.await(FragAMSearch.class).getView();
        Services.type((EditText) search.findViewById(R.id.am_search_input), "Blue");
        assertTrue(Services.shows(search, "Blue Notes"));
        Services.tap(search, "Blue Notes");
        // Tapping the album result opens a FragAMIndex page listing its tracks.
        Services.tap(app.await(FragAMIndex.class).getView(), "Encore");
        assertTrue(Services.plays("Encore"));
    }

    @Test
    public void aPlaylistFollowedIsFollowedWhenItOpensAgain() throws Exception {
        home();
        View playlists = open("Playlists");
        View playlist = open("Wind Down");
        assertTrue(Services.shows(playlist, "Encore"));
        Button follow = playlist.findViewById(R.id.am_follow_button);
        // The first click turns the label to Following; after going back and reopening, the state
        // is expected to hold, so a second click turns it back to Follow.
        follow.performClick();
        assertEquals("Following", follow.getText().toString());
        playlist.findViewById(R.id.am_back).performClick();
        assertTrue(Services.shows(playlists, "Wind Down"));
        View reopened = open("Wind Down");
        assertTrue(Services.shows(reopened, "Encore"));
        Button again = reopened.findViewById(R.id.am_follow_button);
        again.performClick();
        assertEquals("Follow", again.getText().toString());
    }

    @Test
    public void aSignOutLeadsToTheSignInPageNextTime() throws Exception {
        // The first login page is kept so awaitNext below can require a new FragAMLogin after the
        // sign-out.
        FragAMLogin first = app.page(FragAMLogin.class);
        home().findViewById(R.id.am_settings).performClick();
        app.await(FragAMSettings.class).getView().findViewById(R.id.am_sign_out).performClick();
        app.await(FragAMIndex.class).getView().findViewById(R.id.am_back).performClick();
        // Waits up to ten seconds for every Amazon Music page to close after back.
        assertTrue(MainScreen.await(() -> app.page(FragAMIndex.class) == null, 10000));
        app.tapService("Amazon Music");
        assertTrue(app.awaitNext(FragAMLogin.class, first) != null);
    }
}
