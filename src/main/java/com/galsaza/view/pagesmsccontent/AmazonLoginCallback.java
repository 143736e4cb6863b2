/*
 * Receives the result of AlexaAccountManager.loadAccount, which
 * FragMenuContentAudioproLT.openAmazonLogin starts. Every callback first hides the loading dialog.
 * Each success callback builds a page bound to the current device and vfrag, posts
 * owner.pagerUpdateTask and then posts the page change on owner.handler, so the tab update runs
 * before the switch. onFailure only shows a toast. index is the menu position that becomes the
 * selection when a page opens.
 */
package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.voice.alexa.api.AlexaCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonVoice;

class AmazonLoginCallback implements AlexaCallback {
    final FragMenuContentAudioproLT owner;
    final int index;
    /**
     * The device captured when loading started; openAmazonPage reads its project, while each
     * DataInfo takes whatever currentDevice is at reply time.
     */
    final DeviceItem device;

    AmazonLoginCallback(FragMenuContentAudioproLT ft, int selected, DeviceItem deviceItem) {
        this.owner = ft;
        this.index = selected;
        this.device = deviceItem;
    }

    /**
     * Chooses the page from the project name. A project with the prefix tested below gets the
     * logout page; every other project gets the voice page. Then it sets the selection and pops
     * the pager, and replaces vfrag only if both the host activity and that view exist.
     * item.project must be non-null.
     */
    private void openAmazonPage(DeviceItem item, DataInfo dataInfo, int index) {
        Fragment fragment = null;
        if (item.project.startsWith("AudioPro_C5_Alexa")) {
            FragAmazonLogout logout = new FragAmazonLogout();
            logout.setDataInfo(dataInfo);
            fragment = logout;
        } else {
            FragAmazonVoice voice = new FragAmazonVoice();
            voice.setDataInfo(dataInfo);
            fragment = voice;
        }
        this.owner.setSelectedIndex(index);
        this.owner.refreshContentPager();
        if (this.owner.getHostActivity() == null)
            return;
        if (this.owner.getHostActivity().findViewById(R.id.vfrag) == null)
            return;
        FragmentNavigator.replaceFragment(this.owner.getHostActivity(), R.id.vfrag, fragment, false);
        this.owner.setContentVisible(true);
    }

    @Override
    public void onLoggedIn() {
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        this.owner.handler.post(this.owner.pagerUpdateTask);
        // Runs after pagerUpdateTask because both are posted to the same handler in this order.
        this.owner.handler.post(() -> openAmazonPage(device, dataInfo, index));
    }

    @Override
    public void onReadyInfo() {
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        fragment.setDataInfo(dataInfo);
        this.owner.handler.post(this.owner.pagerUpdateTask);
        // The prepared page goes to AlexaReadyRunnable, which resets the owner and replaces vfrag.
        this.owner.handler.post(new AlexaReadyRunnable(this, fragment));
    }

    @Override
    public void onProfileLoaded(AlexaProfileInfo info) {
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        // A null profile ends here with the dialog hidden and no page opened.
        if (info == null)
            return;
        FragAlexaSplash splash = new FragAlexaSplash();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        splash.setDataInfo(dataInfo);
        splash.setProfileInfo(info);
        this.owner.handler.post(this.owner.pagerUpdateTask);
        this.owner.handler.post(new AlexaSplashRunnable(this, splash));
    }

    @Override
    public void onFailure(Exception e) {
        WAApplication.instance.toggleLoadingDialog(this.owner.getActivity(), false, null);
        // Only a toast is shown on failure; the current page stays.
        WAApplication.instance.showToast(this.owner.getActivity(), true, SkinResources2.getString("alexa_Fail"));
    }
}
