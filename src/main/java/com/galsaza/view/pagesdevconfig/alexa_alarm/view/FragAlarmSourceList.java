/*
 * Shows a fixed list of two alarm sources and sends the user to the matching setup page. A Spotify
 * tap opens the Spotify preset page directly. An iHeartRadio tap first asks the selected device
 * for its iHeartRadio user info. The callback then posts a message to the handler, and
 * handleMessage opens the iHeartRadio main page with a logged-in flag. Views, listeners and the
 * list are built once per rootView, and onPause drops any queued navigation message.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.iheartradio.IHeartRadioRequest;
import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmSourceTypeItem;
import com.galsaza.view.pagesdevconfig.alexaalarm.adapter.AlarmSourceAdapter;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class FragAlarmSourceList extends FragAlexaAlarmBase {
    EmptyRecyclerView recyclerView;
    TextView titleView;
    Button backButton;
    Button moreButton;
    AlarmSourceAdapter adapter;

    /**
     * Filled only by initSourceItems. The adapter gets this same list, so a tapped row index is
     * used directly as an index here.
     */
    private List<AlarmSourceTypeItem> sourceItems = new ArrayList();
    /**
     * Message what 1 opens the iHeartRadio page as logged in and 2 as not logged in; any other
     * value does nothing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            if (i == 1) {
                FragAlarmSourceList.this.openIHeartMain(true);
            } else if (i == 2) {
                FragAlarmSourceList.this.openIHeartMain(false);
            }
        }
    };
    /**
     * Both paths hide the loading dialog shown by requestIHeartUserInfo. On success, only the
     * three msg values checked below lead to navigation; any other msg just closes the dialog and
     * stays on this page.
     */
    IHeartRadioRequest.UserInfoCallback userInfoCallback = new IHeartRadioRequest.UserInfoCallback() {

        @Override
        public void onFailure(Throwable th) {
            Logger2.e("MUZO-UI",
                    "IHEART_NEW \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25: " + th.getMessage());
            WAApplication.instance.toggleLoadingDialog(FragAlarmSourceList.this.getActivity(), false, null);
            WAApplication.instance.showToast(FragAlarmSourceList.this.getActivity(), true, SkinResources2.getString("iheart_radio_loadfail"));
        }

        @Override
        public void onSuccess(NIHeartRadioGetUserInfoItem item) {
            WAApplication.instance.toggleLoadingDialog(FragAlarmSourceList.this.getActivity(), false, null);
            if (item.msg.equals("Auto_Define")) {
                Logger2.e("MUZO-UI",
                        "IHEART_NEW \u76d2\u5b50\u5df2\u7ecf\u6709iHeartRadio\u7528\u6237\u767b\u5f55\uff01\uff01\uff01      msg: "
                        + item.msg + "  customRadio: " + item.customRadio + ", name: " + item.name
                        + ", profileId: " + item.profileId);
                // The user info is saved under the selected device's UUID. requestIHeartUserInfo
                // only sends the request when selectedDevice is non-null.
                String deviceUUID = WAApplication.instance.selectedDevice.devInfoExt.getDeviceUUID();
                IHeartRadioAccountManager.getInstance().saveUserInfo(item, deviceUUID);
                // Navigation is posted as message 1 instead of being called here. A message still
                // queued when onPause runs is removed, so no page opens after the fragment pauses.
                FragAlarmSourceList.this.handler.sendEmptyMessage(1);
            } else if (item.msg.equals("not login")) {
                Logger2.e("MUZO-UI",
                        "IHEART_NEW \u76d2\u5b50\u6ca1\u6709iHeartRadio\u7528\u6237\u767b\u5f55\uff01\uff01\uff01");
                FragAlarmSourceList.this.handler.sendEmptyMessage(2);
            } else if (item.msg.equals("action timeout")) {
                // A login timeout is treated the same as "not login": message 2 opens the page
                // with loggedIn false.
                Logger2.e("MUZO-UI", "IHEART_NEW \u7528\u6237\u767b\u5f55\u8d85\u65f6\uff01\uff01\uff01");
                FragAlarmSourceList.this.handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Source type 1 means Spotify and 2 means iHeartradio, and onItemClick branches on these
     * numbers. This runs only from initView, which runs once per rootView, so the two items are
     * never added twice.
     */
    private void initSourceItems() {
        AlarmSourceTypeItem spotifyItem = new AlarmSourceTypeItem();
        spotifyItem.setName("Spotify");
        spotifyItem.setSourceType(1);
        this.sourceItems.add(spotifyItem);
        AlarmSourceTypeItem iHeartRadioItem = new AlarmSourceTypeItem();
        iHeartRadioItem.setName("iHeartradio");
        iHeartRadioItem.setSourceType(2);
        this.sourceItems.add(iHeartRadioItem);
    }

    /**
     * The flag z is handed to the new page through setLoggedIn, and the page is shown in the
     * R.id.vfrag container.
     */
    private void openIHeartMain(boolean z) {
        FragAlarmiHeartMain fragAlarmiHeartMain = new FragAlarmiHeartMain();
        fragAlarmiHeartMain.setLoggedIn(z);
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragAlarmiHeartMain, true);
    }

    /**
     * With no selected device, nothing happens: no dialog appears and no page opens.
     */
    public void requestIHeartUserInfo() {
        if (WAApplication.instance.selectedDevice != null) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("content_Please_wait"));
            IHeartRadioRequest.getInstance().getUserInfo(WAApplication.instance.selectedDevice, "iHeartRadio", this.userInfoCallback);
        }
    }

    @Override
    public void bindListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (FragAlarmSourceList.this.getActivity() != null) {
                    FragmentNavigator.goBack(FragAlarmSourceList.this.getActivity());
                }
            }
        });
        this.adapter.setOnItemClickListener(new AlarmSourceAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int i) {
                // Position i comes from the adapter, whose data is sourceItems, so it indexes this
                // list directly.
                AlarmSourceTypeItem alarmSourceTypeItem = FragAlarmSourceList.this.sourceItems.get(i);
                if (alarmSourceTypeItem.getSourceType() == 1) {
                    FragAlarmSpotify fragAlarmSpotify = new FragAlarmSpotify();
                    fragAlarmSpotify.setSourceType(alarmSourceTypeItem);
                    FragmentNavigator.showFragment(FragAlarmSourceList.this.getActivity(), R.id.vfrag, fragAlarmSpotify, true);
                } else if (alarmSourceTypeItem.getSourceType() == 2) {
                    FragAlarmSourceList.this.requestIHeartUserInfo();
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated view is cached in rootView. On later calls the whole init chain is skipped
        // and the old view is returned. initView must run before bindListeners, because
        // bindListeners uses backButton and adapter, which initView creates.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.frag_alarms_source_list, null);
            initView();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initView() {
        this.recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recycle_view);
        this.titleView = (TextView) rootView.findViewById(R.id.vtitle);
        this.backButton = (Button) rootView.findViewById(R.id.vback);
        this.moreButton = (Button) rootView.findViewById(R.id.vmore);
        this.titleView.setText("AUDIO");
        initPageView(rootView);
        // The items are added before setData, so the adapter receives an already filled list.
        initSourceItems();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // The value 1 is the vertical orientation constant of DividerItemDecoration, which matches
        // the layout manager above.
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        this.adapter = new AlarmSourceAdapter(getActivity());
        this.adapter.setData(this.sourceItems);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This clears any queued what-1 or what-2 message, so a user-info result handled just
        // before the pause opens no page.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
