/*
 * Adds a single-line search box as a header of the inherited TIDAL list and runs a track search
 * when the keyboard's search action or Enter is used. The trimmed text is kept in words, so
 * loadData, which the base class may also call, always searches the last submitted text. The
 * result goes into musicList and onDataLoaded shows it; an error takes the same path with no list.
 */
package com.galsaza.view.pagesmsccontent.tidal.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renlatra.service.TidalManager;
import com.renlatra.service.callback.ListCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidalui.page.FragTidalSearchBase;
import com.zentalia.wiimlight.R;

import java.net.URLEncoder;
import java.util.List;

/**
 * TIDAL search: the tracks whose names hold the words typed, listed like the other TIDAL lists
 * (a tap plays, "more" opens the track menu).
 */
public class FragTiDalSearchMain extends FragTidalSearchBase {
    private EditText input;
    private String words = "";

    @Override
    protected void initView() {
        super.initView();
        input = new EditText(getContext());
        input.setHint(R.string.tidal_home_search);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        headerAdapter.addHeaderView(input);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Some keyboards send an Enter key event instead of the search action, and event is
            // null for plain editor actions, hence the null check before reading its key code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                words = v.getText().toString().trim();
                // Cleared so the load counts as a new search rather than a further page of the
                // previous one.
                isLoadMore = false;
                loadData();
                return true;
            }
            return false;
        });
    }

    @Override
    public void loadData() {
        // words starts empty, so a load before any search, or after searching only spaces, makes
        // no request.
        if (words.isEmpty()) {
            return;
        }
        String query;
        try {
            // For example "daft punk" becomes "daft+punk"; UTF-8 is always supported, so the
            // plain-text fallback should not be reached.
            query = URLEncoder.encode(words, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            query = words;
        }
        // Only the first 50 tracks from offset 0 are asked for, whatever isLoadMore says.
        TidalManager.getInstance().search(query, "tracks", 0, 50, new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                // Only the first list of the reply is shown; an empty or null reply leaves
                // musicList null, the same as an error.
                musicList = list == null || list.isEmpty() ? null : list.get(0);
                onDataLoaded();
            }

            @Override
            public void onError(Exception exception) {
                musicList = null;
                onDataLoaded();
            }
        });
    }
}
