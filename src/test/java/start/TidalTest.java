/*
 * Robolectric tests that open TIDAL from Browse, pass its web sign-in and follow What's New down
 * to a playing track, search for tracks and use a track's menu. The menu tests add a track to
 * favorites and create a playlist holding a track. signIn() is the shared path to the TIDAL home
 * page, and each test after the first uses the home view it returns. The @After step logs TIDAL
 * out on the current server so every test meets the sign-in page again.
 */
package start;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;
import com.galsaza.view.pagesmsccontent.tidal.whatnew.FragTiDalWhatsNewDetail;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** TIDAL from Browse: its web sign-in, its editorial lists down to a track, search and the track menu. */
@RunWith(RobolectricTestRunner.class)
public class TidalTest {
    /**
     * Opened anew before each test; every page is reached through it.
     */
    private Services app;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        app = Services.open();
    }

    @After
    public void signOut() {
        // Calls logout on the current server without a null check.
        WAApplication.instance.getCurrentServer().logout("Tidal", null);
    }

    /** Browse → TIDAL → the web sign-in (the speaker takes its code) → the TIDAL home. */
    private View signIn() throws Exception {
        app.tapService("TIDAL");
        FragTidalLogin login = app.await(FragTidalLogin.class);
        // The WebView of the sign-in page, found by its id in the app's resources.
        WebView web = login.getView().findViewById(com.zentalia.wiimlight.R.id.web_view);
        Services.webSignIn(web);
        return app.await(FragTidalIndex.class).getView();
    }

    @Test
    public void aSignInWithoutCodeIsRefusedThenTheWebSignInLeadsHome() throws Exception {
        app.tapService("TIDAL");
        FragTidalLogin login = app.await(FragTidalLogin.class);
        WebView web = login.getView().findViewById(com.zentalia.wiimlight.R.id.web_view);
        // Sends the page to the redirect address with a server_error and no code, which must not
        // sign in.
        Services.openFromPage(web, com.zentalia.tidal.network.TidalUrls.redirectUri + "?error=server_error");
        // A condition that never holds, used as a fixed 500 ms pause before the check.
        MainScreen.await(() -> false, 500);
        assertTrue(app.page(FragTidalIndex.class) == null && app.page(FragTidalLogin.class) != null);
        // The same WebView then signs in normally, and the home page lists My Playlists.
        Services.webSignIn(web);
        assertTrue(Services.shows(app.await(FragTidalIndex.class).getView(), "My Playlists"));
    }

    @Test
    public void whatsNewLeadsToAPlaylistWhoseTrackPlays() throws Exception {
        View home = signIn();
        Services.tap(home, "What's New");
        View whatsNew = app.await(FragTiDalWhatsNewDetail.class).getView();
        Services.tap(whatsNew, "Wind Down");
        // The tap goes to the whole main window, because the playlist page's class is never
        // awaited.
        Services.tap(app.main.getWindow().getDecorView(), "Dusk");
        assertTrue(Services.plays("Dusk"));
    }

    @Test
    public void aTrackFoundAndAddedToFavoritesIsListedInMyTracks() throws Exception {
        View home = signIn();
        Services.tap(home, "Search");
        FragTiDalSearchMain search = app.await(FragTiDalSearchMain.class);
        EditText input = Services.find(search.getView(), EditText.class);
        Services.type(input, "Enc");
        assertTrue(Services.shows(search.getView(), "Encore"));
        // Each row's item_play view, taken from another module's resources, is what opens the
        // track menu here.
        Services.rowOf(MainScreen.findText(search.getView(), "Encore"), com.renlatra.ui.R.id.item_play).performClick();
        Services.tap(Services.popup(), "Add to favorites");
        // Back is found by its text in the search page and returns to home, whose view is reused
        // below.
        MainScreen.findText(search.getView(), "Back").performClick();
        Services.tap(home, "My Tracks");
        assertTrue(Services.shows(app.await(FragTidalMyMusic.class).getView(), "Encore"));
    }

    @Test
    public void aPlaylistCreatedFromATracksMenuHoldsTheTrack() throws Exception {
        View home = signIn();
        Services.tap(home, "Search");
        View search = app.await(FragTiDalSearchMain.class).getView();
        Services.type(Services.find(search, EditText.class), "Sec");
        assertTrue(Services.shows(search, "Second Set"));
        Services.rowOf(MainScreen.findText(search, "Second Set"), com.renlatra.ui.R.id.item_play).performClick();
        // This entry opens a My Music page, where the new playlist is created.
        Services.tap(Services.popup(), "Add to My Music playlist");
        Services.tap(app.await(FragTidalMyMusic.class).getView(), "Create playlist");
        // The latest dialog is the name prompt opened by Create playlist.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(com.zentalia.wiimlight.R.id.input_edit)).setText("Road Trip");
        name.findViewById(com.zentalia.wiimlight.R.id.input_ok).performClick();
        // Confirming the name closes the My Music page, so its absence shows the playlist was
        // made.
        assertTrue(MainScreen.await(() -> app.page(FragTidalMyMusic.class) == null, 10000));
        MainScreen.findText(search, "Back").performClick();
        Services.tap(home, "My Playlists");
        Services.tap(app.await(FragTidalMyMusic.class).getView(), "Road Trip");
        // The checked text is searched for in the whole main window, because the playlist page is
        // not awaited by class.
        assertTrue(Services.shows(app.main.getWindow().getDecorView(), "Second Set"));
    }
}
