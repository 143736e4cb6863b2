/*
 * Shows a version page: a list whose first row gives the app's own version and build date,
 * followed by one row per device from DeviceManager2 with its formatted firmware version and
 * release date. onCreateView keeps one root view across calls, then runs initViews, bindEvents and
 * setupAppearance in that order. setupAppearance must follow initViews because the skin code reads
 * the back button and header views that initViews looks up. initViews rebuilds the shared
 * versionInfos list and hands it to a fresh VersionInfoAdapter, which paints each row in theme
 * colours. DeviceVersionInfo is the plain record behind each row.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.skin.SkinResources2;
import com.galsaza.action.firmware.FirmwareFormatter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.Util;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pageview.PageViewInitializer;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.AppConfig;
import config.ThemeColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogoFragment extends FragTabBackBase {
    private View rootView;
    private Button backButton;
    private Button moreButton;
    private View headerView;
    private TextView titleView;
    RecyclerView recyclerView;
    VersionInfoAdapter versionAdapter;
    /**
     * Rows shown by the list; initViews clears and refills this same object, and the adapter holds
     * a reference to it rather than a copy.
     */
    ArrayList<DeviceVersionInfo> versionInfos = new ArrayList<>();


    /**
     * Picks the page background from two AppConfig flags. With skin backgrounds on, it uses a flat
     * colour when useColorBackground is set and a bundled image otherwise. With skin backgrounds
     * off, it uses the card background colour. Header and title colours follow the same skin flag.
     */
    public void applySkin() {
        if (AppConfig.useSkinBackground) {
            Drawable bgDrawable = null;
            if (AppConfig.useColorBackground) {
                bgDrawable = new ColorDrawable(ThemeColors.backgroundColor);
            } else {
                bgDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (bgDrawable != null) {
                rootView.setBackground(bgDrawable);
            }
        } else {
            rootView.setBackgroundColor(ThemeColors.cardBgColor);
        }

        // Header and title are skipped when the lookup in initViews returned null.
        if (headerView != null) {
            if (AppConfig.useSkinBackground) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.cardColor);
            }
        }
        if (titleView != null) {
            if (AppConfig.useSkinBackground) {
                titleView.setTextColor(ThemeColors.secondaryTextColor);
            } else {
                titleView.setTextColor(ThemeColors.cardTextColor);
            }
        }

        // The back button gets a tinted icon and matching text colour from a two-colour state list
        // built from the menu colours. Both are applied only when the wrapped drawable and the
        // colour list are non-null; otherwise the button keeps its layout styling.
        Drawable backDraw = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        backDraw = SkinResources2.wrapDrawable(backDraw);
        ColorStateList backColor = SkinResources2.createColorStateList(ThemeColors.menuColor, ThemeColors.menuGrayColor);
        if (backColor != null && backDraw != null) {
            backDraw = SkinResources2.tintDrawable(backDraw, backColor);
            backButton.setTextColor(backColor);
            backButton.setBackground(backDraw);
        }
    }

    public void refreshSkin() {
        applySkin();
    }

    /**
     * When hosted directly by a ContainerActivity the whole activity is closed; otherwise only
     * this fragment is popped from the navigator's back stack.
     */
    @Override
    public void goBack() {
        if (getActivity() instanceof ContainerActivity) {
            getActivity().finish();
        } else {
            FragmentNavigator.popBackStack(getActivity());
        }
    }

    @Override
    public void bindEvents() {
        // Consume touches so they do not reach the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // This is the same vback button that initViews stores as backButton; tapping it runs
        // goBack.
        View barLayout = rootView.findViewById(R.id.vback);
        barLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept. On a later call it is first detached from its
        // old parent, because a view can have only one parent and Android throws if it is added to
        // a new one while still attached.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_logo, null);
        else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // initViews runs on every call, so the rows are rebuilt from the current device list each
        // time the view is created, not only the first time.
        initViews();
        bindEvents();
        setupAppearance();
        return rootView;
    }

    @Override
    public void setupAppearance() {
        refreshSkin();
        ViewUtils.applyStatusBarPadding(rootView, true);
        ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.cardColor);
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE, so the hidden button still holds its space in the header and
        // the title stays where the layout puts it.
        moreButton.setVisibility(View.INVISIBLE);

        recyclerView = rootView.findViewById(R.id.recycle_view);
        String strInfo = "";
        // The app row shows this string, with "_Debug" appended in debug builds; for example, "X"
        // becomes "X_Debug". The page title does not use it.
        strInfo = WAApplication.instance.getUtilString();
        if (AppConfig.isDebug){
            strInfo = strInfo+"_Debug";
        }
        titleView.setText(SkinResources2.getString("app_setting_Version"));

        new PageViewInitializer().initPageView(rootView);

        // Clearing rather than appending means repeated onCreateView calls do not pile up
        // duplicate rows.
        if (versionInfos != null) {
            versionInfos.clear();
        } else {
            versionInfos = new ArrayList<>();
        }
        DeviceVersionInfo appVersionInfo = new DeviceVersionInfo();

        appVersionInfo.version = strInfo;
        appVersionInfo.icon_id = SkinResources.getDrawableId("icon_device_version");
        appVersionInfo.group_name = SkinResources2.getString("app_setting_App");
        appVersionInfo.date = Util.DateFormatter.getBuildDate();
        appVersionInfo.version_label = SkinResources2.getString("setting_Ver");
        appVersionInfo.date_label = SkinResources2.getString("devicelist_Build_Date");
        // Display name is the app name and the "App" label joined by one space.
        appVersionInfo.name = SkinResources2.getString("app_name") + " " + SkinResources2.getString("app_setting_App");
        versionInfos.add(appVersionInfo);

        List<DeviceItem> list = DeviceManager2.getInstance().getDeviceList();
        // An empty or null device list leaves only the app row.
        if (list != null && list.size() > 0 ) {
            for (int i = 0; i < list.size(); i++) {
                DeviceItem deviceItem = list.get(i);
                DeviceVersionInfo info = new DeviceVersionInfo();
                // Only the first device row carries the "Device" heading. Later rows get an empty
                // group name, which the adapter turns into a hidden label, so with three devices
                // the heading appears once, above the first device.
                if (i == 0) {
                    info.group_name = SkinResources2.getString("NewDeviceList_Device");
                } else {
                    info.group_name = "";
                }
                info.icon_id = SkinResources.getDrawableId("icon_device");
                info.version = FirmwareFormatter.format(deviceItem.devStatus.firmware);
                // Rewrites the device's release date from the yyyyMMdd pattern to the dotted
                // yyyy.MM.dd pattern for display.
                info.date = Util.DateFormatter.convertFormat(deviceItem.devStatus.release, "yyyyMMdd", "yyyy.MM.dd");
                info.version_label = SkinResources2.getString("devicelist_Firmware_Version");
                info.date_label = SkinResources2.getString("devicelist_Build_Date");
                info.name = deviceItem.Name;
                versionInfos.add(info);
            }
        }
        // A new adapter is built on each call and pointed at the same versionInfos object.
        versionAdapter = new VersionInfoAdapter(getActivity());
        versionAdapter.items = versionInfos;
        recyclerView.setAdapter(versionAdapter);

    }

    /**
     * RecyclerView adapter that inflates one item_version_info row per DeviceVersionInfo and fills
     * it from the matching entry of items.
     */
    private class VersionInfoAdapter extends RecyclerView.Adapter<VersionInfoAdapter.VersionInfoViewHolder> {
        List<DeviceVersionInfo> items = new ArrayList<>();
        Context context;

        public VersionInfoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(VersionInfoViewHolder holder, int position) {
            DeviceVersionInfo item = items.get(position);
            if (null != holder.groupLabel) {
                holder.groupLabel.setTextColor(ThemeColors.tabTextColor);
                holder.groupLabel.setText(item.group_name);
                // Holders are recycled, so visibility is set in both branches; otherwise a row
                // reused from a hidden-heading row would keep its label hidden. GONE also removes
                // the label's space.
                if (TextUtils.isEmpty(item.group_name)) {
                    holder.groupLabel.setVisibility(View.GONE);
                } else {
                    holder.groupLabel.setVisibility(View.VISIBLE);
                }
            }
            if (null != holder.iconView) {
                holder.iconView.setImageResource(item.icon_id);
            }

            if (null != holder.nameView) {
                holder.nameView.setTextColor(ThemeColors.tabTextColor);
                holder.nameView.setText(item.name);
            }

            if (null != holder.versionLabelView) {
                holder.versionLabelView.setTextColor(ThemeColors.tabTextColor);
                holder.versionLabelView.setText(item.version_label);
            }
            if (null != holder.versionView) {
                holder.versionView.setTextColor(ThemeColors.tabTextColor);
                holder.versionView.setText(item.version);
            }

            if (null != holder.dateLabelView) {
                holder.dateLabelView.setTextColor(ThemeColors.tabTextColor);
                holder.dateLabelView.setText(item.date_label);
            }
            if (null != holder.dateView) {
                holder.dateView.setTextColor(ThemeColors.tabTextColor);
                holder.dateView.setText(item.date);
            }
            // The row background, if the layout gives one, is tinted with the tab text colour at
            // 0.04 alpha, a faint wash of the text colour.
            if (null != holder.itemLayout && null != holder.itemLayout.getBackground()) {

                int bgColor = SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor);
                holder.itemLayout.getBackground().setTint(bgColor);
            }
        }

        @Override
        public VersionInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the RecyclerView's layout params are not applied to
            // the row root at inflation time.
            View v = LayoutInflater.from(context).inflate(R.layout.item_version_info, null);
            VersionInfoViewHolder holder = new VersionInfoViewHolder(v);
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up every row view once, when the holder is created, so binding does no view
         * searches.
         */
        private class VersionInfoViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            TextView groupLabel;
            ImageView iconView;
            TextView nameView;
            TextView versionLabelView;
            TextView versionView;
            TextView dateLabelView;
            TextView dateView;

            public VersionInfoViewHolder(View v) {
                super(v);
                itemLayout = v.findViewById(R.id.item_layout);
                groupLabel = v.findViewById(R.id.tv_group_label);
                iconView = v.findViewById(R.id.iv_icon);
                nameView = v.findViewById(R.id.tv_name);
                versionLabelView = v.findViewById(R.id.tv_version_label);
                versionView = v.findViewById(R.id.tv_version);
                dateLabelView = v.findViewById(R.id.tv_build_date_label);
                dateView = v.findViewById(R.id.tv_build_date);

            }
        }
    }

    /**
     * Row record for the list; text fields default to empty strings and icon_id to -1 until filled
     * in by initViews.
     */
    private class DeviceVersionInfo implements Serializable {
        String group_name = "";
        int icon_id = -1;
        String name = "";
        String version_label = "";
        String version = "";
        String date_label = "";
        String date = "";

    }
}
