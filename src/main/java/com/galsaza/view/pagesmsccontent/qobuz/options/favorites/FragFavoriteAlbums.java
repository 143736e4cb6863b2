/*
 * Shows the user's favorite albums in a list, narrowed by the checked genres and a typed title
 * filter, and ordered by a saved sort type. Loading shows a cached list at once when there is one,
 * and always asks for fresh favorites; the callback then replaces allItems and schedules a
 * rebuild. Each rebuild runs sortAndFilterItems on a single-thread executor, so passes never
 * overlap. Each pass posts its result to the handler, which feeds the adapter and shows or hides
 * the empty hint. onResume picks between a plain rebuild and a fresh load, and update reacts to
 * album-deletion and genre-filter messages.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.adapter.qobuz.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzSortBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzSortHelper;
import com.galsaza.view.pagesmsccontent.qobuz.sort.QobuzSortPrefs;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uses the inherited ptrListView, rootView, progressItem and headerVisible fields together with
 * the list, filter and executor state below.
 */
public class FragFavoriteAlbums extends FragQobuzSortBase {

    /**
     * Created lazily by refreshListAsync or onSuccess. onDestroy shuts it down and sets it to
     * null, so a later call builds a new one.
     */
    private ExecutorService executor;
    /**
     * Bound to the looper of the thread that constructs the fragment. Every view change made from
     * executor work is posted through it.
     */
    private Handler handler = new Handler();
    private RelativeLayout containerLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHintView = null;
    private EditText filterEdit = null;
    private ImageView sortButton = null;
    /**
     * Holds the full favorites list. When it is empty, the incoming list object is adopted as it
     * is rather than copied.
     */
    private List<QobuzBaseItem> allItems = new ArrayList<>();
    /**
     * Holds the genre-filtered view. With no genre filter it is the same object as allItems, so
     * sorting it also reorders allItems.
     */
    private List<QobuzBaseItem> visibleItems = new ArrayList<>();
    private AlbumListAdapter adapter = null;
    private int lastPosition = 0;
    /**
     * Stays null until the first text change. Null or empty means no title filter.
     */
    private String filterText;


    private Resources resources;
    ImageView iconView;

