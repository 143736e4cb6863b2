package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaLoginSuccess;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLanguageChoose;
import com.zentalia.wiimlight.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The voice jobs (Alexa sign-in, language, sign-out; alarm sources) through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
    }

    /** An httpapi command to the stand-in speaker itself, and its answer. */
    static String speaker(String command) throws Exception {
        String base = MainScreen.speakerUrl.replace("/description.xml", "");
        try (InputStream in = new URL(base + "/httpapi.asp?command=" + URLEncoder.encode(command, "UTF-8")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Picks the speaker on the device page, then opens Browse. */
    private void openBrowse() {
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        MainScreen.findText(root, "Browse").performClick();
    }

    /** Taps the Browse row with text, scrolling the Browse list down to it. */
    private void tapBrowseRow(String text) {
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "My Music") != null, 10000));
        View list = MainScreen.findText(root, "My Music");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        RecyclerView browse = (RecyclerView) list;
        int[] next = {0};
        assertTrue(MainScreen.await(() -> {
            browse.scrollToPosition(Math.min(next[0]++, browse.getAdapter().getItemCount() - 1));
            return MainScreen.findText(root, text) != null;
        }, 10000));
        ((View) MainScreen.findText(root, text).getParent()).performClick();
    }

    private static void dump(View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        if (v instanceof RecyclerView) t += " RV" + ((RecyclerView) v).getAdapter().getItemCount();
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    /** The page of type shown in the main screen, once it is there. */
    private <T extends Fragment> T page(Class<T> type) {
        assertTrue(type.getSimpleName(), MainScreen.await(() -> find(type) != null, 15000));
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void alexaSignInHandsTheTokenToTheSpeaker() throws Exception {
        speaker("alexaLogout");
        openBrowse();
        tapBrowseRow("Amazon Alexa");
        // the Alexa start page (Amazon's web page) calls the app's set-up bridge when Set up is tapped
        FragAlexaSplash splash = page(FragAlexaSplash.class);
        WebView web = splash.getView().findViewById(R.id.id_webView);
        Object bridge = shadowOf(web).getJavascriptInterface("AlexaSplashScreen");
        bridge.getClass().getMethod("setUpAlexa", String.class).invoke(bridge, "");
        System.out.println("TEXTS " + MainScreen.texts(root));
        FragAmazonLanguageChoose languages = page(FragAmazonLanguageChoose.class);
        System.out.println("TEXTS " + MainScreen.texts(languages.getView()));
        assertTrue(speaker("getVoiceStatus:ALEXA").contains("\"login\""));
        ((TextView) languages.getView().findViewById(R.id.btn_next)).performClick();
        FragAmazonAlexaLoginSuccess success = page(FragAmazonAlexaLoginSuccess.class);
        System.out.println("TEXTS " + MainScreen.texts(success.getView()));
    }
}
