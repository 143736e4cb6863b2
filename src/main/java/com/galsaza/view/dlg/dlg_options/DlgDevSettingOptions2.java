package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.sync_audio_settings.FragSyncAudio;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.EnterPINActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import config.AppConfig;

/**
 * The settings menu of a device (from the device page's settings button): its options under
 * "Device" and "Sound", shown by DlgPopupOptionsAdapter. A row that leads on opens its page for the
 * device; the status light, touch control and sleep timer rows act on the device in the list (the
 * sleep timer with its range bar). A device whose access PIN has not been given offers the PIN
 * page. The Alexa and the audio and Wi-Fi entries show when switched on.
 */
public class DlgDevSettingOptions2 {

    /** A setting changed in one of the menu's rows (type of the row, new value). */
    public interface OnOptionChangeListener {
        void onOptionChanged(String type, int value);
    }

    /** The sleep timer's choices in minutes, one per tick of its range bar. */
    private static final int[] SLEEP_MINUTES = {10, 20, 30, 60, 90, 120};

    private final Activity activity;
    private final DeviceItem device;
    private boolean alexaOptions;
    private boolean extraOptions;
    private Dialog dialog;
    private ListView listView;
    private DlgPopupOptionsAdapter adapter;
    private final List<DlgPopupOptionsItemBase> items = new ArrayList<>();

    public DlgDevSettingOptions2(Activity activity, DeviceItem device) {
        this.activity = activity;
        this.device = device;
    }

    /** Whether the Alexa entry shows (and is enabled). */
    public void setAlexaOptions(boolean visible, boolean enabled) {
        alexaOptions = visible && enabled;
    }

    /** Whether the audio and Wi-Fi entries show (and are enabled). */
    public void setExtraOptions(boolean visible, boolean enabled) {
        extraOptions = visible && enabled;
    }

