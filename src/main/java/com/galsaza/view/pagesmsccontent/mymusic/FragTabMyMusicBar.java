/*
 * Builds one page of rows, with the device list manager's current servers placed between fixed
 * rows, and maps each tapped position back to a destination page. The server snapshot is taken
 * once in onCreateView, so positions keep matching the rows even if devices come and go later.
 * Opening the USB drive is asynchronous: the queue is browsed through the playback service, and
 * the result either opens the track page or puts a hint on this page.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceListManager;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * My Music: leads to the music shared on the home network (FragTabMusicRemote, or the search for
 * servers while there are none), to each media server on the LAN (its content directory,
 * FragTabMusicRemoteDetails), to the USB drive of the current speaker (FragTabMusicUSBFolder), to
 * the favourites and playlists of the app's library (FragTabFavorite) and to what was played
 * recently (FragTabMusicHistory).
 */
public class FragTabMyMusicBar extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs parallel to rows from index 1: servers.get(i) is the device of row i + 1.
        final List<Device> servers = new ArrayList<>();
        ArrayAdapter<Device> devices = DeviceListManager.getInstance().getDeviceList();
        List<String> rows = new ArrayList<>();
        rows.add(SkinResources2.getString("mymusic_Home_Music_Share"));
        for (int i = 0; i < devices.getCount(); i++) {
            servers.add(devices.getItem(i));
            rows.add(devices.getItem(i).getDetails().getFriendlyName());
        }
        rows.add(SkinResources2.getString("mymusic_USB_Disk"));
        rows.add(SkinResources2.getString("favorite_Favorites"));
        rows.add(SkinResources2.getString("mymusic_Recently_Played"));
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("mymusic_My_Music"), rows,
                (parent, view, position, id) -> {
                    // The fixed tail rows are tested first, counting from the end, so any position
                    // above 0 that remains is a server. For example, with two servers there are
                    // six rows: 0 home share, 1 and 2 servers, 3 USB, 4 favourites, 5 recently
                    // played.
                    if (position == rows.size() - 1) {
                        FragTabMusicHistory history = new FragTabMusicHistory();
                        history.setTitleText(SkinResources2.getString("mymusic_Recently_Played"));
                        FragUtils.open(this, history);
                    } else if (position == rows.size() - 2) {
                        FragUtils.open(this, new FragTabFavorite());
                    } else if (position == rows.size() - 3) {
                        openUsbDisk();
                    } else if (position > 0) {
                        FragTabMusicRemoteDetails details = new FragTabMusicRemoteDetails();
                        details.device = servers.get(position - 1);
                        details.detailTitle = rows.get(position);
                        // Server details are added through the navigator into the vfrag container,
                        // with the device and its row title set before adding.
                        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, details, true);
                    } else if (DeviceListManager.getInstance().getDeviceListCount() == 0) {
                        FragUtils.open(this, new FragHomeMusicShareLoading());
                    } else {
                        FragTabMusicRemote remote = new FragTabMusicRemote();
                        remote.setDetailTitle(SkinResources2.getString("mymusic_Home_Music_Share"));
                        FragUtils.open(this, remote);
                    }
                });
        return rootView;
    }

    /** The tracks of the current speaker's USB drive (its queue "USBDiskQueue"), in their page. */
    private void openUsbDisk() {
        PlaybackService.browseQueue(WAApplication.instance.currentDevice, "USBDiskQueue", new PlaybackService.QueueContextCallback() {
            @Override
            public void onSuccess(String queueContext) {
                List<AlbumInfo> tracks = SourceCurrentQueueItem.parse(queueContext).tracksList;
                // The page is opened through the UI handler, and only if this fragment is still
                // added, since the reply can arrive after the user has left it.
                uiHandler.post(() -> {
                    if (isAdded()) {
                        FragTabMusicUSBFolder usb = new FragTabMusicUSBFolder();
                        // A null track list is replaced by an empty one, so the USB page opens
                        // even when nothing was parsed.
                        usb.setTrackList(tracks == null ? new ArrayList<>() : tracks);
                        FragUtils.open(FragTabMyMusicBar.this, usb);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure nothing opens; the hint on this page says there are no songs.
                uiHandler.post(() -> FragUtils.setHint(rootView, SkinResources2.getString("mymusic_NO_Songs")));
            }
        });
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
