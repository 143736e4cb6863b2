/*
 * Shows a remote UPnP media server's content directory as one list that is drilled into in place.
 * initViews makes a new adapter and starts a browse of the root container, and
 * ServerBrowseCallback with ServerUpdateRunnable fill the list with the root entry on top and
 * cache it under "0". ItemClickListener then browses clicked containers through
 * ContainerBrowseCallback, restores cached listings for back clicks, and calls playFrom for
 * tracks. The adapter, handler, device and listCache are package-private so those helper classes
 * can reach them, and list changes from browse results go through the handler.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.galsaza.utils.AlbumRepository;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.mymusic.more.MyMusicMorePopup;
import com.galsaza.adapter.DeviceServerDetailsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ContentItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.LayoutUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.mediaserver.util.MediaServerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabMusicRemoteDetails extends FragTabLocBase {
    String detailTitle = "";
    TextView titleView = null;
    private boolean titleRestored = false;
    private View rootView;
    DeviceServerDetailsAdapter adapter;
    Button backButton;
    Button moreButton;
    View headerView;
    ListView listView;
    private ImageView selectLine = null;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment; browse callbacks use it to change the adapter from that thread.
     */
    Handler handler = new Handler();
    Device device;

    // Listings already browsed, keyed by container id
    LinkedHashMap<String, List<ContentItem>> listCache = new LinkedHashMap<>();
    private Resources resources = null;

    private boolean isDeviceNull() {
        return device == null;
    }

    private void browseMediaServer() {
        if (isDeviceNull()) {
            Logger2.e("MediaServer", "Music Remote Media Server Null.");
            return;
        }

        // The ContentDirectory service is both browsed and used by createRootContainer to name the
        // root; a null service makes createRootContainer return null and stops the browse.
        Service service = device.findService(new UDAServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null) {
            Logger2.e("MediaServer", "Music Remote UpnpServer Null.");
            return;
        }
        Container rootContainer = createRootContainer(service);
        if (rootContainer == null) {
            Logger2.e("MediaServer", "Music Remote RootContainer Null.");
            return;
        }

        // The root container is passed twice, once as the browse target and once kept so
        // ServerUpdateRunnable can put it on top of the listing; the service is likewise both
        // browsed and kept for that entry.
        ServerBrowseCallback treeBrowse = new ServerBrowseCallback(this, service, rootContainer, rootContainer, service);
        upnpService.getControlPoint().execute(treeBrowse);
    }

    /**
     * The restore flag is not read; the title always comes from detailTitle.
     */
    private void updateTitle(boolean restore) {
        titleView.setText(detailTitle);
    }

    protected Container createRootContainer(Service service) {
        if (service == null || service.getDevice() == null) {
            return null;
        }
        Container root = new Container();
        // Id "0" is the root object of a UPnP ContentDirectory, so browsing it lists the top
        // level; ItemClickListener also treats an entry with this id as the root and does not
        // browse it again.
        root.setId("0");
        root.setTitle("Content Directory on " + service.getDevice().getDisplayString());
        return root;
    }

    View.OnClickListener backClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentNavigator.popBack(getActivity());
        }
    };

    /**
     * One listener instance per fragment; it reaches the adapter, listCache and playFrom through
     * this fragment.
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    @Override
    public void initListeners() {
        listView.setLongClickable(false);
        bindListView(listView);
        backButton.setOnClickListener(backClickLister);
        listView.setOnItemClickListener(itemClickListener);
        moreButton.setOnClickListener(v -> showListingMenu());

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, so initViews always applies detailTitle to the title view; a saved
        // title, when present, replaces the default empty string.
        titleRestored = true;
        if (savedInstanceState != null) {
            detailTitle = savedInstanceState.getString("detailTitle");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is built once and kept across view recreation; on reuse it is first detached
        // from its old parent, because Android throws when a View that already has a parent is
        // added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_music_folder_playing_details, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        // These run every time the view is created, so each time a new adapter is made and the
        // root is browsed again, while listCache keeps its entries.
        initViews();
        initListeners();
        showContent();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("detailTitle", detailTitle);
    }

    @Override
    public void showContent() {
        com.galsaza.utils.ui.ViewUtils.setupRootView(rootView, true);
        onPageReady();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.vheader);
        selectLine = (ImageView) rootView.findViewById(R.id.tv_select_line);
        listView = (ListView) rootView.findViewById(R.id.vlist);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        LayoutUtils.applyLayout((ViewGroup) rootView);

        if (titleRestored) {
            updateTitle(true);
        }
        initPageView(rootView);
        selectLine.setVisibility(View.VISIBLE);
        // A fresh adapter is set before browseMediaServer, so results of the new browse land in
        // the adapter the list shows.
        adapter = new DeviceServerDetailsAdapter(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        browseMediaServer();
    }

    public void onPageReady() {
    }

    /** Plays the listing's tracks on the current speaker, from the tapped one. */
    void playFrom(ContentItem tapped) {
        List<AlbumInfo> tracks = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            ContentItem entry = adapter.getItem(i);
            if (!entry.isContainer() && !entry.isPlaceholder()) {
                // Containers and placeholders are skipped, and tracks.size() is read before the
                // add, so index becomes the tapped entry's slot among playable tracks. For rows
                // [folder, A, B, C] with B tapped, tracks is [A, B, C] and index is 1; if the
                // tapped entry is not among them, index stays 0.
                index = entry == tapped ? tracks.size() : index;
                tracks.add(AlbumInfo.convertFromItem(entry.getItem()));
            }
        }
        SourceItemBase source = new SourceItemBase();
        // The source is named after the listing title with the fixed type UPnPServer, and the
        // track at index is also recorded in AlbumRepository.
        source.Name = detailTitle;
        source.Source = "UPnPServer";
        PlaybackService.playSourceTracks(source, tracks, index);
        AlbumRepository.add(tracks.get(index));
        showPlayingView();
    }

    /** The More menu of the listing shown: its tracks added to the queue or saved as a preset. */
    private void showListingMenu() {
        // entries holds every row, including the top entry and folders, for the music list, while
        // tracks holds every non-container row for the preset; placeholders are not filtered out
        // here as they are in playFrom.
        List<ContentItem> entries = new ArrayList<>();
        List<AlbumInfo> tracks = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(adapter.getItem(i));
            if (!adapter.getItem(i).isContainer()) {
                tracks.add(AlbumInfo.convertFromItem(adapter.getItem(i).getItem()));
            }
        }
        PresetModeItem preset = new PresetModeItem();
        preset.activity = getActivity();
        preset.parent = rootView;
        preset.title = detailTitle;
        preset.queueName = detailTitle;
        preset.sourceType = "UPnPServer";
        preset.searchUrl = "";
        preset.strImgUrl = "";
        preset.albumlist = tracks;
        MyMusicMorePopup.show(MediaServerUtils.toMusicList(detailTitle, entries), preset, this);
    }
}
