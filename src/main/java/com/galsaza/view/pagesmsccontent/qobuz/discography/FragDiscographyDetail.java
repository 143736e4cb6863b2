/*
 * Shows an artist's albums in a grid that can be reordered by release date through a sort dialog,
 * and opens an album detail page when a cell is tapped. loadData requests the albums of
 * release.artist_id in a page of 500. The callback merges the album list from the first response
 * element into items, the unsorted master list. sortItemsInBackground then copies and sorts items
 * on an executor thread and posts the sorted copy to the adapter through handler. Item clicks read
 * the adapter's sorted list, so a tap maps to the order shown, and reloadData reapplies the
 * current sort without touching the network.
 */
package com.galsaza.view.pagesmsccontent.qobuz.discography;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.lpmdpkit.utils.ThreadUtils;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.lpms.core.AppContextHolder;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.action.qobuz.QobuzDataActions.QobuzListCallback;
import com.galsaza.adapter.qobuz.DiscographyAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzSortBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzSortHelper;
import com.galsaza.view.pagesmsccontent.qobuz.sort.QobuzSortPrefs;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragDiscographyDetail extends FragQobuzSortBase {

    /** 화면 참조 선언 부분 */
    private Resources resources = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private ImageView sortButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread; every adapter and view
     * update is posted through it.
     */
    private Handler handler = new Handler();
    private DiscographyAdapter adapter = null;
    /**
     * The master list, kept in arrival order because sorting works on a copy. It starts empty, so
     * the first loadDataDelayed fetches data.
     */
    private List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
    private QobuzNewReleasesItem release = null;
    private int offset = 0;

    /**
     * The dialog uses the "qobuz_discography_order" preference key, the same key that sortItems
     * reads.
     */
    private void onSortClick(View sortControl) {
        QobuzSortHelper.showSortDialog(this, "qobuz_discography_order");
    }

    /** 정렬된 목록을 어댑터에 반영한다. */
    private void updateAdapter(List<QobuzBaseItem> updateItems) {
        // The empty-view decision uses the master items, while the adapter gets the sorted copy.
        // Both hold the same elements, so their counts match.
        if (items == null || items.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
        adapter.setItems(updateItems);
        adapter.notifyDataSetChanged();
    }

    private void sortItems() {
        // Copying keeps items in arrival order. Any sort type other than 1 leaves the copy in that
        // order.
        List<QobuzBaseItem> updateItems = new ArrayList<>(items);
        // 1: 발매일 최신순
        if (1 == QobuzSortPrefs.getSortType("qobuz_discography_order")) {
            // Sorts newest first. For albums released at 100 and 300, Long.compare(300, 100) is
            // positive, so the 300 album comes first. Elements that are not ArtistAlbumTracks
            // count as 0 and sink to the end.
            updateItems.sort((lhs, rhs) -> {
                long leftReleasedAt = lhs instanceof ArtistAlbumTracks ? ((ArtistAlbumTracks) lhs).getReleasedAt() : 0;
                long rightReleasedAt = rhs instanceof ArtistAlbumTracks ? ((ArtistAlbumTracks) rhs).getReleasedAt() : 0;
                return Long.compare(rightReleasedAt, leftReleasedAt);
            });
        }
        if (null == handler) return;
        // The sorted copy is handed back to the handler's thread, because updateAdapter changes
        // views.
        handler.post(() -> updateAdapter(updateItems));
    }

    private void sortItemsInBackground() {
        // Sorting runs on a ThreadUtils executor thread, so large lists do not block the thread
        // that calls this.
        ThreadUtils.getExecutor().execute(() -> sortItems());
    }

    /** 앨범 목록 요청 결과를 처리한다. */
    QobuzListCallback callback = new QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int code) {
            // On failure the unchanged items are re-sorted and redrawn, so the empty view reflects
            // what was already loaded.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    sortItemsInBackground();
                    if (AppConfig.useCustomProgressDialog) {
                        initProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                }
            });

        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> list) {
            // Only the UI cleanup is posted; the merge below runs on the callback's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    if (AppConfig.useCustomProgressDialog) {
                        initProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                }
            });
            // A null or empty response leaves items unchanged. Otherwise only the first element is
            // read, cast to ArtistAlbumItem, and its mArtistAlbumTrackses list is appended to
            // items or becomes items.
            if ((offset == 0 && list == null) || list == null || list.size() <= 0) {
            } else {

                if (items != null && items.size() > 0) {
                    items.addAll(((ArtistAlbumItem) list.get(0)).mArtistAlbumTrackses);

                } else {
                    items = ((ArtistAlbumItem) list.get(0)).mArtistAlbumTrackses;

                }
            }
            // Runs even when nothing was merged, so the grid and the empty view are redrawn after
            // every response.
            sortItemsInBackground();
        }

    };

    /** Data를 로드한다 */
    private void loadData() {
        // Hides the no-results layout while the request is pending.
        showEmptyView(false);
        if (AppConfig.useCustomProgressDialog) {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = com.skin.SkinResources2.getString("");
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, com.skin.SkinResources2.getString("qobuz_Loading____"));
        }
        // No request is made until setRelease supplies a release; the page starts at offset with
        // size 500.
        if (null != release) {
            QobuzDataActions.requestArtistItems(release.artist_id, "albums", offset, 500, callback);
        }
    }

    /** Data가 없을 때 화면을 업데이트한다. */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
            String string = com.skin.SkinResources2.getString("qobuz_No_Results");

            emptyTextView.setText(string);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadData() {
        // Reorders the current items using the stored sort preference, with no network request.
        sortItemsInBackground();
    }

    /**
     * A non-empty list supplied here makes loadDataDelayed sort and show it instead of requesting
     * data.
     */
    public void setItems(List<QobuzBaseItem> items) {
        this.items = items;

    }

    public void setRelease(QobuzNewReleasesItem release) {
        this.release = release;

    }

    @Override
    public void bindListeners() {
        // Inside a parent fragment this pops that parent's stack; otherwise it goes back at the
        // activity level.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (AppConfig.useCustomProgressDialog) {
                    initProgressDialog();
                }
                if (getParentFragment() != null) {
                    FragmentNavigator.popFragment(getParentFragment());
                } else {
                     FragmentNavigator.goBack(getActivity());
                }
            }
        });
        sortButton.setOnClickListener(this::onSortClick);
        // Pulling up from the end only ends the refresh animation; no further page is requested.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                gridView.onRefreshComplete();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the adapter's sorted list rather than items, so position matches
                        // the displayed order. The size check ignores a position that is past the
                        // end of that list.
                        final List<QobuzBaseItem> items = adapter.getItems();
                        if (items != null && items.size() > position) {
                            FragNewReleaseDetail detail = new FragNewReleaseDetail();
                            ArtistAlbumTracks mArtistAlbumTracks = (ArtistAlbumTracks) items.get(position);
                            // The album is converted to a release item, and its itemType is set to
                            // 2 before it is passed to FragNewReleaseDetail.
                            QobuzNewReleasesItem element = mArtistAlbumTracks.coverReleaseItem(mArtistAlbumTracks);
                            element.itemType = 2;
                            detail.setReleaseItem(element);
                            if (getParentFragment() != null) {
                                FragmentNavigator.pushFragment(getParentFragment(), detail, true);
                            } else {
                                FragTabBackBase.showFragment(getActivity(), R.id.vfrag, detail, true);
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so views, listeners and the adapter are
        // built only once.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_discography_detail, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        gridView.setJustScrolling(false);
        // Pull-to-refresh is allowed only from the end of the grid, and its loading text takes the
        // theme's tab text color.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.tabTextColor));
    }

    @Override
    public void applySkin() {
        ViewUtils.applyTheme(rootView, true);
    }

    /** 화면을 초기화한다 */
    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        sortButton = (ImageView) rootView.findViewById(R.id.vnext);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) rootView.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        titleView.setText(com.skin.SkinResources2.getString("qobuz_Discography"));
        showEmptyView(false);
        initPageView(rootView);
        moreButton.setVisibility(View.INVISIBLE);
        sortButton.setVisibility(View.VISIBLE);
        // The sort button is made square at the width_28 size with a width_10 right margin. The
        // cast requires the button's parent to be a RelativeLayout.
        int btnSize = AppContextHolder.resources.getDimensionPixelSize(R.dimen.width_28);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sortButton.getLayoutParams();
        params.rightMargin = AppContextHolder.resources.getDimensionPixelSize(R.dimen.width_10);
        params.height = btnSize;
        params.width = btnSize;
        sortButton.setLayoutParams(params);
        sortButton.setImageResource(R.drawable.select_lpms_detail_header_sort);
        adapter = new DiscographyAdapter(getActivity());
        gridView.setAdapter(adapter);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (null == handler) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /** 잠시 후 목록을 표시하거나 Data를 로드한다. */
    @Override
    protected void loadDataDelayed() {
        // After 100 ms, existing items are re-sorted and shown; an empty list triggers the network
        // load instead.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items != null && items.size() > 0) {
                    sortItemsInBackground();
                } else {
                    loadData();
                }
            }
        }, 100);
    }

}
