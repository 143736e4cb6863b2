/*
 * Sends a browse request for a named music source to the browser for that source, together with
 * the chosen device and the caller's callback. Source names match case-insensitively; an unknown
 * name does nothing and the callback is never called.
 */
package com.galsaza.action.playlist;

import com.lpms.core.AppContextHolder;
import com.core.media.BrowseDispatcher;
import com.core.media.callback.BrowseCallback;
import com.galsaza.action.playlist.prime.api.PrimeBrowser;
import com.galsaza.action.x.soundcloud.SoundCloudHelper;
import com.galsaza.action.playlist.tidal.TidalBrowser;
import com.galsaza.action.playlist.tunein.api.TuneInBrowser;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

public class MusicBrowseDispatcher implements BrowseDispatcher {

    @Override
    public void browse(String source, BrowseCallback callback) {
        // The AppContextHolder flag picks the selected device over the current one.
        DeviceItem device = AppContextHolder.useSelectedDevice
                ? WAApplication.instance.selectedDevice
                : WAApplication.instance.currentDevice;

        if ("Tidal".equalsIgnoreCase(source)) {
            TidalBrowser.browse(device, callback);
        } else if ("Prime".equalsIgnoreCase(source)) {
            PrimeBrowser.browse(device, callback);
        } else if ("newTuneIn".equalsIgnoreCase(source)) {
            TuneInBrowser.browse(device, callback);
        } else if ("SoundCloud".equalsIgnoreCase(source)) {
            // SoundCloud goes through a user-info request instead of a browse call.
            SoundCloudHelper.getUserInfo(device, true, callback);
        }
    }
}
