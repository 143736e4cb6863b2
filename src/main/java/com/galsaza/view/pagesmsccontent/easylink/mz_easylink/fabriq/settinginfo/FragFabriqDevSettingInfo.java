/*
 * Shows a settings list for the device selected in the application and acts on taps on its rows.
 * onCreate copies the selected device. Each onCreateView reuses one inflated root, then initViews
 * builds the rows into items and binds them through a new SettingInfoAdapter, and setupListeners
 * wires the back button and row taps. Taps are routed by comparing the row title with localized
 * strings: the name row opens an alias dialog, the Alexa row fetches a profile and opens the login
 * fragment, and factory reset asks for confirmation, resets the device and polls it before
 * finishing the activity. The items list is shared with the adapter and with the rename classes,
 * which change it later.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.skin.SkinResources2;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.firmware.FirmwareFormatter;
import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.DeviceAliasDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaLogin;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.model.FabriqAliasOption;
import config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class FragFabriqDevSettingInfo extends FragEasyLinkBackBase {

    private View rootView = null;
    private View headerView;
    private Button backButton,moreButton;
    private ListView listView;
    /**
     * Taken from the application rather than the fragment, so it can be read in a field
     * initializer before the fragment is attached.
     */
    private Resources resources = WAApplication.instance.getResources();
    private DeviceItem deviceItem;
    TextView titleView;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the rename update and the end of polling run through it.
     */
    Handler handler = new Handler();
    /**
     * The same list object is handed to the adapter and read by RenameUpdateTask, so it is cleared
     * and refilled in place rather than replaced.
     */
    List<SettingInfoItem> items = new ArrayList<>();
    SettingInfoAdapter adapter = null;

    /**
     * Runs up to three ticks after a factory reset: it refreshes the device twice, then closes the
     * loading dialog and the activity.
     */
    private final class PollingTimer extends Timer {
        /**
         * Ticks run on the timer's own thread, so the count is kept in an AtomicInteger.
         */
        AtomicInteger runCount = new AtomicInteger(0);
        final int maxRuns = 3;
        String deviceUuid;

        public PollingTimer(String uuid) {
            this.deviceUuid = uuid;
        }

        public void startPolling() {
            // The first tick is at 0 ms, with later ticks at 3000 and 6000 ms. Runs 1 and 2 call
            // updateDevice, and run 3 hides the loading dialog and finishes on the UI thread.
            this.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    // addAndGet returns the new count, so the first tick sees 1, the second 2 and
                    // the third 3.
                    int runs = runCount.addAndGet(1);

                    if (runs >= maxRuns) {
                        // Cancels this TimerTask, so no further ticks run after the third.
                        cancel();
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                        // Posted to handler so the activity is finished on the handler's thread
                        // rather than the timer thread.
                        handler.post(() -> closeActivity());
                    } else {
                        // Asks the main service to refresh the device by its uuid and the IP
                        // stored in the fragment's deviceItem.
                        WAApplication.mainService.updateDevice(deviceUuid, deviceItem.IP, null);
                    }
                }
            }, 0, 3000);
        }


    }

    /**
     * Fetches the device's Alexa profile and, when it is complete, replaces the content of
     * R.id.vframe with the Alexa login fragment marked as logged in.
     */
    private void openAlexaLogin(DeviceItem item) {
        AlexaActions.fetchAlexaProfile(item, new ResponseCallback() {
            @Override
            public void onFailure(final Exception exception) {
                Toast.makeText(getActivity(), SkinResources2.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final Object object) {
                // A null result or one that is not an AlexaProfileInfo is dropped silently, with
                // no toast.
                if (object == null) {
                    return;
                }
                if (!(object instanceof AlexaProfileInfo)) {
                    return;
                }
                AlexaProfileInfo infoX = (AlexaProfileInfo) object;
                // All four fields must be non-empty; a profile missing any of them gets the same
                // time-out toast as a failed fetch.
                if (TextUtils.isEmpty(infoX.name) || TextUtils.isEmpty(infoX.client_id) || TextUtils.isEmpty(infoX.client_secert) || TextUtils.isEmpty(infoX.url)) {
                    Toast.makeText(getActivity(), SkinResources2.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
                    return;
                }
                FragAmazonAlexaLogin frag = new FragAmazonAlexaLogin();
                DataInfo loginDataInfo = new DataInfo();
                // The login fragment is given the device and the same frame id used for the
                // replace below.
                loginDataInfo.deviceItem = item;
                loginDataInfo.frameId = R.id.vframe;
                frag.setDataInfo(loginDataInfo);
                frag.setLoggedIn(true);
                frag.setProfileInfo(infoX);
                FragmentNavigator.replaceFragment(getActivity(), R.id.vframe, frag, false);
            }
        });
    }

    /**
     * Fills items anew on each call, as the view is created again. Row order is speaker name,
     * then Alexa, factory reset and firmware update.
     */
    private void buildItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (deviceItem == null) {
            return;
        }
        //speaker name
        SettingInfoItem item = new SettingInfoItem();
        item.strTitle = SkinResources2.getString("devicelist_Speaker_Name");
        String name = deviceItem.Name;
        // Falls back to ssidName when Name is empty, the same rule used for the title and the
        // rename dialog.
        item.strContent = StringUtils.isEmpty(name) ? deviceItem.ssidName : name;
        item.iTitleColor = resources.getColor(R.color.radionet_gray);
        item.iContentColor = resources.getColor(R.color.vol_gray);
        items.add(item);

        // pendSlave must not be null, as equals is called on it.
        String mroom = deviceItem.pendSlave;
        //if slave ,hide some item
        if (mroom.equals("slave")) {
            return;
        }

        //alexa
        if (AppConfig.alexaEnabled) {
            item = new SettingInfoItem();
            item.strTitle = SkinResources2.getString("Alexa_Account");
            // Empty content makes the adapter hide the content line, so the row shows only its
            // title.
            item.strContent = "";
            item.iTitleColor = resources.getColor(R.color.radionet_gray);
            items.add(item);
        }

        item = new SettingInfoItem();
        item.strTitle = SkinResources2.getString("Factory_Reset");
        item.strContent = "";
        item.iTitleColor = resources.getColor(R.color.radionet_gray);
        items.add(item);
        // firwmware update
        if (deviceItem.devInfoExt.getVerUpdateFlag() == 1 || deviceItem.devStatus.isBuildBackup()) {
            String firmware = deviceItem.devStatus.firmware;
            if (firmware != null) {
                String firmwareCutted = FirmwareFormatter.format(firmware);
                String wac = deviceItem.devStatus.mcu_ver;

                item = new SettingInfoItem();
                item.strTitle = SkinResources2.getString("Firmware_Update");
                // Example: if the formatter gives 4.2 and mcu_ver is 7, the content is the Version
                // string, a space and 4.2.7; with an empty mcu_ver it ends at 4.2.
                item.strContent = SkinResources2.getString("Version") + " " + firmwareCutted + (StringUtils.isEmpty(wac) ? "" : "." + wac);
                item.iTitleColor = resources.getColor(R.color.radionet_gray);
                items.add(item);
            }
        }

    }

    /**
     * rename dialog
     */
    private void showRenameDialog(final SettingInfoItem item) {
        if (deviceItem == null) {
            return;
        }
        String name = deviceItem.Name;
        if (TextUtils.isEmpty(name)) {
            name = deviceItem.ssidName;
        }
        // Each array entry is a string key, looked up again for the display name; the entry equal
        // to the current name is skipped so it is not listed twice.
        String[] listItem = SkinResources2.getStringArray("devicemanage_devicerename_list_002");
        List<String> tmpList = new ArrayList<>();
        for (int i = 0; i < listItem.length; i++) {
            if (!SkinResources2.getString(listItem[i]).equals(name)) {
                tmpList.add(SkinResources2.getString(listItem[i]));
            }
        }
        // Sorted with String.compareTo, so the order is case-sensitive and uppercase names come
        // before lowercase ones.
        Collections.sort(tmpList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        // The current name goes first and is the only option created as selected. Example: current
        // Kitchen with presets Office, Kitchen and bedroom gives Kitchen, Office, bedroom.
        tmpList.add(0, name);

        List<FabriqAliasOption> options = new ArrayList<>();
        for (int i = 0; i < tmpList.size(); i++) {
            FabriqAliasOption option;
            if (i == 0) {
                option = new FabriqAliasOption(tmpList.get(i), true);
            } else {
                option = new FabriqAliasOption(tmpList.get(i), false);
            }
            options.add(option);
        }
        DeviceAliasDialog rename = new DeviceAliasDialog(getActivity(), options);
        rename.setNameText(name);
        rename.setTitleText(SkinResources2.getString("Name_your_speaker"));
        rename.setConfirmText(SkinResources2.getString("content_Confirm"));
        rename.setNameTextColor(resources.getColor(R.color.gray));
        // The callback keeps the tapped row so the delayed update can change that row's content.
        rename.setAliasListener(new RenameCallback(this, item));
        rename.show();
    }

    /**
     * Asks for confirmation, then resets the selected device; on success polling closes the
     * loading dialog and the activity, on failure only the loading dialog is hidden.
     */
    private void showFactoryResetDialog() {
        ConfirmDialog dlg = new ConfirmDialog(getActivity());
        dlg.setButtonTexts(SkinResources2.getString("adddevice_Cancel").toUpperCase(), SkinResources2.getString("devicelist_Done").toUpperCase());
        dlg.setMessage(SkinResources2.getString("Are you sure you want to restore this speaker to factory settings?"));
        dlg.setIcon(SkinResources.getDrawable("devicemanage_devicelist_fabriq_026"));
        dlg.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dlg.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dlg.dismiss();

                // Reads the application's selected device again instead of the fragment's field,
                // which this local shadows.
                DeviceItem deviceItem = WAApplication.instance.selectedDevice;
                if (deviceItem == null) {
                    return;
                }
                // Captured before the reset call so the polling timer can use it in the success
                // callback.
                String uuid = deviceItem.uuid;
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("adddevice_Please_wait"));
                DeviceActions.factoryReset(deviceItem, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception arg0) {
                        super.onFailure(arg0);

                        // Failure only hides the loading dialog; the screen stays open.
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }

                    @Override
                    public void onSuccess(Object arg0) {
                        super.onSuccess(arg0);

                        // Starting at once, polling refreshes the device twice and then finishes
                        // the activity.
                        PollingTimer pollingTimer = new PollingTimer(uuid);
                        pollingTimer.startPolling();
                    }
                });
            }
        });
        dlg.show();
    }

    /**
     * Does nothing once the fragment is detached and getActivity returns null.
     */
    private void closeActivity() {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    /**
     * With no selected device initViews creates no adapter, and the rows get no click listener.
     */
    public void setupListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().finish();
                }
            });
        }

        if (adapter == null) {
            return;
        }
        adapter.setItemClickListener(new SettingInfoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes the shared items list, which the adapter also reads, so both
                // see the same rows.
                SettingInfoItem item = items.get(position);
                // Rows are told apart by their title text, so a title change in buildItems must be
                // matched here.
                if(item.strTitle.equals(SkinResources2.getString("devicelist_Speaker_Name"))){
                    showRenameDialog(item);
                }else if(item.strTitle.equals(SkinResources2.getString("Alexa_Account"))){
                    openAlexaLogin(deviceItem);
                }else if(item.strTitle.equals(SkinResources2.getString("Factory_Reset"))){
                    showFactoryResetDialog();
                }else if(item.strTitle.equals(SkinResources2.getString("Firmware_Update"))){
                    // The firmware row only finishes the hosting activity.
                    closeActivity();
                }

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once here; a later change to the selected device is not seen, except in the
        // factory reset dialog, which reads it again.
        deviceItem = WAApplication.instance.selectedDevice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and kept, so later calls reuse it while initViews,
        // setupListeners and loadData run again on each call.
        if (rootView == null) {
            // Inflated with no parent, so layout parameters on the root of the layout are not
            // applied.
            rootView = inflater.inflate(R.layout.frag_fabriq_dev_setting_info, null);
        }
        initViews();
        setupListeners();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        // Without a selected device no views are looked up, so backButton and adapter stay null
        // and setupListeners skips them.
        if (deviceItem == null) {
            return;
        }
        headerView = rootView.findViewById(R.id.vheader);
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);
        titleView = rootView.findViewById(R.id.vtitle);
        listView = rootView.findViewById(R.id.vlist);

        String name = deviceItem.Name;
        name = StringUtils.isEmpty(name) ? deviceItem.ssidName : name;
        titleView.setText(name);


        // A new adapter is made each time the view is created, while the items list object stays
        // the same.
        adapter = new SettingInfoAdapter(getActivity());
        buildItems();
        // The adapter keeps this list itself, not a copy, so later changes to items show after
        // notifyDataSetChanged.
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    public void loadData() {
    }
}
