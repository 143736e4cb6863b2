/*
 * Posted by IHeartUserInfoCallback.onSuccess, it turns the iHeartRadio user-info reply into a
 * page. Auto_Define stores the account under the device UUID and opens the private main content;
 * not login and action timeout both open the index page. Each page gets an IHeartItemInfo naming
 * the host activity and vfrag. Before pushing the page onto the playback fragment host, it selects
 * the item, queues the tab update, clears the FragmentNavigator stack and fragments, and pops the
 * pager.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.view.pagesmsccontent.PageNavigator;
import com.zentalia.wiimlight.R;
import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

class IHeartLoginRunnable implements Runnable {
    final IHeartUserInfoCallback callback;
    final NIHeartRadioGetUserInfoItem item;

    IHeartLoginRunnable(IHeartUserInfoCallback ft, NIHeartRadioGetUserInfoItem userInfo) {
        this.callback = ft;
        this.item = userInfo;
    }

    @Override
    public void run() {
        IHeartRadioBase fragment = null;
        // Built before the message check, so it exists even when no page follows.
        IHeartItemInfo itemInfo = new IHeartItemInfo(callback.owner.getHostActivity(), R.id.vfrag, 0);
        // item.msg must be non-null. A message other than the three below leaves fragment null,
        // and nothing changes.
        if (item.msg.equals("Auto_Define")) {
            Logger2.log("MUZO-UI", "IHEART_NEW \u76d2\u5b50\u5df2\u7ecf\u6709iHeartRadio\u7528\u6237\u767b\u5f55\uff01\uff01\uff01      msg: " + item.msg + "  customRadio: " + item.customRadio + ", name: " + item.name + ", profileId: " + item.profileId);
            // The UUID comes from the DeviceInfoExt captured when the request started, not from
            // currentDevice.
            String uuid = callback.deviceInfo.getDeviceUUID();
            IHeartRadioAccountManager.getInstance().saveUserInfo(item, uuid);
            fragment = new NFragPrivateMainContent();
            fragment.setItemInfo(itemInfo);
        } else if (item.msg.equals("not login")) {
            Logger2.log("MUZO-UI", "IHEART_NEW \u76d2\u5b50\u6ca1\u6709iHeartRadio\u7528\u6237\u767b\u5f55\uff01\uff01\uff01");
            fragment = new NFragTabIndexPage();
            fragment.setItemInfo(itemInfo);
        } else if (item.msg.equals("action timeout")) {
            Logger2.log("MUZO-UI", "IHEART_NEW \u7528\u6237\u767b\u5f55\u8d85\u65f6\uff01\uff01\uff01");
            fragment = new NFragTabIndexPage();
            fragment.setItemInfo(itemInfo);
        }
        if (fragment == null)
            return;
        callback.owner.setSelectedIndex(callback.index);
        callback.owner.handler.postDelayed(callback.owner.pagerUpdateTask, 0L);
        // Unlike the Deezer and Rhapsody runnables, this path also clears FragmentNavigator's
        // stack and removes and detaches its fragments before popping the pager.
        FragmentNavigator.clearStack();
        FragmentNavigator.removeFragments(callback.owner.getActivity());
        FragmentNavigator.detachFragments(callback.owner.getActivity());
        callback.owner.refreshContentPager();
        PageNavigator.navigateTo(PlaybackController.getInstance().getFragmentHost(), fragment, true);
        callback.owner.setContentVisible(true);
    }
}
