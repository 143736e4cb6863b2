/*
 * Drives the app's My Music screens end to end and checks the results on the speaker's own status
 * reply, not on the app's screens. Each test starts from My Music, reached by openMyMusic, and
 * moves through it by visible text with tap and longTap. tap and longTap find their target through
 * tappable, which gets its matches from collect; popup returns the menu shown last. Results are
 * polled with MainScreen.await against speaker() and queueLength(). The services started once per
 * class keep the queue, playlists, presets and play history from test to test, so some tests pick
 * a free preset key or undo a sort order.
 */
package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceListManager;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicHistory;
import com.galsaza.view.pagesmsccontent.mymusic.TabMusicRecentlyMgtActivity;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASDetail;
import com.zentalia.wiimlight.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The My Music jobs through the app as it starts: Browse, My Music, then the media servers of the
 * LAN (the stand-in NAS), the speaker's USB disk and the More menus, against the stand-in speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {
    /**
     * The main activity and its decor view, which every lookup searches under; openMyMusic assigns
     * both again whenever a test goes back to My Music partway through.
     */
    private MusicContentPagersActivity main;
    private View root;

    /**
     * Runs once before any test, so all tests share the same services and whatever state earlier
     * tests left in them.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /** The app on My Music, once it knows the speaker and the NAS. */
    @Before
    public void openMyMusic() {
        // Tests also call this partway through to get back to My Music, so it reopens the main
        // screen rather than navigating back.
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
        // Tapping "Light" picks the speaker; the two 20-second waits require both a current device
        // and a non-empty device list before Browse is opened.
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        assertTrue(MainScreen.await(() -> DeviceListManager.getInstance().getDeviceListCount() > 0, 20000));
        MainScreen.findText(root, "Browse").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "My Music") != null, 5000));
        ((View) MainScreen.findText(root, "My Music").getParent()).performClick();
        // "USB Disk" showing is taken as the sign that My Music has loaded.
        assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains("USB Disk"), 5000));
    }

    @Test
    public void aServerFolderLeadsToATrackThatPlays() {
        tap(root, "Home Music Share");
        tap(root, "Stand-in NAS");
        tap(root, "Music");
        tap(root, "Jazz");
        tap(root, "Late Train");
        // speaker() is called once for the title and again for the status, and both checks have to
        // pass in the same check of the condition.
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Late Train\"") && speaker().contains("\"status\":\"play\""), 10000));
    }

    @Test
    public void aTrackOfAServersFolderPlaysFromTheServersPage() {
        tap(root, "Stand-in NAS");
        tap(root, "Music");
        tap(root, "Jazz");
        tap(root, "Blue Evening");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Blue Evening\"") && speaker().contains("\"status\":\"play\""), 10000));
    }

    @Test
    public void aUsbDiskTrackPlays() {
        tap(root, "USB Disk");
        // Waiting for the last row, Track 03, makes sure the whole disk listing is shown before a
        // track is tapped, so that the queue holds all three tracks.
        assertTrue(MainScreen.await(() -> last(root, "Track 03") != null, 10000));
        tap(root, "Track 02");
        // A plicount of 3 means tapping one track queued the full three-track listing, not just
        // the tapped track.
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Track 02\"") && speaker().contains("\"plicount\":\"3\""), 10000));
    }

    @Test
    public void aNasShareFoundBySearchOpensItsPageAndPlays() {
        openNasFolder("Rock");
        assertTrue(MainScreen.await(() -> last(root, "Back Home") != null, 10000));
        List<String> rows = MainScreen.texts(root);
        // In the server's order Loud Morning comes above Back Home; the title-sort test checks the
        // reverse.
        assertTrue(rows.indexOf("Loud Morning") < rows.indexOf("Back Home"));
        tap(root, "Open Road");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Open Road\"") && speaker().contains("\"plicount\":\"3\""), 10000));
    }

    @Test
    public void aNasPageSortedByTitleListsItsTracksSo() {
        openNasFolder("Rock");
        assertTrue(MainScreen.await(() -> last(root, "Back Home") != null, 10000));
        // detail_menu_one on the NAS detail page opens its sort popup.
        View sort = MainScreen.page(main, FragNASDetail.class).getView().findViewById(R.id.detail_menu_one);
        sort.performClick();
        tap(popup(), "By title");
        // The result is held in a variable and only asserted after the order is set back, so a
        // failed sort still leaves the server's order for later tests.
        boolean sorted = MainScreen.await(() -> MainScreen.texts(root).indexOf("Back Home") < MainScreen.texts(root).indexOf("Loud Morning"), 10000);
        // back to the server's order, which the other NAS tests read
        sort.performClick();
        tap(popup(), "Server order");
        assertTrue(sorted);
    }

    @Test
    public void theMoreMenuAddsAFoldersTracksToTheQueue() {
        tap(root, "Stand-in NAS");
        tap(root, "Music");
        tap(root, "Jazz");
        assertTrue(MainScreen.await(() -> last(root, "Late Train") != null, 10000));
        // Read before the menu is used, so that the check below works whatever earlier tests left
        // in the shared queue.
        int before = queueLength();
        // "⋮" on the folder page opens its More menu, whose "Add to Queue" adds every track of the
        // folder.
        tap(root, "⋮");
        View menu = popup();
        tap(menu, "Add to Queue");
        // The queue is expected to grow by exactly two, one for each Jazz track that other tests
        // play (Late Train, Blue Evening).
        assertTrue(MainScreen.await(() -> queueLength() == before + 2, 10000));
    }

    @Test
    public void aTrackAddedToAPlaylistPlaysFromTheFavouritesPlaylists() {
        openNasFolder("Rock");
        longTap(root, "Back Home");
        tap(popup(), "Add to Playlist");
        tap(root, "Create New Playlist");
        // The dialog opened by "Create New Playlist", where the playlist is named and confirmed.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_edit)).setText("Road Trip");
        name.findViewById(R.id.input_ok).performClick();
        tap(root, "Road Trip");
        // Stopping the speaker here means the "play" status checked at the end has to come from
        // the tap on the playlist's track.
        MainScreen.speaker("setPlayerCmd:stop");
        openMyMusic();
        tap(root, "Favorites");
        tap(root, "Playlists");
        tap(root, "Road Trip");
        tap(root, "Back Home");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Back Home\"") && speaker().contains("\"status\":\"play\""), 10000));
    }

    @Test
    public void aRecentlyPlayedFolderSavedToAPresetPlaysFromTheSpeakersKey() {
        openNasFolder("Rock");
        tap(root, "Open Road");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Open Road\""), 10000));
        openMyMusic();
        tap(root, "Favorites");
        tap(root, "Recently played");
        tap(root, "Rock");
        tap(popup(), "Preset");
        // key 1 holds the speaker's own preset ("Evening Mix"): the first empty key is 2
        tap(popup(), "2. -");
        // The key list shows "2. Rock" once the folder is saved to key 2.
        assertTrue(MainScreen.await(() -> last(popup(), "2. Rock") != null, 10000));
        // Presses key 2 on the speaker itself; Loud Morning playing is expected because it is the
        // folder's first track in the server's order.
        MainScreen.speaker("MCUKeyShortClick:2");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Loud Morning\"") && speaker().contains("\"status\":\"play\""), 10000));
    }

    @Test
    public void recentlyPlayedSavedToAPresetFromItsMenuPlaysFromTheSpeakersKey() {
        tap(root, "USB Disk");
        tap(root, "Track 02");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Track 02\""), 10000));
        // Stopped first, so a "play" status afterwards can only come from the preset key.
        MainScreen.speaker("setPlayerCmd:stop");
        openMyMusic();
        tap(root, "Recently Played");
        // This menu's Preset saves the Recently Played list to a key. The press on key 3 below
        // sits inside the wait's condition, so it is sent again each time the condition is
        // checked, until Track 02 plays.
        tap(root, "⋮");
        tap(popup(), "Preset");
        // another test may have filled key 2
        tap(popup(), "3. -");
        // the key plays the queue saved into it
        assertTrue(MainScreen.await(() -> MainScreen.speaker("MCUKeyShortClick:3") != null
                && speaker().contains("\"Title\":\"Track 02\"") && speaker().contains("\"status\":\"play\""), 10000));
    }

    @Test
    public void nextToPlayPutsANasTrackIntoAnEmptyQueue() {
        openNasFolder("Rock");
        assertTrue(MainScreen.await(() -> last(root, "Back Home") != null, 10000));
        // the speaker's queue is emptied
        PlaybackService.deleteQueueRange(1, queueLength(), result -> { });
        assertTrue(MainScreen.await(() -> queueLength() == 0, 10000));
        longTap(root, "Back Home");
        tap(popup(), "Next to Play");
        // A count of exactly 1 shows that "Next to Play" added only the held track to the empty
        // queue.
        assertTrue(MainScreen.await(() -> queueLength() == 1, 10000));
    }

    @Test
    public void tracksStartedFromMyMusicAreListedInRecentlyPlayedWhereAHoldPlaysOneAgain() {
        tap(root, "Stand-in NAS");
        tap(root, "Music");
        tap(root, "Jazz");
        tap(root, "Late Train");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Late Train\""), 10000));
        openMyMusic();
        tap(root, "USB Disk");
        tap(root, "Track 02");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Track 02\""), 10000));
        openMyMusic();
        tap(root, "Recently Played");
        assertTrue(MainScreen.await(() -> last(root, "Late Train") != null, 5000));
        List<String> rows = MainScreen.texts(root);
        // Recently Played lists the newest entry first: Track 02, played second, must show above
        // Late Train.
        assertTrue(rows.indexOf("Track 02") >= 0 && rows.indexOf("Track 02") < rows.indexOf("Late Train"));
        // On this list a hold on a row plays it again rather than opening a menu.
        longTap(root, "Late Train");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Late Train\"") && speaker().contains("\"status\":\"play\""), 10000));
    }

    @Test
    public void anEntryRemovedOnRecentlyPlayedsManagePageIsGoneFromTheListOnReturn() {
        tap(root, "USB Disk");
        tap(root, "Track 02");
        assertTrue(MainScreen.await(() -> speaker().contains("\"Title\":\"Track 02\""), 10000));
        openMyMusic();
        tap(root, "Recently Played");
        // Taken before Manage opens so that the same list can be checked after the main screen
        // comes back.
        View recent = MainScreen.page(main, FragTabMusicHistory.class).getView();
        assertTrue(MainScreen.await(() -> MainScreen.texts(recent).contains("Track 02"), 5000));
        tap(root, "⋮");
        tap(popup(), "Manage");
        // the Manage page opens over the main screen, which comes back when it closes
        MainScreen.mainController.pause();
        // The Manage page is the activity started from main, looked up through Screens.
        Activity manage = Screens.started(main, TabMusicRecentlyMgtActivity.class);
        View page = manage.getWindow().getDecorView();
        assertTrue(MainScreen.texts(page).contains("Manage"));
        // A hold on the row on the Manage page removes that entry; "‹" then closes the page, which
        // must be finishing.
        longTap(page, "Track 02");
        tap(page, "‹");
        assertTrue(manage.isFinishing());
        // Resuming the main screen is what brings the Recently Played list back, where the removed
        // entry must no longer show.
        MainScreen.mainController.resume();
        assertTrue(MainScreen.await(() -> !MainScreen.texts(recent).contains("Track 02"), 5000));
    }

    // ---- helpers

    /** A NAS folder in Music on its NAS page (found by search from the server's page). */
    private void openNasFolder(String folder) {
        // From My Music to the NAS server's page; "⋮" there shows a search box, which is the first
        // visible EditText found under root.
        tap(root, "Home Music Share");
        tap(root, "Stand-in NAS");
        tap(root, "⋮");
        assertTrue(MainScreen.await(() -> find(root, EditText.class) != null, 5000));
        // "mus" is typed so that the search finds the Music share, whose row is then tapped, and
        // then the requested folder.
        find(root, EditText.class).setText("mus");
        // the page's Search, not the main screen's Search tab
        tap(main.findViewById(R.id.indicator_pager), "Search");
        tap(root, "Music");
        tap(root, folder);
    }

    private static void longTap(View root, String text) {
        // Like tap, this waits up to 10 seconds for the text and fails with the text as its
        // message if it never shows.
        assertTrue(text, MainScreen.await(() -> tappable(root, text) != null, 10000));
        tappable(root, text).performLongClick();
        // A condition that never holds, so this waits out the 300 ms before the next step, letting
        // the popup or page open.
        MainScreen.await(() -> false, 300);
    }

    /** The speaker's own play state (its HTTP API). */
    private static String speaker() {
        // The raw reply to getPlayerStatus; the tests look for quoted JSON pairs such as "Title"
        // and "status" in it.
        return MainScreen.speaker("getPlayerStatus");
    }

    private static int queueLength() {
        String status = speaker();
        // The 12 skipped characters are the key with its quotes, colon and opening quote; for a
        // reply holding "plicount":"3", at lands on the 3 and the substring up to the next quote
        // parses to 3.
        int at = status.indexOf("\"plicount\":\"") + 12;
        return Integer.parseInt(status.substring(at, status.indexOf('"', at)));
    }

    /** The content of the popup shown last. */
    private static View popup() {
        // Waits up to 5 seconds for the app's latest popup window to exist and be showing; later
        // calls return a newer popup, such as the key list opened from Preset.
        assertTrue(MainScreen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Taps the last shown row or button with text under root (the page opened last), once it shows. */
    private static void tap(View root, String text) {
        // Fails with the text as its message if nothing tappable shows it within 10 seconds.
        assertTrue(text, MainScreen.await(() -> tappable(root, text) != null, 10000));
        View v = tappable(root, text);
        // A clickable view takes a plain click; otherwise tappable returned a row whose parent is
        // an AdapterView, which gets an item click with the row's position and id, as a real tap
        // on a list row would.
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        // The 300 ms pause after each tap lets the next page or popup appear before the next
        // lookup.
        MainScreen.await(() -> false, 300);
    }

    /** The clickable view, or list row, that holds the last shown text under root; null when none. */
    private static View tappable(View root, String text) {
        // Matches are taken from the last one backwards, so the latest in tree order wins.
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        for (int i = found.size() - 1; i >= 0; i--) {
            // on the page shown (the device page's light modes beside it have a "Music" too)
            if (!found.get(i).getGlobalVisibleRect(new android.graphics.Rect())) {
                continue;
            }
            // Climbs from the text view through its parents and stops at the first that is
            // clickable or is a row directly in an AdapterView; if none qualifies, the next
            // earlier match is tried.
            for (View v = found.get(i); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable() || v.getParent() instanceof AdapterView) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Unlike tappable, this ignores whether the match is on screen or clickable, so it only tells
     * whether a row has been listed.
     */
    private static View last(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Depth-first in child order, skipping any view that is not VISIBLE along with its whole
     * subtree; a match needs the trimmed text to equal the text exactly, and edit boxes never
     * match, so typed search text is not taken for a row.
     */
    private static void collect(View v, String text, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView && !(v instanceof EditText) && text.equals(((android.widget.TextView) v).getText().toString().trim())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Returns the first visible view of the type in depth-first order, or null; views under a
     * hidden parent are never returned.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