    /**
     * On both success and failure it closes the loading dialog, ends the refresh on the handler
     * and queues a rebuild.
     */
    QobuzDataActions.QobuzListCallback albumsCallback = new QobuzDataActions.QobuzListCallback() {
        @Override
        public void onFailure(Throwable throwable, int statusCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.useCustomProgressDialog) {
                        hideProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                    ptrListView.onRefreshComplete();
                }
            });

            // On failure the rebuild still redraws whatever allItems already holds, so the empty
            // hint matches those items.
            refreshListAsync();
        }

        @Override
        public void onSuccess(List<QobuzBaseItem> data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.useCustomProgressDialog) {
                        hideProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                    ptrListView.onRefreshComplete();
                }
            });

            // A null result keeps the items already held. When the list is empty, the received
            // list itself becomes allItems. The update runs on the executor, so it never overlaps
            // a sort or filter pass.
            if (executor == null) {
                // Created here too, because the allItems update must go on the same executor as
                // the rebuilds.
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(() -> {
                if (data != null) {
                    if (allItems != null && allItems.size() > 0) {
                        allItems.clear();
                        allItems.addAll(data);
                    } else {
                        allItems = data;
                    }
                }
            });
            // Queued after the allItems update on the one worker thread, so this rebuild sees the
            // new data.
            refreshListAsync();
        }
    };


    /**
     * An item is kept when any id in its genre_path equals the parsed id of a checked GenresItem.
     * If there are no favorites, the empty hint is shown and visibleItems is emptied.
     */
    private void applyGenreFilter() {
        // Returns before the genre list is read. The fresh empty list makes the later sort and
        // text filter yield nothing.
        if (allItems == null || allItems.size() <= 0) {
            setEmptyHintVisible(true);
            visibleItems = new ArrayList<>();
            return;
        }

        if (visibleItems == null) {
            visibleItems = new ArrayList<>();
        }
        // Reads a static list shared with FragQobuzFavorites. A null or empty list means every
        // favorite passes.
        List<QobuzBaseItem> datas = FragQobuzFavorites.genreFilterItems;
        if (datas != null && datas.size() > 0) {
            List<QobuzBaseItem> tmp = new ArrayList<>();
            int size = allItems.size();
            // The label adds an item once and moves on at its first matching genre. Example:
            // genre_path [112, 80] with only "80" checked keeps the album once, on its second id.
            itemLoop:
            for (int i = 0; i < size; i++) {
                QobuzBaseItem item = allItems.get(i);
                // While a genre list exists, items that are not SearchAlbumsItem, or that have no
                // genre_path, are dropped. If no entry is checked, every item is dropped.
                if (item instanceof SearchAlbumsItem) {
                    SearchAlbumsItem albumsItem = (SearchAlbumsItem) item;
                    if (albumsItem.genre_path != null && albumsItem.genre_path.size() != 0) {
                        for (int genre = 0; genre < albumsItem.genre_path.size(); ++genre) {
                            int genrePath = albumsItem.genre_path.get(genre);
                            // 如果有勾选，则要判断是否在已勾选的genre 内
                            int size2 = datas.size();
                            for (int filterPos = 0; filterPos < size2; filterPos++) {
                                QobuzBaseItem filterItem = datas.get(filterPos);
                                if (filterItem instanceof GenresItem) {
                                    GenresItem filterGenre = (GenresItem) filterItem;
                                    if (filterGenre.bChecked) {
                                        // An id that is not a decimal integer makes parseInt throw
                                        // NumberFormatException inside this pass.
                                        if (genrePath == Integer.parseInt(filterGenre.id)) {
                                            tmp.add(item);
                                            continue itemLoop;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            visibleItems = tmp;
        } else {
            // Shares the list object rather than copying it.
            visibleItems = allItems;
        }
    }

    private void onSortClick(View view) {
        // Passes the same preference key that the comparator reads through QobuzSortPrefs.
        QobuzSortHelper.showSortDialog(this, "qobuz_favorite_albums_order");
    }

    /**
     * 排序filter 显示
     */
    private void sortAndFilterItems() {
        applyGenreFilter();
        // Reads the sort type on every comparison. Type 2 puts the newest favorite first, 3 sorts
        // by title and 4 by artist name. Any other type makes all keys equal, and List.sort is
        // stable, so the loaded order stays.
        visibleItems.sort((o1, o2) -> {
            int orderType = QobuzSortPrefs.getSortType("qobuz_favorite_albums_order");

            if (2 == orderType) {
                long time1 = 0L;
                long time2 = 0L;
                if (o1 instanceof SearchAlbumsItem) {
                    time1 = ((SearchAlbumsItem) o1).getFavoriteAt();
                }

                if (o2 instanceof SearchAlbumsItem) {
                    time2 = ((SearchAlbumsItem) o2).getFavoriteAt();
                }

                // Arguments are swapped for descending order. Example: favoriteAt 100 against 200
                // gives compare(200, 100) > 0, so the older item goes after the newer one. Items
                // that are not albums count as time 0 and end up last.
                return Long.compare(time2, time1);
            }

            // The empty defaults make items that are not albums compare equal under types 3 and 4.
            String key1 = "";
            String key2 = "";
            if (o1 instanceof SearchAlbumsItem) {
                if (3 == orderType) {
                    key1 = ((SearchAlbumsItem) o1).title;
                } else if (4 == orderType) {
                    key1 = ((SearchAlbumsItem) o1).artist_name;
                }
            }
            if (o2 instanceof SearchAlbumsItem) {
                if (3 == orderType) {
                    key2 = ((SearchAlbumsItem) o2).title;
                } else if (4 == orderType) {
                    key2 = ((SearchAlbumsItem) o2).artist_name;
                }
            }

            // A null key counts as empty, and an empty key sorts before any non-empty key.
            return (key1 == null ? "" : key1).compareTo(key2 == null ? "" : key2);
        });

        //过滤数据
        final List<QobuzBaseItem> filtered = new ArrayList<>();
        // Keeps items whose title contains the filter, ignoring case. Locale.ROOT keeps
        // upper-casing independent of the device language, so "road" matches "Abbey Road". Items
        // with an empty title drop out whenever a filter is set.
        if (TextUtils.isEmpty(filterText))
            filtered.addAll(visibleItems);
        else {
            AlbumInfo album;
            for (QobuzBaseItem item : visibleItems) {
                album = item;
                if ((album != null && !TextUtils.isEmpty(album.title)) &&
                        (album.title.toUpperCase(Locale.ROOT).contains(filterText.toUpperCase(Locale.ROOT)))) {
                    filtered.add(item);
                }
            }
        }
        if (handler == null) return;
        // The pass runs on the executor thread, so the adapter and the hint are only touched
        // inside this posted runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The hint follows the filtered count, so a filter that matches nothing also shows
                // the no-albums text.
                if (filtered.size() == 0) {
                    setEmptyHintVisible(true);
                } else {
                    setEmptyHintVisible(false);
                }

                if (adapter == null)
                    return;

                // The adapter gets a new list on each pass, so later changes to visibleItems do
                // not reach it until the next pass.
                adapter.setData(filtered);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshListAsync() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // The single thread runs passes in order. A burst of keystrokes queues one pass each, and
        // the last one posted decides what is shown.
        executor.execute(() -> sortAndFilterItems());
    }

    /**
     * 加载收藏的数据
     */
    private void loadFavoriteAlbums() {
        // Hides any old hint while loading. Later passes decide whether the hint comes back.
        setEmptyHintVisible(false);
        // Cached favorites are shown at once when there are any. Otherwise a loading dialog stays
        // up until albumsCallback closes it.
        List<QobuzBaseItem> objList = QobuzDataActions.getCachedFavorites("albums", 500);
        if (objList == null || objList.isEmpty()) {
            if (AppConfig.useCustomProgressDialog) {
                progressItem.cxt = getActivity();
                progressItem.message = SkinResources2.getString("");
                progressItem.visible = true;
                progressItem.bNavigationBackClick = true;
                progressItem.bAutoDefineDialog = true;
                showProgressDialog(progressItem);
            } else {
                WAApplication.instance.toggleLoadingDialog(getActivity(), true,SkinResources2.getString("qobuz_Loading____"));
            }
        } else {
            // Uses the same replace-or-adopt rule as onSuccess, but applies it on the calling
            // thread.
            if (allItems != null && allItems.size() > 0) {
                allItems.clear();
                allItems.addAll(objList);
            } else {
                allItems = objList;
            }
            refreshListAsync();
        }
        // The request is sent in both cases, so cached data is replaced when the callback answers.
        QobuzDataActions.requestFavorites("albums", 500, albumsCallback);
    }

    private void setEmptyHintVisible(boolean visible) {
        // Posted, so it can be called from the executor thread; emptyLayout and emptyHintView must
        // already be found.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    String resStr = SkinResources2.getString("qobuz_No_albums_added_to_favorites");
                    emptyHintView.setText(resStr);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void reloadData() {
        // Only rebuilds from the items already held and sends no request.
        refreshListAsync();
    }

    @Override
    public void bindListeners() {
        // Pull mode is disabled in findViews; this listener only ends any refresh that does start.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> b) {
                ptrListView.onRefreshComplete();
            }
        });

        adapter.setOnAlbumClickListener(new AlbumListAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position) {
                List<QobuzBaseItem> datas = adapter.getData();
                // The position is checked against the adapter's current list, which is the
                // filtered and sorted one.
                if ((datas != null) && (datas.size() > position)) {
                    // The cast expects a SearchAlbumsItem; any other item type here would throw
                    // ClassCastException.
                    SearchAlbumsItem item = (SearchAlbumsItem) datas.get(position);
                    FragNewReleaseDetail frag = new FragNewReleaseDetail();

                    // 将SearchAlbumsItem 转换成 QobuzNewReleasesItem 传递过去
                    QobuzNewReleasesItem newReleasesItem = item.coverReleaseItem(item);
                    newReleasesItem.itemType = 2;
                    frag.setReleaseItem(newReleasesItem);
                    // Pushes the detail page inside the host fragment when there is one, and
                    // otherwise shows it in the R.id.vfrag container.
                    Fragment fragment = FragmentNavigator.getHostFragment(FragFavoriteAlbums.this);
                    if (null != fragment) {
                        FragmentNavigator.pushFragment(fragment, frag, true);
                    } else {
                        FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                    }
                }
            }

        });

        sortButton.setOnClickListener(FragFavoriteAlbums.this::onSortClick);
        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because filtering already runs on every
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ActivityHelper.hideSoftKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, clearing included, stores the text and queues a full rebuild.
                filterText = s.toString();
                refreshListAsync();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resources are read before super.onCreate runs.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);

        headerVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views, listeners and skin are set up only
        // once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_favorite_albums , null);
            findViews();
            // Must come after findViews, which creates the adapter, the sort button and the edit
            // field that listeners are bound to.
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back with data held only redraws it; with no data, a full load starts.
        if (allItems != null && allItems.size() > 0) {
            refreshListAsync();
        } else {
            loadFavoriteAlbums();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown lets queued passes finish. Setting the field to null makes the next refresh
            // create a new executor.
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        ViewUtils.updateViewSkin(rootView, false);

        // The icon is tinted with the tab idle color and keeps its old background when no drawable
        // is returned.
        Drawable favoriteShape1 = SkinResources2.getTintedDrawable("sourcemanage_qobue_018", ThemeColors.tabIdleColor);
        if (favoriteShape1 != null) {
            iconView.setBackground(favoriteShape1);
        }
    }

    @Override
    public void findViews() {
        iconView = rootView.findViewById(R.id.vicon);
        containerLayout = rootView.findViewById(R.id.container);
        emptyLayout = rootView.findViewById(R.id.vinfolayout);
        emptyHintView = rootView.findViewById(R.id.vemptyHint);
        ptrListView = (PTRListView) rootView.findViewById(R.id.vlist);
        // Pull-to-refresh is turned off, so lists change only through loads and rebuilds.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.tabTextColor));
        ptrListView.getRefreshableView().setScrollingCacheEnabled(false);
        filterEdit = rootView.findViewById(R.id.qobuz_favorite_filter_et);
        filterEdit.setHint("Filter my albums");
        sortButton = rootView.findViewById(R.id.qobuz_favorite_sort);
        // The hint stays hidden until the first pass or load decides.
        setEmptyHintVisible(false);
        initPageView(rootView);

        // Created here so that bindListeners, which runs next, can attach the album click
        // listener.
        adapter = new AlbumListAdapter(getActivity(), FragFavoriteAlbums.this);
        ptrListView.setAdapter(adapter);
    }

    @Override
    public void update(Observable oberservable, Object obj) {
        super.update(oberservable, obj);
        if (obj instanceof MessageItem) {
            MessageItem item = (MessageItem) obj;
            // A deletion reloads from cache and server, while a genre-filter change only rebuilds
            // from the held items.
            if (item.getType() == MessageType.Type_Delete_Albums) {
                loadFavoriteAlbums();
            } else if (item.getType() == MessageType.Type_Favorites_Filter_Genres) {
                // 过滤
                refreshListAsync();
            }
        }
    }
}
