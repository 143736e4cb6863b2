/*
 * Walks through the Qobuz pages reached from Browse, from sign-in to playback, favourites and
 * artist pages. Before each test, openSignIn opens Browse, taps Qobuz and keeps the sign-in page.
 * signIn fills that page in and waits for the main page, which it keeps in main for later steps;
 * album goes one step further, to a new release's album page. After each test, signOut logs out of
 * Qobuz whenever a server is current, so the next test meets the sign-in page again.
 */
package start;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragSimilarArtistDetail;
import com.galsaza.view.pagesmsccontent.qobuz.discography.FragDiscographyDetail;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragFavoriteTracks;
import com.galsaza.view.pagesmsccontent.qobuz.options.search.FragQobuzSearchMain;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Qobuz from Browse: an album down to a track, search, a track's More popup, favourites, an artist's pages. */
@RunWith(RobolectricTestRunner.class)
public class QobuzTest {
    /**
     * The Browse helper that every step goes through, set anew before each test.
     */
    private Services app;
    private View main;
    private View login;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /** Browse → Qobuz → its sign-in page. */
    @Before
    public void openSignIn() {
        app = Services.open();
        app.tapService("Qobuz");
        login = app.await(FragQobuzLogin.class).getView();
    }

    /** Signs in with user and password: the Qobuz main page. */
    private View signIn(String password) {
        ((TextView) login.findViewById(R.id.vuser)).setText("listener");
        ((TextView) login.findViewById(R.id.vpassword)).setText(password);
        login.findViewById(R.id.vlogin).performClick();
        // Stored in the main field, which later steps such as the slide menu reuse.
        main = app.await(FragQobuzMainContent.class).getView();
        return main;
    }

    @After
    public void signOut() {
        // With no current server, there is nothing to log out of.
        if (WAApplication.instance.getCurrentServer() != null) {
            WAApplication.instance.getCurrentServer().logout("Qobuz", null);
        }
    }

    /** The album page that a new release leads to. */
    private View album(String title) {
        // Signs in with the accepted password first, so every album page starts from a fresh main
        // page.
        Services.tap(signIn("secret"), title);
        return app.await(FragNewReleaseDetail.class).getView();
    }

    @Test
    public void aSignInWithoutPasswordIsRefusedThenWithItLeadsToTheMainPage() {
        ((TextView) login.findViewById(R.id.vuser)).setText("listener");
        // With no password set, the tap must leave the sign-in page in place.
        login.findViewById(R.id.vlogin).performClick();
        assertTrue(Services.shows(login, "Sign-in failed"));
        assertTrue(app.page(FragQobuzMainContent.class) == null);
        // The same page then accepts the password, and the main page lists Morning Light.
        assertTrue(Services.shows(signIn("secret"), "Morning Light"));
    }

    @Test
    public void oneBackLeavesTheMainPage() {
        signIn("secret").findViewById(R.id.vback).performClick();
        // One back must close both the main page and the sign-in page beneath it.
        assertTrue(MainScreen.await(() -> app.page(FragQobuzMainContent.class) == null && app.page(FragQobuzLogin.class) == null, 5000));
    }

    @Test
    public void aNewReleaseLeadsToItsTrackThatPlays() {
        Services.tap(album("Morning Light"), "Open Window");
        assertTrue(Services.plays("Open Window"));
    }

    @Test
    public void searchFindsAnAlbumThenATrackThatPlays() {
        signIn("secret").findViewById(R.id.iv_search).performClick();
        View search = app.await(FragQobuzSearchMain.class).getView();
        // The search page's list starts with a Search row that opens a popup with a text field.
        Services.tap(Services.find(search, ListView.class), "Search");
        Services.type(Services.find(Services.popup(), EditText.class), "Seasons");
        assertTrue(Services.shows(search, "Four Seasons Demo"));
        // an answer without albums after one with them
        Services.tap(Services.find(search, ListView.class), "Seasons");
        Services.type(Services.find(Services.popup(), EditText.class), "Set");
        // The second query's result is a track, which is tapped straight from the results.
        Services.tap(search, "First Set");
        assertTrue(Services.plays("First Set"));
    }

    @Test
    public void aTrackAddedToFavoritesFromItsMorePopupIsListed() {
        View page = album("Morning Light");
        assertTrue(Services.shows(page, "Coffee Time"));
        // The More button used is the one in the row that holds the track's title.
        Services.rowOf(MainScreen.findText(page, "Coffee Time"), R.id.vmore).performClick();
        Services.tap(Services.popup(), "Add to Favorites");
        // Waits a full second (the condition never holds) before leaving the album page.
        MainScreen.await(() -> false, 1000);
        // The slide menu leads to Favorites, whose Tracks tab is found in the main activity's
        // window rather than on the Qobuz page.
        main.findViewById(R.id.viv_slidemenu).performClick();
        Services.tap(main, "Favorites");
        Services.tap(app.main.getWindow().getDecorView(), "Tracks");
        View favorites = app.await(FragFavoriteTracks.class).getView();
        boolean shown = Services.shows(favorites, "Coffee Time");
        assertTrue(shown);
        // its More popup there offers the track's options
        Services.rowOf(MainScreen.findText(favorites, "Coffee Time"), R.id.vmore).performClick();
        assertTrue(Services.shows(Services.popup(), "Delete from Favorites"));
    }

    @Test
    public void eachChartTabListsTheAlbumsInItsOwnOrder() {
        signIn("secret");
        String[][] tabs = {{"New Releases", "Evening Glow"}, {"Streaming charts", "Blue Notes"}, {"Download charts", "Four Seasons Demo"}};
        for (String[] tab : tabs) {
            Services.tap(main, tab[0]);
            // Passes only when the expected album is the first text in the container, so order is
            // checked, not just presence; the tab name labels any failure.
            assertTrue(tab[0], MainScreen.await(() -> MainScreen.texts(main.findViewById(R.id.container)).indexOf(tab[1]) == 0, 10000));
        }
    }

    @Test
    public void anArtistLeadsToItsDiscographyAndToSimilarArtists() {
        View page = album("Blue Notes");
        assertTrue(Services.shows(page, "Encore"));
        Services.rowOf(MainScreen.findText(page, "Encore"), R.id.vmore).performClick();
        Services.tap(Services.popup(), "See Artist");
        View artist = app.await(FragQobuzSeeArtist.class).getView();
        Services.tap(artist, "Discography");
        assertTrue(Services.shows(app.await(FragDiscographyDetail.class).getView(), "Blue Notes"));
        // Going back from the discography returns to the artist page for the second entry.
        app.page(FragDiscographyDetail.class).getView().findViewById(R.id.vback).performClick();
        Services.tap(artist, "Similar Artists");
        assertTrue(Services.shows(app.await(FragSimilarArtistDetail.class).getView(), "Quartet Example"));
    }
}
