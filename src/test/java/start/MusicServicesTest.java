package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.zentalia.wiimlight.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The music services of Browse, through the app as it starts, against the stand-in speaker and music services. */
@RunWith(RobolectricTestRunner.class)
public class MusicServicesTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        main = openBrowse();
        root = main.getWindow().getDecorView();
    }

    /** The main screen with the stand-in speaker picked on the device page, turned back to Browse. */
    static MusicContentPagersActivity openBrowse() {
        MusicContentPagersActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        MainScreen.findText(root, "Browse").performClick();
        return main;
    }

    /** Browse's grid of music services (scrolled into view as a person does); null before it shows. */
    static RecyclerView serviceGrid(View root) {
        RecyclerView menu = root.findViewById(R.id.vlist);
        for (int row = 0; grid(root) == null && menu.getAdapter() != null && row < menu.getAdapter().getItemCount(); row++) {
            menu.scrollToPosition(row);
            MainScreen.await(() -> false, 100);
        }
        return grid(root);
    }

    private static RecyclerView grid(View v) {
        if (v.getId() == R.id.device_source_rv && v.isShown() && v.isAttachedToWindow() && ((RecyclerView) v).getAdapter() != null) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = grid(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls Browse's service grid to the entry with this title and taps it. */
    private void tapService(String title) {
        tapService(root, title);
    }

    static void tapService(View root, String title) {
        assertTrue(MainScreen.await(() -> serviceGrid(root) != null && serviceGrid(root).getAdapter().getItemCount() > 0, 10000));
        RecyclerView grid = serviceGrid(root);
        for (int i = 0; i < grid.getAdapter().getItemCount() && MainScreen.findText(grid, title) == null; i++) {
            grid.scrollToPosition(i);
            MainScreen.await(() -> false, 50);
        }
        View entry = MainScreen.findText(grid, title);
        assertNotNull(title + " in Browse", entry);
        ((View) entry.getParent()).performClick();
    }

    /** Waits for the row with this text in a list of the shown pages, and taps it. */
    static void tapRow(View root, String text) {
        View row = row(root, text);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Waits for the row with this text in a list of the shown pages, and presses it long. */
    static void longPressRow(View root, String text) {
        View row = row(root, text);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
    }

    /** The row of a shown list under root that holds a view with this text (waiting and scrolling for it). */
    static View row(View root, String text) {
        assertTrue(text, MainScreen.await(() -> findRow(root, text) != null || scrollTo(root, text), 10000));
        return findRow(root, text);
    }

    private static View findRow(View root, String text) {
        List<android.widget.AbsListView> lists = new java.util.ArrayList<>();
        lists(root, lists);
        for (android.widget.AbsListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (MainScreen.findText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Scrolls the lists under root, a row at a time, until one shows text; false when none does. */
    private static boolean scrollTo(View root, String text) {
        List<android.widget.AbsListView> lists = new java.util.ArrayList<>();
        lists(root, lists);
        for (android.widget.AbsListView list : lists) {
            for (int i = 0; i < list.getCount() && findRow(root, text) == null; i++) {
                list.setSelection(i);
                MainScreen.await(() -> false, 20);
            }
        }
        return findRow(root, text) != null;
    }

    private static void lists(View v, List<android.widget.AbsListView> out) {
        if (v instanceof android.widget.AbsListView && v.isShown()) {
            out.add((android.widget.AbsListView) v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            lists(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown view with this text in the popup window shown last; null when none. */
    static View popupText(String text) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : MainScreen.findText(popup.getContentView(), text);
    }

    /** The shown view with this id in the popup window shown last; null when none. */
    static View popupView(int id) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow();
        View view = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** Taps the row with this text in the list of the popup window shown last. */
    static void tapPopupRow(String text) {
        assertTrue(text, MainScreen.await(() -> popupText(text) != null, 10000));
        tapRow(org.robolectric.Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow().getContentView(), text);
    }

    /** Types text into the search box that a page dropped down, and searches. */
    static void search(String text) {
        assertTrue(MainScreen.await(() -> popupView(R.id.vsearch_edit) != null, 10000));
        android.widget.PopupWindow box = org.robolectric.Shadows.shadowOf(WAApplication.instance).getLatestPopupWindow();
        ((TextView) box.getContentView().findViewById(R.id.vsearch_edit)).setText(text);
        box.getContentView().findViewById(R.id.vsearch_go).performClick();
    }

    /** POSTs a form to a URL, as a browser submits a web page's form; the page it answers. */
    static String post(String url, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** A web view's request to load url, as a page's redirect makes it. */
    static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
    }

    /** The account the speaker reports for a service, as the app asks for it (GetUserInfo). */
    static String accountOnSpeaker(String service) {
        String[] result = {""};
        WAApplication.instance.getCurrentServer().getUserInfo(service, true, new com.galsaza.service.callback.QueueCallback() {
            @Override
            public void onSuccess(java.util.Map map) {
                result[0] = String.valueOf(map.get("Result"));
            }
        });
        MainScreen.await(() -> !result[0].isEmpty(), 5000);
        return result[0];
    }

    /** Taps Back on the page on top (the last shown Back under root). */
    static void back(View root) {
        java.util.List<View> backs = new java.util.ArrayList<>();
        collect(root, "Back", backs);
        backs.get(backs.size() - 1).performClick();
    }

    private static void collect(View v, String text, java.util.List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Opens the listing row, taps the item row in it and waits until the speaker plays file. */
    static void playFrom(View root, String listing, String item, String file) {
        tapRow(root, listing);
        tapRow(root, item);
        assertTrue(item, speakerPlays(file));
    }

    /** Types user and password into the sign-in page under root and taps Sign in. */
    static void signIn(View root, String user, String password) {
        ((TextView) root.findViewById(R.id.vuser)).setText(user);
        ((TextView) root.findViewById(R.id.vpassword)).setText(password);
        root.findViewById(R.id.vlogin).performClick();
    }

    /** Waits until the app sees the speaker play the stream whose URL ends with the given file. */
    static boolean speakerPlays(String file) {
        return MainScreen.await(() -> WAApplication.instance.currentDevice.devInfoExt.getDlnaTrackURI().endsWith("/files/" + file), 30000);
    }

    /** The shown fragment of this class, among all the activity's fragments; null when none. */
    private <T extends Fragment> T page(Class<T> type) {
        return page(main, type);
    }

    static <T extends Fragment> T page(androidx.fragment.app.FragmentActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void browseListsTheServicesAndOpensThemOnBrowse() {
        tapService("radio.net");
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.indicator_pager);
        tapService("Calm Radio");
        assertTrue(MainScreen.await(() -> page(com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin.class) != null, 10000));
        MainScreen.await(() -> false, 500);
        // the page stays on Browse and covers the menu under it
        assertEquals(0, pager.getCurrentItem());
        View calm = page(com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin.class).getView();
        assertNotNull(calm.getBackground());
        assertTrue(calm.isClickable());
    }

    @Test
    public void addMoreServicesTakesAServiceOutOfTheMenu() {
        // the new menu style lists "Manage Music services" (app_config.properties: newMenuStyle=true)
        config.AppConfig.newMenuStyle = true;
        try {
            com.galsaza.model.menuslide.MenuSlideManager.getInstance().refreshMenu();
            manageServices();
        } finally {
            config.AppConfig.newMenuStyle = false;
        }
    }

    private void manageServices() {
        assertTrue(MainScreen.await(() -> serviceGrid(root) != null && MainScreen.findText(root, "My library") != null, 10000));
        int before = serviceGrid(root).getAdapter().getItemCount();
        tapService("Manage Music services");
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        android.app.Activity manage = org.robolectric.Robolectric.buildActivity(
                com.galsaza.view.pagesdevcenter.AddMoreServicesActivity.class, next).setup().visible().get();
        View rows = manage.getWindow().getDecorView();
        View tunein = MainScreen.findText(rows, "\u2713 TuneIn");
        android.widget.ListView list = manage.findViewById(R.id.vlist);
        list.performItemClick(tunein, list.getPositionForView(tunein), 0);
        assertTrue(MainScreen.await(() -> MainScreen.findText(rows, "+ TuneIn") != null, 5000));
        manage.finish();
        assertTrue(MainScreen.await(() -> serviceGrid(root) != null && serviceGrid(root).getAdapter().getItemCount() == before - 1, 10000));
    }

    @Test
    public void streamBitsAndTheAccountCheckOpenAService() {
        tapService("iHeartRadio");
        // the speaker streams iHeartRadio and isn't signed in to it: its sign-in page
        assertTrue(MainScreen.await(() -> page(NFragTabIndexPage.class) != null, 10000));
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("out of date"));
    }

    @Test
    public void signInIsRefusedWithoutPasswordAndKeptByTheSpeaker() {
        tapService("Qobuz");
        assertTrue(MainScreen.await(() -> page(FragQobuzLogin.class) != null, 10000));
        View login = page(FragQobuzLogin.class).getView();
        ((TextView) login.findViewById(R.id.vuser)).setText("listener");
        login.findViewById(R.id.vlogin).performClick();
        assertTrue(MainScreen.await(() -> MainScreen.texts(login).contains("Sign-in failed"), 10000));
        ((TextView) login.findViewById(R.id.vpassword)).setText("secret");
        login.findViewById(R.id.vlogin).performClick();
        assertTrue(MainScreen.await(() -> page(FragQobuzMainContent.class) != null, 10000));
        try {
            // opened again, the speaker's account leads past the sign-in
            MainScreen.findText(root, "Browse").performClick();
            tapService("Qobuz");
            assertTrue(MainScreen.await(() -> page(FragQobuzMainContent.class) != null && page(FragQobuzLogin.class) == null, 10000));
        } finally {
            WAApplication.instance.getCurrentServer().logout("Qobuz", null);
        }
    }
}
