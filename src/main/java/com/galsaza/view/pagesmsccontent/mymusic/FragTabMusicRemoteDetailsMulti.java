/*
 * Shows one level of a remote UPnP media server's content directory per fragment instance, opening
 * a new instance for each subfolder instead of reusing one list. A caller sets the device, title
 * and selected container through the setters before the view is built, and initViews then browses
 * that container, or the root when none was selected. Browse results are filtered through
 * DIDLContentScanner, posted to the handler and loaded into the adapter, after which the empty
 * view is shown or hidden. Tapping a track hands the whole listing to PlaybackService from that
 * row.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.utils.AlbumRepository;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.DeviceServerDetailsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ContentItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.LayoutUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.contentdirectory.tree.TreeBrowse;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.utils.DIDLContentScanner;

public class FragTabMusicRemoteDetailsMulti extends FragTabLocBase {
    String detailTitle = "";
    TextView titleView = null;
    private boolean titleRestored = false;
    DeviceServerDetailsAdapter adapter;
    Button backButton;
    Button moreButton;
    View headerView;
    ListView listView;
    private ImageView selectLine = null;

    /**
     * Handler() binds to the looper of the constructing thread; the browse callbacks post through
     * it before touching the adapter or the empty view.
     */
    Handler handler = new Handler();
    Device device;

    /**
     * Container this instance lists; null means the server root.
     */
    private ContentItem selectedItem = null;
    private Resources resources = null;

    private boolean isDeviceNull() {
        return device == null;
    }

    /**
     * Pops from the parent fragment when nested, else from the activity, matching where the click
     * listener adds new instances.
     */
    private void onBackClicked(View view) {
        if (getParentFragment() != null) {
            FragmentNavigator.popBack(getParentFragment());
        } else {
            com.galsaza.view.pagesmsccontent.FragmentNavigator.popBack(getActivity());
        }
    }

    /**
     * Returns without changing the load state when there is no device or no UPnP service.
     */
    private void browseContainer(ContentItem item) {
        if (isDeviceNull()) {
            return;
        }

        Service service = device.findService(new UDAServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null) {
            return;
        }

        Container container;
        // A null item selects the root, built from the service; otherwise the item's own container
        // is browsed.
        if (item == null) {
            container = createRootContainer(service);
        } else {
            container = item.getContainer();
        }
        // With no container, for example when the service or its device is missing for the root,
        // loading ends at once with the empty view shown.
        if (container == null) {
            setLoadFinished(true);
            showEmptyView(contentView, true);
            return;
        }

        // Loading stays unfinished until either failure or the posted update in displayNodes marks
        // it finished.
        setLoadFinished(false);
        upnpService.getControlPoint().execute(new TreeBrowse(service, container) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                // TreeBrowse's own failure handling runs first; the empty state then reflects
                // whatever the adapter still holds.
                super.failure(invocation, operation, defaultMsg);
                FragTabMusicRemoteDetailsMulti.this.setLoadFinished(true);
                FragTabMusicRemoteDetailsMulti.this.updateEmptyState();
            }

            @Override
            public void displayNodes(ArrayList<ContentItem> newNodes) {
                // Plain items are kept; containers only when the scanner allows them
                final List<ContentItem> items = new ArrayList<>();
                for (ContentItem item : newNodes) {
                    if (item.isContainer()) {
                        Container itemContainer = item.getContainer();
                        if (itemContainer != null) {
                            // isIncluded is checked first, so an included container is kept even
                            // if it is also excluded or ignored; a container entry whose
                            // getContainer is null is dropped.
                            if (DIDLContentScanner.isIncluded(itemContainer)) {
                                items.add(item);
                            } else if (!DIDLContentScanner.isExcluded(itemContainer) && !DIDLContentScanner.isIgnored(itemContainer)) {
                                items.add(item);
                            }
                        }
                    } else {
                        items.add(item);
                    }
                }

                // The adapter's rows are replaced, not appended to, and loading is marked finished
                // only after the new rows are in.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.clear();
                        adapter.addAll(items);
                        adapter.notifyDataSetChanged();
                        FragTabMusicRemoteDetailsMulti.this.setLoadFinished(true);
                        FragTabMusicRemoteDetailsMulti.this.updateEmptyState();
                    }
                });
            }
        });
    }

    private void updateTitle(boolean restore) {
        titleView.setText(detailTitle);
    }

    /**
     * Posts instead of running directly, so the adapter count is read on the handler's thread
     * after any update posted earlier; with no adapter yet, the empty view is left as it is.
     */
    private void updateEmptyState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    boolean isEmpty = adapter.getCount() == 0;
                    showEmptyView(contentView, isEmpty);
                }
            }
        });
    }

    private void showDefaultState() {
        applyEmptyStyle(contentView, ThemeColors.tabTextColor);
    }

    /**
     * Returns null when the service or its device is missing; otherwise the root, id "0", titled
     * after the device.
     */
    protected Container createRootContainer(Service service) {
        Container root = new Container();
        root.setId("0");
        if (service != null && service.getDevice() != null) {
            root.setTitle("Content Directory on " + service.getDevice().getDisplayString());
            return root;
        }
        return null;
    }

    /**
     * These setters must be called before the view is built, because initViews shows detailTitle
     * and browses selectedItem, and browseContainer needs the device.
     */
    public void setSelectedItem(ContentItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Containers open a new instance of this fragment for the same device, titled after the
     * container; tracks start playback of the whole listing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContentItem item = adapter.getItem(position);
            if (item.isContainer()) {
                FragTabMusicRemoteDetailsMulti fragment = new FragTabMusicRemoteDetailsMulti();
                fragment.setSelectedItem(item);
                fragment.setDevice(device);
                fragment.setDetailTitle(item.getContainer().getTitle());

                // Nested in a parent fragment, the new instance is added there; otherwise it goes
                // into the activity's vfrag container and this instance is hidden.
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), fragment, true);
                } else {
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragment, true);
                    com.galsaza.view.pagesmsccontent.FragmentNavigator.hideFragment(getActivity(), FragTabMusicRemoteDetailsMulti.this);
                }
            } else {
                item.getDidlItem();
                // Every row, containers included, is passed together with the adapter position, so
                // position indexes the same list that was tapped.
                List<ContentItem> items = new ArrayList<>();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    ContentItem it = adapter.getItem(i);
                    items.add(it);
                }

                // Without a device nothing plays; the source is named after the server's friendly
                // name, not the folder title, and the tapped track is also recorded in
                // AlbumRepository.
                if (device != null) {
                    String sourceName = device.getDetails().getFriendlyName();
                    SourceItemBase folder = new SourceItemBase();
                    folder.Name = sourceName;
                    folder.Source = "UPnPServer";
                    folder.SearchUrl = "";
                    folder.isRadio = false;
                    PlaybackService.playSourceList(folder, items, position);
                    AlbumRepository.add(AlbumInfo.convertFromItem(item.getItem()));
                    onPlaybackStarted();
                }
            }
        }
    };

    @Override
    public void initListeners() {
        listView.setLongClickable(false);
        bindListView(listView);
        backButton.setOnClickListener(v -> onBackClicked(v));
        listView.setOnItemClickListener(itemClickListener);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, so initViews always applies detailTitle; a saved title replaces the
        // one given through setDetailTitle.
        titleRestored = true;
        if (savedInstanceState != null) {
            detailTitle = savedInstanceState.getString("detailTitle");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showContent() {
        // Sets up contentView and applies the default empty style in the theme's tab text color.
        com.galsaza.utils.ui.ViewUtils.setupRootView(contentView, true);
        showDefaultState();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        // The tab layout and empty image are hidden, and the More button is made invisible, so it
        // keeps its space in the header.
        contentView.findViewById(R.id.vTabLayout).setVisibility(View.GONE);
        selectLine = (ImageView) contentView.findViewById(R.id.tv_select_line);
        listView = (ListView) contentView.findViewById(R.id.vlist);
        headerView = contentView.findViewById(R.id.vheader);
        backButton = (Button) contentView.findViewById(R.id.vback);
        titleView = (TextView) contentView.findViewById(R.id.vtitle);
        ImageView imgEmpty = (ImageView) contentView.findViewById(R.id.img_empty);
        if (imgEmpty != null) {
            imgEmpty.setVisibility(View.GONE);
        }
        moreButton = (Button) contentView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        LayoutUtils.applyLayout((ViewGroup) contentView);

        if (titleRestored) {
            updateTitle(true);
        }
        initPageView(contentView);
        selectLine.setVisibility(View.VISIBLE);
        adapter = new DeviceServerDetailsAdapter(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The empty text is set before browsing, so it is already there when updateEmptyState
        // shows the empty view.
        setEmptyText(contentView, SkinResources2.getSkinString("mymusic_NO_Songs"));
        browseContainer(selectedItem);
    }

    @Override
    protected int getLayoutResId() {
        // Same layout as FragTabMusicRemoteDetails uses.
        return R.layout.frag_music_folder_playing_details;
    }

    @Override
    public void onSkinChanged() {
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Skin change events reach onSkinChanged after the base class has handled the update.
        if (data instanceof SkinChangeEvent) {
            onSkinChanged();
        }
    }
}
