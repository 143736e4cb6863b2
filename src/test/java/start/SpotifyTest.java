/*
 * Robolectric tests that open Spotify from Browse and check its sign-in, artist and track search,
 * following and unfollowing a track as seen in Liked Songs, and the Spotify Connect guide. The
 * sign-in and the guide are separate activities. started() catches the intent the app fires, and
 * Robolectric builds the activity from it. home() signs in and tears that activity down again
 * before waiting for the home page. search() goes on from home to a typed search. SpotifySession
 * holds the signed-in user, id and token, which the @After step clears so each test begins signed
 * out.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.spotify.session.SpotifySession;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.spotify.SpotifyActivity;
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail;
import com.zentalia.lpmsspotifyui.page.FragSpotifyHome;
import com.zentalia.lpmsspotifyui.page.FragSpotifyLibrarySearch;
import com.zentalia.lpmsspotifyui.page.FragSpotifySearch;
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Spotify from Browse: the sign-in, an artist's track, search, a track's Follow and Liked Songs; the Connect guide. */
@RunWith(RobolectricTestRunner.class)
public class SpotifyTest {
    /**
     * Opened anew before each test; every helper taps through it.
     */
    private Services app;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void openBrowse() {
        app = Services.open();
    }

    @After
    public void signOut() {
        SpotifySession.setCurrentUser(null);
        SpotifySession.setUserId(null);
        SpotifySession.setToken(null);
    }

    /** Waits for the app to start an activity of this class, and gives its intent. */
    private static Intent started(Class<?> type, Object from) {
        // A one-element array, because the polling lambda cannot assign a local variable.
        Intent[] found = {null};
        assertTrue(type.getSimpleName() + " started", MainScreen.await(() -> {
            // An Activity in from means an intent started by that activity. With null, the intent
            // was started through the application. Each poll takes one started intent off the
            // queue, so intents of other classes are dropped.
            Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped; a match requires the exact class name.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            // Once found, found[0] stays set, so later polls that return null cannot undo the
            // match.
            return found[0] != null;
        }, 10000));
        // Reached only after a match; if none comes within 10000 ms, the assertion fails with the
        // message "<SimpleName> started".
        return found[0];
    }

    /** Browse → Spotify → its sign-in page. */
    private ActivityController<SpotifyLoginActivity> signInPage() {
        app.tapService("Spotify");
        // Builds the sign-in activity from the caught intent. setup() runs it through create,
        // start and resume, and visible() attaches its window so clicks reach its views.
        return Robolectric.buildActivity(SpotifyLoginActivity.class, started(SpotifyLoginActivity.class, null)).setup().visible();
    }

    /**
     * Fills both fields, then clicks the button. An empty password is how the refused case is
     * produced.
     */
    private static void logIn(Activity page, String user, String password) {
        ((EditText) page.findViewById(R.id.spotify_login_user)).setText(user);
        ((EditText) page.findViewById(R.id.spotify_login_password)).setText(password);
        page.findViewById(R.id.spotify_login_button).performClick();
    }

    /** Signs in as user on the sign-in page: it closes, and the Spotify home shows. */
    private View home(String user) {
        ActivityController<SpotifyLoginActivity> page = signInPage();
        logIn(page.get(), user, "secret");
        // The sign-in page finishing is the sign of success. The remaining lifecycle is then
        // driven to destroy before the home page is awaited.
        assertTrue(MainScreen.await(page.get()::isFinishing, 10000));
        page.pause().stop().destroy();
        return app.await(FragSpotifyHome.class).getView();
    }

    /** Home → Search: the results of one kind (the radio button's) for words. */
    private View search(String words, int kind) {
        // Every search first signs in as listener, so each test that searches starts from the home
        // page.
        Services.tap(home("listener"), "Search");
        View search = app.await(FragSpotifySearch.class).getView();
        // The kind is chosen before the words are typed, so the results shown are of that kind.
        search.findViewById(kind).performClick();
        Services.type((EditText) search.findViewById(R.id.spotify_search_input), words);
        return search;
    }

    @Test
    public void aRefusedSignInStaysThenASignInLeadsHome() {
        ActivityController<SpotifyLoginActivity> page = signInPage();
        // The empty password is refused. The test waits for a non-empty message and checks that
        // the page has not finished.
        logIn(page.get(), "listener", "");
        TextView message = page.get().findViewById(R.id.spotify_login_message);
        assertTrue(MainScreen.await(() -> message.getText().length() > 0, 10000));
        assertFalse(page.get().isFinishing());
        // The second try on the same page succeeds; afterwards the session's current user is
        // listener.
        logIn(page.get(), "listener", "secret");
        assertTrue(MainScreen.await(page.get()::isFinishing, 10000));
        page.pause().stop().destroy();
        assertTrue(Services.shows(app.await(FragSpotifyHome.class).getView(), "Liked Songs"));
        assertEquals("listener", SpotifySession.getCurrentUser());
    }

