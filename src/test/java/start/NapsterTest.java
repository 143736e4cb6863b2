/*
 * Drives the Napster pages reached from Browse and checks what they show, which page opens next,
 * and what the speaker plays. Each test builds its own Services screen through signIn, home or
 * album, and waits for each page by its fragment class with app.await. @After signs out, so the
 * next test meets the sign-in page again.
 */
package start;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbums;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyArtistDetail;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBiosBlurbs;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMyPlaylists;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyNewReleases;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPlaylistTracks;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPopular;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyRelatedPosts;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodySearch;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Napster from Browse: sign-in, a new release down to a track, search to an artist, a track's More popup. */
@RunWith(RobolectricTestRunner.class)
public class NapsterTest {
    /**
     * Set by signIn, so every test calls signIn, directly or through home or album, before using
     * it.
     */
    private Services app;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /**
     * Signing out after each test means the next test's tap on Napster leads to the sign-in page,
     * not to a saved session.
     */
    @After
    public void signOut() {
        if (WAApplication.instance.getCurrentServer() != null) {
            WAApplication.instance.getCurrentServer().logout("Rhapsody", null);
        }
    }

    /** Browse → Napster → the sign-in page, with this password. */
    private View signIn(String password) {
        // A fresh Services screen for each sign-in; the user name is the same every time and only
        // the password varies.
        app = Services.open();
        app.tapService("Napster");
        View login = app.await(FragRhapsodyLogin.class).getView();
        ((TextView) login.findViewById(R.id.vuser)).setText("listener");
        ((TextView) login.findViewById(R.id.vpassword)).setText(password);
        login.findViewById(R.id.vlogin).performClick();
        // The sign-in page is returned so that a test can read its failure message and try again
        // on the same page.
        return login;
    }

    /** Signed in: the Napster home. */
    private View home() {
        // "secret" is the password that signs in; the empty one is refused.
        signIn("secret");
        return app.await(FragRhapsodyMainContent.class).getView();
    }

    /** The album page of a new release. */
    private View album(String title) {
        // Each call signs in anew and goes home, then to New releases, then opens the tapped
        // album.
        Services.tap(home(), "New releases");
        Services.tap(app.await(FragRhapsodyNewReleases.class).getView(), title);
        return app.await(FragRhapsodyAlbumDetail.class).getView();
    }

    @Test
    public void aSignInWithoutPasswordIsRefusedThenWithItLeadsHome() {
        View login = signIn("");
        // The refused sign-in stays on the same page, which is reused below with the right
        // password.
        assertTrue(Services.shows(login, "Sign-in failed"));
        ((TextView) login.findViewById(R.id.vpassword)).setText("secret");
        login.findViewById(R.id.vlogin).performClick();
        assertTrue(Services.shows(app.await(FragRhapsodyMainContent.class).getView(), "Featured"));
    }

    @Test
    public void aNewReleaseLeadsToItsTrackThatPlays() {
        Services.tap(album("Evening Glow"), "Streetlights");
        assertTrue(Services.plays("Streetlights"));
    }

    @Test
    public void newReleasesAndTopAlbumsEachListInTheirOwnOrder() {
        Services.tap(home(), "New releases");
        View releases = app.await(FragRhapsodyNewReleases.class).getView();
        // Polled for up to 10 seconds because the list fills in after the page opens.
        assertTrue(MainScreen.await(() -> listsFirst(releases, "Evening Glow", "Blue Notes"), 10000));
        releases.findViewById(R.id.vback).performClick();
        Services.tap(app.await(FragRhapsodyMainContent.class).getView(), "Popular");
        // radio_two on the Popular page switches to its albums list, where Blue Notes is expected
        // above Evening Glow, the reverse of New releases.
        app.await(FragRhapsodyPopular.class).getView().findViewById(R.id.radio_two).performClick();
        View top = app.await(FragRhapsodyAlbums.class).getView();
        assertTrue(MainScreen.await(() -> listsFirst(top, "Blue Notes", "Evening Glow"), 10000));
    }

    /** Whether first shows above next (or next isn't shown). */
    private static boolean listsFirst(View page, String first, String next) {
        // For [Evening Glow, Blue Notes] and first Evening Glow, 0 < 1 gives true; a list holding
        // only the first title also gives true, and one without it gives false.
        java.util.List<String> texts = MainScreen.texts(page);
        return texts.contains(first) && (!texts.contains(next) || texts.indexOf(first) < texts.indexOf(next));
    }

    @Test
    public void searchLeadsToAnArtistItsBioAndItsPosts() {
        Services.tap(home(), "Search");
        View search = app.await(FragRhapsodySearch.class).getView();
        ((EditText) Services.find(search, EditText.class)).setText("Quartet");
        Services.tap(search, "Quartet Example");
        View artist = app.await(FragRhapsodyArtistDetail.class).getView();
        Services.tap(artist, "Bio");
        assertTrue(Services.shows(app.await(FragRhapsodyBiosBlurbs.class).getView(),
                "Quartet Example plays in the stand-in catalog."));
        // Back from the bio to the artist page, which is then used to open Related Posts.
        app.page(FragRhapsodyBiosBlurbs.class).getView().findViewById(R.id.vback).performClick();
        Services.tap(artist, "Related Posts");
        assertTrue(Services.shows(app.await(FragRhapsodyRelatedPosts.class).getView(), "Meet Quartet Example"));
    }

    @Test
    public void aTrackAddedToAPlaylistFromItsMorePopupIsListedThere() {
        View page = album("Morning Light");
        assertTrue(Services.shows(page, "Coffee Time"));
        // The More button is looked up in the row holding the track's title, so the popup is for
        // that track.
        Services.rowOf(MainScreen.findText(page, "Coffee Time"), R.id.vmore).performClick();
        Services.tap(Services.popup(), "Add to Playlist");
        View picker = app.await(FragRhapsodyMyPlaylists.class).getView();
        Services.tap(picker, "My Napster Mix");
        // The playlist picker closing is taken as the sign that the track was added.
        assertTrue(MainScreen.await(() -> app.page(FragRhapsodyMyPlaylists.class) == null, 10000));
        // Two backs, from the album and then from New releases, return to the Napster home.
        page.findViewById(R.id.vback).performClick();
        app.page(FragRhapsodyNewReleases.class).getView().findViewById(R.id.vback).performClick();
        Services.tap(app.await(FragRhapsodyMainContent.class).getView(), "My playlists");
        Services.tap(app.await(FragRhapsodyMyPlaylists.class).getView(), "My Napster Mix");
        assertTrue(Services.shows(app.await(FragRhapsodyPlaylistTracks.class).getView(), "Coffee Time"));
    }

    @Test
    public void aTrackAddedToFavoritesShowsAsOneInItsMorePopup() {
        View page = album("Blue Notes");
        assertTrue(Services.shows(page, "Encore"));
        Services.rowOf(MainScreen.findText(page, "Encore"), R.id.vmore).performClick();
        Services.tap(Services.popup(), "Add to Favorites");
        // The More popup closes after adding; opening it again must offer removal, which shows the
        // track is now a favourite.
        assertTrue(Services.popupClosed());
        Services.rowOf(MainScreen.findText(page, "Encore"), R.id.vmore).performClick();
        assertTrue(Services.shows(Services.popup(), "Remove from Favorites"));
    }
}
