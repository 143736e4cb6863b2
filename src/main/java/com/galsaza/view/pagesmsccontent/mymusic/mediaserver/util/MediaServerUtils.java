package com.galsaza.view.pagesmsccontent.mymusic.mediaserver.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ContentItem;
import com.galsaza.utils.compare.StringCompare;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASDetail;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.contentdirectory.tree.TreeBrowseBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the NAS pages (FragNASDetail) share: the order their entries show in, a media server
 * folder opened as such a page, and the entry a played folder leaves among the recently played.
 * A folder's entries are play items: songs of type 5, folders of type 1 (their id the container's).
 */
public class MediaServerUtils {
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_SONG = 5;

    /** 0 the server's order, 1 by title, 2 by artist (NASSortView picks it). */
    private static int sortType;
    /** The songs of the NAS pages opened, by server UDN and folder id (for buildRecentItem). */
    private static final Map<String, List<LPPlayItem>> SONGS = new HashMap<>();

    public static int getSortType() {
        return sortType;
    }

    public static void setSortType(int type) {
        sortType = type;
    }

    /** The entries of a listing as play items. */
    public static List<LPPlayItem> toPlayItems(List<ContentItem> entries) {
        List<LPPlayItem> items = new ArrayList<>();
        for (ContentItem entry : entries) {
            LPPlayItem item = new LPPlayItem();
            if (entry.isContainer()) {
                item.setItemType(TYPE_FOLDER);
                item.setTrackId(entry.getContainer().getId());
                item.setTrackName(entry.getContainer().getTitle());
            } else {
                AlbumInfo track = AlbumInfo.convertFromItem(entry.getItem());
                item.setItemType(TYPE_SONG);
                item.setTrackId(track.id);
                item.setTrackName(track.title);
                item.setTrackArtist(track.artist);
                item.setAlbumName(track.album);
                item.setTrackImage(track.albumArtURI);
                item.setTrackUrl(track.playUri);
                item.setTrackDuration(track.duration);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Browses the folder item of the device's media server and opens its entries as a NAS page:
     * among parent's pages when given, else in the activity's container.
     */
    public static void openItem(final Device device, final LPPlayItem item, final Fragment parent, final Activity activity,
                                final int containerId) {
        Service service = device == null ? null : device.findService(new UDAServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        AndroidUpnpService upnp = WAApplication.instance.upnpService;
        if (service == null || upnp == null || item == null) {
            return;
        }
        upnp.getControlPoint().execute(new TreeBrowseBase(service, item.getTrackId(), "BrowseDirectChildren", "*", 0, 2000, "") {
            @Override
            public void displayNodes(ArrayList<ContentItem> nodes) {
                openPage(device, item, item.getTrackName(), nodes, parent, activity, containerId);
            }
        });
    }

    /** Opens entries as a NAS page titled title (see openItem); parentItem is the folder they are in. */
    public static void openPage(Device device, LPPlayItem parentItem, String title, List<ContentItem> entries,
                                final Fragment parent, final Activity activity, final int containerId) {
        final FragNASDetail page = new FragNASDetail();
        page.setDevice(device);
        page.setParentItem(parentItem);
        page.setDetailTitle(title);
        List<LPPlayItem> items = toPlayItems(entries);
        SONGS.put(key(device, parentItem), songs(items));
        page.setDefaultItems(items);
        List<LPPlayItem> byTitle = new ArrayList<>(items);
        Collections.sort(byTitle, (a, b) -> StringCompare.compare(a.getTrackName(), b.getTrackName()));
        page.setFirstSortItems(byTitle);
        List<LPPlayItem> byArtist = new ArrayList<>(byTitle);
        Collections.sort(byArtist, (a, b) -> StringCompare.compare(a.getTrackArtist(), b.getTrackArtist()));
        page.setSecondSortItems(byArtist);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (parent != null) {
                FragmentNavigator.addFragment(parent, page, true);
            } else if (activity instanceof FragmentActivity) {
                FragmentNavigator.addFragment((FragmentActivity) activity, containerId, page, true);
            }
        });
    }

    /**
     * The recently played entry of a NAS folder (the server's top when parentItem is null): its
     * songs, as its page showed them, in a list of source "UPnPServer" named after the folder, with
     * the folder's id and the server's UDN (as its search URL).
     */
    public static LPPlayMusicList buildRecentItem(Device device, LPPlayItem parentItem) {
        List<LPPlayItem> songs = SONGS.get(key(device, parentItem));
        LPPlayMusicList list = musicList(parentItem != null ? parentItem.getTrackName() : device.getDetails().getFriendlyName(),
                songs != null ? songs : new ArrayList<>());
        list.getHeader().setHeadId(parentItem != null ? parentItem.getTrackId() : "0");
        list.getHeader().setSearchUrl(device.getIdentity().getUdn().toString());
        return list;
    }

    private static String key(Device device, LPPlayItem folder) {
        return device.getIdentity().getUdn() + "/" + (folder != null ? folder.getTrackId() : "0");
    }

    private static List<LPPlayItem> songs(List<LPPlayItem> items) {
        List<LPPlayItem> songs = new ArrayList<>();
        for (LPPlayItem item : items) {
            if (item.getItemType() == TYPE_SONG) {
                songs.add(item);
            }
        }
        return songs;
    }

    /** The songs of a listing as a music list titled title (for its More menu). */
    public static LPPlayMusicList toMusicList(String title, List<ContentItem> entries) {
        return musicList(title, songs(toPlayItems(entries)));
    }

    /** A media server folder's music list: source "UPnPServer", the folder's title and items. */
    private static LPPlayMusicList musicList(String title, List<LPPlayItem> items) {
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadType(TYPE_FOLDER);
        header.setHeadTitle(title);
        header.setMediaSource("UPnPServer");
        LPAccount account = new LPAccount();
        account.setSource("UPnPServer");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(account);
        list.setList(items);
        return list;
    }
}
