package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.zentalia.wiimlight.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Taps and looks of the player, source menu and device page tests, as MainScreen's helpers. */
final class Screens {
    private Screens() {
    }

    /** A tap on v: the nearest view from v up that takes clicks gets it. */
    static void tap(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown view of the open popup (menu, dialog) whose text is text; null when none. */
    static View popupText(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : MainScreen.findText(popup.getContentView(), text);
    }

    /** Scrolls the source menu's grids until a cell shows text; that cell, or null. */
    static View gridCell(View root, String text) {
        // the menu's rows hold the grids: each row is scrolled into view, as a person does
        RecyclerView menu = root.findViewById(R.id.vlist);
        for (int row = 0; menu != null && menu.getAdapter() != null && row < menu.getAdapter().getItemCount(); row++) {
            menu.scrollToPosition(row);
            MainScreen.await(() -> false, 50);
            View found = cellIn(root, text);
            if (found != null) {
                return found;
            }
        }
        return cellIn(root, text);
    }

    private static View cellIn(View root, String text) {
        for (RecyclerView grid : grids(root, new java.util.ArrayList<>())) {
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                grid.scrollToPosition(i);
                MainScreen.await(() -> false, 50);
                View found = MainScreen.findText(grid, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static java.util.List<RecyclerView> grids(View v, java.util.List<RecyclerView> out) {
        if (v.getId() == R.id.device_source_rv && v.getVisibility() == View.VISIBLE) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                grids(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A tap on the row of a list page (FragUtils' plain page) that shows text. */
    static void tapRow(Activity page, String text) {
        ListView list = page.findViewById(R.id.vlist);
        View row = MainScreen.findText(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The activity that activity started last, built and shown. */
    static <T extends Activity> T started(Activity activity, Class<T> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next != null && next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /** The full player, opened from the mini player once the speaker is the current device. */
    static Activity openPlayer(Activity main) {
        View root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        // the speaker plays its first queue (an earlier test may have played another)
        com.galsaza.service.PlaybackService.playQueue("StandInQueue", 0);
        main.findViewById(R.id.vfooter).performClick();
        Activity player = started(main, AllPlayControlActivity.class);
        View p = player.getWindow().getDecorView();
        assertTrue(MainScreen.await(() -> MainScreen.texts(p).contains("Morning Tune"), 10000));
        return player;
    }

    /** The reply of the stand-in speaker at description URL url to an httpapi command. */
    static String speaker(String url, String command) {
        try (InputStream in = new URL(url.replace("/description.xml", "/httpapi.asp?command=") + command).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static String speaker(String command) {
        return speaker(MainScreen.speakerUrl, command);
    }
}