    @Test
    public void anArtistFoundLeadsToItsTracksThatPlay() {
        // Searching artists for Quartet and tapping the result opens a detail page. Two of its
        // tracks are then played in turn.
        Services.tap(search("Quartet", R.id.spotify_search_artist), "Quartet Example");
        View artist = app.await(FragSpotifyDetail.class).getView();
        Services.tap(artist, "Second Set");
        assertTrue(Services.plays("Second Set"));
        Services.tap(artist, "Encore");
        assertTrue(Services.plays("Encore"));
    }

    @Test
    public void searchFindsATrackThatPlays() {
        // A partial word, Dus, is enough to list Dusk.
        View search = search("Dus", R.id.spotify_search_track);
        Services.tap(search, "Dusk");
        assertTrue(Services.plays("Dusk"));
    }

    @Test
    public void aTrackFollowedFromItsMenuIsListedInLikedSongs() {
        View search = search("Coffee", R.id.spotify_search_track);
        assertTrue(Services.shows(search, "Coffee Time"));
        // Opens the track's menu from the row's more button.
        Services.rowOf(MainScreen.findText(search, "Coffee Time"), R.id.spotify_row_more).performClick();
        Services.tap(Services.popup(), "Follow");
        assertTrue(Services.popupClosed());
        search.findViewById(R.id.spotify_search_back).performClick();
        Services.tap(app.await(FragSpotifyHome.class).getView(), "Liked Songs");
        assertTrue(Services.shows(app.await(FragSpotifyLibrarySearch.class).getView(), "Coffee Time"));
    }

    @Test
    public void aFollowedTrackUnfollowedFromItsMenuLeavesLikedSongs() {
        View search = search("Street", R.id.spotify_search_track);
        assertTrue(Services.shows(search, "Streetlights"));
        // The more button is kept so the same row's menu can be opened twice.
        View more = Services.rowOf(MainScreen.findText(search, "Streetlights"), R.id.spotify_row_more);
        more.performClick();
        Services.tap(Services.popup(), "Follow");
        assertTrue(Services.popupClosed());
        more.performClick();
        // After following, the menu entry reads Following, and tapping it unfollows. The wait is
        // on a Done toast. String.valueOf turns a missing toast into the text "null", so the
        // comparison cannot throw.
        Services.tap(Services.popup(), "Following");
        assertTrue(MainScreen.await(() -> "Done".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        search.findViewById(R.id.spotify_search_back).performClick();
        Services.tap(app.await(FragSpotifyHome.class).getView(), "Liked Songs");
        View liked = app.await(FragSpotifyLibrarySearch.class).getView();
        // An absence cannot be awaited, so the list gets a fixed second to load before the check.
        MainScreen.await(() -> false, 1000);
        assertNull(MainScreen.findText(liked, "Streetlights"));
    }

    @Test
    public void theConnectGuideShowsItsIconUntilDontShowAgain() {
        app.tapService("Spotify Connect");
        // The Connect tile starts a ContainerActivity from the main activity. That intent is kept
        // so the container can be built twice.
        Intent instructions = started(ContainerActivity.class, app.main);
        Activity container = Robolectric.buildActivity(ContainerActivity.class, instructions).setup().visible().get();
        // The container in turn starts the guide activity, which is built from the intent it
        // fired.
        Activity guide = Robolectric.buildActivity(SpotifyActivity.class, started(SpotifyActivity.class, container)).setup().visible().get();
        CharSequence step = ((TextView) guide.findViewById(R.id.txt_spotify_step3)).getText();
        // The third step's text holds exactly one embedded image.
        assertEquals(1, ((Spanned) step).getSpans(0, step.length(), ImageSpan.class).length);
        ((CheckBox) guide.findViewById(R.id.radiobutton_spotify_help_show)).setChecked(true);
        // The "don't show again" box is checked before Back, so the choice is in place when the
        // guide closes.
        guide.findViewById(R.id.vback).performClick();
        assertTrue(guide.isFinishing());
        // A second container built from the same intent, after a short pause, starts no guide
        // activity.
        Activity again = Robolectric.buildActivity(ContainerActivity.class, instructions).setup().visible().get();
        MainScreen.await(() -> false, 300);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