    /** Shows the menu at the bottom of anchor's window. */
    public void showAt(View anchor) {
        if (activity == null || device == null) {
            return;
        }
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(R.layout.dlg_device_setting_options);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) dialog.findViewById(R.id.vtitle)).setText(device.Name);
        listView = dialog.findViewById(R.id.vlist);
        adapter = new DlgPopupOptionsAdapter(activity, listView);
        HashMap<Integer, String> barTexts = new HashMap<>();
        for (int i = 0; i < SLEEP_MINUTES.length; i++) {
            barTexts.put(i, SLEEP_MINUTES[i] + SkinResources2.getString("NewPlayView_mins"));
        }
        adapter.setBarTexts(barTexts);
        adapter.setCallback(this::onOptionChanged);
        adapter.setRangeBarListener((bar, index) -> setSleepTimer(SLEEP_MINUTES[index]));
        buildItems();
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
        dialog.show();
        loadAudioOutput();
    }

    private void add(String type, String name, boolean leadsOn) {
        items.add(new DlgPopupOptionsItemBase(type, SkinResources2.getString(name), leadsOn ? "devoptions_icon" : "", leadsOn));
    }

    private void addSwitch(String type, String name) {
        items.add(new DlgPopupOptionsItemBase(type, SkinResources2.getString(name), "devoptions_icon", false));
    }

    private void buildItems() {
        items.clear();
        add("item_setting_header_device", "devoptions_header_device", false);
        add("rename", "devicelist_Rename", true);
        if (!device.checkAccessPin) {
            add("access_pin", "devoptions_access_pin", true);
        }
        if (alexaOptions) {
            add("amazon_alexa_settings", "devoptions_amazon_alexa", true);
        }
        if (extraOptions) {
            add("WiFi_Status", "NewDeviceList_Wi_Fi_status", true);
        }
        add("Clock Display", "devoptions_clock_display", true);
        addSwitch("device_status_light", "devoptions_status_light");
        addSwitch("device_touch_controls", "devoptions_touch_controls");
        addSwitch("sleep_timer", "devicelist_Sleep_Timer");
        add("Remote Control", "devoptions_remote_control", true);
        add("Chromecast enable manager", "chromecast_built_in", true);
        if (AppConfig.enableIotLightSetting) {
            add("iot_light_settings", "setting_Light_Settings", true);
        }
        if (extraOptions) {
            add("item_setting_header_sound", "devoptions_header_sound", false);
            add("Audio_setting", "devicelist_Audio_Settings", true);
            DlgPopupOptionsItemBase output = new DlgPopupOptionsItemBase("Audio_output",
                    SkinResources2.getString("devicelist_Audio_output"), "devoptions_icon", true);
            items.add(output);
            add("Audio_input", "devicelist_Audio_input", true);
            add("eq_setting_new", "devoptions_eq", true);
            add("PLACEMENT_EQ", "devoptions_placement_eq", true);
            add("sync_audio", "devicelist_Sync_Audio", true);
            add("CALIBRATION", "devoptions_calibration", true);
            add("device_status_ovrride_volume_buttons", "setting_Override_Volume_Buttons", true);
            add("HDMI_control", "setting_HDMI_Control", true);
        }
    }

    /** Opens the page of a row that leads on; the other rows act in the list. */
    private void open(DlgPopupOptionsItemBase item) {
        switch (item.type) {
            case "rename":
                dialog.dismiss();
                WAApplication.instance.selectedDevice = device;
                activity.startActivity(new Intent(activity, AliasSettingActivity.class).putExtra("fromOption", true));
                break;
            case "access_pin":
                dialog.dismiss();
                activity.startActivity(new Intent(activity, EnterPINActivity.class));
                break;
            case "amazon_alexa_settings":
                dialog.dismiss();
                AlexaSettingsActivity.setDeviceItem(device);
                activity.startActivity(new Intent(activity, AlexaSettingsActivity.class));
                break;
            case "Audio_output":
                dialog.dismiss();
                new AudioOutputDialog(activity).showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case "Audio_setting":
                openPage("Audio_Settings");
                break;
            case "Audio_input":
                openPage("audio input");
                break;
            case "eq_setting_new":
                openPage("new EQ");
                break;
            case "device_status_ovrride_volume_buttons":
                openPage("Overried_Volume_Buttons");
                break;
            case "sync_audio":
                dialog.dismiss();
                activity.startActivity(new Intent(activity, ContainerActivity.class).putExtra("TAG_NEW_FRAGMENT", FragSyncAudio.class));
                break;
            case "WiFi_Status":
            case "Clock Display":
            case "Remote Control":
            case "Chromecast enable manager":
            case "iot_light_settings":
            case "PLACEMENT_EQ":
            case "CALIBRATION":
            case "HDMI_control":
                openPage(item.type);
                break;
            default:
                break;
        }
    }

    private void openPage(String tag) {
        dialog.dismiss();
        WAApplication.instance.selectedDevice = device;
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", tag);
        intent.putExtra("Device_UUID", device.uuid);
        activity.startActivity(intent);
    }

    /** The rows' changes: the sleep timer turned on (its first choice) or off (0). */
    private void onOptionChanged(String type, int value) {
        if ("sleep_timer".equals(type)) {
            setSleepTimer(value);
        }
    }

    /** Sets the device's sleep timer to minutes (0 clears it), and shows it once the device has it. */
    private void setSleepTimer(final int minutes) {
        DeviceActions.setSleepTimer(device, minutes * 60, result -> activity.runOnUiThread(() -> showSleepTimer(minutes * 60)));
    }

    /** Asks the device for its sleep timer and shows a running one in its row. */
    private void loadSleepTimer() {
        DeviceActions.querySleepRemaining(device, result -> {
            final int seconds;
            try {
                seconds = Integer.parseInt(result.trim());
            } catch (NumberFormatException e) {
                return;
            }
            activity.runOnUiThread(() -> showRunningTimer(seconds));
        });
    }

    /** Shows the timer in its row and turns the row's switch on, once the list has laid the row out. */
    private void showRunningTimer(final int seconds) {
        Switch toggle = adapter.getShutdownSwitch();
        if (toggle == null) {
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showRunningTimer(seconds);
                }
            });
            return;
        }
        showSleepTimer(seconds);
        if (seconds > 0 && !toggle.isChecked()) {
            toggle.setChecked(true);
        }
    }

    private void showSleepTimer(int seconds) {
        TextView time = adapter.getShutdownTimeText();
        if (time != null) {
            time.setText(seconds > 0 ? String.format("%d:%02d", seconds / 60, seconds % 60) : "");
        }
    }

    /**
     * Asks the device for its audio output and shows it in the output row, then asks for the sleep
     * timer (the list is not redrawn after that, which would clear the timer row).
     */
    private void loadAudioOutput() {
        if (!extraOptions) {
            loadSleepTimer();
            return;
        }
        DeviceActions.getNewAudioOutputHardwareMode(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject json = new JSONObject(((ResponseData) response).body);
                    String hardware = json.optString("hardware");
                    String source = json.optString("source");
                    final String more = TextUtils.equals(source, "1") ? hardware + "#1" : hardware;
                    activity.runOnUiThread(() -> {
                        for (DlgPopupOptionsItemBase item : items) {
                            if ("Audio_output".equals(item.type)) {
                                item.more = more;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        loadSleepTimer();
                    });
                } catch (Exception e) {
                    // a reply that is no output mode leaves the row without a value
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                activity.runOnUiThread(() -> loadSleepTimer());
            }
        });
    }
}
