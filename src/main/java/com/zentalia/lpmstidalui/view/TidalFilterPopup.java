/*
 * Shows a full-screen popup anchored to the bottom that lets the user pick a playlist filter and a
 * sort order, both saved as integers through TidalSortPrefs. The constructor builds and shows the
 * window itself, so show only needs a fragment with an attached view, the preference key for
 * sorting, and a FilterState that says which rows are visible. findViews must run before
 * setClickListeners and updateCheckIcons, because both use the fields it assigns. A tap on any row
 * except cancel writes a value, posts a Tidal notification of type 6, and then queues a dismiss on
 * the main thread.
 */
package com.zentalia.lpmstidalui.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lpms.core.AppContextHolder;
import com.zentalia.tidal.network.TidalSortPrefs;
import com.musicapp.tidalui.R;
import com.musicapp.tidalui.model.FilterState;
import com.common.ui.ActivityHelper;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationCenter;

/**
 * show keeps no reference to the instance it creates; the shown window and the click listeners it
 * registers hold it.
 */
public class TidalFilterPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    /**
     * Key that the sort rows read and write. The filter rows ignore it and use the fixed playlist
     * filter key instead.
     */
    private String sortKey;
    private View filterContainer;
    private TextView tvFilterAll;
    private TextView tvFilterByDate;
    private TextView tvFilterByName;
    private TextView tvSortByRecent;
    private TextView tvSortDefault;
    private TextView tvSortByName;
    private TextView tvSortByArtist;
    private TextView tvSortByAlbum;
    private TextView tvSortByDate;
    private TextView tvCancel;
    /**
     * Bound to the main looper, so a dismiss posted through it runs on the UI thread whichever
     * thread calls dismissDelayed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public TidalFilterPopup(Fragment fragment, String sortKey, FilterState state) {
        super(AppContextHolder.context);
        this.sortKey = sortKey;
        // Inflated with a null parent, so the root's layout params are not applied; the
        // MATCH_PARENT width and height set below size the window instead.
        contentView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.popup_tidal_sort_filter, null);
        // Bottom padding equal to the navigation bar height keeps the last rows above the bar,
        // because the window fills the screen with clipping turned off.
        if (ActivityHelper.hasNavigationBar(fragment.getActivity())) {
            contentView.setPadding(0, 0, 0, AppContextHolder.resources.getDimensionPixelSize(com.zentalia.lpmsrecyclerview.R.dimen.navigation_bar_height));
        }
        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        // A focusable popup takes key events, so back closes it; outside touches are not set to
        // dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.popup_bottom_anim);
        // Order matters: every view field that the next two calls dereference is assigned in
        // findViews.
        findViews(state);
        setClickListeners();
        updateCheckIcons();
        // The popup is shown from inside the constructor, so creating an instance is enough to
        // display it.
        showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    private void setClickListeners() {
        tvFilterAll.setOnClickListener(this);
        tvFilterByDate.setOnClickListener(this);
        tvFilterByName.setOnClickListener(this);
        tvSortByRecent.setOnClickListener(this);
        tvSortDefault.setOnClickListener(this);
        tvSortByName.setOnClickListener(this);
        tvSortByArtist.setOnClickListener(this);
        tvSortByAlbum.setOnClickListener(this);
        tvSortByDate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private Drawable loadIcon(int resId) {
        return ContextCompat.getDrawable(AppContextHolder.context, resId);
    }

    private Drawable loadCheckIcon() {
        return ContextCompat.getDrawable(AppContextHolder.context, R.drawable.ic_check);
    }

    /**
     * Puts a check icon at the right of the one row that matches each stored value. The left icon
     * is passed again because this call replaces all four compound drawables. Rows that do not
     * match keep the drawables from the layout.
     */
    private void updateCheckIcons() {
        if (filterContainer.getVisibility() == View.VISIBLE) {
            // Filter values: 0 is all, 1 is by date, and anything else is by name, so a stored 7
            // checks the by-name row. This block is skipped when the filter section is hidden.
            int filter = TidalSortPrefs.getSortOrder("tidal_my_music_playlist_filter");
            if (filter == 0) {
                tvFilterAll.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_filter_all), null, loadCheckIcon(), null);
            } else if (filter == 1) {
                tvFilterByDate.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_sort_recent), null, loadCheckIcon(), null);
            } else {
                tvFilterByName.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_filter_name), null, loadCheckIcon(), null);
            }
        }
        // Same mapping that onClick writes: 2 recent, 1 name, 3 artist, 4 album, 5 date. Any other
        // value, including 0, checks the default row; for example, a stored 4 checks the album
        // row.
        int sort = TidalSortPrefs.getSortOrder(sortKey);
        if (sort == 2) {
            tvSortByRecent.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_sort_recent), null, loadCheckIcon(), null);
        } else if (sort == 1) {
            tvSortByName.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_sort_name), null, loadCheckIcon(), null);
        } else if (sort == 3) {
            tvSortByArtist.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_sort_artist), null, loadCheckIcon(), null);
        } else if (sort == 4) {
            tvSortByAlbum.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_sort_album), null, loadCheckIcon(), null);
        } else if (sort == 5) {
            tvSortByDate.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_sort_date), null, loadCheckIcon(), null);
        } else {
            // The default row gets the same left icon as the date row.
            tvSortDefault.setCompoundDrawablesWithIntrinsicBounds(loadIcon(R.drawable.ic_sort_date), null, loadCheckIcon(), null);
        }
    }

    /**
     * Looks up and labels every row from string resources, then applies the visibility values from
     * state. filterContainer's visibility is what updateCheckIcons later checks to decide whether
     * to mark a filter row.
     */
    private void findViews(FilterState state) {
        filterContainer = contentView.findViewById(R.id.layout_filter);
        ((TextView) contentView.findViewById(R.id.tv_filter_title)).setText(AppContextHolder.getString(R.string.filter));
        tvFilterAll = contentView.findViewById(R.id.tv_filter_all);
        tvFilterByDate = contentView.findViewById(R.id.tv_filter_by_date);
        tvFilterByName = contentView.findViewById(R.id.tv_filter_by_name);
        ((TextView) contentView.findViewById(R.id.tv_sort_title)).setText(AppContextHolder.getString(R.string.sort));
        tvSortByRecent = contentView.findViewById(R.id.tv_sort_recent);
        tvSortDefault = contentView.findViewById(R.id.tv_sort_default);
        tvSortByName = contentView.findViewById(R.id.tv_sort_name);
        tvSortByArtist = contentView.findViewById(R.id.tv_sort_artist);
        tvSortByAlbum = contentView.findViewById(R.id.tv_sort_album);
        tvSortByDate = contentView.findViewById(R.id.tv_sort_date);
        tvCancel = contentView.findViewById(R.id.tv_sort_cancel);
        tvFilterAll.setText(AppContextHolder.getString(R.string.filter_all));
        tvFilterByDate.setText(AppContextHolder.getString(R.string.filter_by_date));
        tvFilterByName.setText(AppContextHolder.getString(R.string.filter_by_name));
        tvSortByRecent.setText(AppContextHolder.getString(R.string.sort_recent));
        tvSortDefault.setText(AppContextHolder.getString(R.string.sort_default));
        tvSortByName.setText(AppContextHolder.getString(R.string.sort_by_name));
        tvSortByArtist.setText(AppContextHolder.getString(R.string.sort_by_artist));
        tvSortByAlbum.setText(AppContextHolder.getString(R.string.sort_by_album));
        tvSortByDate.setText(AppContextHolder.getString(R.string.sort_by_date));
        tvCancel.setText(AppContextHolder.getString(R.string.cancel));
        // These values are passed straight to setVisibility, so they must be View.VISIBLE,
        // INVISIBLE or GONE.
        filterContainer.setVisibility(state.filterVisibility);
        tvSortByRecent.setVisibility(state.sortRecentVisibility);
        tvSortDefault.setVisibility(state.sortDefaultVisibility);
        tvSortByName.setVisibility(state.sortNameVisibility);
        tvSortByArtist.setVisibility(state.sortArtistVisibility);
        tvSortByAlbum.setVisibility(state.sortAlbumVisibility);
        tvSortByDate.setVisibility(state.sortDateVisibility);
    }

    public static void show(Fragment fragment, String sortKey, FilterState state) {
        new TidalFilterPopup(fragment, sortKey, state);
    }

    /**
     * Posting dismiss instead of calling it directly lets the current click finish first and makes
     * the dismiss run on the main thread.
     */
    private void dismissDelayed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped row's id to a preference key and an integer. Filter rows store 0 to 2;
        // sort rows store 0 to 5 under sortKey.
        int id = view.getId();
        String prefKey = sortKey;
        int value;
        // Filter entries are stored under the playlist filter key, sort entries under the page's key
        if (id == R.id.tv_filter_all) {
            prefKey = "tidal_my_music_playlist_filter";
            value = 0;
        } else if (id == R.id.tv_filter_by_date) {
            prefKey = "tidal_my_music_playlist_filter";
            value = 1;
        } else if (id == R.id.tv_filter_by_name) {
            prefKey = "tidal_my_music_playlist_filter";
            value = 2;
        } else if (id == R.id.tv_sort_recent) {
            value = 2;
        } else if (id == R.id.tv_sort_default) {
            value = 0;
        } else if (id == R.id.tv_sort_name) {
            value = 1;
        } else if (id == R.id.tv_sort_artist) {
            value = 3;
        } else if (id == R.id.tv_sort_album) {
            value = 4;
        } else if (id == R.id.tv_sort_date) {
            value = 5;
        } else {
            // Of the registered listeners, only cancel lands here. Its value is never stored,
            // because cancel skips the write below.
            value = 0;
        }
        if (id != R.id.tv_sort_cancel) {
            TidalSortPrefs.setSortOrder(prefKey, value);
            // The notification carries only the source and type 6, with no data attached.
            NotificationCenter.getInstance().post(LPMSNotification.builder()
                    .source("Tidal")
                    .type(6)
                    .build());
        }
        // Runs for every tap, cancel included, so the popup always closes after one choice.
        dismissDelayed();
    }
}
