/*
 * Builds each row of the Qobuz search page from one mixed list. The search box item shows the
 * typed text, result items (local_type -1) add a cover and subtitle, and every other item shows
 * only its title. A tap on any row goes to the click listener by position, and only track results
 * get the more button.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.common.adapter.ContentAdapter;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchBoxItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.skin.SkinResources2;

/**
 * Rows of the Qobuz search page: the search box, then per kind a header, the preview results and
 * a "see all" row. Track rows have a "more" button.
 */
public class SearchMainAdapter extends ContentAdapter<QobuzBaseItem> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemMoreClickListener {
        void onItemMoreClick(int position);
    }

    private final Fragment fragment;
    private OnItemClickListener clickListener;
    private OnItemMoreClickListener moreListener;

    public SearchMainAdapter(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemMoreClickListener(OnItemMoreClickListener listener) {
        this.moreListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QobuzBaseItem item = getItem(position);
        String title = item.title;
        // These defaults make a title-only row; only the branches below add a subtitle, picture or
        // more button.
        String subtitle = null;
        String image = null;
        View.OnClickListener more = null;
        if (item instanceof SearchBoxItem) {
            String text = ((SearchBoxItem) item).searchText;
            // An unset or empty query shows the localized "qobuz_Search" hint instead, so a
            // searchText of "" still gives the box a label.
            title = text == null || text.isEmpty() ? SkinResources2.getString("qobuz_Search") : text;
        } else if (item.local_type == -1) {
            image = item.albumArtURI == null ? "" : item.albumArtURI;
            subtitle = item.artist;
            // Artists carry their label in name, not title, and get no subtitle.
            if (item instanceof SearchArtistsItem) {
                title = ((SearchArtistsItem) item).name;
                subtitle = null;
            }
            // The more button is attached only when a listener exists at bind time, so a listener
            // set later takes effect once the row is rebound.
            if (item instanceof SearchTracksItem && moreListener != null) {
                more = v -> moreListener.onItemMoreClick(position);
            }
        }
        View row = bindRow(convertView, parent, title, subtitle, image, more);
        row.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
        return row;
    }
}
