package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentalia.wiimlight.R;


import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The streaming services' pages as a person reaches them: the main screen with the stand-in
 * speaker picked, Browse, a service's entry; then the pages, popups and the speaker's state.
 */
final class Services {
    final MusicContentPagersActivity main;
    final View root;

    private Services(MusicContentPagersActivity main) {
        this.main = main;
        this.root = main.getWindow().getDecorView();
    }

    /** The main screen with the stand-in speaker picked on the device page, turned back to Browse. */
    static Services open() {
        Services s = new Services(MainScreen.open());
        MainScreen.findText(s.root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        // the Browse tab of the tab bar: its page becomes the pager's current one, the one resumed
        View tabs = s.root.findViewById(R.id.indicator_tabs);
        View browse = MainScreen.findText(tabs, "Browse");
        browse.performClick();
        androidx.viewpager.widget.ViewPager pager = s.root.findViewById(R.id.indicator_pager);
        int index = ((android.view.ViewGroup) tabs).indexOfChild(browse);
        assertTrue(MainScreen.await(() -> pager.getCurrentItem() == index, 10000));
        return s;
    }

    /** Scrolls Browse's service grid to the entry with this title and taps it. */
    void tapService(String title) {
        MusicServicesTest.tapService(root, title);
    }

    /** Waits for the shown page of this class (among all the activity's pages) and gives it. */
    <T extends Fragment> T await(Class<T> type) {
        assertTrue(type.getSimpleName() + " shown", MainScreen.await(() -> page(type) != null, 10000));
        return page(type);
    }

    /** Waits for a newer shown page of this class than previous (a page that opens one of its kind). */
    <T extends Fragment> T awaitNext(Class<T> type, Fragment previous) {
        assertTrue(type.getSimpleName() + " opened", MainScreen.await(() -> page(type) != null && page(type) != previous, 10000));
        return page(type);
    }

    /** The shown page of this class (the last added), or null. */
    <T extends Fragment> T page(Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        T found = null;
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null && f.isVisible()) {
                found = type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    /** Waits until the text shows under view (scrolling its lists to it), then taps it (or the row that holds it). */
    static void tap(View view, String text) {
        assertTrue("\"" + text + "\" shown", MainScreen.await(() -> scrollTo(view, text), 10000));
        View shown = MainScreen.findText(view, text);
        View target = shown;
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            list.performItemClick(target, list.getPositionForView(target), list.getItemIdAtPosition(list.getPositionForView(target)));
        } else {
            target.performClick();
        }
    }

    /** The first shown view of this class under root (depth first), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id in the row that holds view (its nearest parent that has one). */
    static View rowOf(View view, int id) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.findViewById(id) != null) {
                return v.findViewById(id);
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return MainScreen.await(() -> scrollTo(view, text), 10000);
    }

    /** Whether the text shows under view, once its lists are scrolled row by row to find it. */
    static boolean scrollTo(View view, String text) {
        if (MainScreen.findText(view, text) != null) {
            return true;
        }
        java.util.List<View> lists = new java.util.ArrayList<>();
        collectLists(view, lists);
        for (View list : lists) {
            int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() == null ? 0
                    : ((RecyclerView) list).getAdapter().getItemCount() : ((android.widget.AbsListView) list).getCount();
            for (int i = 0; i < count; i++) {
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(i);
                } else {
                    ((android.widget.AbsListView) list).setSelection(i);
                }
                MainScreen.await(() -> false, 20);
                if (MainScreen.findText(view, text) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectLists(View v, java.util.List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView || v instanceof android.widget.AbsListView) {
            out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectLists(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The content of the popup shown last (an item menu). */
    static View popup() {
        assertTrue(MainScreen.await(() -> {
            PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }, 10000));
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Waits until the popup shown last has closed. */
    static boolean popupClosed() {
        return MainScreen.await(() -> {
            PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p == null || !p.isShowing();
        }, 10000);
    }

    static void type(TextView input, String text) {
        input.setText(text);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    /** The stand-in speaker's player state (getPlayerStatus: status, Title ...). */
    static JsonObject speaker() throws Exception {
        URL description = new URL(MainScreen.speakerUrl);
        return JsonParser.parseString(get(new URL(description.getProtocol(), description.getHost(), description.getPort(),
                "/httpapi.asp?command=getPlayerStatus"), false)).getAsJsonObject();
    }

    /** Waits until the speaker plays the track with this title. */
    static boolean plays(String title) {
        return MainScreen.await(() -> {
            try {
                JsonObject s = speaker();
                return "play".equals(s.get("status").getAsString()) && title.equals(s.get("Title").getAsString());
            } catch (Exception e) {
                return false;
            }
        }, 15000);
    }

    /** The body of a GET, or (location) the address a redirect points at. */
    static String get(URL url, boolean location) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setInstanceFollowRedirects(false);
        if (location) {
            c.getResponseCode();
            return c.getHeaderField("Location");
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Plays the browser of a web sign-in page: loads its address, and the page's redirect reaches the app. */
    static void webSignIn(android.webkit.WebView web) throws Exception {
        assertTrue(MainScreen.await(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        String redirect = get(new URL(shadowOf(web).getLastLoadedUrl()), true);
        assertNotNull("the sign-in page redirects", redirect);
        openFromPage(web, redirect);
    }

    /** The web page in web opens address (a link or a redirect), as the web view tells its client. */
    static void openFromPage(android.webkit.WebView web, String address) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
            @Override
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(address);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        });
    }
}
