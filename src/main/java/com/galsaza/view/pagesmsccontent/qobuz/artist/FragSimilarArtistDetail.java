/*
 * Shows a pull-to-refresh grid of artists similar to a release that the caller supplies through
 * setReleaseAndTitle, and opens an artist page when a cell is tapped. After a 100 ms delay,
 * loadDataDelayed either shows items already supplied through setItems or requests a page of 500
 * from QobuzDataActions. The shared callback merges each response into items and posts a grid
 * refresh through handler2. Callers must set the release and title before the view is created,
 * because initViews reads the title and loadData reads the release. initViews must run before
 * bindListeners, because the listeners attach to the views it looks up.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artist;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.galsaza.adapter.qobuz.SimilarArtistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.action.qobuz.QobuzDataActions.QobuzListCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;

public class FragSimilarArtistDetail extends FragQobuzBase {

    /** 화면 View 선언 부분 */
    private Resources resources3 = null;
    /**
     * These stay null until initViews finds them in rootView, so any code that touches them must
     * run after onCreateView.
     */
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so UI
     * work posted through it runs on that thread.
     */
    private Handler handler2 = new Handler();

    /**
     * Read only once, in initViews, so a title set after the view exists is not shown.
     */
    private String title = "";
    private SimilarArtistAdapter adapter2 = null;
    /**
     * Stays null until setItems runs or the first non-empty response arrives. The callback, the
     * grid refresh and the item click all index this same list.
     */
    private List<QobuzBaseItem> items = null;
    private QobuzNewReleasesItem release = null;
    /**
     * Passed as the paging start of the request, and tested in onSuccess.
     */
    private int offset = 0;

    /** 목록 화면을 갱신한다. */
    private void updateAdapter() {
        // The refresh is posted so that it can be called from the callback's thread. A null or
        // empty items list shows the empty view and hands the adapter that same null or empty
        // list.
        if (null == handler2) {
            return;
        }
        handler2.post(new Runnable() {
            @Override
            public void run() {
                if (items == null || items.size() == 0) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                }
                adapter2.setItems(items);
                adapter2.notifyDataSetChanged();
            }
        });
    }

    /** 유사 아티스트 요청 결과를 처리한다. */
    QobuzListCallback callback = new QobuzListCallback() {
        // A failed request leaves items unchanged but still refreshes the grid, so the empty view
        // matches whatever was already loaded, and it dismisses the loading indicator.
        @Override
        public void onFailure(Throwable error, int code) {
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    updateAdapter();
                    // Dismisses the same kind of indicator that loadData chose with the same flag.
                    if (AppConfig.useCustomProgressDialog) {
                        initProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false,null);
                    }
                }
            });
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> list) {
            // Only the UI cleanup is posted; the merge below runs on the thread that delivered the
            // callback, before updateAdapter posts the refresh.
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    if (AppConfig.useCustomProgressDialog) {
                        initProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false,null);
                    }
                }
            });
            // A null or empty response leaves items as they are.
            if ((offset == 0&&list==null)||list == null || list.size() <= 0) {
            } else {
                // New results are appended to a non-empty list, so 3 existing items plus 2
                // received gives 5. Otherwise the received list itself becomes items, and later
                // appends write into that list object.
                if (items != null && items.size() > 0) {
                    items.addAll(list);

                } else {
                    items = list;

                }
            }

            updateAdapter();

        }

    };

    /** Data를 로드한다 */
    private void loadData() {
        // The config flag selects either the custom progress dialog or the application-wide
        // loading dialog.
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

        // Results go to callback. release must be non-null here, because its genre_id keys the
        // similar-artist request.
        QobuzDataActions.requestSimilarArtists(release.genre_id, offset, 500, callback);

    }

    /** Data가 없을 때 화면을 업데이트한다. */
    private void showEmptyView(boolean isShow) {
        // Shows the layout with the localized no-results text, or removes it from layout entirely
        // with GONE.
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
            String string = com.skin.SkinResources2.getString("qobuz_No_Results");

            emptyTextView.setText(string);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list supplied here makes loadDataDelayed show it without making a request.
     */
    public void setItems(List<QobuzBaseItem> items) {
        this.items = items;
    }

    public void setReleaseAndTitle(QobuzNewReleasesItem release,String title) {
        this.release = release;
        this.title = title;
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
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        FragQobuzSeeArtist frag = new FragQobuzSeeArtist();
                        // position indexes items, the list last handed to the adapter. The cast
                        // requires every element to be a SimilarArtistItem.
                        SimilarArtistItem item = (SimilarArtistItem) items.get(position);
                        frag.setArtistItem(item.coverReleaseItem(item));
                        if (getParentFragment() != null) {
                            FragmentNavigator.pushFragment(getParentFragment(), frag, true);
                        } else {
                            FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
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
        // built only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_similar_artist_detail, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        gridView.setJustScrolling(true);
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
        resources3 = WAApplication.instance.getResources();
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) rootView.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);

        // A null title is shown as empty text.
        titleView.setText(title==null?"":title);
        initPageView(rootView);
        // INVISIBLE hides the button but keeps its space in the header.
        moreButton.setVisibility(View.INVISIBLE);
        showEmptyView(false);

        adapter2 = new SimilarArtistAdapter(getActivity(),this);
        gridView.setAdapter(adapter2);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (null == handler2) {
                return;
            }
            handler2.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /** 잠시 후 목록을 표시하거나 Data를 로드한다. */
    @Override
    protected void loadDataDelayed() {
        // Existing non-empty items are only redrawn; otherwise the network load starts. The delay
        // is 100 ms.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items != null && items.size() > 0) {
                    updateAdapter();
                } else {
                    loadData();
                }
            }
        }, 100);
    }

}
