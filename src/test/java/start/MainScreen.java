package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.Splash2Activity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import com.zentalia.wiimlight.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.StandInCloud;
import standin.mediaserver.StandInMediaServer;
import standin.dueros.StandInDuerOS;
import standin.music.StandInMusic;

/**
 * Opens the app as a person does, in Robolectric: the stand-in speaker (its own process) on 127.0.0.x and the
 * stand-in NAS, cloud and music services on 127.0.0.1, the app pointed at them by its settings (system properties), then
 * the launcher activity and the main screen it leads to.
 */
public final class MainScreen {
    /** The stand-in speaker: its own process, like a device on the LAN. */
    public static Process speaker;
    public static String speakerUrl;
    public static final String SPEAKER_NAME = "Stand-in Speaker";
    /**
     * The second stand-in speaker (the next loopback address): the first search doesn't list it, so
     * that the first speaker is the current device; a re-search finds it once searchBoth() lists it.
     */
    public static Process speaker2;
    public static String speaker2Url;
    public static final String SPEAKER2_NAME = "Second Stand-in Speaker";
    public static StandInMediaServer nas;
    public static StandInCloud cloud;
    public static StandInMusic music;

    private MainScreen() {
    }

    /** Starts both stand-ins once and points the app at them; call before the app starts. */
    public static synchronized void startStandIns() throws IOException {
        // one speaker per test JVM: the system property is shared by all Robolectric sandboxes
        if (System.getProperty("cling.search.urls") == null) {
            speaker = startSpeaker(SPEAKER_NAME);
            speakerUrl = url(speaker);
            // another model, on an older firmware than the maker's latest
            speaker2 = startSpeaker(SPEAKER2_NAME, "-Dstandin.speaker.firmware=0.9.0", "-Dstandin.speaker.project=WiiM_Home");
            System.setProperty("standin.speaker2.url", url(speaker2));
            // the NAS on the LAN: a media server that discovery finds through the same setting
            nas = StandInMediaServer.start("127.0.0.1", 0);
            System.setProperty("standin.nas.url", nas.descriptionUrl());
            System.setProperty("cling.search.urls", speakerUrl + "," + nas.descriptionUrl());
        }
        speakerUrl = System.getProperty("cling.search.urls").split(",")[0];
        speaker2Url = System.getProperty("standin.speaker2.url");
        if (System.getProperty("cloud.api.base") == null) {
            cloud = StandInCloud.start("127.0.0.1", 0);
            cloud.pointAppAtIt();
            music = StandInMusic.start("127.0.0.1", 0);
            music.pointAppAtIt();
            StandInDuerOS.start("127.0.0.1", 0).pointAppAtIt();
        }
    }

    /** A stand-in speaker named name in its own process, on the next free 127.0.0.x; url(process) reads where. */
    public static Process startSpeaker(String name, String... settings) throws IOException {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>(java.util.Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Dstandin.speaker.name=" + name));
        command.addAll(java.util.Arrays.asList(settings));
        command.addAll(java.util.Arrays.asList("-cp", classPath, "standin.speaker.StandInSpeaker"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        return process;
    }

    /** The description URL that a started speaker prints first. */
    public static String url(Process speaker) throws IOException {
        String line = new java.io.BufferedReader(new java.io.InputStreamReader(speaker.getInputStream())).readLine();
        return line.substring(line.indexOf("http"));
    }

    /** With true, the app's searches from now on find both speakers; with false, the first only. */
    public static void searchBoth(boolean both) {
        String nasUrl = System.getProperty("standin.nas.url");
        System.setProperty("cling.search.urls", speakerUrl + "," + nasUrl + (both ? "," + speaker2Url : ""));
    }

    /** The stand-in speaker's reply to an httpapi.asp command ("" when it does not answer). */
    public static String speaker(String command) {
        try (java.io.InputStream in = new java.net.URL(speakerUrl.replace("/description.xml", "/httpapi.asp?command=") + command).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The main screen that open() opened last: its lifecycle (the app sent to the background and back). */
    public static org.robolectric.android.controller.ActivityController<MusicContentPagersActivity> mainController;

    /** Launches Splash2Activity and follows it to the main screen (past the first-run guide it also opens). */
    public static MusicContentPagersActivity open() {
        Splash2Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (!MusicContentPagersActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        mainController = Robolectric.buildActivity(MusicContentPagersActivity.class, next);
        return mainController.setup().visible().get();
    }

    /**
     * Runs the main looper until the condition holds; false after timeoutMs. The looper's clock
     * moves on by the time that passed, so delayed tasks (postDelayed, timers) run as they would.
     */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long start = System.currentTimeMillis();
        long end = start + timeoutMs;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - start));
            start = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first shown view under root whose text is text; null when none. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws root into a PNG file. */
    public static void screenshot(View root, File file) throws IOException {
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The last shown fragment of this class (the one opened last), among all the activity's fragments; null when none. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        T found = null;
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                found = type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            found = inner != null ? inner : found;
        }
        return found;
    }
}
