/*
 * Runs an Amazon Music search page. initView wires the input box, the empty view and a
 * RecyclerView backed by an AMListAdapter. initListeners sends a request to AmazonMusicManager
 * when the keyboard's search action fires with non-blank text. The shared callback turns every
 * outcome into a call to show, which posts to the main thread, replaces the adapter's data and
 * toggles the empty view with a tip.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.lpms.amazon.AmazonMusicManager;
import com.lpms.amazon.callback.MusicListCallback;
import com.lpms.amazon.config.AmazonUrls;
import com.lpms.core.AppContextHolder;
import com.lpms.ui.Layouts;
import com.lpms.ui.StringIds;
import com.lpms.ui.ViewIds;
import com.lpms.ui.adapter.AMListAdapter;
import com.lpms.ui.handler.AMItemHandler;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Amazon Music search: the results for the words typed, tappable like any Amazon Music list.
 */
public class FragAMSearch extends FragAMBase {
    /**
     * The callback may run on any thread, so every view update is posted through this main-looper
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EditText input;
    private AMListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return Layouts.fragAmSearch;
    }

    @Override
    protected void initView() {
        input = rootView.findViewById(ViewIds.searchInput);
        setEmptyView(rootView.findViewById(ViewIds.emptyView));
        RecyclerView list = rootView.findViewById(ViewIds.recyclerView);
        adapter = new AMListAdapter(new AMItemHandler(this));
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(ViewIds.back).setOnClickListener(v -> FragmentNavigator.popBack(FragAMSearch.this));
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other actions or for blank text leaves the key to the editor, so
            // an empty search sends no request.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || v.getText().toString().trim().isEmpty()) {
                return false;
            }
            AmazonMusicManager.getInstance().searchList(AmazonUrls.getSearchUrl(v.getText().toString().trim()), "search", "", callback);
            return true;
        });
    }

    private final MusicListCallback callback = new MusicListCallback() {
        @Override
        public void onSuccess(LPPlayMusicList musicList) {
            show(musicList, "");
        }

        @Override
        public void onNeedBuy(String errorJson) {
            show(null, AppContextHolder.getString(StringIds.unauthorized));
        }

        @Override
        public void onFailure(int code) {
            // A 401 code shows the same unauthorized message as onNeedBuy; any other code shows
            // the load-failed message.
            show(null, AppContextHolder.getString(code == 401 ? StringIds.unauthorized : StringIds.loadFailed));
        }

        @Override
        public void onError(Exception e) {
            show(null, AppContextHolder.getString(StringIds.loadFailed));
        }
    };

    private void show(final LPPlayMusicList musicList, final String tip) {
        handler.post(() -> {
            // Failures pass a null list and a tip; the empty view shows that tip whenever the
            // adapter then reports no items.
            adapter.setData(musicList, "list");
            adapter.notifyDataSetChanged();
            showEmptyView(adapter.getItemCount() == 0, tip);
        });
    }
}
