/*
 * Shows a bottom popup listing sleep-timer durations and acts on the one chosen. setup inflates
 * the layout, fills the list, wires the taps, sizes the window and applies theme colors, in that
 * order, because wiring and theming use views found by initViews. The mode in type decides what
 * happens next. Mode 0 sends the timer straight to the current device and refreshes playback info,
 * while any other mode hands the chosen seconds to SleepTimerListener. The Custom row opens
 * CustomSleepTimerDialog in both modes.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.playviewmore.PlayMoreSleepTimerItem;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SleepTimerDialog extends PopupWindow {

    private final String logTag = "DlgSleepTimer";

    private RecyclerView recyclerView;
    private SleepTimerAdapter adapter;
    private View anchorView;
    private Context context;
    private LinearLayout vbottom, ll_sleep_title;
    private ImageView ivBgPop;
    private TextView tvWifiName, subTitle, tv_cancel, tv_duration_title;
    private SleepTimerListener listener;
    private View vspilt, vspilt1;
    private View rootView = null;
    private int type = -1;// 0 sets the timer on the device directly, other modes hand the choice to the listener

    /**
     * Changing the mode after construction affects how taps are handled, but not the Off row
     * title, which was fixed when createTimerItems built the list.
     */
    public void setTimerMode(int mode) {
        type = mode;
    }

    public interface SleepTimerListener {
        void onSleepTimerSelected(int seconds);
    }

    /**
     * Leaves type at -1, so taps go to the listener rather than to the device.
     */
    public SleepTimerDialog(Context context, View anchor) {
        setup(context, anchor);
    }

    public SleepTimerDialog(Context context, View anchor, int type) {
        // The mode is assigned before setup because createTimerItems reads it to title the Off
        // row. A mode of 1 gives the turn-off wording, and anything else gives the plain Off
        // wording.
        this.type = type;
        setup(context, anchor);
    }

    public void setListener(SleepTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the two-line header with a single duration title.
     */
    public void showDurationTitle(String title) {
        ll_sleep_title.setVisibility(View.GONE);
        tv_duration_title.setVisibility(View.VISIBLE);
        tv_duration_title.setText(title);
    }

    public void setup(Context context, View anchor) {
        this.context = context;
        this.anchorView = anchor;
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_sleep_timer, null);
        setContentView(rootView);

        initViews();

        bindListeners();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);

        applyTheme();
    }

    private void initViews() {
        tv_cancel = rootView.findViewById(R.id.btn_cancel);

        adapter = new SleepTimerAdapter(context);
        recyclerView = rootView.findViewById(R.id.vlist);
        vbottom = rootView.findViewById(R.id.vbottom);
        ivBgPop = rootView.findViewById(R.id.iv_background_pop);
        tv_duration_title = rootView.findViewById(R.id.tv_duration_title);
        ll_sleep_title = rootView.findViewById(R.id.ll_sleep_title);
        vspilt1 = rootView.findViewById(R.id.vspilt1);
        vspilt = rootView.findViewById(R.id.vspilt);
        tvWifiName = rootView.findViewById(R.id.top_title_tv);
        subTitle = rootView.findViewById(R.id.top_title_sub_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The list is built and handed to the adapter before setAdapter, so no change notification
        // is needed here.
        List<PlayMoreSleepTimerItem> items = createTimerItems();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        if (tv_cancel != null) {
            tv_cancel.setText(com.skin.SkinResources2.getString("setting_Cancel"));
        }
        if (tvWifiName != null) {
            tvWifiName.setText(com.skin.SkinResources2.getString("NewPlayView_Sleep_Timer"));
        }
        if (subTitle != null) {
            subTitle.setText(com.skin.SkinResources2.getString("NewPlayView_Stop_audio_in"));
        }
    }

    /**
     * Returns before any coloring when the skin has no dlg_playmore_bg drawable, leaving every
     * view in its layout colors, and the cast requires that drawable to be a GradientDrawable.
     * Otherwise the gradient takes three toolbar theme colors, text views take the tab text color,
     * and both dividers take that color at 20% alpha.
     */
    private void applyTheme() {
        GradientDrawable gradientDrawable = (GradientDrawable) SkinResources2.getDrawable("dlg_playmore_bg");
        if (gradientDrawable == null)
            return;
        gradientDrawable.setColors(new int[]{ThemeColors.toolbarTextColor, ThemeColors.toolbarIconColor, ThemeColors.toolbarSubColor});
        ivBgPop.setImageDrawable(SkinResources2.getDrawable("bg_light_dlg"));
        tvWifiName.setTextColor(ThemeColors.tabTextColor);
        subTitle.setTextColor(ThemeColors.tabTextColor);
        tv_cancel.setTextColor(ThemeColors.tabTextColor);
        tv_duration_title.setTextColor(ThemeColors.tabTextColor);
        vspilt.setBackgroundColor(SkinResources2.withAlpha(0.2f, ThemeColors.tabTextColor));
        vspilt1.setBackgroundColor(SkinResources2.withAlpha(0.2f, ThemeColors.tabTextColor));
    }

    /**
     * In mode 0, Off (item type 0) sends -1 to the device instead of its 0 seconds, a preset sends
     * its own seconds, and Custom opens the picker with no listener but in the same mode. In other
     * modes, Custom opens the picker with this popup's listener, and a preset or Off passes its
     * seconds to the listener and closes; for example, the 15 mins row passes 900. With no
     * listener the tap does nothing and the popup stays open.
     */
    private void onItemSelected(PlayMoreSleepTimerItem item) {
        if (type == 0) {
            if (item.getType() == 0) {
                startSleepTimer(-1);
            } else if (item.getType() == 2) {
                CustomSleepTimerDialog dialog = new CustomSleepTimerDialog(this, context, null);
                dialog.setTimerMode(type);
                dialog.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                startSleepTimer(item.getSeconds());
            }
        } else {
            if (item.getType() == 2) {
                CustomSleepTimerDialog dialog = new CustomSleepTimerDialog(this, context, listener);
                dialog.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                if (listener != null) {
                    listener.onSleepTimerSelected(item.getSeconds());
                    this.dismiss();
                }
            }
        }
    }

    /**
     * Shows the timed loading indicator, then asks the current device to apply the timer. Success
     * and failure both hide the loading, refresh album info and close, so the popup closes whether
     * or not the device took the value.
     */
    private void startSleepTimer(int seconds) {

        DeviceItem device = WAApplication.instance.currentDevice;
        // The cast requires an Activity context.
        WAApplication.instance.showTimedLoading((Activity) context, 15000, "");
        DeviceActions.setSleepTimer(device, seconds, new DeviceActions.QueryCallback() {
            @Override
            public void onSuccess(String data) {
                WAApplication.instance.toggleLoadingDialog((Activity) context, false, "");
                AlbumInfoManager.getInstance().refresh();
                dismiss();
            }

            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.toggleLoadingDialog((Activity) context, false, "");
                AlbumInfoManager.getInstance().refresh();
                dismiss();
            }
        });
    }

    private void bindListeners() {
        // Adapter taps are routed to onItemSelected, which reads type when the tap happens.
        adapter.setItemListener(this::onItemSelected);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds eight rows in display order. First is Off (type 0, 0 seconds), then six presets of
     * type 1 whose seconds are minutes times 60, from 5 minutes = 300 up to 1 hour = 3600, and
     * last is Custom (type 2, 0 seconds). Off and Custom both carry 0, so onItemSelected tells
     * them apart by row type, not by seconds.
     */
    private List<PlayMoreSleepTimerItem> createTimerItems() {
        List<PlayMoreSleepTimerItem> list = new ArrayList<>();

        PlayMoreSleepTimerItem off = new PlayMoreSleepTimerItem();
        if (type == 1) {
            off.setTitle(com.skin.SkinResources2.getString("Turn_off_timer"));
        } else {
            off.setTitle(com.skin.SkinResources2.getString("NewPlayView_Off"));
        }

        off.setSeconds(0);
        off.setType(0);
        list.add(off);

        PlayMoreSleepTimerItem min5 = new PlayMoreSleepTimerItem();
        // Each preset title joins a plain number to a localized unit word.
        min5.setTitle("5 "+com.skin.SkinResources2.getString("NewPlayView_mins"));
        min5.setSeconds(5 * 60);
        min5.setType(1);
        list.add(min5);

        PlayMoreSleepTimerItem min10 = new PlayMoreSleepTimerItem();
        min10.setTitle("10 "+com.skin.SkinResources2.getString("NewPlayView_mins"));
        min10.setSeconds(10 * 60);
        min10.setType(1);
        list.add(min10);

        PlayMoreSleepTimerItem min15 = new PlayMoreSleepTimerItem();
        min15.setTitle("15 "+com.skin.SkinResources2.getString("NewPlayView_mins"));
        min15.setSeconds(15 * 60);
        min15.setType(1);
        list.add(min15);

        PlayMoreSleepTimerItem min30 = new PlayMoreSleepTimerItem();
        min30.setTitle("30 "+com.skin.SkinResources2.getString("NewPlayView_mins"));
        min30.setSeconds(30 * 60);
        min30.setType(1);
        list.add(min30);

        PlayMoreSleepTimerItem min45 = new PlayMoreSleepTimerItem();
        min45.setTitle("45 "+com.skin.SkinResources2.getString("NewPlayView_mins"));
        min45.setSeconds(45 * 60);
        min45.setType(1);
        list.add(min45);

        PlayMoreSleepTimerItem hour1 = new PlayMoreSleepTimerItem();
        hour1.setTitle("1 "+com.skin.SkinResources2.getString("NewPlayView_hour"));
        hour1.setSeconds(60 * 60);
        hour1.setType(1);
        list.add(hour1);

        PlayMoreSleepTimerItem custom = new PlayMoreSleepTimerItem();
        custom.setTitle(com.skin.SkinResources2.getString("NewPlayView_Custom"));
        custom.setSeconds(0);
        custom.setType(2);
        list.add(custom);

        return list;
    }

    /**
     * Unlike the adapter's own setItems, this also notifies the list. onItemSelected treats types
     * 0 and 2 specially, so replacement rows need the same type codes.
     */
    public void setItems(List<PlayMoreSleepTimerItem> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
