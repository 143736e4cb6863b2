package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.utils.LayoutUtils;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import config.ThemeColors;

/**
 * Base of the set-up pages: back leaves the page, and the title bar that a page's layout includes
 * (setup_header: back, title, close, next and a progress line) is set up here. Its buttons call
 * onBackClick, onCancelClick (close leaves the set-up) and onNextClick. A page keeps its view in
 * rootView (or contentView) and sets it up in its own hooks (findViews, setListeners, applySkin ...),
 * which are empty here.
 */
public class FragEasyLinkBackBase extends Fragment {
    protected View rootView;
    protected View contentView;
    /** The page's name in logs and reports. */
    protected String fragmentTag = getClass().getSimpleName();

    /** Leaves the page (see FragUtils.leave). */
    public void onBack() {
        FragUtils.leave(this);
    }

    /** The back key (LinkDeviceAddActivity hands it to the page shown). */
    public void onBackPressed() {
        onBack();
    }

    /** The title bar's back button. */
    public void onBackClick() {
    }

    /** The title bar's close button: the page's finishActivity, and the set-up ends. */
    public void onCancelClick() {
        finishActivity();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /** The title bar's next button. */
    public void onNextClick() {
    }

    /** Goes on to the page after this one (the pages that have one say which). */
    public void goToNextPage() {
    }

    public void findViews() {
    }

    public void setListeners() {
    }

    public void bindListeners() {
    }

    public void bindLifecycle() {
    }

    public void applySkin() {
    }

    /** The page ends its set-up (the pages that do something first say what). */
    public void finishActivity() {
    }

    public void applyLayout() {
    }

    public void updatePageLayout(View page) {
    }

    /** The view of a plain set-up step (frag_setup_step) titled title, its title bar wired. */
    protected View stepPage(LayoutInflater inflater, String title) {
        View page = inflater.inflate(R.layout.frag_setup_step, null);
        setupBackground(page);
        initPageView(page);
        setTitle(page, title);
        return page;
    }

    /** Shows text in the text view id of page (hides it for null) and gives the view. */
    protected static TextView showText(View page, int id, String text) {
        TextView v = page.findViewById(id);
        v.setVisibility(text == null ? View.GONE : View.VISIBLE);
        v.setText(text);
        return v;
    }

    // ---- the title bar

    /** Sets a page view up: the skin's fonts, and the title bar's buttons. */
    public void initPageView(View page) {
        if (!(page instanceof ViewGroup)) {
            return;
        }
        LayoutUtils.applyLayout((ViewGroup) page);
        click(page, R.id.vback, v -> onBackClick());
        click(page, R.id.vmore, v -> onCancelClick());
        click(page, R.id.vnext, v -> onNextClick());
    }

    public void initTitleBar(View page) {
        initPageView(page);
    }

    public void initToolbar(View page) {
        initPageView(page);
    }

    public void initRootView(View page) {
        initPageView(page);
    }

    public void onRootViewCreated(View page) {
        initPageView(page);
    }

    public void setTitle(View page, String title) {
        View v = page == null ? null : page.findViewById(R.id.vtitle);
        if (v instanceof TextView) {
            ((TextView) v).setText(title);
        }
    }

    public void setHeaderTitle(View page, String title) {
        setTitle(page, title);
    }

    public void setPageTitle(View page, String title) {
        setTitle(page, title);
    }

    public void setTitleVisible(View page, boolean visible) {
        show(page, R.id.vtitle, visible);
    }

    public void setBackVisible(View page, boolean visible) {
        show(page, R.id.vback, visible);
    }

    public void setBackButtonVisible(View page, boolean visible) {
        setBackVisible(page, visible);
    }

    public void setLeftButtonVisible(View page, boolean visible) {
        setBackVisible(page, visible);
    }

    public void setHeaderLeftVisible(View page, boolean visible) {
        setBackVisible(page, visible);
    }

    public void setCloseVisible(View page, boolean visible) {
        show(page, R.id.vmore, visible);
    }

    public void setCancelVisible(View page, boolean visible) {
        setCloseVisible(page, visible);
    }

    public void setCloseButtonVisible(View page, boolean visible) {
        setCloseVisible(page, visible);
    }

    public void setRightButtonVisible(View page, boolean visible) {
        setCloseVisible(page, visible);
    }

    public void setHeaderRightVisible(View page, boolean visible) {
        setCloseVisible(page, visible);
    }

    public void setMoreVisible(View page, boolean visible) {
        setCloseVisible(page, visible);
    }

    public void setNextVisible(View page, boolean visible) {
        show(page, R.id.vnext, visible);
    }

    public void setNextButtonVisible(View page, boolean visible) {
        setNextVisible(page, visible);
    }

    public void setProgressVisible(View page, boolean visible) {
        show(page, R.id.vprogress, visible);
    }

    public void setHeaderBackground(View page, Drawable background) {
        View header = page == null ? null : page.findViewById(R.id.vheader);
        if (header != null) {
            header.setBackground(background);
        }
    }

    /** Colours the title bar with the theme. */
    public void applyTitleBarTheme(View page) {
        View header = page == null ? null : page.findViewById(R.id.vheader);
        if (header != null) {
            header.setBackgroundColor(ThemeColors.toolbarColor);
        }
        View title = page == null ? null : page.findViewById(R.id.vtitle);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(ThemeColors.listTextColor);
        }
    }

    public void applyTitleBarStyle(View page) {
        applyTitleBarTheme(page);
    }

    public void applyHeaderTheme(View page) {
        applyTitleBarTheme(page);
    }

    public void updateHeaderTheme(View page) {
        applyTitleBarTheme(page);
    }

    public void initPageTheme(View page) {
        setupBackground(page);
    }

    public void applyBaseTheme(View page) {
        setupBackground(page);
    }

    public void applySkin(View page) {
        setupBackground(page);
    }

    /** The theme's page background and title bar. */
    public void setupBackground(View page) {
        if (page != null) {
            page.setBackgroundColor(ThemeColors.backgroundColor);
            applyTitleBarTheme(page);
        }
    }

    /** Hides the soft keyboard of the page. */
    protected void hideKeyboard() {
        hideSoftKeyboard(getView());
    }

    public void hideSoftKeyboard(View view) {
        Context ctx = getContext();
        InputMethodManager imm = ctx == null ? null : (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static void show(View page, int id, boolean visible) {
        View v = page == null ? null : page.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void click(View page, int id, View.OnClickListener listener) {
        View v = page.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }
}
