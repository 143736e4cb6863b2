package com.zentalia.wiedgt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.wiimlight.R;

/**
 * The frame of a detail page: a toolbar with the title, the cover, a "Play all" button and one
 * menu icon (menuOne, e.g. sort), then the list of entries with the text shown when it is empty.
 * The toolbar's back arrow acts as the Back key of the activity, unless the page makes the toolbar
 * its action bar.
 */
public class CustomDetailView extends LinearLayout {

    /** The header's buttons. */
    public interface OnMenuItemClickListener {
        void onPlayAllClick();

        void onFavoriteClick();

        void onPreviousClick();

        void onShuffleClick();

        void onMoreClick();

        /** The menuOne icon. */
        void onSortClick();
    }

    private final Toolbar toolbar;
    private final ImageView cover;
    private final ImageView menuOne;
    private final LPRecyclerView recyclerView;
    private final TextView emptyView;
    private OnMenuItemClickListener listener;

    public CustomDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_custom_detail, this, true);
        toolbar = findViewById(R.id.detail_toolbar);
        cover = findViewById(R.id.detail_cover);
        menuOne = findViewById(R.id.detail_menu_one);
        recyclerView = findViewById(R.id.detail_list);
        emptyView = findViewById(R.id.detail_empty);
        toolbar.setNavigationIcon(R.drawable.select_lpms_header_back);
        toolbar.setNavigationOnClickListener(v -> {
            Context c = getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c instanceof Activity) {
                ((Activity) c).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        findViewById(R.id.detail_play_all).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayAllClick();
            }
        });
        menuOne.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSortClick();
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public LPRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    /** Loads the cover image (the placeholder for an empty URL). */
    public void setCover(String url) {
        Glide.with(getContext()).load(url).placeholder(R.drawable.content_cover_default).into(cover);
    }

    public void setMenuOneImage(int resId) {
        menuOne.setImageResource(resId);
    }

    public void setMenuOneVisible(boolean visible) {
        menuOne.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }
}
