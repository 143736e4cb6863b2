/*
 * Drives the Deezer pages from Browse against the speaker and the Deezer service started by
 * MainScreen. Before each test it selects the Light device, opens Browse, saves the speaker's
 * queue XML and stops playback; after each test it recreates that queue, so tests do not lean on
 * each other's playback. Sign-in state lives on the speaker and is read through getUserInfo.
 * Navigation goes through page(), which finds a fragment on the main screen, and the tap helpers,
 * which scroll lists until a text appears and then click the row as a list item or the nearest
 * clickable view; plays() polls the speaker's player status for a title.
 */
package start;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAddToPlaylist;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerGenreDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerGenres;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMyLibrary;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerPlaylistDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerPlaylists;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerRecommandationTracks;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerTracks;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerUserFollower;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerUsers;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Deezer pages from Browse, against the stand-in speaker and the stand-in Deezer API. */
@RunWith(RobolectricTestRunner.class)
public class DeezerTest {
    private MusicContentPagersActivity main;
    private View root;
    /** The speaker's queue before the test (PlayList XML). */
    private String queue;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /**
     * The main screen with the stand-in speaker picked on the device page, turned back to Browse;
     * the speaker stopped, so that only the play a test asks for makes it play.
     */
    @Before
    public void open() throws Exception {
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        MainScreen.findText(root, "Browse").performClick();
        // browseQueue answers through a callback, so the test polls until the queue field is set.
        WAApplication.instance.getCurrentServer().browseQueue("CurrentQueue", result -> queue = (String) result.get("QueueContext"));
        assertTrue(MainScreen.await(() -> queue != null, 10000));
        // Playback stops only after the queue is saved, so a test's play command is the only thing
        // that makes the speaker play.
        VoiceTest.speaker("setPlayerCmd:stop");
    }

    /** Leaves the speaker with the queue it had, for the tests that follow. */
    @After
    public void restoreQueue() {
        // A one-element array lets the lambda report that createQueue finished.
        boolean[] done = {false};
        WAApplication.instance.getCurrentServer().createQueue(queue, result -> done[0] = true);
        assertTrue(MainScreen.await(() -> done[0], 10000));
    }

    private <T extends Fragment> T page(Class<T> type) {
        return MainScreen.page(main, type);
    }

    /**
     * Waits for the text on the page, scrolling its lists down to it, then taps it: a list row as
     * the list's item click, else the view or its clickable parent.
     */
    private void tap(Class<? extends Fragment> on, String text) {
        // Each poll calls shown() again, and each call scrolls by one row, so repeated polls walk
        // the list until the text appears, for up to ten seconds; the message names the text and
        // the fragment.
        assertTrue(text + " on " + on.getSimpleName(), MainScreen.await(() -> page(on) != null && shown(page(on).getView(), text), 10000));
        tap(MainScreen.findText(page(on).getView(), text));
    }

