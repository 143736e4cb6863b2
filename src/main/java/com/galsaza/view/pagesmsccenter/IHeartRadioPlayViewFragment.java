package com.galsaza.view.pagesmsccenter;

import com.galsaza.action.iheartradio.IHeartRadioClient;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

/**
 * The now-playing page while the device plays iHeartRadio: the play control of
 * NewPlayControlFragment, refreshed when the iHeartRadio account of the device is known.
 */
public class IHeartRadioPlayViewFragment extends NewPlayControlFragment {
    private NIHeartRadioGetUserInfoItem userInfo;

    /** The play view asks the current device for its iHeartRadio account each time it shows. */
    @Override
    public void onResume() {
        super.onResume();
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            IHeartRadioClient.getUserInfo(device, new IHeartRadioUserInfoCallback(this, device, true));
        }
    }

    /** The iHeartRadio account the device is signed in with. */
    public void applyUserInfo(DeviceItem device, NIHeartRadioGetUserInfoItem userInfo) {
        this.userInfo = userInfo;
    }

    /** Shows the playing track again (refresh: asked for, not only on a change). */
    public void refreshPlayInfo(boolean refresh) {
        DeviceItem device = WAApplication.instance.currentDevice;
        update(null, new AlbumInfoEvent(MessageAlbumType.TYPE_UPDATE_ALBUMINFO, device == null ? null : device.uuid, null));
    }

    /** After a failed account request: ends the loading (showLoading false) and keeps the view. */
    public void reloadData(boolean showLoading, boolean refresh) {
        WAApplication.instance.toggleLoadingDialog(getActivity(), showLoading, null);
    }
}
