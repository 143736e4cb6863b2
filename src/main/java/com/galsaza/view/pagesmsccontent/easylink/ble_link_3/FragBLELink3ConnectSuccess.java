/*
 * Shows the success page after a device joins Wi-Fi over BLE, then finishes setup. findViews
 * builds the page from the host's DeviceItem, the phone's current SSID or the AP passed in, and
 * AppConfig flags. onResume then asks the device for its status and fills in the signal strength
 * as text or as a tinted signal bar. Pressing OK looks up the device by UDN, then by name. If it
 * is found, the code reports analytics, releases the BLE session and connection, and opens rename
 * or upgrade. If it is not found, it either hands over to a device-checking fragment or moves on
 * anyway. setApItem, setCallback and setDeviceInfo must be called before the view is created,
 * because findViews and the OK handler read what they set.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blesdk.core.device.BleDeviceItem;
import com.blesetup.core.session.SessionManager;
import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.zentalia.setup.RenameActivity;
import com.zentalia.wiimlight.R;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.BleWifiProvisioner;
import com.skin.SkinResources2;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.presenter.autotrack.AppEventTracker;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.device.DeviceStatusStore;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.utils.SourceConfig;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import config.ThemeColors;

public class FragBLELink3ConnectSuccess extends FragBLELink3Base
{
    /**
     * Skinned with a highlight-tinted success icon in applySuccessSkin.
     */
    ImageView iconView;
    TextView labelView, label2View, label3View, descView;
    /**
     * Drawn as a signal bar whose filled width follows the strength percentage; hidden when RSSI
     * is shown as text.
     */
    SeekBar strengthSeekBar;
    Button okButton;
    /**
     * Taken from the host activity in findViews; requestDeviceStatus does nothing while it is
     * null.
     */
    private DeviceItem deviceItem;
    private ImageView logoView;
    /**
     * Model and hardware start as empty strings so they are never null, even if setDeviceInfo is
     * not called.
     */
    private String deviceName, deviceUdn, deviceModel = "", deviceFirmware, deviceHardware = "";
    private ApItem apItem;
    private BleDeviceItem connectCallback;
    /**
     * Setup start time in milliseconds, used to measure how long setup took and passed on to the
     * checking fragment.
     */
    public long startTime = 0;
    private Handler handler = new Handler();

    /**
     * Runs on each onResume and fills the strength label asynchronously; a failure is only logged,
     * so the label keeps its loading text.
     */
    private void requestDeviceStatus()
    {
        if (deviceItem == null)
            return;

        LogManager.e("BLE-SETUP", "requestDeviceProperty DeviceItem Info: " + deviceItem.toString());
        DeviceActions.getDeviceStatus(deviceItem, new DeviceActions.StatusCallback()
        {
            @Override
            public void onFailure(Throwable error)
            {
                if (error != null)
                {
                    LogManager.e("BLE-SETUP", "BLE connect success & get status failed: " + error.getMessage());
                }
            }

            @Override
            public void onSuccess(String devId, DeviceProperty curStatus)
            {
                if (AppConfig.showRssiAsText)
                {
                    String rssiText = SkinResources2.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                    // In text mode a helper writes the RSSI description into the label and
                    // description views, so the bar is hidden.
                    WifiUtils.showSignalStrength(curStatus.rssi, rssiText, labelView, descView);
                    if (strengthSeekBar != null)
                    {
                        strengthSeekBar.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // The RSSI is turned into a percentage and inserted into the localised format
                    // string, e.g. 72 becomes "72%", which also drives the bar.
                    int strength = WifiUtils.rssiToPercent(curStatus.rssi);
                    String strengthTxt = strength + "%";
                    String strTmp = SkinResources2.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                    strTmp = String.format(strTmp, strengthTxt);
                    labelView.setText(strTmp);
                    updateSignalIcon(strength);
                }
            }
        });
    }

    /**
     * Sends the device's source value to DeviceStatusStore for later reporting; the value comes
     * from the "source" and "hardware" fields of the JSON reply.
     */
    private void reportDeviceSource(DeviceItem deviceItem)
    {
        DeviceActions.getDeviceSource(deviceItem, new ResponseCallback()
        {
            @Override
            public void onFailure(Exception e)
            {
                super.onFailure(e);
                // A failed request and unparseable JSON both fall back to source "1".
                DeviceStatusStore.DeviceStatusReporter.setSource("1");
            }

            @Override
            public void onSuccess(Object result)
            {
                super.onSuccess(result);

                // A result that is not a ResponseData leaves the stored source unchanged.
                if (result != null && result instanceof ResponseData)
                {
                    ResponseData response = (ResponseData) result;
                    String strResult = response.body;
                    try
                    {
                        JSONObject entity = new JSONObject(strResult);
                        String source = "";
                        if (entity.has("source"))
                            source = entity.getString("source");
                        String hardware = "";
                        if (entity.has("hardware"))
                            hardware = entity.getString("hardware");
                        // Source "1" is reported as "3"; otherwise the hardware value is reported
                        if (TextUtils.equals(source, "1"))
                        {
                            DeviceStatusStore.DeviceStatusReporter.setSource("3");
                        }
                        else
                        {
                            // When "source" is missing it is read as empty and does not equal "1",
                            // so the hardware value is used, which may itself be empty.
                            DeviceStatusStore.DeviceStatusReporter.setSource(hardware);
                        }
                    }
                    catch (JSONException e)
                    {
                        DeviceStatusStore.DeviceStatusReporter.setSource("1");
                    }
                }
            }
        });
    }

    private void reportAddSuccess(DeviceItem deviceItem)
    {
        int success = 1;
        // The cast applies to the millisecond difference, then integer division gives whole
        // seconds, e.g. 12500 ms gives 12.
        AppEventTracker.INSTANCE.reportDeviceOnline(deviceItem, success,
                (int) (System.currentTimeMillis() - startTime) / 1000, 12);
    }

    /**
     * Chooses a signal image by percentage: up to 33 uses image 003, 34 to 66 uses 004, 67 to 99
     * uses 005_1, and 100 or more uses the full 005 image. Only the two top bands are tinted with
     * the highlight colour.
     */
    private void updateSignalIcon(int strength)
    {

        // The current bounds are saved so the new progress drawable can reuse them once it
        // replaces the old one.
        Rect rect = strengthSeekBar.getProgressDrawable().getBounds();
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable secondaryDrawable = new ColorDrawable(Color.TRANSPARENT);
        Drawable signalDrawable = null;
        if (strength <= 33)
        {
            signalDrawable = SkinResources2.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_003_default_an");
        }
        else if (strength <= 66)
        {
            signalDrawable = SkinResources2.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_004_default_an");
        }
        else if (strength < 100)
        {
            signalDrawable = SkinResources2.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_1_default_an");
            if (AppConfig.tintSignalDirectly)
            {
                signalDrawable = SkinResources2.tintWithColor(signalDrawable, ThemeColors.highlightColor);
            }
        }
        else
        {
            signalDrawable = SkinResources2.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_default_an");
            if (signalDrawable != null)
            {
                if (AppConfig.tintSignalDirectly)
                {
                    signalDrawable = SkinResources2.tintWithColor(signalDrawable, ThemeColors.highlightColor);
                }
                else
                {
                    signalDrawable = SkinResources2.tintDrawable(WAApplication.instance, signalDrawable, ThemeColors.highlightColor);
                }
            }
        }

        // If the skin has no image for this band, the bar is left unchanged.
        if (signalDrawable == null)
            return;

        // Progress layer scales horizontally with the seek bar level
        ScaleDrawable scaleDrawable = new ScaleDrawable(signalDrawable, Gravity.LEFT, 1.f, -1);


        // The background and secondary-progress layers are transparent, so only the scaled signal
        // image shows.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable,
                secondaryDrawable, scaleDrawable});


        // These ids tell the SeekBar which layer is the background, which is the secondary
        // progress and which is the progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        strengthSeekBar.setVisibility(View.VISIBLE);
        strengthSeekBar.setProgress(strength);
        strengthSeekBar.setProgressDrawable(layerDrawable);
        strengthSeekBar.getProgressDrawable().setBounds(rect);
    }

    private void applySuccessSkin()
    {
        if (labelView != null)
        {
            labelView.setTextColor(ThemeColors.dividerColor);
        }

        if (label2View != null)
        {
            label2View.setTextColor(ThemeColors.iconColor);
        }

        if (iconView != null)
        {
            Drawable drawable = SkinResources2.getTintedDrawable("deviceaddflow_alternateaddsucess_001_2", ThemeColors.highlightColor);
            if (drawable != null)
            {
                iconView.setImageDrawable(drawable);
            }
        }

        // Same tinted-background skinning as the failure page buttons, applied to the OK button.
        ColorStateList csl = SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor);
        Drawable drawable = SkinResources2.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null)
        {
            drawable = SkinResources2.tintWithColorList(drawable, csl);
        }
        if (drawable != null && okButton != null)
        {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (AppConfig.skinButtonBackground)
            {
                okButton.setBackground(drawable);
            }
            okButton.setTextColor(ThemeColors.subtitleColor);
        }
    }

    @Override
    public void setListeners()
    {
        super.setListeners();
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A lookup by UDN comes first; the name lookup is a fallback when the UDN is not
                // yet known to the device manager.
                DeviceItem deviceItem = DeviceManager2.getInstance().findByUuid(deviceUdn);
                if (deviceItem == null)
                {
                    deviceItem = DeviceManager2.getInstance().findByName(deviceName);
                }

                if (deviceItem != null)
                {
                    ((LinkDeviceAddActivity) getActivity()).setDeviceItem(deviceItem);
                    if (DeviceProperty.isMuzoMiniProject(deviceItem.project))
                    {
                        reportDeviceSource(deviceItem);
                    }
                    // The BLE session may be kept or released depending on the flag, but the
                    // provisioner connection is always dropped once the device is found.
                    if (AppConfig.stopBleSessionAfterSetup)
                    {
                        SessionManager.getInstance().release();
                    }
                    BleWifiProvisioner.getInstance().disconnect();
                    reportAddSuccess(deviceItem);
                    goToNextPage();
                }
                else
                {
                    if (AppConfig.checkDeviceAfterConnect)
                    {
                        // If the device has not appeared yet, the checking fragment gets the same
                        // AP, identifiers, firmware, BLE device and start time, so the
                        // elapsed-time report continues from the original start.
                        FragBLELink3CheckingDevice fragBLELink3CheckingDevice = new FragBLELink3CheckingDevice();
                        fragBLELink3CheckingDevice.setApItem(apItem);
                        fragBLELink3CheckingDevice.setCheckParams(deviceName, deviceUdn, "", deviceName, deviceFirmware);
                        fragBLELink3CheckingDevice.startTime = startTime;
                        fragBLELink3CheckingDevice.setBleDevice(connectCallback);
                        ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELink3CheckingDevice, false);
                    }
                    else
                    {
                        goToNextPage();
                    }
                }
            }
        });
    }

    @Override
    public void applySkin()
    {
        super.applySkin();
        // Header colours are applied to contentView, the layout inflated in onCreateView.
        applyHeaderTheme(contentView);
        applySuccessSkin();
    }

    @Override
    public void findViews()
    {
        super.findViews();
        // Read here, not in onCreate, so requestDeviceStatus later uses the host's current
        // DeviceItem.
        deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
        labelView = (TextView) contentView.findViewById(R.id.tv_label1);
        label2View = (TextView) contentView.findViewById(R.id.tv_label2);
        label3View = (TextView) contentView.findViewById(R.id.tv_label3);
        descView = (TextView) contentView.findViewById(R.id.tv_label_des);
        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        strengthSeekBar = (SeekBar) contentView.findViewById(R.id.vseek_strength);
        logoView = (ImageView) contentView.findViewById(R.id.iv_logo);


        String titleStr = SkinResources2.getString("adddevice_Connected");
        setHeaderTitle(contentView, titleStr);
        setBackVisible(contentView, false);
        setCloseVisible(contentView, true);
        setNextVisible(contentView, false);

        // With no Wi-Fi info the SSID starts empty; stripQuotes then removes surrounding quotes
        // from the SSID.
        WifiInfo wifiInfo = WifiUtils.getConnectionInfo();
        String ssid = "";
        if (wifiInfo != null)
            ssid = wifiInfo.getSSID();
        ssid = WAApplication.stripQuotes(ssid);
        // In check mode the chosen AP's display SSID overrides the phone's SSID, because the
        // device may have joined a different network.
        if (AppConfig.checkDeviceAfterConnect)
        {
            if (apItem != null)
            {
                ssid = apItem.getDisplaySSID();
            }
        }
        if (label2View != null)
        {
            String formatStr = SkinResources2.getString("adddevice_Device_is_connected_to____successfully");
            label2View.setText(String.format(formatStr, ssid));
        }
        if (labelView != null)
        {
            // In check mode no status is shown, so the label is hidden but still takes up its
            // space.
            if (AppConfig.checkDeviceAfterConnect)
            {
                labelView.setText("");
                labelView.setVisibility(View.INVISIBLE);
            }
            else
            {
                labelView.setVisibility(View.VISIBLE);
                String strengthStr = SkinResources2.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                // Shows a loading placeholder inside the strength format until requestDeviceStatus
                // fills in the real value.
                labelView.setText(String.format(strengthStr, SkinResources2.getString("adddevice_Loading____")));
            }
        }
        if (label3View != null)
        {
            label3View.setVisibility(View.GONE);
        }
        if (strengthSeekBar != null)
        {
            if (AppConfig.showRssiAsText)
            {
                strengthSeekBar.setVisibility(View.GONE);
            }
        }
        if (okButton != null)
        {
            // The button reads "Continue" only when renaming is off and check mode is on;
            // otherwise it reads "OK".
            if (AppConfig.renameAfterSetup)
            {
                okButton.setText(SkinResources2.getString("devicelist_OK"));
            }
            else
            {
                if (AppConfig.checkDeviceAfterConnect)
                {
                    okButton.setText(SkinResources2.getString("adddevice_Continue"));
                }
                else
                {
                    okButton.setText(SkinResources2.getString("devicelist_OK"));
                }
            }
        }
    }

    @Override
    public void goToNextPage()
    {
        super.goToNextPage();

        if (getActivity() == null)
            return;

        // Either branch starts the next activity and then finishes the host, so the setup flow
        // cannot be returned to with Back.
        if (AppConfig.renameAfterSetup)
        {
            startActivity(new Intent(getActivity(), RenameActivity.class));
            getActivity().finish();
        }
        else
        {
            Intent intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
            // These extras open the update-check view and mark that the upgrade screen was reached
            // from setup.
            intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE");
            intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true);
            startActivity(intent);
            getActivity().finish();
        }
    }

    public void setApItem(ApItem apItem)
    {
        this.apItem = apItem;
    }

    @Override
    public void finishActivity()
    {
        // The host activity is finished after the base handling, if it is still attached.
        super.finishActivity();
        if (getActivity() != null)
            getActivity().finish();
    }

    public void setCallback(BleDeviceItem bleDevice)
    {
        connectCallback = bleDevice;
    }

    /**
     * Of these values, the OK handler reads name and UDN to find the device and passes them with
     * the firmware to the checking fragment.
     */
    public void setDeviceInfo(String name, String uuid, String model, String version,String hardware)
    {
        deviceName = name;
        deviceUdn = uuid;
        deviceModel = model;
        deviceFirmware = version;
        deviceHardware = hardware;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        fragmentTag = "FragBLELink3ConnectSuccess";
        super.onCreate(savedInstanceState);

        // The source configuration is updated from the host's DeviceItem as soon as the page is
        // created, before the user presses OK.
        if (AppConfig.syncSourceOnSuccess)
        {
            DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            SourceConfig.INSTANCE.update(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stored in the inherited contentView, which findViews, the header setters and skinning
        // all read.
        contentView = inflater.inflate(R.layout.frag_blelink3_connect_success, null);

        findViews();
        setListeners();
        applySkin();
        initPageView(contentView);
        applyFonts();

        return contentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The status request runs on every resume, not just the first, so the strength is
        // refreshed whenever the page returns to the foreground.
        requestDeviceStatus();
    }
}
