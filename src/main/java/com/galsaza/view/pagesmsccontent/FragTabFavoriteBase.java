package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.callback.QueueCallback;
import com.skin.SkinResources2;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.model.a;

import java.util.List;

/**
 * Base of the pages that save music into a device preset: the save calls and the progress shown
 * meanwhile. Subclasses show the preset dialog.
 */
public class FragTabFavoriteBase extends Fragment {
    /** Offers the preset slots for a music list. */
    public void showPresetDialog(PresetModeItem item) {
    }

    /** Offers the preset slots for a radio station. */
    public void showRadioPresetDialog(PresetModeItem item) {
    }

    /**
     * Shows the loading dialog, over the activity on top (the one showing the preset dialog),
     * while a preset is saved; the save's callback hides it.
     */
    public void showSavingProgress() {
        WAApplication.instance.toggleLoadingDialog(ActivityUtils.getTopActivity(), true, SkinResources2.getString("preset_Loading____"));
    }

    /** Saves a radio queue into preset slot index (1-based) of the current device. */
    protected void savePresetQueue(a queue, List<b_2> items, int index, QueueCallback callback) {
        PlaybackService.saveRadioQueue(queue, items, index, callback);
    }

    /** Saves a music list, with its tracks' metadata, into preset slot index (1-based). */
    public void savePresetQueueWithAlbums(a queue, List<AlbumInfo> albums, List<b_2> items, int index, QueueCallback callback) {
        PlaybackService.saveQueue(queue, toMetadata(albums), items, index, callback);
    }

    /** The tracks as DIDL-Lite items (title, artist, album, art and stream URL); "" without tracks. */
    private static String toMetadata(List<AlbumInfo> albums) {
        if (albums == null || albums.isEmpty()) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (AlbumInfo album : albums) {
            xml.append("<item><dc:title>").append(escape(album.title)).append("</dc:title><upnp:artist>")
                    .append(escape(album.artist)).append("</upnp:artist><upnp:album>").append(escape(album.album))
                    .append("</upnp:album><upnp:albumArtURI>").append(escape(album.albumArtURI))
                    .append("</upnp:albumArtURI><res>").append(escape(album.playUri)).append("</res></item>");
        }
        return xml.append("</DIDL-Lite>").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
