/*
 * Shows a radio station list with two tabs, alphabetical and by country, each backed by its own
 * row list that the one adapter is switched between. setParams must run before the view is first
 * created, because initViews and the listeners read categoryKey and selectedItem. Tab changes, the
 * initial bind and load-more pulls ask RadioNetManager for pages, and the shared callback moves to
 * the handler's thread to append rows to the list of the tab that asked and to undo a failed page
 * advance. A sticky header above the list follows the section of the top row, and the side bar
 * jumps to a letter. Tapping a row opens a genre or city fragment and hides this one.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimlight.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinResources2;
import com.galsaza.adapter.menu.MessageMenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.custom_view.SideBar;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioConstants;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetManager;
import com.galsaza.view.pagesmsccontent.radionet.adapter.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTypeSeeall extends FragTabRadioNetBase implements Observer {
    /**
     * Applied to the title bar only in initViews, which runs once per view, so setting it after
     * the view exists does not change the shown title.
     */
    private String titleText = ""; // Dynamic title
    private RadioGroup tabGroup = null;
    private RadioButton azRadio = null;
    private RadioButton countryRadio = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private TextView titleCatalogView;

    /**
     * Built at field init with the no-argument constructor, so it posts to the looper of the
     * thread that constructs the fragment; the callback relies on this to touch views.
     */
    private Handler mainHandler = new Handler();
    private Resources resources = null;
    private TextView sectionTitleView = null;
    private TextView sectionSubtitleView = null;
    private TextView emptyTextView = null;
    private TextView hintTextView = null;
    private TextView countTextView = null;
    private TextView statusTextView = null;

    // Main list view
    PullableListViewWithControl listView;
    // List adapter
    RadioItemAdapter adapter;
    // Pull-to-refresh view
    PullToRefreshLayout pullToRefreshLayout;

    private ExpendListView expandListView = null;
    private MessageMenuAdapter menuAdapter = null;

    private SideBar sideBar;


    /**
     * Created when the view is first built; every request below passes the shared callback, which
     * tells results apart by listType.
     */
    RadioNetManager radioNetManager;

    FragmentActivity activity;

    /**
     * Its api_systemEnglish value is sent with every load-more request, so it must be set through
     * setParams before a pull.
     */
    RadioItem selectedItem;
    /**
     * onSuccess changes these lists in place and then only calls notifyDataSetChanged, without
     * handing them to setItems again.
     */
    private List<RadioItem> azItems;
    private List<RadioItem> countryItems;

    /**
     * When it equals TABBED_CATEGORY the tab bar is shown and country requests use
     * BY_COUNTRY_CATEGORY in its place.
     */
    private String categoryKey;

    /**
     * Last page number asked for on each tab; page 1 comes from loadFirstPage, so the first
     * load-more asks for page 2.
     */
    int azPage = 1;
    int countryPage = 1;
    /** Tab (1 or 2) whose page counter was advanced by a load-more still awaiting its result; 0 when none. */
    private int pendingMoreTab = 0;

    int selectedTab = 1; // 1 = A–Z, 2 = by country
    /**
     * -1 matches no real row, so the first onScroll call with rows always sets the header text.
     */
    private int lastScrollPosition = -1;
    private LinearLayout titleLayout;

    /**
     * Back pops the fragment stack; more opens the search page on top in R.id.vfrag and hides this
     * fragment rather than removing it, so its lists and scroll state are still there on return.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                FragSearchMain fragment = new FragSearchMain();
                FragmentNavigator.addFragment(getActivity(),
                        R.id.vfrag,
                        fragment, true);
                FragmentNavigator.hideFragment(
                        getActivity(),
                        FragTypeSeeall.this);
            }
        }
    };

    /**
     * Inside MusicContentPagersActivity only its tabs are refreshed; any other host activity is
     * finished.
     */
    @Override
    protected void closePage() {
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).refreshTabs(true);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Scans from the top for the first row whose upper-cased first sort letter equals the given
     * char code, e.g. section 66 ('B') returns the index of the first 'B' row; -1 when no row
     * matches or the list is empty.
     */
    public int getPositionForSection(int section) {
        if (adapter.getItems() != null && !(adapter.getItems().size() == 0)) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                String sortStr = adapter.getItems().get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first sort character of the row as an int, not upper-cased, e.g. a row sorted
     * under "C" gives 67; -1 for an empty list or a position outside it.
     */
    public int getSectionForPosition(int position) {
        if (adapter.getItems() != null && !(adapter.getItems().size() == 0)) {
            if (position >= 0 && position < adapter.getItems().size()) {
                String sortStr = adapter.getItems().get(position).getSortLetters();
                char firstChar = sortStr.charAt(0);
                return firstChar;
            }
        }
        return -1;
    }

    /* Set parameters */
    public void setParams(String categoryKey, RadioItem selectedItem, String titleString) {
        this.categoryKey = categoryKey;
        this.selectedItem = selectedItem;
        this.titleText = titleString;
    }

    @Override
    public void bindListeners() {
        // Back button
        backButton.setOnClickListener(clickListener);
        // More button (search)
        moreButton.setOnClickListener(clickListener);
        // Disable both pull directions
        listView.setCanPullDown(false);
        listView.setCanPullUp(false);

        // The tab chooses which list the tapped position indexes into, since the adapter shows
        // only one of them at a time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedTab == 1) {
                    openItem(position, azItems);
                } else {
                    openItem(position, countryItems);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Without rows there is no section to show, and the lookups below would index an
                // empty list.
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    return;
                }

                // nextSection is the letter of the row just below the top one; if that row starts
                // a new letter, nextSecPosition equals firstVisibleItem + 1.
                int section = getSectionForPosition(firstVisibleItem);
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = getPositionForSection(nextSection);
                // Only when the top row changes is the header put back in place and its text set
                // to the sort letters of the first row of that section.
                if (firstVisibleItem != lastScrollPosition) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    titleCatalogView.setText(adapter.getItems().get(getPositionForSection(section)).getSortLetters());
                }

                // While the next section starts right below, the header is pushed up by the amount
                // the top row's bottom edge has moved under it, e.g. header height 40 and child
                // bottom 25 give topMargin -15; once the bottom is at or below the header height
                // the margin returns to 0.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }

                // Remembered so the header text is only rewritten when the top row changes.
                lastScrollPosition = firstVisibleItem;
            }
        });

        // Top tab selection listener
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs hands the adapter that tab's list; a request is made only when
                // the list is still empty, so going back to a loaded tab just redraws the cached
                // rows.
                if (checkedId == azRadio.getId()) {
                    selectedTab = 1;
                    adapter.setItems(azItems);
                    if (azItems.size() == 0) {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("radionet_Searching"));
                        // First load of the A–Z list
                        radioNetManager.loadFirstPage(categoryKey, 1, callback);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (checkedId == countryRadio.getId()) {
                    selectedTab = 2;
                    adapter.setItems(countryItems);
                    if (countryItems.size() == 0) {
                        // The country tab of the tabbed category is fetched under
                        // BY_COUNTRY_CATEGORY; any other category is asked for as is.
                        String realKey = categoryKey;
                        if (categoryKey.equals(RadioConstants.TABBED_CATEGORY)) {
                            realKey = RadioConstants.BY_COUNTRY_CATEGORY;
                        }
                        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("radionet_Searching"));
                        // First load of the by-country list
                        radioNetManager.loadFirstPage(realKey, 2, callback);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                // The selected tab changed, so the highlight drawable moves to the other button.
                updateTabBackground();
            }
        });

        // Empty letters are ignored; the list jumps only when the adapter reports a row for the
        // letter, setting the selection first and then smooth-scrolling to it.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (StringUtils.isEmpty(s)) {
                    return;
                }
                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                    listView.smoothScrollToPosition(position);
                }
            }
        });

        // Pull-to-load-more listener for page load
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            // The counter is raised before the request and pendingMoreTab records which one, so
            // onError can lower it again, e.g. azPage 1 becomes 2, "2" is requested, and a failure
            // sets it back to 1.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (selectedTab == 1) {
                    azPage++;
                    pendingMoreTab = 1;
                    WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("radionet_Loading____"));
                    // The page number is sent as a string; listType 1 routes the result to azItems
                    // in onSuccess.
                    radioNetManager.loadPage(categoryKey, selectedItem.api_systemEnglish, RadioListType.BY_LETTER, "" + azPage, 1, callback);
                } else if (selectedTab == 2) {
                    String realKey = categoryKey;
                    if (categoryKey.equals(RadioConstants.TABBED_CATEGORY)) {
                        realKey = RadioConstants.BY_COUNTRY_CATEGORY;
                    }
                    countryPage++;
                    pendingMoreTab = 2;
                    WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("radionet_Loading____"));
                    // Uses the same key substitution as the first country load, so later pages
                    // come from the same category as page 1.
                    radioNetManager.loadPage(realKey, selectedItem.api_systemEnglish, RadioListType.BY_COUNTRY, "" + countryPage, 2, callback);
                }
            }
        });

        // check fires the checked-change listener set above when the selection changes, which may
        // already ask for the first A–Z page before this block asks again.
        if (selectedTab == 1) {
            tabGroup.check(azRadio.getId());
            adapter.setItems(azItems);
            if (adapter.getItems().size() == 0) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("radionet_Loading____"));
                // First load of the A–Z list
                radioNetManager.loadFirstPage(categoryKey, 1, callback);
            } else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    // Open item
    private void openItem(int position, List<RadioItem> items) {
        // A–Z rows open a genre page for the same category with the tapped item; country rows open
        // a cities page under TABBED_CATEGORY keyed by the country's api_systemEnglish.
        if (selectedTab == 1) {
            FragGenreType fragmentType = new FragGenreType();
            // Genre selection
            RadioItem selectedItem = items.get(position);
            fragmentType.setParams(categoryKey, selectedItem, selectedItem.title);
            FragmentNavigator.addFragment(getActivity(),
                    R.id.vfrag,
                    fragmentType, true);
            // Hidden, not removed, so both tab lists and their page counters survive the trip
            // back.
            FragmentNavigator.hideFragment(
                    getActivity(),
                    this);
        } else if (selectedTab == 2) {
            FragCitiesByCountry fragmentCities = new FragCitiesByCountry();
            // Country selection
            RadioItem selectedItem = adapter.getItems().get(position);
            String title1 = selectedItem.title;
            fragmentCities.setParams(RadioConstants.TABBED_CATEGORY, selectedItem.api_systemEnglish, title1);
            FragmentNavigator.addFragment(getActivity(),
                    R.id.vfrag,
                    fragmentCities, true);
            FragmentNavigator.hideFragment(
                    getActivity(),
                    this);
        }
    }


    /**
     * Shared by every request; results may arrive after the user switched tabs, so listType, not
     * selectedTab, decides where rows go.
     */
    RadioNetManager.Callback callback = new RadioNetManager.Callback() {
        @Override
        public void onComplete(String category, int listType, List<RadioItem> items) {

        }

        @Override
        public void onSuccess(String category, int page, int listType, List<RadioItem> items) {
            // Posted to the handler so the loading dialog, refresh layout and adapter are changed
            // from its thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    refreshLayout.loadmoreCompleted();
                    // A later page arrived, so no page advance is left to undo; first pages leave
                    // pendingMoreTab as it is.
                    if (page > 1) pendingMoreTab = 0;
                    // New rows are appended to the list of the tab they were requested for, even
                    // when the user has since switched tabs; a first page, which the opening page
                    // asks for more than once, starts that list afresh.
                    List<RadioItem> newItems = RadioNetManager.copyList(items);
                    // A listType other than 1 or 2 adds nothing but still redraws the current
                    // list.
                    if (listType == 1) {
                        if (page == 1) azItems.clear();
                        azItems.addAll(newItems);
                    } else if (listType == 2) {
                        if (page == 1) countryItems.clear();
                        countryItems.addAll(newItems);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onError(Throwable throwable) {
            // The failure carries no list type, so pendingMoreTab is the only way to know which
            // counter to lower; first-page failures leave both counters alone.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    refreshLayout.loadmoreCompleted();
                    // A load-more that did not succeed gives its page number back, so the next
                    // pull asks for the same page again.
                    if (pendingMoreTab == 1) {
                        azPage--;
                    } else if (pendingMoreTab == 2) {
                        countryPage--;
                    }
                    // Cleared so a later failure does not lower the same counter twice.
                    pendingMoreTab = 0;
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once; later calls return the cached view, keeping rows, counters and
        // listeners.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_radiode_type, null);
            // Stored before initViews because the adapter is built with it.
            activity = getActivity();
            // Loader & data init
            radioNetManager = new RadioNetManager();
            // The manager and both lists must exist before bindListeners, which hands azItems to
            // the adapter and may issue the first request.
            azItems = new ArrayList<>();
            countryItems = new ArrayList<>();
            initViews();
            bindListeners();
            applyStyles();
        }

        return rootView;
    }

    Drawable selectedTabBackground = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void applyStyles() {
        super.applyStyles();
        // Re-enables every view under the root before the tab colours and highlight are set.
        ViewUtils.setEnabledState(rootView, true);
        initTabs();
    }

    @Override
    public void initViews() {
        titleCatalogView = rootView.findViewById(R.id.title_layout_catalog);
        resources = WAApplication.instance.getResources();
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);
        moreButton = rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);
        titleView.setText(titleText);
        // Find list view in layout
        listView = rootView.findViewById(R.id.content_view);
        // Create and set the list adapter
        adapter = new RadioItemAdapter(activity, -1);
        listView.setAdapter(adapter);
        // Find pull-to-refresh layout in layout
        pullToRefreshLayout = rootView.findViewById(R.id.refresh_view);
        this.initRefreshLayout(rootView);
        // Pull-down disabled here
        listView.setCanPullDown(false);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        azRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
        countryRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
        titleLayout = rootView.findViewById(R.id.title_layout);
        sideBar = rootView.findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);
        azRadio.setText(SkinResources2.getString("radionet_A_Z"));
        countryRadio.setText(SkinResources2.getString("radionet_By_country"));

        // Only the tabbed category offers the country tab; elsewhere the bar is hidden and the
        // fragment stays on the A–Z list.
        if (categoryKey.equals(RadioConstants.TABBED_CATEGORY)) {
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setVisibility(View.GONE);
        }

    }

    private void initTabs() {
        refreshTabState();
    }

    private void refreshTabState() {
        updateTabTextColors();
        updateTabBackground();
    }

    private void updateTabBackground() {
        // The tinted highlight is built once and reused, since this runs on every tab change.
        if (selectedTabBackground == null) {
            Drawable base = SkinResources2.mutateDrawable(
                    WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
            selectedTabBackground = SkinResources2.tintDrawable(base, ThemeColors.accentColor);
        }

        // Both are cleared first so only the selected tab keeps the highlight.
        azRadio.setBackground(null);
        countryRadio.setBackground(null);

        Drawable drawable = selectedTabBackground;
        if (drawable != null) {
            if (selectedTab == 1) {
                azRadio.setBackground(drawable);
            } else if (selectedTab == 2) {
                countryRadio.setBackground(drawable);
            }
        }
    }

    private void updateTabTextColors() {
        azRadio.setTextColor(SkinResources2.createTextColorList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
        countryRadio.setTextColor(SkinResources2.createTextColorList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject object = (MessageMenuObject) data;
            if (object.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (mainHandler == null) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped while no menu adapter has been set.
                        if (menuAdapter != null)
                            menuAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
