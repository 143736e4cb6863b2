/*
 * Builds the rows of a device settings list in a ListView, choosing a row layout for each item
 * from its type string. getView asks getItemViewType for a type number and passes the position to
 * the matching create method. That method inflates or reuses a row and fills it from the item, the
 * theme colours and the selected device's status, then wires its controls. The status light and
 * touch switches read local preferences and send changes to the device on a new thread.
 * Timer-style rows and seek bars report through listeners and the option callback set from
 * outside, and tagged views let outside code find the timer, switch, range bar and EQ text later
 * through findViewWithTag.
 */
package com.galsaza.view.dlg.dlg_options;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.device.iot.control.IotController;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IotCommandBuilder;
import com.galsaza.view.pagesmsccontent.radionet.prefs.DeviceSwitchPrefs;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Items are read by position on every getView call, so the list passed to setItems must not change
 * size without a following notifyDataSetChanged.
 */
public class DlgPopupOptionsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colour resources and read and write the switch preferences in
     * DeviceSwitchPrefs.
     */
    private Context context = null;

    /**
     * The list this adapter fills. It is searched for tagged views by the getShutdown and
     * getEqBandText methods, and its translationY is moved when the sleep timer's range area opens
     * or closes.
     */
    private ListView listView;
    /**
     * Starts empty. setItems may replace it with null, and getCount then reports zero rows.
     */
    private List<DlgPopupOptionsItemBase> items = new ArrayList<>();
    /**
     * Measured once after the first layout of a timer-style row as the root height minus the
     * height of its inner relative part. In non-flat style the list is shifted down by this amount
     * whenever the range area is hidden.
     */
    private int shutdownOffset = 0;

    // 以下是定时关机的View
    private final String shutdownViewTag = "getShutdownView";
    /**
     * The countdown text inside a timer row carries this tag. getShutdownTimeText first finds a
     * row tagged shutdownViewTag and then looks for this tag inside it.
     */
    private final String shutdownViewDisplayerTag = "getShutdownViewDisplayer";
    private final String shutdownCheckBoxTag = "getShutdownCheckBoxDisplayer";
    private final String shutdownRangeBarTag = "getShutdownRangeBarDisplayer";
    /**
     * Passed to the range bar of every sleep_timer row when the row is built. setBarTexts replaces
     * the map reference, so only rows built after the call get the new labels.
     */
    HashMap<Integer, String> barTexts = new HashMap<>();
    //eq设置个数条Tag
    private final String eqBandViewTag = "EQ_BAND_VIEW";
    //覆盖设备上的音量按钮
    private final String overrideVolumeTag = "OVRRIED_VOLUME_BUTTONS";
    private final String iotControlItemViewTag = "getIOTControlItemView";

    /**
     * 互动回调（定时器 ）
     */
    DlgDevSettingOptions2.OnOptionChangeListener callback;
    /**
     * 拖动条监听
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Both arguments are kept for the adapter's lifetime, and the ListView must be the one that
     * shows this adapter for the tag lookups to find anything.
     */
    public DlgPopupOptionsAdapter(Context con, ListView list) {
        this.context = con;
        this.listView = list;
    }

    /**
     * getItemViewType returns these numbers and getView dispatches on them. Every value must stay
     * below viewTypeCount, because the ListView recycler keeps one pool of reusable rows per type
     * and expects types from 0 to count minus 1.
     */
    int viewTypeDefault = 0;
    int viewTypeTimer = 1;
    int viewTypeVifa = 2;
    int viewTypeMicrophone = 3;
    /**
     * Fifteen pools cover the numbers 0 to 14 declared around it. Adding a type with the number 15
     * would need this count raised.
     */
    int viewTypeCount = 15;
    int viewTypeHomeLight = 4;
    int viewTypeHomeFan = 5;
    int viewTypeLineOut = 6;
    int viewTypeEq = 7;
    int viewTypeHeader = 8;
    int viewTypeDeviceLight = 9;
    int viewTypeVolumeOverride = 10;
    int viewTypeAudioOutput = 11;
    int viewTypeTouch = 12;
    int viewTypePowerMode = 13;
    int viewTypeAudioInput = 14;

    /**
     * Keeps the child views found when a row is inflated and is stored as the row's tag, so a
     * reused row skips findViewById. Each layout fills only the fields it has, and the others stay
     * null.
     */
    static class ViewHolder {
        private ImageView icon;
        private TextView title, valueText;
        private TextView valueText2;
        private Switch toggle;
        private View tips;
        private View divider;
    }


    /**
     * Default row with title, icon, optional right-hand text, optional arrow, box background and a
     * tips badge. Item status 2 gives a black title and an icon at alpha 125, status 1 gives the
     * normal colour and alpha 255, and any other status leaves the colour and alpha the row
     * already had.
     */
    private View createOptionView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_settings_option_2, null);
            holder.icon = (ImageView) v.findViewById(R.id.vicon);
            holder.title = (TextView) v.findViewById(R.id.vtitle);
            holder.divider = v.findViewById(R.id.vspilt);
            holder.tips = v.findViewById(R.id.vtips);
            holder.valueText = (TextView) v.findViewById(R.id.vtxt_right);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        DlgPopupOptionsItemBase item = items.get(position);
        holder.title.setText(item.name);
        // The layout's right-hand text view is checked for null before use. An empty or null
        // item.more hides the view so that a reused row does not show old text.
        if (holder.valueText != null) {
            if (TextUtils.isEmpty(item.more)) {
                holder.valueText.setVisibility(View.GONE);
            } else {
                holder.valueText.setVisibility(View.VISIBLE);
                holder.valueText.setTextColor(ThemeColors.tabIdleColor);
                holder.valueText.setText(item.more);
            }
        }

        if (item.status == 2) {
            holder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            if (AppConfig.useThemeTitleColor) {
                holder.title.setTextColor(ThemeColors.blackColor);
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        // The icon is loaded from the skin by the name in item.icon and tinted with the tab text
        // colour in box style or with the accent colour otherwise.
        Drawable icon = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        if (AppConfig.settingsBoxStyle) {
            holder.icon.setImageDrawable(SkinResources2.tint(SkinResources2.wrap(icon), SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor)));
        } else {
            holder.icon.setImageDrawable(SkinResources2.tint(SkinResources2.wrap(icon), SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor)));
        }
        // Alpha is set on the drawable the ImageView holds after setImageDrawable, so it applies
        // to the tinted copy.
        if (holder.icon.getDrawable() != null) {
            if (item.status == 2) {
                holder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                holder.icon.getDrawable().setAlpha(255);
            }
        }
        // setCompoundDrawables draws with the bounds it is given, so the arrow's bounds are set to
        // its minimum size first. The else branch clears an arrow left over on a reused row.
        if (AppConfig.flatOptionsStyle) {
            if (item.bMoreIcon) {
                Drawable moreIcon = SkinResources2.getTintedDrawable("devicelist_settings_more_default", AppConfig.useThemeTitleColor ? ThemeColors.tabTextColor : ThemeColors.dimTextColor);
                if (moreIcon != null) {
                    moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
                    holder.title.setCompoundDrawables(null, null, moreIcon, null);
                }
            } else {
                holder.title.setCompoundDrawables(null, null, null, null);
            }
        }

        // The background shape depends on whether the neighbouring items have icons. For items
        // [header without icon, A, B, header2], A has an empty icon above and an icon below, so it
        // gets browse_box_top_bg. B has an icon above and an empty one below, so it gets
        // browse_box_bottom_bg. Position 0 has no item above, so bg stays null and it gets a plain
        // colour.
        if (AppConfig.settingsBoxStyle) {
            Drawable bg = null;
            int topIndex = position - 1;
            int bottomIndex = position + 1;
            if (topIndex >= 0) {
                DlgPopupOptionsItemBase itemTop = items.get(topIndex);
                if (bottomIndex < items.size()) {
                    DlgPopupOptionsItemBase itemBottom = items.get(bottomIndex);
                    if (TextUtils.isEmpty(itemTop.icon)) {
                        if (TextUtils.isEmpty(itemBottom.icon)) {
                            bg = SkinResources2.getSkinDrawable("setting_box_item");
                        } else {
                            bg = SkinResources2.getSkinDrawable("browse_box_top_bg");
                        }
                    } else {
                        if (TextUtils.isEmpty(itemBottom.icon)) {
                            bg = SkinResources2.getSkinDrawable("browse_box_bottom_bg");
                        } else {
                            bg = new ColorDrawable(ThemeColors.tabTextColor);
                        }
                    }
                } else {

                    if (TextUtils.isEmpty(itemTop.icon)) {
                        bg = SkinResources2.getSkinDrawable("setting_box_item");
                    } else {
                        bg = SkinResources2.getSkinDrawable("browse_box_bottom_bg");
                    }
                }
            }
            // The chosen shape is tinted with a colour made by applyAlpha from the tab text colour
            // with factor 0.04. Without a shape the same colour fills the row directly.
            if (bg != null) {
                v.setBackground(bg);
                v.getBackground().setTint(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
            } else {
                v.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
            }
            // item.type must not be null here. The three listed types hide the divider, and every
            // other type shows it again on a reused row.
            if (holder.divider != null) {
                if (item.type.equals("Audio_output") || item.type.equals("amazon_alexa_settings")) {
                    holder.divider.setVisibility(View.GONE);
                } else if (item.type.equals("preset_content")) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                holder.divider.setBackgroundColor(SkinResources2.applyAlpha(0.1f, ThemeColors.tabTextColor));
            }
        }

        // The badge is shown only for an Audio_setting item when all of these hold: the
        // bit-perfect flag is off, the selected device reports HiFiSRC_version "1.0", and
        // DeviceCapabilityChecker finds capability 21. Every other path hides it.
        if ((holder.tips != null)) {
            DeviceItem selDev = WAApplication.instance.selectedDevice;
            if (selDev != null) {
                DeviceProperty devP = selDev.devStatus;
                if (devP != null) {
                    int streams = selDev.devStatus.streams;
                    int plm_support = selDev.devStatus.plm_support;
                    int capability = selDev.devStatus.capability;
                    // The capability check is built from the device's capability, plm_support and
                    // streams fields in that order.
                    CapabilityState cs = new CapabilityState(capability, plm_support, streams);
                    if (item.type.equals("Audio_setting") && (!AppFirstTimeSessions.getBitPerfect()) && !TextUtils.isEmpty(selDev.devStatus.HiFiSRC_version) && selDev.devStatus.HiFiSRC_version.equals("1.0")) {
                        if (DeviceCapabilityChecker.hasCapability(cs, 21)) {
                            holder.tips.setVisibility(View.VISIBLE);
                        } else {
                            holder.tips.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tips.setVisibility(View.GONE);
                    }

                } else {
                    holder.tips.setVisibility(View.GONE);
                }
            } else {
                holder.tips.setVisibility(View.GONE);
            }

        }

        return v;
    }

    /**
     * device light
     */
    private View createVifaView(final int position, View converView, int type) {
        // Device status light row in the hardwave layout with an on/off switch. The switch
        // position comes from the preference and its changes go through onSwitchChanged.
        ViewHolder holder;
        View rootView = converView;
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_hardwave, null);

            holder = new ViewHolder();
            holder.title = (TextView) rootView.findViewById(R.id.vtitle);
            holder.icon = (ImageView) rootView.findViewById(R.id.vicon);
            holder.divider = rootView.findViewById(R.id.vspilt);
            holder.toggle = (Switch) rootView.findViewById(R.id.switch_onOff);
            // A freshly inflated switch starts unchecked before any state is applied, and this
            // happens before any listener exists.
            holder.toggle.setChecked(false);
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) rootView.getTag();
        }
        ImageView vicon = holder.icon;
        TextView vtxt_title = holder.title;
        Switch vicon_next = holder.toggle;

        DlgPopupOptionsItemBase item = items.get(position);
        Drawable imgNormal = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        vtxt_title.setText(item.name);
        if (AppConfig.settingsBoxStyle) {
            vtxt_title.setTextColor(ThemeColors.blackColor);
            vicon.setImageDrawable(SkinResources2.tint(SkinResources2.wrap(imgNormal), SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor)));
        } else {
            vtxt_title.setTextColor(ThemeColors.blackColor);
            vicon.setImageDrawable(SkinResources2.tint(SkinResources2.wrap(imgNormal), SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor)));
        }
        // On Lollipop and later the default background is removed and a thumb and a checked-state
        // track are applied. When a device is selected, the track is replaced again below by the
        // open or close drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (vicon_next != null) {
                vicon_next.setBackground(null);
                int switchThumbUncheckColor = ThemeColors.tabIdleColor;
                int switchThumbCheckColor = ThemeColors.accentColor;
                vicon_next.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinResources2.getDrawable(WAApplication.instance, 0, "global_switch_track");
                ColorStateList stateList = SkinResources2.getCheckedColorStateList(switchThumbUncheckColor, switchThumbCheckColor);
                if (stateList != null) {
                    track = SkinResources2.tint(track, stateList);
                }
                if (track != null) {
                    vicon_next.setTrackDrawable(track);
                }
            }
        }
        if (AppConfig.settingsBoxStyle) {
            rootView.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
        }
        // Without a selected device the switch state and its listener are left as they are.
        DeviceItem selDev = WAApplication.instance.selectedDevice;
        if (selDev != null) {

            // The switch shows the state kept in local preferences, not a value read from the
            // device. A reused row still has its last listener: it is taken off while the state is
            // restored.
            vicon_next.setOnCheckedChangeListener(null);
            boolean isOn = DeviceSwitchPrefs.isStatusLightOn(context);
            if (isOn) {
                vicon_next.setChecked(isOn);
            } else {
                vicon_next.setChecked(isOn);
            }
            int checked = 0;
            if (isOn) checked = 1;
            // The track is swapped to an open image tinted with the accent colour or a closed
            // image tinted with the idle colour to match the restored state. onSwitchChanged does
            // the same swap on every change.
            Drawable d = null;
            if (checked != 0) {
                d = SkinResources2.getTintedDrawable("global_open_001", ThemeColors.accentColor);
            } else {
                d = SkinResources2.getTintedDrawable("global_close_001", ThemeColors.tabIdleColor);
            }

            if (d != null) {
                vicon_next.setTrackDrawable(d);
            }
            // The listener is attached only after setChecked, so restoring the stored state does
            // not send a request to the device.
            vicon_next.setOnCheckedChangeListener((compoundButton, isChecked) ->
                    onSwitchChanged(vicon_next, selDev, compoundButton, isChecked)
            );
            if (AppConfig.settingsBoxStyle) {

                rootView.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
                if (holder.divider != null) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.divider.setBackgroundColor(SkinResources2.applyAlpha(0.1f, ThemeColors.tabTextColor));
                }

            }
        }

        return rootView;
    }

    /**
     * 设备状态灯开关回调
     */
    private void onSwitchChanged(Switch vicon_next, final DeviceItem selDev, CompoundButton compoundButton, boolean isChecked) {
        // Changes on a switch that is not clickable are ignored, so no track swap and no request
        // happen for it.
        if (!compoundButton.isClickable()) {
            return;
        }
        int checked = 0;
        if (isChecked) checked = 1;
        Drawable d = null;
        if (checked != 0) {
            d = SkinResources2.getTintedDrawable("global_open_001", ThemeColors.accentColor);
        } else {
            d = SkinResources2.getTintedDrawable("global_close_001", ThemeColors.tabIdleColor);
        }
        if (d != null) {
            vicon_next.setTrackDrawable(d);
        }
        final boolean bChecked = isChecked;
        // The preference follows the switch at once, so that a redraw of the row before the
        // device answers keeps the new position. The request runs on a new thread, off the UI
        // thread.
        DeviceSwitchPrefs.setStatusLightOn(context, bChecked);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device request takes the status as the string "1" for on and "0" for off.
                final String status = bChecked ? "1" : "0";
                DeviceActions.setStatusLight(selDev, status, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The answer is matched against the switch's current position, not against
                        // the tap that sent it.
                        boolean isOn = status.equals("1");
                        // a late answer to an earlier tap does not undo the switch's newer state
                        if (vicon_next.isChecked() == isOn) {
                            DeviceSwitchPrefs.setStatusLightOn(context, isOn);
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // the device kept its old state, so the stored value and the row go back to it
                        vicon_next.post(() -> {
                            // The undo happens only if the switch still shows the failed value.
                            // For example, turning the light on stores true; if the request then
                            // fails while the switch is still on, false is stored and the rebind
                            // draws the row off.
                            if (vicon_next.isChecked() == bChecked) {
                                DeviceSwitchPrefs.setStatusLightOn(context, !bChecked);
                                DlgPopupOptionsAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Row for the light or fan switch of a home network device. type picks which state to read and
     * which command the switch sends.
     */
    private View createHomeNetworkView(final int position, View converView, final int type) {
        ViewHolder holder;
        View rootView = converView;
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_homenetwerks, null);

            holder = new ViewHolder();
            holder.title = (TextView) rootView.findViewById(R.id.vtitle);
            holder.icon = (ImageView) rootView.findViewById(R.id.vicon);
            holder.toggle = (Switch) rootView.findViewById(R.id.switch_onOff);
            holder.toggle.setChecked(false);
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) rootView.getTag();
        }
        ImageView vicon = holder.icon;
        TextView vtxt_title = holder.title;
        Switch vicon_next = holder.toggle;

        DlgPopupOptionsItemBase item = items.get(position);
        Drawable imgNormal = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        vtxt_title.setText(item.name);
        vtxt_title.setTextColor(context.getResources().getColor(R.color.black));
        vicon.setImageDrawable(SkinResources2.tint(SkinResources2.wrap(imgNormal), SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (vicon_next != null) {
                vicon_next.setBackground(null);
                int switchThumbUncheckColor = ThemeColors.tabIdleColor;
                int switchThumbCheckColor = ThemeColors.accentColor;
                vicon_next.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinResources2.getDrawable(WAApplication.instance, 0, "global_switch_track");
                ColorStateList stateList = SkinResources2.getCheckedColorStateList(switchThumbUncheckColor, switchThumbCheckColor);
                if (stateList != null) {
                    track = SkinResources2.tint(track, stateList);
                }
                if (track != null) {
                    vicon_next.setTrackDrawable(track);
                }
            }

        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        if (selDev != null) {
            if (type == viewTypeHomeLight) {
                // State comes from HomeNetworksResponse for the device uuid and the light key.
                // Without a response the switch keeps its current position. Only the exact text
                // "ON" counts as on.
                HomeNetworksResponse resp = HomeNetworksResponse.getResponseItem(selDev.uuid, "light_power_type");
                if (resp != null) {
                    boolean isOn = resp.light_power.equals("ON");
                    if (isOn) {
                        vicon_next.setChecked(isOn);
                    } else {
                        vicon_next.setChecked(isOn);
                    }
                    int checked = 0;
                    if (isOn) checked = 1;
                    if (checked != 0) {
                        Drawable d = SkinResources2.getTintedDrawable("global_open_001", ThemeColors.accentColor);
                        if (d != null) {
                            vicon_next.setTrackDrawable(d);
                        }
                    } else {
                        Drawable d = SkinResources2.getTintedDrawable("global_close_001", ThemeColors.tabIdleColor);
                        if (d != null) {
                            vicon_next.setTrackDrawable(d);
                        }
                    }
                }
            } else if (type == viewTypeHomeFan) {
                // Same as the light branch, using the fan key and the fan_power field.
                HomeNetworksResponse resp = HomeNetworksResponse.getResponseItem(selDev.uuid, "fan_power_type");
                if (resp != null) {
                    boolean isOn = resp.fan_power.equals("ON");
                    vicon_next.setChecked(isOn);
                    int checked = 0;
                    if (isOn) checked = 1;
                    if (checked != 0) {
                        Drawable d = SkinResources2.getTintedDrawable("global_open_001", ThemeColors.accentColor);
                        if (d != null) {
                            vicon_next.setTrackDrawable(d);
                        }
                    } else {
                        Drawable d = SkinResources2.getTintedDrawable("global_close_001", ThemeColors.tabIdleColor);
                        if (d != null) {
                            vicon_next.setTrackDrawable(d);
                        }
                    }
                }
            }
            // The row type is captured in the listener so one handler serves both the light and
            // the fan.
            vicon_next.setOnCheckedChangeListener((compoundButton, isChecked) ->
                    onHomeControlChanged(selDev, type, compoundButton, isChecked)
            );
        }
        return rootView;
    }

    /**
     * Home network 灯/风扇 开关监听
     */
    private void onHomeControlChanged(final DeviceItem selDev, final int type, CompoundButton compoundButton, final boolean isChecked) {
        // Changes on a switch that is not clickable send nothing.
        if (!compoundButton.isClickable()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The service and controller are looked up on the worker thread. If either is
                // missing, the command is dropped, and no local state records the change.
                PlayerService svr = DeviceManager.getInstance().getDeviceService(selDev.uuid);
                if (svr == null) return;
                IotController player = svr.getIotController();
                if (player == null) return;
                if (type == viewTypeHomeLight) {
                    // IotCommandBuilder builds the command for the new on or off state, and the
                    // controller sends it.
                    player.sendCommand(IotCommandBuilder.getLightPowerCmd(isChecked));
                } else if (type == viewTypeHomeFan) {
                    player.sendCommand(IotCommandBuilder.getFanPowerCmd(isChecked));
                }
            }
        }).start();
    }

    /**
     * Vifa 亮度控制条
     */
    private View createBrightnessView(final int position, View convertView, final ViewGroup parent) {
        // Inflates nothing: convertView must already be a row holding vseek_brightness.
        View root = convertView;

        SeekBar seekbar = (SeekBar) root.findViewById(R.id.vseek_brightness);
        styleSeekBar(seekbar);
        // The bar runs from 0 to 1000 and its position is parsed from item.name. For example,
        // "350" sets 350, and a name that does not parse leaves 0.
        seekbar.setMax(1000);
        DlgPopupOptionsItemBase item = items.get(position);
        int progress = 0;
        try {
            progress = Integer.parseInt(item.name);
        } catch (Exception e) {
        }
        seekbar.setProgress(progress);
        // Without a listener set, the bar keeps whatever listener it already had.
        if (seekBarListener != null) {
            seekbar.setOnSeekBarChangeListener(seekBarListener);
        }


        return root;
    }

    /**
     * Shared by every sleep_timer range bar. It is copied onto a bar when that row is built, so it
     * must be set before the rows are created.
     */
    private AlarmRangeBar.OnRangeBarChangeListener rangeBarListener = null;

    /**
     * Serves sleep_timer, beep_setting, indicatorlight and eqsync. A new row is inflated on every
     * call and convertView is not used, so the tags, listeners and layout hook always belong to
     * the newest row.
     */
    private View createSleepTimerView(final int position, View convertView, final ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.dlg_timer_shutdown_layout_new, null);

        final View shutdownRelative = root.findViewById(R.id.dlg_shutdown_relative);
        final AlarmRangeBar rangeBar = root.findViewById(R.id.alarm_rangebar);
        final RelativeLayout layout = root.findViewById(R.id.rl_alarm_range);
        final TextView valarm_timedown = root.findViewById(R.id.valarm_timedown);
        // The range area starts hidden. It appears when the sleep timer switch turns on.
        layout.setVisibility(View.GONE);
        TextView textView = null;
        final Switch checkBox = root.findViewById(R.id.cb_sleep_time);

        // Same switch styling as the other switch rows, applied on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (checkBox != null) {
                checkBox.setBackground(null);
                int switchThumbUncheckColor = ThemeColors.tabIdleColor;
                int switchThumbCheckColor = ThemeColors.accentColor;
                checkBox.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinResources2.getDrawable(WAApplication.instance, 0, "global_switch_track");
                ColorStateList stateList = SkinResources2.getCheckedColorStateList(switchThumbUncheckColor, switchThumbCheckColor);
                if (stateList != null) {
                    track = SkinResources2.tint(track, stateList);
                }
                if (track != null) {
                    checkBox.setTrackDrawable(track);
                }
            }
        }

        ImageView imageView = root.findViewById(R.id.vicon_image);

        // 数据
        final DlgPopupOptionsItemBase option = items.get(position);

        // 设置Tag
        root.setTag(shutdownViewTag);
        // The root and the countdown text get string tags for the getShutdown lookups. Every
        // timer-style row gets the same root tag, so a lookup returns the first matching row found
        // in the list.
        valarm_timedown.setTag(shutdownViewDisplayerTag);

        // Only sleep_timer shows the countdown, tags its range bar and receives the bar labels.
        // The other three types take their label from the skin string named by option.name.
        if (option.type.equals("sleep_timer")) {
            valarm_timedown.setVisibility(View.VISIBLE);
            rangeBar.setTag(shutdownRangeBarTag);
            textView = root.findViewById(R.id.id_sleeptime);
            textView.setText(SkinResources2.getString("devicelist_Sleep_Timer"));
            //提示语
            rangeBar.setBarTexts(barTexts);
        } else if (option.type.equals("beep_setting") || option.type.equals("indicatorlight") || option.type.equals("eqsync")) {
            textView = root.findViewById(R.id.id_sleeptime);
            textView.setText(SkinResources2.getString(option.name));
        }
        valarm_timedown.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextColor(context.getResources().getColor(R.color.white));

        Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, option.icon);
        img = SkinResources2.wrap(img);
        imageView.setImageDrawable(SkinResources2.tint(img, SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor)));

        // After the white defaults above, the bar, the countdown and the title are recoloured from
        // the theme.
        rangeBar.setBarColor(ThemeColors.tabSelectedColor);
        valarm_timedown.setTextColor(ThemeColors.accentColor);
        if (AppConfig.useThemeTitleColor) {
            textView.setTextColor(ThemeColors.blackColor);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.black));
        }
        //通过后台返回状态初始化button状态
        if (option.type.equals("beep_setting")) {
            valarm_timedown.setVisibility(View.GONE);
            // The switch is set before its listener is attached, so this does not call the
            // callback. Beep is on when prompt_status is 1. For sleep_timer no state is restored
            // here.
            if (WAApplication.instance.selectedDevice.devStatus.prompt_status == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else if (option.type.equals("indicatorlight")) {
            // The indicator light mapping is inverted: indicator_light 0 shows as checked, and the
            // listener sends 0 for checked to match.
            if (WAApplication.instance.selectedDevice.devStatus.indicator_light == 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else if (option.type.equals("eqsync")) {
            if (WAApplication.instance.selectedDevice.devStatus.eq_sync == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setTag(shutdownCheckBoxTag);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When the flag is false, one change is swallowed and the flag is set back to
                // true, so the following change goes through.
                if (!isToggleEnabled) {
                    isToggleEnabled = true;
                    return;
                }
                if (!buttonView.isClickable()) {
                    return;
                }
                // Turning the timer on asks for a default value of 10 only when no countdown text
                // is showing, then opens the range area and clears the list shift. Turning it off
                // sends 0, clears the countdown and hides the range area. In non-flat style it
                // also shifts the list down by shutdownOffset.
                if (option.type.equals("sleep_timer")) {
                    if (isChecked) {

                        if (TextUtils.isEmpty(valarm_timedown.getText().toString())) {
                            if (callback != null) {
                                callback.onOptionChanged(option.type, 10);
                            }
                        }
                        layout.setVisibility(View.VISIBLE);
                        rangeBar.setVisibility(View.VISIBLE);
                        listView.setTranslationY(0);
                    } else {
                        if (callback != null) {
                            callback.onOptionChanged(option.type, 0);
                        }
                        valarm_timedown.setText("");
                        if (AppConfig.flatOptionsStyle) {
                            listView.setTranslationY(0);
                        } else {
                            listView.setTranslationY(shutdownOffset);
                        }
                        layout.setVisibility(View.GONE);
                        rangeBar.setVisibility(View.GONE);
                    }
                } else if (option.type.equals("beep_setting")) {
                    // Beep sends 1 for on and -1 for off.
                    if (callback != null) {
                        if (isChecked) {
                            callback.onOptionChanged(option.type, 1);
                        } else {
                            callback.onOptionChanged(option.type, -1);
                        }
                    }
                } else if (option.type.equals("indicatorlight")) {
                    if (callback != null) {
                        if (isChecked) {
                            callback.onOptionChanged(option.type, 0);
                        } else {
                            callback.onOptionChanged(option.type, 1);
                        }
                    }
                } else if (option.type.equals("eqsync")) {
                    // EQ sync sends 1 for on and 0 for off.
                    if (callback != null) {
                        if (isChecked) {
                            callback.onOptionChanged(option.type, 1);
                        } else {
                            callback.onOptionChanged(option.type, 0);
                        }
                    }
                }
            }
        });
        rangeBar.setOnRangeBarChangeListener(rangeBarListener);
        // Runs once after the row's first layout, removing itself at the first call. It measures
        // the offset and then hides the range area. For example, a root of 300 px and an inner
        // part of 120 px give an offset of 180 px, and in non-flat style the list moves down that
        // far.
        shutdownRelative.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shutdownRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                shutdownOffset = root.getHeight() - shutdownRelative.getHeight();
                layout.setVisibility(View.GONE);
                rangeBar.setVisibility(View.GONE);
                if (AppConfig.flatOptionsStyle) {
                    listView.setTranslationY(0);
                } else {
                    listView.setTranslationY(shutdownOffset);
                }
            }
        });


        return root;
    }

    /**
     * 风格化SeekBar
     *
     * @param seekbar 对象
     */
    private void styleSeekBar(SeekBar seekbar) {
        // Replaces the bar's drawables with a layer list of a gray background, a gray secondary
        // layer and a theme-coloured progress layer. The layer ids let SeekBar find each layer.
        // The ScaleDrawable's width follows the level the bar sets: progress 350 of 1000 gives
        // level 3500 of 10000, which draws the colour across 35% of the width. The vertical scale
        // of -1 leaves the height unscaled.
        if (seekbar == null) {
            return;
        }

        Drawable progressBackground = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        Drawable progressSecond = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        ScaleDrawable progressDrawable = new ScaleDrawable(new ColorDrawable(ThemeColors.tabSelectedColor), Gravity.LEFT, 1.f, -1);
        Drawable[] progresses = {progressBackground, progressSecond, progressDrawable};
        LayerDrawable layerDrawables = new LayerDrawable(progresses);
        layerDrawables.setId(0, android.R.id.background);
        layerDrawables.setId(1, android.R.id.secondaryProgress);
        layerDrawables.setId(2, android.R.id.progress);

        // The new layer list starts with empty bounds, so the old bounds are copied onto it to let
        // the bar draw at once without waiting for a relayout.
        Rect origin = seekbar.getProgressDrawable().getBounds();
        seekbar.setProgressDrawable(layerDrawables);
        seekbar.getProgressDrawable().setBounds(origin);

        // The thumb is a plain oval in the accent colour, sized by the width_12 dimension in both
        // directions.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize((int) (WAApplication.appResources.getDimension(R.dimen.width_12)), (int) (WAApplication.appResources.getDimension(R.dimen.width_12)));
        gradientDrawable.setColor(ThemeColors.accentColor);
        seekbar.setThumb(gradientDrawable);


    }

    /**
     * 线路输出音量控制
     */
    private View createLineOutLevelView(final int position,
                                        View convertView, final ViewGroup parent) {
        // Line-out level row. selectedDevice.devStatus must be non-null when a device is selected.
        // The right text is the skin string for "Fixed" when volum_control is 1 and for "Variable"
        // for any other value. Unlike the default row, status 1 gives a white title.
        ViewHolder viewHolder;
        View rootview = convertView;

        if (rootview == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            rootview = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = (ImageView) rootview.findViewById(R.id.vicon);

            viewHolder.title = (TextView) rootview.findViewById(R.id.vtitle);
            viewHolder.valueText = (TextView) rootview.findViewById(R.id.vtxt_right);

            rootview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootview.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);

        viewHolder.title.setText(item.name);

        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }

        Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        img = SkinResources2.wrap(img);
        img = SkinResources2.tint(
                img,
                SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor));

        viewHolder.icon.setImageDrawable(img);

        if (viewHolder.icon.getDrawable() != null) {
            if (item.status == 2) {
                viewHolder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                viewHolder.icon.getDrawable().setAlpha(255);
            }
        }

        if (item.bMoreIcon) {
            Drawable moreIcon = SkinResources2.getTintedDrawable("devicelist_settings_more_default", ThemeColors.tabTextColor);
            if (moreIcon != null) {
                moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
                viewHolder.title.setCompoundDrawables(null, null, moreIcon, null);
            }
        } else {
            viewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        if (selDev != null && viewHolder.valueText != null) {
            String value = selDev.devStatus.volum_control == 1 ? "Fixed" : "Variable";
            viewHolder.valueText.setText(SkinResources2.getString(value));

        }


        return rootview;
    }

    /**
     * 音频输出
     */
    private View createAudioOutputView(final int position, View convertView, final ViewGroup parent) {
        // Audio output row. The right text is decoded from item.more by formatAudioOutputLabel, so
        // item.more must not be null. In box style the row also gets a translucent fill and a
        // visible divider.
        ViewHolder viewHolder;
        View rootview = convertView;

        if (rootview == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            rootview = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = (ImageView) rootview.findViewById(R.id.vicon);

            viewHolder.title = (TextView) rootview.findViewById(R.id.vtitle);
            viewHolder.divider = rootview.findViewById(R.id.vspilt);
            viewHolder.valueText = (TextView) rootview.findViewById(R.id.vtxt_right);

            rootview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootview.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);

        viewHolder.title.setText(item.name);

        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }
        if (AppConfig.settingsBoxStyle) {
            Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
            img = SkinResources2.wrap(img);
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor));
            viewHolder.icon.setImageDrawable(img);
        } else {
            Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
            img = SkinResources2.wrap(img);
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor));
            viewHolder.icon.setImageDrawable(img);
        }
        if (viewHolder.icon.getDrawable() != null) {
            if (item.status == 2) {
                viewHolder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                viewHolder.icon.getDrawable().setAlpha(255);
            }
        }

        if (item.bMoreIcon) {
            Drawable moreIcon = SkinResources2.getTintedDrawable("devicelist_settings_more_default", ThemeColors.tabTextColor);
            if (moreIcon != null) {
                moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
                viewHolder.title.setCompoundDrawables(null, null, moreIcon, null);
            }
        } else {
            viewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        if (selDev != null && viewHolder.valueText != null && item.type.equals("Audio_output")) {
            viewHolder.valueText.setText(formatAudioOutputLabel(item.more));
        }

        if (AppConfig.settingsBoxStyle) {
            rootview.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));

            if (viewHolder.divider != null) {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.divider.setBackgroundColor(SkinResources2.applyAlpha(0.1f, ThemeColors.tabTextColor));
            }
        }


        return rootview;
    }

    /**
     * 音频输入
     */
    private View createAudioInputView(final int position, View convertView, final ViewGroup parent) {
        // Audio input row, which decodes its value with the same label function as the output row.
        // In box style its background is the tinted setting_box_item shape rather than a plain
        // fill.
        ViewHolder viewHolder;
        View rootview = convertView;

        if (rootview == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            rootview = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = (ImageView) rootview.findViewById(R.id.vicon);

            viewHolder.title = (TextView) rootview.findViewById(R.id.vtitle);
            viewHolder.divider = rootview.findViewById(R.id.vspilt);
            viewHolder.valueText = (TextView) rootview.findViewById(R.id.vtxt_right);

            rootview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootview.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);

        viewHolder.title.setText(item.name);

        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }
        Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        img = SkinResources2.wrap(img);
        if (AppConfig.settingsBoxStyle) {
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor));
            viewHolder.icon.setImageDrawable(img);
        } else {
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor));
            viewHolder.icon.setImageDrawable(img);
        }

        if (viewHolder.icon.getDrawable() != null) {
            if (item.status == 2) {
                viewHolder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                viewHolder.icon.getDrawable().setAlpha(255);
            }
        }

        if (item.bMoreIcon) {
            Drawable moreIcon = SkinResources2.getTintedDrawable("devicelist_settings_more_default", ThemeColors.tabTextColor);
            if (moreIcon != null) {
                moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
                viewHolder.title.setCompoundDrawables(null, null, moreIcon, null);
            }
        } else {
            viewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        String temp = item.more;
        if (selDev != null && viewHolder.valueText != null) {
            viewHolder.valueText.setText(formatAudioOutputLabel(temp));
        }

        if (AppConfig.settingsBoxStyle) {
            rootview.setBackground(SkinResources2.getTintedDrawable("setting_box_item", SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor)));
        }


        return rootview;
    }

    /**
     * 音源值格式为 "类型" 或 "类型#子类型"
     */
    private String formatAudioOutputLabel(String audioSource) {
        // Expects a bare type or "type#subtype" with text on both sides of '#'. Parts after a
        // second '#' are ignored. For example, "3#1" gives Bluetooth, "3" takes subtype "0" and
        // gives COAX, and an unknown type gives an empty string.
        String subType = "0";
        String value = "";
        if (audioSource.contains("#")) {
            String[] parts = audioSource.split("#");
            value = parts[0];
            subType = parts[1];
        } else {
            value = audioSource;
        }
        switch (value) {
            case "1":
                return SkinResources2.getString("devicelist_SPDIF");
            case "2":
                // Type 2 needs a selected device: its project decides between the Line Out and the
                // Aux Out string.
                return DeviceProperty.isMuzoProProject(WAApplication.instance.selectedDevice.project)
                        ? SkinResources2.getString("NewDeviceList_Line_Out")
                        : SkinResources2.getString("devicelist_Aux_Out");
            case "3":
                return TextUtils.equals(subType, "1") ? SkinResources2.getString("devicelist_Bluetooth") : SkinResources2.getString("devicelist_COAX");
            case "4":
                return SkinResources2.getString("Phone_Jack");
            default:
                return "";
        }
    }

    /**
     * EQ row. Its right-hand text is not filled here. It is tagged so that outside code can write
     * the band setting through getEqBandText once the row is in the list.
     */
    private View createEqView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        View rootview = convertView;

        if (rootview == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            rootview = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = (ImageView) rootview.findViewById(R.id.vicon);

            viewHolder.title = (TextView) rootview.findViewById(R.id.vtitle);
            viewHolder.valueText = (TextView) rootview.findViewById(R.id.vtxt_right);
            viewHolder.divider = rootview.findViewById(R.id.vspilt);

            rootview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootview.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);

        viewHolder.title.setText(item.name);

        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }

        Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        img = SkinResources2.wrap(img);
        if (AppConfig.settingsBoxStyle) {
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor));
            viewHolder.icon.setImageDrawable(img);
        } else {
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor));
            viewHolder.icon.setImageDrawable(img);
        }

        if (viewHolder.icon.getDrawable() != null) {
            if (item.status == 2) {
                viewHolder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                viewHolder.icon.getDrawable().setAlpha(255);
            }
        }

        if (item.bMoreIcon) {
            Drawable moreIcon = SkinResources2.getTintedDrawable("devicelist_settings_more_default", ThemeColors.tabTextColor);
            if (moreIcon != null) {
                moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
                viewHolder.title.setCompoundDrawables(null, null, moreIcon, null);
            }
        } else {
            viewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        if (selDev != null && viewHolder.valueText != null) {
            viewHolder.valueText.setTag(eqBandViewTag);
        }
        if (AppConfig.settingsBoxStyle) {
            rootview.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
            if (viewHolder.divider != null) {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.divider.setBackgroundColor(SkinResources2.applyAlpha(0.1f, ThemeColors.tabTextColor));
            }
        }


        return rootview;
    }

    /**
     * setting header
     */
    private View createHeaderView(final int position, View convertView, final ViewGroup parent) {
        // Section header row with only a title, coloured from the tab text colour with factor 0.55
        // in applyAlpha.
        ViewHolder viewHolder;
        View rootview = convertView;

        if (rootview == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            rootview = mInflater.inflate(R.layout.item_settings_option_2_item_header, null);
            viewHolder.title = (TextView) rootview.findViewById(R.id.vtitle);

            rootview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootview.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);

        viewHolder.title.setText(item.name);
        viewHolder.title.setTextColor(SkinResources2.applyAlpha(0.55f, ThemeColors.tabTextColor));

        return rootview;
    }

    /**
     * 覆盖设备上的音量按钮
     */
    private View createVolumeOverrideView(final int position,
                                          View convertView) {
        // Volume-override row. Its value goes in the second right-hand text view, and the arrow is
        // always shown. The translucent fill is applied in every style, while the divider is
        // styled only in box style.
        ViewHolder viewHolder;
        View rootview = convertView;

        if (rootview == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            rootview = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = (ImageView) rootview.findViewById(R.id.vicon);

            viewHolder.title = (TextView) rootview.findViewById(R.id.vtitle);
            viewHolder.valueText2 = (TextView) rootview.findViewById(R.id.vtxt_right1);
            viewHolder.divider = rootview.findViewById(R.id.vspilt);

            rootview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootview.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);

        viewHolder.title.setText(item.name);

        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }

        Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        img = SkinResources2.wrap(img);
        img = SkinResources2.tint(
                img,
                SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor));

        viewHolder.icon.setImageDrawable(img);

        if (viewHolder.icon.getDrawable() != null) {
            if (item.status == 2) {
                viewHolder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                viewHolder.icon.getDrawable().setAlpha(255);
            }
        }

        Drawable moreIcon = SkinResources2.getTintedDrawable("devicelist_settings_more_default", ThemeColors.tabTextColor);
        if (moreIcon != null) {
            moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
            viewHolder.title.setCompoundDrawables(null, null, moreIcon, null);
        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        if (selDev != null && viewHolder.valueText2 != null) {

            viewHolder.valueText2.setText(item.more);
        }

        rootview.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
        if (AppConfig.settingsBoxStyle && viewHolder.divider != null) {

            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.divider.setBackgroundColor(SkinResources2.applyAlpha(0.1f, ThemeColors.tabTextColor));
        }


        return rootview;
    }

    /**
     * Starts true, so no change is swallowed until something sets it to false.
     */
    private boolean isToggleEnabled = true;

    public HashMap<Integer, String> getBarTexts() {
        return barTexts;
    }

    /**
     * Replaces the reference. Rows already built keep the map they were given.
     */
    public void setBarTexts(HashMap<Integer, String> barTexts) {
        this.barTexts = barTexts;
    }

    /**
     * Finds only rows currently attached to the list. If no timer row is attached, or the first
     * tagged row found has no countdown text, the result is null.
     */
    public TextView getShutdownTimeText() {
        View shutdownView = listView.findViewWithTag(shutdownViewTag);
        if (shutdownView != null) {
            View textView = shutdownView.findViewWithTag(shutdownViewDisplayerTag);
            if (textView != null && textView instanceof TextView) {
                return (TextView) textView;
            }
        }
        return null;
    }

    /**
     * Finds the right-hand text of an attached EQ row, or returns null when that row is not
     * attached.
     */
    public TextView getEqBandText() {
        View shutdownView = listView.findViewWithTag(eqBandViewTag);
        if (shutdownView != null && shutdownView instanceof TextView) {
            return (TextView) shutdownView;
        }
        return null;
    }


    /**
     * Returns the switch of the first attached row that carries the timer tag, whichever of the
     * four timer-style types that row is.
     */
    public Switch getShutdownSwitch() {
        View shutdownView = listView.findViewWithTag(shutdownViewTag);
        if (shutdownView != null) {
            View textView = shutdownView.findViewWithTag(shutdownCheckBoxTag);
            if (textView != null && textView instanceof Switch) {
                return (Switch) textView;
            }
        }
        return null;
    }

    /**
     * 定时关机设置
     */
    public AlarmRangeBar getShutdownRangeBar() {
        // Only sleep_timer rows tag their range bar, so null is returned when the first tagged row
        // found is a beep, indicator light or EQ sync row.
        View shutdownView = listView.findViewWithTag(shutdownViewTag);
        if (shutdownView != null) {
            View shutdownRangeBar = shutdownView.findViewWithTag(shutdownRangeBarTag);
            if (shutdownRangeBar != null && shutdownRangeBar instanceof AlarmRangeBar) {
                return (AlarmRangeBar) shutdownRangeBar;
            }
        }
        return null;
    }

    /**
     * 设置定时关机拖动条监听
     *
     * @param listener 监听
     */
    public void setRangeBarListener(AlarmRangeBar.OnRangeBarChangeListener listener) {
        // Read only when a timer row is built. Rows already built keep their old listener.
        rangeBarListener = listener;
    }

    /**
     * 设置拖动条监听
     *
     * @param listener 监听
     */
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        // Read only when a brightness row is bound.
        this.seekBarListener = listener;
    }

    public void setCallback(DlgDevSettingOptions2.OnOptionChangeListener callback) {
        // Read from the field each time a timer switch changes, so setting it later still reaches
        // rows already built.
        this.callback = callback;
    }

    /**
     * Returns the live list rather than a copy, so changes to it show up in later getView calls.
     */
    public List<DlgPopupOptionsItemBase> getItems() {
        return items;
    }

    public void setItems(List<DlgPopupOptionsItemBase> items) {
        // The list is not told to redraw; notifyDataSetChanged must follow for rows to refresh.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself as an Integer, not the item. getItemId likewise uses the
        // position as the id.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        // item.type must not be null, because the first check calls equals on it. Four types share
        // viewTypeTimer, so "eqsync" gives 1 and is built by createSleepTimerView. Any type not
        // listed gets the default row.
        DlgPopupOptionsItemBase item = items.get(position);
        if (item.type.equals("sleep_timer")) {
            return viewTypeTimer;
        } else if (item.type.equals("vifa_light_control")) { // vifa灯控制
            return viewTypeVifa;
        } else if (item.type.equals("Microphone_Status")) { // vifa 麦克风
            return viewTypeMicrophone;
        } else if ("homenetwerks_light_control".equals(item.type)) { // homenetworks light control
            return viewTypeHomeLight;
        } else if ("homenetwerks_fan_control".equals(item.type)) { // homenetworks fan control
            return viewTypeHomeFan;
        } else if (item.type.equals("beep_setting")) { // beep设置
            return viewTypeTimer;
        } else if (item.type.equals("indicatorlight")) { // 指示灯设置
            return viewTypeTimer;
        } else if (item.type.equals("eqsync")) { // EQ同步设置
            return viewTypeTimer;
        } else if (item.type.equals("Line_Out_Level")) { // 音量控制
            return viewTypeLineOut;
        } else if (item.type.equals("eq_setting_new")) { // EQ 设置
            return viewTypeEq;
        } else if (item.type.equals("item_setting_header_device") || item.type.equals("item_setting_header_sound")
                || item.type.equals("item_setting_header_voice") || item.type.equals("item_setting_header_hardwave")) { // header
            return viewTypeHeader;
        } else if (item.type.equals("device_status_light")) { // 设备状态灯
            return viewTypeDeviceLight;
        } else if (item.type.equals("device_status_ovrride_volume_buttons")) { //覆盖设备上的音量按钮
            return viewTypeVolumeOverride;
        } else if (item.type.equals("Audio_output")) { //音频输出
            return viewTypeAudioOutput;
        } else if (item.type.equals("device_touch_controls")) { //触控设置
            return viewTypeTouch;
        } else if (item.type.equals("PowerMode")) { //待机时长
            return viewTypePowerMode;
        } else if (item.type.equals("Audio_input")) { //输入源设置
            return viewTypeAudioInput;
        }
        return viewTypeDefault;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Light and fan share one builder that receives the type number. The other builders are
        // chosen one per type.
        int type = getItemViewType(position);
        if (type == viewTypeDefault) {
            return createOptionView(position, convertView, parent);
        } else if (type == viewTypeTimer) { // 定时关机
            return createSleepTimerView(position, convertView, parent);
        } else if (type == viewTypeVifa) { // vifa灯控制
            return createBrightnessView(position, convertView, parent);
        } else if (type == viewTypeHomeLight) { // Homenetwork 控制
            return createHomeNetworkView(position, convertView, type);
        } else if (type == viewTypeHomeFan) { // Homenetwork 控制
            return createHomeNetworkView(position, convertView, type);
        } else if (type == viewTypeMicrophone) { // vifa麦克风

        } else if (type == viewTypeLineOut) { // 音量控制
            return createLineOutLevelView(position, convertView, parent);
        } else if (type == viewTypeEq) { // eq控制
            return createEqView(position, convertView, parent);
        } else if (type == viewTypeHeader) { // Header
            return createHeaderView(position, convertView, parent);
        } else if (type == viewTypeDeviceLight) { // 设备状态灯
            return createVifaView(position, convertView, type);
        } else if (type == viewTypeVolumeOverride) { // 覆盖设备上的音量控制按钮
            return createVolumeOverrideView(position, convertView);
        } else if (type == viewTypeAudioOutput) { // 音频输出
            return createAudioOutputView(position, convertView, parent);
        } else if (type == viewTypeTouch) {
            return createTouchView(position, convertView, type);
        } else if (type == viewTypePowerMode) {
            return createPowerModeView(position, convertView, parent);
        } else if (type == viewTypeAudioInput) {
            return createAudioInputView(position, convertView, parent);
        }

        return null;
    }

    /**
     * Power-mode row. Its right text is item.more passed through formatSleepTime, so a non-numeric
     * value shows nothing.
     */
    private View createPowerModeView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        View rootview = convertView;

        if (rootview == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            rootview = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            viewHolder.icon = (ImageView) rootview.findViewById(R.id.vicon);

            viewHolder.title = (TextView) rootview.findViewById(R.id.vtitle);
            viewHolder.valueText = (TextView) rootview.findViewById(R.id.vtxt_right);
            viewHolder.divider = rootview.findViewById(R.id.vspilt);

            rootview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootview.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);

        viewHolder.title.setText(item.name);

        if (item.status == 2) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            viewHolder.title.setTextColor(Color.WHITE);
        }
        Drawable img = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        img = SkinResources2.wrap(img);
        if (AppConfig.settingsBoxStyle) {
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor));
            viewHolder.icon.setImageDrawable(img);
        } else {
            img = SkinResources2.tint(
                    img,
                    SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor));
            viewHolder.icon.setImageDrawable(img);
        }

        if (viewHolder.icon.getDrawable() != null) {
            if (item.status == 2) {
                viewHolder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                viewHolder.icon.getDrawable().setAlpha(255);
            }
        }

        if (item.bMoreIcon) {
            Drawable moreIcon = SkinResources2.getTintedDrawable("devicelist_settings_more_default", ThemeColors.tabTextColor);
            if (moreIcon != null) {
                moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
                viewHolder.title.setCompoundDrawables(null, null, moreIcon, null);
            }
        } else {
            viewHolder.title.setCompoundDrawables(null, null, null, null);
        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        if (selDev != null && viewHolder.valueText != null && item.type.equals("PowerMode")) {
            viewHolder.valueText.setText(formatSleepTime(item.more));
        }
        if (AppConfig.settingsBoxStyle) {
            rootview.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));

            if (viewHolder.divider != null) {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.divider.setBackgroundColor(SkinResources2.applyAlpha(0.1f, ThemeColors.tabTextColor));
            }
        }


        return rootview;
    }

    /**
     * Touch-control row. It is laid out like the status light row, but its position comes from the
     * touch-control preference.
     */
    private View createTouchView(final int position, View converView, int viewTypeTouch) {
        ViewHolder holder;
        View rootView = converView;
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_hardwave, null);

            holder = new ViewHolder();
            holder.title = (TextView) rootView.findViewById(R.id.vtitle);
            holder.icon = (ImageView) rootView.findViewById(R.id.vicon);
            holder.divider = rootView.findViewById(R.id.vspilt);
            holder.toggle = (Switch) rootView.findViewById(R.id.switch_onOff);
            holder.toggle.setChecked(false);
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) rootView.getTag();
        }
        ImageView vicon = holder.icon;
        TextView vtxt_title = holder.title;
        Switch vicon_next = holder.toggle;

        DlgPopupOptionsItemBase item = items.get(position);
        Drawable imgNormal = SkinResources2.getDrawable(WAApplication.instance, 0, item.icon);
        vtxt_title.setText(item.name);

        vtxt_title.setTextColor(ThemeColors.blackColor);

        if (AppConfig.settingsBoxStyle) {
            vicon.setImageDrawable(SkinResources2.tint(SkinResources2.wrap(imgNormal), SkinResources2.getColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextColor)));
        } else {
            vicon.setImageDrawable(SkinResources2.tint(SkinResources2.wrap(imgNormal), SkinResources2.getColorStateList(ThemeColors.accentColor, ThemeColors.accentColor)));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (vicon_next != null) {
                vicon_next.setBackground(null);
                int switchThumbUncheckColor = ThemeColors.tabIdleColor;
                int switchThumbCheckColor = ThemeColors.accentColor;
                vicon_next.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinResources2.getDrawable(WAApplication.instance, 0, "global_switch_track");
                ColorStateList stateList = SkinResources2.getCheckedColorStateList(switchThumbUncheckColor, switchThumbCheckColor);
                if (stateList != null) {
                    track = SkinResources2.tint(track, stateList);
                }
                if (track != null) {
                    vicon_next.setTrackDrawable(track);
                }
            }


        }
        if (AppConfig.settingsBoxStyle) {
            rootView.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));

        }

        DeviceItem selDev = WAApplication.instance.selectedDevice;
        // The switch is set before the new listener replaces the old one, so on a reused row the
        // old listener sees this change. That call has no press, so it only redraws the track.
        if (selDev != null) {
            boolean isOn = DeviceSwitchPrefs.isTouchControlOn(context);
            if (isOn) {
                vicon_next.setChecked(isOn);
            } else {
                vicon_next.setChecked(isOn);
            }
            int checked = 0;
            if (isOn) checked = 1;
            Drawable d = null;
            if (checked != 0) {
                d = SkinResources2.getTintedDrawable("global_open_001", ThemeColors.accentColor);
            } else {
                d = SkinResources2.getTintedDrawable("global_close_001", ThemeColors.tabIdleColor);
            }

            if (d != null) {
                vicon_next.setTrackDrawable(d);
            }
            vicon_next.setOnCheckedChangeListener((compoundButton, isChecked) ->
                    onTouchSwitchChanged(vicon_next, selDev, compoundButton, isChecked)
            );
            if (AppConfig.settingsBoxStyle) {

                rootView.setBackgroundColor(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
                if (holder.divider != null) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.divider.setBackgroundColor(SkinResources2.applyAlpha(0.1f, ThemeColors.tabTextColor));
                }
            }
        }
        return rootView;
    }

    /**
     * The track is redrawn for every change, including calls to setChecked from code. The request
     * is sent only when the switch is being pressed, so restoring state never reaches the device.
     */
    private void onTouchSwitchChanged(final Switch toggle, final DeviceItem item, CompoundButton button, final boolean checked) {
        Drawable d = null;
        if (checked) {
            d = SkinResources2.getTintedDrawable("global_open_001", ThemeColors.accentColor);
        } else {
            d = SkinResources2.getTintedDrawable("global_close_001", ThemeColors.tabIdleColor);
        }
        if (d != null) {
            toggle.setTrackDrawable(d);
        }
        if (!button.isPressed()) {
            return; //确保此回调是通过UI交互触发的
        }
        new Thread(() -> {
            sendPowerCommand(checked, item);

        }).start();
    }

    /**
     * 将触控开关状态发送给设备，成功后保存到本地
     */
    private void sendPowerCommand(boolean checked, DeviceItem item) {
        // Unlike the status light, the preference changes only after the device confirms. A rebind
        // while the request is pending therefore shows the old position.
        final String status = checked ? "1" : "0";
        DeviceActions.setTouchControl(item, status, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                boolean isOn = status.equals("1");
                DeviceSwitchPrefs.setTouchControlOn(context, isOn);
            }

            @Override
            public void onFailure(Exception error) {
                // the row is rebound from the stored value, which still holds the device's state
                listView.post(() -> DlgPopupOptionsAdapter.this.notifyDataSetChanged());
            }
        });
    }

    /**
     * Seconds are turned into whole minutes by integer division: "600" gives "10" with the minutes
     * string, "90" gives "1" because the extra 30 s are dropped, and "45" or "0" fall back to
     * seconds.
     */
    public String formatSleepTime(String secondStr) {
        if (!StringUtils.isNumeric(secondStr)) {
            return "";
        }
        // A digit string beyond the int range makes parseInt throw NumberFormatException.
        int second = Integer.parseInt(secondStr);
        // Reached only for text that isNumeric accepts and that parses below zero.
        if (second < 0) {
            return "Never";
        }
        int min = second / 60;
        if (min <= 0) {
            return second + " " + SkinResources2.getString("s");
        }
        return min + " " + SkinResources2.getString("NewPlayView_mins");
    }
}