    /** Whether text shows under view; if not, its lists scroll on by a row (back to the top at the end). */
    private static boolean shown(View view, String text) {
        if (MainScreen.findText(view, text) != null) {
            return true;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Selects the row after the last visible one, or wraps to 0 at the end: with 20 rows
            // and row 7 last visible, selection moves to 8; with row 19 last visible, it goes back
            // to 0.
            list.setSelection(list.getLastVisiblePosition() + 1 < list.getCount() ? list.getLastVisiblePosition() + 1 : 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Every child is visited, so each nested list scrolls one step; the result is
                // ignored, and a text that comes into view is found on the next poll.
                shown(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return false;
    }

    private static void tap(View view) {
        // Walks up from the view through its parents until one can take the click, stopping at a
        // parent that is not a View; if none can, nothing is clicked.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            // A row with no listener of its own directly under an AdapterView is clicked as a list
            // item, with its position and item id.
            if (at.getParent() instanceof AdapterView && !at.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            if (at.hasOnClickListeners()) {
                at.performClick();
                return;
            }
        }
    }

    /** Whether the speaker comes to play the track with this title. */
    private static boolean plays(String title) {
        // An exception from the speaker call counts as not playing yet, so await keeps polling
        // instead of failing.
        return MainScreen.await(() -> {
            try {
                String status = VoiceTest.speaker("getPlayerStatus");
                return status.contains("\"status\":\"play\"") && status.contains("\"Title\":\"" + title + "\"");
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    /** Browse's Deezer entry: the app turns to the light tab meanwhile, so Browse is tapped again to see the page. */
    private void openDeezer() {
        MusicServicesTest.tapService(root, "Deezer");
        assertTrue(MainScreen.await(() -> page(FragDeezerLogin.class) != null || page(FragDeezerMainContent.class) != null, 10000));
        MainScreen.findText(root, "Browse").performClick();
    }

    /** Whether the speaker reports a Deezer account (PlayQueue GetUserInfo). */
    private static boolean signedIn() {
        String[] account = {null};
        // getUserInfo answers through a callback, and String.valueOf turns even a missing Result
        // into text, so account[0] is set once any answer arrives.
        WAApplication.instance.getCurrentServer().getUserInfo("Deezer", result -> account[0] = String.valueOf(result.get("Result")));
        MainScreen.await(() -> account[0] != null, 5000);
        // A Result containing Auto_Define counts as signed in; no answer within five seconds
        // counts as signed out.
        return account[0] != null && account[0].contains("Auto_Define");
    }

    /** The Deezer home, the speaker signed in to Deezer first. */
    private void openDeezerHome() {
        // The login goes straight to the speaker with no callback; the await below checks that it
        // took effect.
        WAApplication.instance.getCurrentServer().login("Deezer", "listener", "secret", null);
        assertTrue(MainScreen.await(DeezerTest::signedIn, 10000));
        openDeezer();
        assertTrue(MainScreen.await(() -> page(FragDeezerMainContent.class) != null, 10000));
    }

    @Test
    public void signInRefusesTheEmptyEntryAndLeadsToTheHome() {
        // Logs out first, so the login page shows whatever an earlier test left.
        WAApplication.instance.getCurrentServer().logout("Deezer", null);
        assertTrue(MainScreen.await(() -> !signedIn(), 10000));
        openDeezer();
        assertTrue(MainScreen.await(() -> page(FragDeezerLogin.class) != null, 10000));
        View login = page(FragDeezerLogin.class).getView();
        login.findViewById(R.id.vlogin).performClick();
        // Waits a full second with a condition that is never true, then checks that the empty
        // entry neither reached the home nor signed in.
        MainScreen.await(() -> false, 1000);
        assertNull(page(FragDeezerMainContent.class));
        assertTrue(!signedIn());
        ((TextView) login.findViewById(R.id.vuser)).setText("listener");
        ((TextView) login.findViewById(R.id.vpassword)).setText("secret");
        login.findViewById(R.id.vlogin).performClick();
        assertTrue(MainScreen.await(() -> page(FragDeezerMainContent.class) != null, 10000));
        assertTrue(signedIn());
        // Each of the four sections must show on the home page within ten seconds.
        for (String section : new String[]{"Flow", "Recommended tracks", "Genres", "My Library"}) {
            assertTrue(section, MainScreen.await(() -> MainScreen.findText(page(FragDeezerMainContent.class).getView(), section) != null, 10000));
        }
    }

    @Test
    public void myLibraryListsTheFavouritesAndPlaysOne() {
        openDeezerHome();
        tap(FragDeezerMainContent.class, "My Library");
        tap(FragDeezerMyLibrary.class, "Favourite tracks");
        tap(FragDeezerTracks.class, "Sunrise");
        assertTrue(plays("Sunrise"));
    }

    @Test
    public void aGenreLeadsToATrackPlayedOnTheSpeaker() {
        openDeezerHome();
        tap(FragDeezerMainContent.class, "Genres");
        tap(FragDeezerGenres.class, "Jazz");
        tap(FragDeezerGenreDetail.class, "Second Set");
        assertTrue(plays("Second Set"));
    }

    @Test
    public void aTrackAddedToANewPlaylistThroughTheMoreMenuIsListed() {
        openDeezerHome();
        tap(FragDeezerMainContent.class, "Recommended tracks");
        // moreOf opens the row's options popup, and the static tap(View, String) then taps the
        // option in it.
        tap(moreOf(FragDeezerRecommandationTracks.class, "Coffee Time"), "Add to Playlist");
        tap(FragDeezerAddToPlaylist.class, "Create a new playlist");
        assertTrue(MainScreen.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.input_edit)).setText("Road Trip");
        name.findViewById(R.id.input_ok).performClick();
        // The add page closing is taken as the playlist having been created with the track in it.
        assertTrue(MainScreen.await(() -> page(FragDeezerAddToPlaylist.class) == null, 10000));
        tap(FragDeezerMainContent.class, "My Library");
        tap(FragDeezerMyLibrary.class, "Playlists");
        tap(FragDeezerPlaylists.class, "Road Trip");
        assertTrue(MainScreen.await(() -> page(FragDeezerPlaylistDetail.class) != null
                && MainScreen.findText(page(FragDeezerPlaylistDetail.class).getView(), "Coffee Time") != null, 10000));
    }

    @Test
    public void aTracksMoreMenuPutsItNextInTheSpeakersQueue() throws Exception {
        openDeezerHome();
        // Next To Play is enabled once the app has read that the speaker plays a song list (its queue)
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST"), 15000));
        tap(FragDeezerMainContent.class, "Recommended tracks");
        tap(moreOf(FragDeezerRecommandationTracks.class, "Coffee Time"), "Next To Play");
        // The outer await reads the queue again on each poll, each read waiting up to five seconds
        // for its callback, for twenty seconds in all; the local array named queue hides the
        // field, so the queue saved for restoreQueue stays untouched.
        assertTrue(MainScreen.await(() -> {
            String[] queue = {null};
            WAApplication.instance.getCurrentServer().browseQueue("CurrentQueue", result -> queue[0] = (String) result.get("QueueContext"));
            return MainScreen.await(() -> queue[0] != null, 5000) && queue[0].contains("Coffee Time");
        }, 20000));
        // Since open() stopped playback, next moves to the queued track and resume plays it.
        VoiceTest.speaker("setPlayerCmd:next");
        VoiceTest.speaker("setPlayerCmd:resume");
        assertTrue(plays("Coffee Time"));
    }

    /** The options popup of the row with this title, opened by the row's More button. */
    private View moreOf(Class<? extends Fragment> on, String title) {
        assertTrue(MainScreen.await(() -> page(on) != null && shown(page(on).getView(), title), 10000));
        View row = MainScreen.findText(page(on).getView(), title);
        // Climbs from the title to the first ancestor that holds a More button.
        while (row.findViewById(R.id.vmore) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.vmore).performClick();
        // The popup is taken to be the latest one recorded by the application's shadow.
        PopupWindow options = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(MainScreen.await(() -> options.isShowing(), 10000));
        return options.getContentView();
    }

    /** Waits for the text under view, then taps it. */
    private static void tap(View view, String text) {
        assertTrue(text, MainScreen.await(() -> MainScreen.findText(view, text) != null, 10000));
        tap(MainScreen.findText(view, text));
    }

    @Test
    public void aUsersFollowersAreListed() {
        openDeezerHome();
        tap(FragDeezerMainContent.class, "My Library");
        tap(FragDeezerMyLibrary.class, "Followers");
        // Opens a follower's user page, then that user's Followers list.
        tap(FragDeezerUserFollower.class, "Ben Sample");
        tap(FragDeezerUsers.class, "Followers");
        assertTrue(MainScreen.await(() -> page(FragDeezerUserFollower.class) != null
                && MainScreen.findText(page(FragDeezerUserFollower.class).getView(), "Stand-in Listener") != null
                && MainScreen.findText(page(FragDeezerUserFollower.class).getView(), "Ana Example") != null, 10000));
    }
}
