/*
 * Robolectric tests that drive the app's Alexa, DuerOS and alarm screens and then check the result
 * by querying the speaker directly over its httpapi commands. The class-level setup runs once, and
 * every test then opens a fresh main screen. Helpers build up each flow: openBrowse selects the
 * speaker, tapBrowseRow scrolls the Browse list to an entry, page and find locate a shown
 * fragment, and signIn walks from the Alexa splash to the language page. Speaker state carries
 * over from one test to the next, so tests that depend on it set it first through speaker(...) or
 * accept either starting value.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesdevconfig.alexa_alarm.view.FragAlarmSourceList;
import com.galsaza.view.pagesdevconfig.alexa_alarm.view.FragAlarmSpotify;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaOption;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaLoginSuccess;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLanguageChoose;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosLogin;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosLoginSuccess;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The voice jobs (Alexa sign-in, language, sign-out; alarm sources) through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * main is replaced before every test; root is its decor view, the tree that every findText
     * lookup on the main screen searches.
     */
    private MusicContentPagersActivity main;
    private View root;

    /**
     * Runs once for the whole class, before any main screen is opened.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /**
     * A new main screen per test, but nothing here resets the speaker, so a test that needs a
     * starting state sets it itself.
     */
    @Before
    public void open() {
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
    }

    /** An httpapi command to the stand-in speaker itself, and its answer. */
    static String speaker(String command) throws Exception {
        // speakerUrl names the description document; dropping "/description.xml" leaves the base
        // that httpapi.asp hangs off.
        String base = MainScreen.speakerUrl.replace("/description.xml", "");
        // The whole command is URL-encoded as one query value, so colons, equals signs and slashes
        // in commands such as setTokenParams arrive intact; the full answer is read and decoded as
        // UTF-8.
        try (InputStream in = new URL(base + "/httpapi.asp?command=" + URLEncoder.encode(command, "UTF-8")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Picks the speaker on the device page, then opens Browse. */
    private void openBrowse() {
        // Browse is tapped only after currentDevice is set, because the Browse entries belong to
        // the selected speaker.
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        MainScreen.findText(root, "Browse").performClick();
    }

    /** Taps the Browse row with text, scrolling the Browse list down to it. */
    private void tapBrowseRow(String text) {
        // "My Music" serves as an anchor: walking up its parents to the first RecyclerView finds
        // the Browse list itself.
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "My Music") != null, 10000));
        View list = MainScreen.findText(root, "My Music");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        RecyclerView browse = (RecyclerView) list;
        // A one-element array lets the lambda advance its counter. Each time the condition is
        // evaluated, the list scrolls one position further, capped at the last item: with 4 items
        // the positions go 0, 1, 2, 3, 3, and so on, until the text is found.
        int[] next = {0};
        assertTrue(MainScreen.await(() -> {
            browse.scrollToPosition(Math.min(next[0]++, browse.getAdapter().getItemCount() - 1));
            return MainScreen.findText(root, text) != null;
        }, 10000));
        ((View) MainScreen.findText(root, text).getParent()).performClick();
    }

    /** The page of type shown in the main screen, once it is there. */
    private <T extends Fragment> T page(Class<T> type) {
        // Waits for the fragment in the main screen; pass an activity to the two-argument form to
        // search another screen, such as the alarm screen.
        return page(main, type);
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Fails with the fragment's simple name as the message if it never shows within 15 s; find
        // runs once more to return the instance that the wait saw.
        assertTrue(type.getSimpleName(), MainScreen.await(() -> find(activity, type) != null, 15000));
        return find(activity, type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        return find(main, type);
    }

    /**
     * Only fragments whose view exists count, so a fragment that is added but not yet created, or
     * whose view is gone, is skipped; the first match in the manager's order wins and null means
     * none.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** From Browse's Amazon Alexa entry through the sign-in, to the language page. */
    private FragAmazonLanguageChoose signIn() throws Exception {
        // The speaker is signed out first, so the Amazon Alexa entry opens the splash page rather
        // than the signed-in page.
        speaker("alexaLogout");
        openBrowse();
        tapBrowseRow("Amazon Alexa");
        // the Alexa start page (Amazon's web page) calls the app's bridge when Set up is tapped there
        FragAlexaSplash splash = page(FragAlexaSplash.class);
        WebView web = splash.getView().findViewById(R.id.id_webView);
        // The object the page registered under "AlexaSplashScreen" is called through reflection,
        // as the web page's script would call it, with an empty argument.
        Object bridge = shadowOf(web).getJavascriptInterface("AlexaSplashScreen");
        bridge.getClass().getMethod("setUpAlexa", String.class).invoke(bridge, "");
        return page(FragAmazonLanguageChoose.class);
    }

    /** The language row that shows name and region. */
    private static View languageRow(ListView list, String name, String region) {
        // Rows are built through the adapter, not taken from the visible children, so rows outside
        // the screen are checked too; rows without a txt_des view are skipped before their texts
        // are read.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.txt_des) != null && name.equals(((TextView) row.findViewById(R.id.txt_lan)).getText().toString())
                    && region.equals(((TextView) row.findViewById(R.id.txt_des)).getText().toString())) {
                // The matched position is stored in the row's tag under vlist_lan, so the caller
                // can pass it to performItemClick.
                row.setTag(R.id.vlist_lan, i);
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void alexaSignInHandsTheTokenToTheSpeaker() throws Exception {
        FragAmazonLanguageChoose languages = signIn();
        // Reaching the language page already means the app gave the speaker a token, so the
        // speaker reports "login" for Alexa.
        assertTrue(speaker("getVoiceStatus:ALEXA").contains("\"login\""));
        languages.getView().findViewById(R.id.btn_next).performClick();
        FragAmazonAlexaLoginSuccess success = page(FragAmazonAlexaLoginSuccess.class);
        assertTrue(MainScreen.texts(success.getView()).contains("Alexa is ready"));
        // and on to the options page
        success.getView().findViewById(R.id.vbtn1).performClick();
        View options = page(FragAmazonAlexaOption.class).getView();
        assertTrue(MainScreen.texts(options).contains(MainScreen.SPEAKER_NAME));
        // its settings show the rows the speaker reports
        options.findViewById(R.id.alexa_setting).performClick();
        // The click only records an intent under Robolectric, so the settings activity is built
        // from that next-started intent and brought up to visible by hand.
        android.app.Activity settings = Robolectric.buildActivity(AlexaSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        assertTrue(MainScreen.await(() -> MainScreen.texts(settings.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Request Sounds", "Amazon Music HD", "Alexa Beta Enable")), 15000));
        // the beta switched (on, or off where an earlier test left it on): the page reconnects the speaker and closes
        CompoundButton beta = (CompoundButton) Services.rowOf(MainScreen.findText(settings.getWindow().getDecorView(), "Alexa Beta Enable"), R.id.vswitch);
        // on is the value the tap should produce: "0" if the switch starts checked, "1" otherwise.
        // The speaker, the settings page finishing and currentDevice.devStatus must all agree on
        // it.
        String on = beta.isChecked() ? "0" : "1";
        beta.performClick();
        assertTrue(speakerSays("getStatusEx", "\"alexa_beta_enable\":\"" + on + "\""));
        assertTrue(MainScreen.await(settings::isFinishing, 10000));
        assertTrue(MainScreen.await(() -> on.equals(WAApplication.instance.currentDevice.devStatus.alexa_beta_enable), 10000));
        // opened again, the settings show the speaker's state, and a tap switches it back
        options.findViewById(R.id.alexa_setting).performClick();
        // The second opening takes the next started intent, so the page shows state read again
        // from the speaker.
        View again = Robolectric.buildActivity(AlexaSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get().getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> MainScreen.findText(again, "Alexa Beta Enable") != null, 15000));
        CompoundButton betaAgain = (CompoundButton) Services.rowOf(MainScreen.findText(again, "Alexa Beta Enable"), R.id.vswitch);
        // The switch must show the value set by the first tap; the tap that follows restores the
        // opposite value on the speaker.
        assertEquals(on.equals("1"), betaAgain.isChecked());
        betaAgain.performClick();
        assertTrue(speakerSays("getStatusEx", "\"alexa_beta_enable\":\"" + (on.equals("1") ? "0" : "1") + "\""));
        // Next leaves the Alexa pages
        options.findViewById(R.id.vbtn2).performClick();
        // Success means no FragAmazonAlexaOption with a live view remains.
        assertTrue(MainScreen.await(() -> find(FragAmazonAlexaOption.class) == null, 10000));
    }

    @Test
    public void alexaLanguageChangesOnTheSpeaker() throws Exception {
        // Setting en-US before sign-in makes English (United States) the row that is expected to
        // be checked.
        speaker("setAlexaLanguage:en-US");
        ListView list = signIn().getView().findViewById(R.id.vlist_lan);
        // the page shows the language the speaker reports
        assertTrue(MainScreen.await(() -> languageRow(list, "English", "United States").findViewById(R.id.iv_checked).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.INVISIBLE, languageRow(list, "German", "Germany").findViewById(R.id.iv_checked).getVisibility());
        View german = languageRow(list, "German", "Germany");
        // The row and the position stored by languageRow stand in for a real tap; the id argument
        // is 0.
        list.performItemClick(german, (Integer) german.getTag(R.id.vlist_lan), 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Yes, change", ((TextView) confirm.findViewById(R.id.confirm2_ok)).getText().toString());
        confirm.findViewById(R.id.confirm2_ok).performClick();
        // Confirming takes the flow on to the login-success page, after which the speaker must
        // report both the language and the country.
        assertTrue(MainScreen.await(() -> find(FragAmazonAlexaLoginSuccess.class) != null, 15000));
        assertEquals("de-DE", speaker("getAlexaLanguage"));
        assertEquals("DE", speaker("getAlexaCountry"));
    }

    @Test
    public void alexaSignOutLeavesTheSpeakerSignedOut() throws Exception {
        // Giving the speaker token parameters makes it report Alexa as signed in, so the Browse
        // entry opens the sign-out page instead of the splash.
        speaker("setTokenParams:code=ANstandin:redirect_uri=amzn://app:client_id=app:code_verifier=v");
        openBrowse();
        tapBrowseRow("Amazon Alexa");
        FragAmazonLogout signedIn = page(FragAmazonLogout.class);
        signedIn.getView().findViewById(R.id.vbtn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm2_ok).performClick();
        // An exception from the speaker counts as "not yet", so the poll keeps trying until its 15
        // s limit.
        assertTrue(MainScreen.await(() -> {
            try {
                return speaker("getVoiceStatus:ALEXA").contains("\"not login\"");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
        // signed out, the entry leads to signing in again
        page(FragAlexaSplash.class);
    }

    /** Browse → Amazon Alexa, signed in → the settings icon: the Alexa settings once their rows show. */
    private View alexaSettings() throws Exception {
        // Same signed-in start as the sign-out test, so FragAmazonLogout is shown and its settings
        // icon is reachable.
        speaker("setTokenParams:code=ANstandin:redirect_uri=amzn://app:client_id=app:code_verifier=v");
        openBrowse();
        tapBrowseRow("Amazon Alexa");
        page(FragAmazonLogout.class).getView().findViewById(R.id.alexa_setting).performClick();
        View settings = Robolectric.buildActivity(AlexaSettingsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get().getWindow().getDecorView();
        // "Request Sounds" marks that the page has filled in its rows from the speaker.
        assertTrue(MainScreen.await(() -> MainScreen.findText(settings, "Request Sounds") != null, 15000));
        return settings;
    }

    /** Whether the speaker's answer to command comes to hold text within 10 s. */
    private static boolean speakerSays(String command, String text) {
        // Any exception while querying counts as false, so a slow or failing answer only delays
        // the result until the 10 s limit.
        return MainScreen.await(() -> {
            try {
                return speaker(command).contains(text);
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    @Test
    public void alexaBetaSwitchChangesTheSpeakerWhoseSettingsAreOpen() throws Exception {
        View settings = alexaSettings();
        // The test expects the speaker to report "1" after one tap on the beta switch.
        Services.rowOf(MainScreen.findText(settings, "Alexa Beta Enable"), R.id.vswitch).performClick();
        assertTrue(speakerSays("getStatusEx", "\"alexa_beta_enable\":\"1\""));
    }

    @Test
    public void alexaRequestSoundsSwitchSetsTheSpeaker() throws Exception {
        // Turning the prompt off first means the tap must turn it on: the speaker reports
        // have_prompt 1, and the switch ends up checked.
        speaker("setAlexaPrompt:0");
        View settings = alexaSettings();
        CompoundButton sounds = (CompoundButton) Services.rowOf(MainScreen.findText(settings, "Request Sounds"), R.id.vswitch);
        assertTrue(sounds.isEnabled());
        sounds.performClick();
        assertTrue(speakerSays("getAlexaSound", "\"have_prompt\":1"));
        assertTrue(MainScreen.await(() -> ((CompoundButton) Services.rowOf(MainScreen.findText(settings, "Request Sounds"), R.id.vswitch)).isChecked(), 10000));
    }

    @Test
    public void duerosSignInIsRememberedWhenVoiceOpensAgain() throws Exception {
        speaker("alexaLogout");
        openBrowse();
        tapBrowseRow("Voice");
        View ready = page(FragDuerosReadyInfo.class).getView();
        assertTrue(MainScreen.await(() -> MainScreen.findText(ready, "Sign In") != null, 10000));
        MainScreen.findText(ready, "Sign In").performClick();
        // the sign-in page's redirect with the code, as Baidu's page gives it
        WebView web = page(FragDuerosLogin.class).getView().findViewById(R.id.id_webView);
        // The sign-in page's WebViewClient is handed the redirect URL carrying the code, just as
        // if the page had navigated there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdconnect://success?code=dueros-code-77");
        page(FragDuerosLoginSuccess.class);
        // Browse is opened again and the Voice entry is tapped a second time; the sign-in counts
        // as remembered if the ready page now offers "Sign Out".
        MainScreen.findText(root, "Browse").performClick();
        tapBrowseRow("Voice");
        assertTrue(MainScreen.await(() -> find(FragDuerosReadyInfo.class) != null
                && MainScreen.findText(find(FragDuerosReadyInfo.class).getView(), "Sign Out") != null, 15000));
    }

    @Test
    public void alarmPlaysTheChosenSpotifyPreset() throws Exception {
        openBrowse();
        // the alarm screen, as the player's More menu opens it for the current device
        WAApplication.instance.selectedDevice = WAApplication.instance.currentDevice;
        FragmentActivity alarm = Robolectric.buildActivity(AlarmSettingMainActivity.class).setup().visible().get();
        View alarmRoot = alarm.getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> alarm.findViewById(R.id.relative_music) != null, 10000));
        alarm.findViewById(R.id.relative_music).performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(alarmRoot, "Audio sources (Spotify, iHeartRadio)") != null, 10000));
        MainScreen.findText(alarmRoot, "Audio sources (Spotify, iHeartRadio)").performClick();
        RecyclerView sources = page(alarm, FragAlarmSourceList.class).getView().findViewById(R.id.recycle_view);
        assertTrue(MainScreen.await(() -> MainScreen.findText(sources, "Spotify") != null, 10000));
        ((View) MainScreen.findText(sources, "Spotify").getParent()).performClick();
        View spotify = page(alarm, FragAlarmSpotify.class).getView();
        assertTrue(MainScreen.await(() -> MainScreen.findText(spotify, "Wake Up Happy") != null, 15000));
        ((View) MainScreen.findText(spotify, "Wake Up Happy").getParent()).performClick();
        // the speaker reports the preset as the one alarm slot 6 plays
        assertTrue(MainScreen.await(() -> presets().contains("<Name>Wake Up Happy</Name><Source>Spotify</Source><Tone>6</Tone>"), 15000));
    }

    /** The Spotify presets the speaker reports, through the app's player service. */
    private static String presets() {
        // A one-element array holds the callback's answer: null means not answered yet, and a
        // failure stores "". If the 5 s wait runs out, String.valueOf turns the null into "null",
        // so the caller's contains check fails and waits again instead of throwing.
        String[] presets = new String[1];
        DeviceManager.getInstance().getPlayerService(WAApplication.instance.selectedDevice.uuid).browseSpotifyPresets(new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                presets[0] = String.valueOf(map.get("Result"));
            }

            @Override
            public void onFailure(Throwable error) {
                presets[0] = "";
            }
        });
        MainScreen.await(() -> presets[0] != null, 5000);
        return String.valueOf(presets[0]);
    }
}
