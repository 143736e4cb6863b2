/*
 * Takes each radio service from the Browse menu down to a station or track, then checks playback
 * by the file name the speaker reports. Every test starts from a fresh Browse page opened in open.
 * Services with accounts are first tried with an empty password, which must be refused, then
 * signed in properly; a finally block logs out so no account is left signed in for the next test.
 * openTuneIn and signInToIHeartRadio hold the opening steps shared by their tests, and
 * awaitToastThrottle pauses before taps whose toast the test reads. Preset tests finish by
 * pressing a numbered key on the speaker and checking what it plays.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioForYou;
import com.galsaza.view.pagesmsccontent.pandora.FragTabPandoraLogin;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin;
import com.zentalia.lpmstuneinui.page.FragTuneInLogin;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The radio services of Browse (TuneIn, iHeartRadio, vTuner, radio.net, Calm Radio, SoundMachine,
 * Ximalaya, Pandora) from the menu to play, through the app as it starts, against the stand-in
 * speaker and the stand-in music services.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioServicesTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        // Browse is opened afresh for each test, and its window's root is kept for finding rows.
        main = MusicServicesTest.openBrowse();
        root = main.getWindow().getDecorView();
    }

    @Test
    public void calmRadioSignsInBrowsesAndPlays() {
        // Calm Radio opens its own sign-in page, which the await detects by fragment class.
        MusicServicesTest.tapService(root, "Calm Radio");
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragCalmRadioLogin.class) != null, 10000));
        View login = MusicServicesTest.page(main, FragCalmRadioLogin.class).getView();
        // An empty password must fail with the page's retry message.
        MusicServicesTest.signIn(login, "listener", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        try {
            MusicServicesTest.signIn(login, "listener", "calm");
            // playFrom is given the category, the entry and the file the speaker must then play.
            MusicServicesTest.playFrom(root, "Jazz", "Stand-in Jazz Lounge", "s3.mp3");
            // Going back returns to the category list for the second pick.
            MusicServicesTest.back(root);
            MusicServicesTest.playFrom(root, "Pop", "Stand-in Chart Radio", "s2.mp3");
        } finally {
            // Runs even when a step fails, so the service account does not stay signed in.
            WAApplication.instance.getCurrentServer().logout("CalmRadio", null);
        }
    }

    @Test
    public void soundMachineSignsInBrowsesAndPlays() {
        MusicServicesTest.tapService(root, "SoundMachine");
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragSoundMachineLogin.class) != null, 10000));
        View login = MusicServicesTest.page(main, FragSoundMachineLogin.class).getView();
        // Here both fields are empty.
        MusicServicesTest.signIn(login, "", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        try {
            MusicServicesTest.signIn(login, "sleeper", "quiet");
            MusicServicesTest.playFrom(root, "Classical", "Summer", "t10.mp3");
            MusicServicesTest.back(root);
            MusicServicesTest.playFrom(root, "Jazz", "Encore", "t8.mp3");
        } finally {
            WAApplication.instance.getCurrentServer().logout("SoundMachine", null);
        }
    }

    @Test
    public void pandoraAsksToLogInSignsInBrowsesAndPlays() {
        MusicServicesTest.tapService(root, "Pandora");
        // Pandora first shows a log-in prompt instead of its sign-in page.
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Please log in to access Pandora.") != null, 10000));
        MainScreen.findText(root, "Log in").performClick();
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragTabPandoraLogin.class) != null, 10000));
        View login = MusicServicesTest.page(main, FragTabPandoraLogin.class).getView();
        MusicServicesTest.signIn(login, "listener", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        try {
            MusicServicesTest.signIn(login, "listener", "stations");
            MusicServicesTest.playFrom(root, "Pop", "Stand-in Pop FM", "s1.mp3");
            MusicServicesTest.back(root);
            MusicServicesTest.playFrom(root, "Classical", "Stand-in Classic", "s4.mp3");
        } finally {
            WAApplication.instance.getCurrentServer().logout("Pandora", null);
        }
    }

    /** Taps TuneIn in Browse and grants the location permission it asks for, as a person does. */
    private void openTuneIn() {
        MusicServicesTest.tapService(root, "TuneIn");
        // Grants the location permissions on the shadow application, as if a person had accepted
        // the system dialog.
        org.robolectric.Shadows.shadowOf(WAApplication.instance).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.galsaza.view.pagesmsccontent.FragMenuContentLT menu =
                MusicServicesTest.page(main, com.galsaza.view.pagesmsccontent.FragMenuContentLT.class);
        // Hands the menu page the permission result the system would deliver (request code 1,
        // empty arrays), so it goes on to open TuneIn.
        menu.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Allows up to 15 s for TuneIn's first page to show its sign-in row.
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Sign in to TuneIn") != null, 15000));
    }

    @Test
    public void tuneInBrowsesTwoLevelsAndPlays() {
        openTuneIn();
        // Browsing TuneIn needs no sign-in, so the two picks run straight after opening it.
        MusicServicesTest.playFrom(root, "Jazz", "Stand-in Jazz Lounge", "s3.mp3");
        MusicServicesTest.back(root);
        MusicServicesTest.playFrom(root, "Pop", "Stand-in Chart Radio", "s2.mp3");
    }

    @Test
    public void tuneInSearchFindsAndPlaysAStation() {
        openTuneIn();
        MusicServicesTest.tapRow(root, "Search");
        MusicServicesTest.search("classic");
        MusicServicesTest.tapRow(root, "Stand-in Classic");
        assertTrue(MusicServicesTest.speakerPlays("s4.mp3"));
    }

    @Test
    public void tuneInSignInIsRefusedWithoutPasswordThenLinksTheSpeaker() throws Exception {
        openTuneIn();
        MusicServicesTest.tapRow(root, "Sign in to TuneIn");
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragTuneInLogin.class) != null, 10000));
        // The sign-in web page is the first child of the web layout.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) MusicServicesTest
                .page(main, FragTuneInLogin.class).getView().findViewById(com.zentalia.wiimlight.R.id.vweb_layout)).getChildAt(0);
        // the browser posts the sign-in form and follows where the page sends it
        String signInPage = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        // Posting with an empty password must return the failure text.
        assertTrue(MusicServicesTest.post(signInPage, "username=listener&password=").contains("Sign-in failed"));
        String page = MusicServicesTest.post(signInPage, "username=listener&password=secret");
        // Takes the text between url= and the next double quote and unescapes &amp;; for
        // url=/done?a=1&amp;b=2" this gives /done?a=1&b=2.
        String redirect = page.substring(page.indexOf("url=") + 4, page.indexOf('"', page.indexOf("url="))).replace("&amp;", "&");
        // Handing the redirect to the page's WebViewClient, as a WebView does before following a
        // link, lets the app finish the sign-in.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MusicServicesTest.request(redirect));
        try {
            assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Sign out of TuneIn (listener)") != null, 10000));
            // The speaker must also hold the account, in its newTuneIn record.
            assertTrue(MainScreen.await(() -> MusicServicesTest.accountOnSpeaker("newTuneIn").contains("\"username\":\"listener\""), 10000));
        } finally {
            // Signs out through the menu row and waits for the sign-in row again, so the next test
            // starts signed out.
            MusicServicesTest.tapRow(root, "Sign out of TuneIn (listener)");
            assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Sign in to TuneIn") != null, 10000));
        }
    }

    /** Taps iHeartRadio in Browse and signs in (a missing password refused first). */
    private void signInToIHeartRadio() {
        MusicServicesTest.tapService(root, "iHeartRadio");
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, NFragTabIndexPage.class) != null, 10000));
        View login = MusicServicesTest.page(main, NFragTabIndexPage.class).getView();
        // The same address is used for both the refused and the accepted attempt.
        MusicServicesTest.signIn(login, "listener@example.com", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        MusicServicesTest.signIn(login, "listener@example.com", "heart");
        // For You appearing marks the signed-in home page.
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "For You") != null, 10000));
    }

    /**
     * Lets 2 s pass: the app's own toasts (WAApplication.showToast) are dropped within 2 s of its
     * start or of its last toast, and in a warm test JVM a test gets to its tap sooner than that.
     */
    private static void awaitToastThrottle() {
        // Sets a deadline 100 ms beyond the 2 s window, measured by the wall clock.
        long until = System.currentTimeMillis() + 2100;
        // The 5 s timeout leaves room above the 2.1 s this waits for.
        MainScreen.await(() -> System.currentTimeMillis() > until, 5000);
    }

    @Test
    public void iHeartRadioSignsInAndPlaysFromForYou() {
        signInToIHeartRadio();
        try {
            // For You serves as the category step here, as Jazz or Pop do elsewhere.
            MusicServicesTest.playFrom(root, "For You", "Stand-in Jazz Lounge", "s3.mp3");
            // A second row of For You plays a different file.
            MusicServicesTest.tapRow(root, "The Sample Band Radio");
            assertTrue(MusicServicesTest.speakerPlays("t1.mp3"));
        } finally {
            WAApplication.instance.getCurrentServer().logout("iHeartRadio", null);
        }
    }

    @Test
    public void iHeartRadioFavoritesAStationWhoseMoreMenuSavesItToAPresetKeyAndTakesItAway() {
        signInToIHeartRadio();
        try {
            // For You is opened by hand here, because the station's More button is needed.
            MusicServicesTest.tapRow(root, "For You");
            assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, IHeartRadioForYou.class) != null, 10000));
            // the entry's options: add to favorites
            View forYou = MusicServicesTest.page(main, IHeartRadioForYou.class).getView();
            // The station's More button is found within its own row on the For You page.
            MusicServicesTest.row(forYou, "Stand-in Classic").findViewById(com.zentalia.wiimlight.R.id.vmore).performClick();
            // The add below shows a toast; without this pause the toast could be dropped, and the
            // wait for it would fail.
            awaitToastThrottle();
            MusicServicesTest.tapPopupRow("Add to favorites");
            // showedToast accepts any toast shown with that text, not only the latest one, and
            // waits up to 20 s.
            assertTrue(MainScreen.await(() -> org.robolectric.shadows.ShadowToast.showedToast("Station added to your favorite stations"), 20000));
            // Goes back to the iHeartRadio home, where favorites are listed.
            MusicServicesTest.back(root);
            // the home lists it; its More menu (a long press) saves it to key 3, which plays it
            // with the station's name and no artist, then takes it out of the favorites
            MusicServicesTest.longPressRow(root, "Stand-in Classic");
            assertTrue(MainScreen.await(() -> MusicServicesTest.popupText("Preset") != null, 10000));
            // Preset opens a picker of numbered keys, in which an unused key reads as its number
            // and a dash.
            MusicServicesTest.popupText("Preset").performClick();
            awaitToastThrottle();
            Services.tap(Services.popup(), "3. -");
            // String.valueOf turns an absent toast into the text null, so the comparison fails
            // instead of throwing.
            assertTrue(MainScreen.await(() -> "Preset OK".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
            // Pressing key 3 on the speaker must play the station saved there.
            MainScreen.speaker("MCUKeyShortClick:3");
            assertTrue(MusicServicesTest.speakerPlays("s4.mp3"));
            android.widget.TextView miniPlayer = main.findViewById(com.zentalia.wiimlight.R.id.vsong_singer);
            // Waits for the mini player's line to start with the name, then requires it to be
            // exactly the name, so no artist follows it.
            assertTrue(MainScreen.await(() -> miniPlayer.getText().toString().startsWith("Stand-in Classic"), 10000));
            assertEquals("Stand-in Classic", miniPlayer.getText().toString());
            // The preset picker is still open, and Cancel closes it before the next long press.
            Services.tap(Services.popup(), "Cancel");
            MusicServicesTest.longPressRow(root, "Stand-in Classic");
            assertTrue(MainScreen.await(() -> MusicServicesTest.popupText("Unfavorite") != null, 10000));
            // Unfavorite takes the station out, confirmed by its own toast.
            MusicServicesTest.popupText("Unfavorite").performClick();
            assertTrue(MainScreen.await(() -> org.robolectric.shadows.ShadowToast.showedToast("Station deleted from your favorite stations"), 20000));
        } finally {
            WAApplication.instance.getCurrentServer().logout("iHeartRadio", null);
        }
    }

    @Test
    public void vTunerBrowsesTwoLevelsAndPlays() {
        MusicServicesTest.tapService(root, "vTuner");
        // vTuner opens straight onto its categories, with no sign-in.
        MusicServicesTest.playFrom(root, "Jazz", "Stand-in Jazz Lounge", "s3.mp3");
        MusicServicesTest.back(root);
        MusicServicesTest.playFrom(root, "Pop", "Stand-in Pop FM", "s1.mp3");
    }

    @Test
    public void vTunerSearchFindsAStationWhoseMoreMenuAddsItToTheFavorites() {
        MusicServicesTest.tapService(root, "vTuner");
        MusicServicesTest.tapRow(root, "Search");
        MusicServicesTest.search("chart");
        // A long press on the result row opens vTuner's More popup.
        MusicServicesTest.longPressRow(root, "Stand-in Chart Radio");
        // vTuner's More popup entries are found by view id rather than by text.
        assertTrue(MainScreen.await(() -> MusicServicesTest.popupView(com.zentalia.wiimlight.R.id.vtuner_more_favorite) != null, 10000));
        MusicServicesTest.popupView(com.zentalia.wiimlight.R.id.vtuner_more_favorite).performClick();
        // Adding to favorites is confirmed by a Done toast.
        assertTrue(MainScreen.await(() -> "Done".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
        // The station still plays from the search results after being added.
        MusicServicesTest.tapRow(root, "Stand-in Chart Radio");
        assertTrue(MusicServicesTest.speakerPlays("s2.mp3"));
    }

    @Test
    public void aVTunerStationSavedToAPresetKeyPlaysWhenTheKeyIsPressed() {
        MusicServicesTest.tapService(root, "vTuner");
        MusicServicesTest.tapRow(root, "Jazz");
        MusicServicesTest.longPressRow(root, "Stand-in Jazz Lounge");
        assertTrue(MainScreen.await(() -> MusicServicesTest.popupView(com.zentalia.wiimlight.R.id.vtuner_more_preset) != null, 10000));
        MusicServicesTest.popupView(com.zentalia.wiimlight.R.id.vtuner_more_preset).performClick();
        // As above, the pause keeps the Preset OK toast from being dropped.
        awaitToastThrottle();
        Services.tap(Services.popup(), "4. -");
        assertTrue(MainScreen.await(() -> "Preset OK".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 10000));
        // the picker, still open, names it on the key
        assertTrue(MainScreen.await(() -> MainScreen.texts(Services.popup()).contains("4. Stand-in Jazz Lounge"), 10000));
        // Pressing key 4 must play the station saved there.
        MainScreen.speaker("MCUKeyShortClick:4");
        assertTrue(MusicServicesTest.speakerPlays("s3.mp3"));
    }

    @Test
    public void radioNetBrowsesByGenreAndByCountryAndPlays() {
        MusicServicesTest.tapService(root, "radio.net");
        MusicServicesTest.tapRow(root, "Genres");
        MusicServicesTest.playFrom(root, "Jazz", "Stand-in Jazz Lounge", "s3.mp3");
        // Two backs go from the station list, past the genre list, to radio.net's top page.
        MusicServicesTest.back(root);
        MusicServicesTest.back(root);
        MusicServicesTest.tapRow(root, "Cities");
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "By country") != null, 10000));
        // Cities opens on a choice of listing, and By country is picked.
        MainScreen.findText(root, "By country").performClick();
        MusicServicesTest.tapRow(root, "Germany");
        // Berlin is the city step under Germany, and it leads to the station.
        MusicServicesTest.playFrom(root, "Berlin", "Stand-in Chart Radio", "s2.mp3");
    }

    @Test
    public void radioNetCitiesListsEachCityOnce() {
        MusicServicesTest.tapService(root, "radio.net");
        MusicServicesTest.tapRow(root, "Cities");
        // Finding Vienna's row first ensures the city list has loaded before counting.
        MusicServicesTest.row(root, "Vienna");
        // the page asks for its first page more than once as it opens; no later answer adds a city again
        assertFalse(MainScreen.await(() -> java.util.Collections.frequency(MainScreen.texts(root), "Berlin") > 1, 3000));
        // Berlin must never appear twice over the 3 s, and must still appear exactly once at the
        // end, so an absent Berlin fails too.
        assertEquals(1, java.util.Collections.frequency(MainScreen.texts(root), "Berlin"));
    }

    @Test
    public void radioNetSearchFindsAndPlaysAStation() {
        MusicServicesTest.tapService(root, "radio.net");
        MusicServicesTest.tapRow(root, "Search");
        MusicServicesTest.search("pop");
        MusicServicesTest.tapRow(root, "Stand-in Pop FM");
        assertTrue(MusicServicesTest.speakerPlays("s1.mp3"));
    }

    @Test
    public void ximalayaBrowsesACategorysAlbumsAndPlaysATrack() {
        MusicServicesTest.tapService(root, "Ximalaya");
        MusicServicesTest.tapRow(root, "Jazz");
        // Category, then album: two taps reach the album's track list.
        MusicServicesTest.tapRow(root, "Blue Notes");
        // the tracks shown before any scrolling get their own covers
        View track = MusicServicesTest.row(root, "Second Set");
        assertTrue(MainScreen.await(() -> ((ImageView) track.findViewById(com.zentalia.wiimlight.R.id.vicon)).getDrawable() != null, 10000));
        // a tap on a track's row plays the album from it
        MusicServicesTest.row(root, "Second Set").performClick();
        assertTrue(MusicServicesTest.speakerPlays("t7.mp3"));
        // Two backs go from the album's tracks, past the albums, to the categories.
        MusicServicesTest.back(root);
        MusicServicesTest.back(root);
        MusicServicesTest.tapRow(root, "Pop");
        MusicServicesTest.tapRow(root, "Evening Glow");
        MusicServicesTest.row(root, "Dusk").performClick();
        assertTrue(MusicServicesTest.speakerPlays("t4.mp3"));
    }

    @Test
    public void ximalayaSearchFindsAnAlbumToPlay() {
        MusicServicesTest.tapService(root, "Ximalaya");
        MusicServicesTest.tapRow(root, "Search");
        MusicServicesTest.search("morning");
        // The search result is an album; its track list opens and Coffee Time is played from it.
        MusicServicesTest.tapRow(root, "Morning Light");
        MusicServicesTest.row(root, "Coffee Time").performClick();
        assertTrue(MusicServicesTest.speakerPlays("t3.mp3"));
    }

    @Test
    public void radioParadisePlaysAChannel() {
        MusicServicesTest.tapService(root, "Radio Paradise");
        // Radio Paradise lists its channels directly, with no category step.
        MusicServicesTest.tapRow(root, "Stand-in Jazz Lounge");
        assertTrue(MusicServicesTest.speakerPlays("s3.mp3"));
        MusicServicesTest.tapRow(root, "Stand-in Pop FM");
        assertTrue(MusicServicesTest.speakerPlays("s1.mp3"));
    }

    @Test
    public void internetRadioAndQqFmBrowseGenresAndPlay() {
        // Internet Radio and QQ FM are checked in one test, with the second reached back through
        // Browse.
        MusicServicesTest.tapService(root, "Internet Radio");
        MusicServicesTest.playFrom(root, "Jazz", "Stand-in Jazz Lounge", "s3.mp3");
        MusicServicesTest.back(root);
        MusicServicesTest.playFrom(root, "Pop", "Stand-in Chart Radio", "s2.mp3");
        // The Browse tab label brings back the service list for the second service.
        MainScreen.findText(root, "Browse").performClick();
        MusicServicesTest.tapService(root, "QQ FM");
        MusicServicesTest.playFrom(root, "Classical", "Stand-in Classic", "s4.mp3");
    }

    @Test
    public void qingTingFmBrowsesGenresAndPlays() {
        // QingTing FM browses genres without any sign-in.
        MusicServicesTest.tapService(root, "QingTing FM");
        MusicServicesTest.playFrom(root, "Pop", "Stand-in Pop FM", "s1.mp3");
        MusicServicesTest.back(root);
        MusicServicesTest.playFrom(root, "Jazz", "Stand-in Jazz Lounge", "s3.mp3");
    }

    @Test
    public void doubanSignsInAndPlaysAChannel() {
        MusicServicesTest.tapService(root, "Douban FM");
        assertTrue(MainScreen.await(() -> MusicServicesTest.page(main, FragTabDoubanLogin.class) != null, 10000));
        View login = MusicServicesTest.page(main, FragTabDoubanLogin.class).getView();
        // Douban is refused first with an empty password, like the other account services.
        MusicServicesTest.signIn(login, "listener", "");
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed, please try again"), 10000));
        try {
            MusicServicesTest.signIn(login, "listener", "douban");
            // Douban plays a channel straight from its category row, with no station list.
            MusicServicesTest.tapRow(root, "Jazz");
            assertTrue(MusicServicesTest.speakerPlays("t6.mp3"));
            MusicServicesTest.tapRow(root, "Classical");
            assertTrue(MusicServicesTest.speakerPlays("t9.mp3"));
        } finally {
            WAApplication.instance.getCurrentServer().logout("Douban", null);
        }
    }
}
