package com.galsaza.view.pagesmsccenter;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.ActionHelper;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.favorite.FavoriteApi;
import com.galsaza.action.favorite.FavoriteCallback;
import com.galsaza.action.log.print.LogUtil;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.VolumeUtil;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.c.a.a.z.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {
    private View rootView;
    private ImageView loopButton;
    private TextView actionText;
    private ImageView moreButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView shuffleButton;
    private TextView audioOutputView;
    private LinearLayout controlsLayout3;
    private boolean isEnabled;
    private SeekBar volumeSeekBar;
    private Button backButton2;
    private Button backButton;
    private ImageView backgroundImage;
    private ActionHelper actionHelper;
    ImageView albumArt2;
    private TextView qualityText;
    private ImageView atmosIcon;
    Resources resources = null;
    /**
     * The handler binds to the looper of the thread that constructs the fragment; every post from
     * callbacks relies on this.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };

    private void updateDeviceName() {
        if (actionText == null) {
            return;
        }
        View headerView = rootView.findViewById(R.id.play_view_header);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        if (AppConfig.useHeaderTopMargin) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.width_24);
        }
        // The source-icon header shows only a drawable, so the text is cleared and both the text
        // and the header wrap their content.
        if (AppConfig.useSourceIconHeader && isSourceSupported()) {
            actionText.setText("");
            Drawable drawable = SkinResources2.getSkinDrawable(WAApplication.instance, 0, "select_audioplay_playhome_005");
            if (drawable != null) {
                actionText.setBackground(drawable);
            }
            RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) actionText.getLayoutParams();
            textLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            actionText.setLayoutParams(textLayoutParams);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            headerView.setLayoutParams(params);
        } else {
            // This restores the fixed 150 width and 40 height that the source-icon branch replaced
            // with wrap_content.
            if (!AppConfig.isMuzo2NewStyle) {
                actionText.setBackground(null);
                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) actionText.getLayoutParams();
                textLayoutParams.width = resources.getDimensionPixelSize(R.dimen.width_150);
                actionText.setLayoutParams(textLayoutParams);
                params.height = resources.getDimensionPixelSize(R.dimen.width_40);
                headerView.setLayoutParams(params);
            }
            DeviceItem deviceItem = getCurrentDevice();
            if (deviceItem == null) {
                actionText.setText("");
                return;
            }
            // The name falls back from Name to ssidName to "", so the view never gets null.
            String name = deviceItem.Name;
            if (TextUtils.isEmpty(name)) {
                name = deviceItem.ssidName;
                if (StringUtils.isNullOrEmpty(name)) {
                    name = "";
                }
            }
            if (AppConfig.isMuzo2NewStyle) {
                Drawable pmDrawable = SkinResources2.getDrawable("icon_plyctrl_device_muzo2_new_single");
                String add = "";
                List<DeviceItem> items = DeviceCacheService.getInstance().getSlaveDevices(deviceItem.uuid);
                if (items != null && items.size() > 0) {
                    pmDrawable = SkinResources2.getDrawable("icon_plyctrl_device_muzo2_new");
                    // For example, two slave devices make the text "name  +2" and switch to the
                    // group icon.
                    add = "  +" + items.size();
                }
                // setCompoundDrawablesRelative uses the drawable's current bounds, so they must be
                // set first or the icon may not show.
                pmDrawable.setBounds(0, 0, pmDrawable.getMinimumWidth(), pmDrawable.getMinimumHeight());
                actionText.setText(name + add);
                actionText.setCompoundDrawablesRelative(pmDrawable, null, null, null);
            } else {
                actionText.setText(name);
            }
        }
    }

    private void addToFavorites(long tracId) {
        FavoriteApi.addFavorite(tracId, new FavoriteCallback() {
            @Override
            public void onFailure(Throwable error) {
                // Both outcomes dismiss the loading dialog and post the icon change through
                // uiHandler.
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(),true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                showFavoriteIcon(false);
            }
        });
    }

    private void updateBackButtonStyle() {
        if (backButton2 != null) {
            backButton2.setText("");
            Drawable drawable = resources.getDrawable(R.drawable.play_home_back_select);
            drawable = SkinResources2.wrapDrawable(drawable);
            int color1 = getNormalColor();
            int color2 = ThemeColors.tabIdleColor;
            if (AppConfig.useAltButtonColors) {
                color1 = ThemeColors.statusTextColor;
                color2 = ThemeColors.linkGrayColor;
            }
            ColorStateList stateList = SkinResources2.createColorStateList(color1, color2);
            // If no state list is built, the drawable is applied untinted.
            if (stateList != null) {
                drawable = SkinResources2.setTintList(drawable, stateList);
            }
            setBackButtonBackground(drawable);
        }
    }

    private void setEnabledState(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    private void updateAtmosIcon(DeviceInfoExt deviceInfoExt) {
        if (atmosIcon == null) {
            return;
        }
        atmosIcon.setImageDrawable(SkinResources2.getTintedDrawable("dolby_logo_player", ThemeColors.tabTextColor));
        // The logo shows only for exactly "1". INVISIBLE keeps its layout space, so the row does
        // not shift.
        if (TextUtils.equals(deviceInfoExt.albumInfo.atmos, "1")) {
            atmosIcon.setVisibility(View.VISIBLE);
        } else {
            atmosIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void fetchAtmosStatus() {
        DeviceActions.getPlayerStatus(getCurrentDevice(), new DeviceActions.ActionCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject rootJson = new JSONObject(response);
                    if (!rootJson.has("status")) {
                        return;
                    }
                    // Reading "status" with getString and parsing it again works whether the field
                    // holds a nested object or a JSON-encoded string.
                    JSONObject statusJson = new JSONObject(rootJson.getString("status"));
                    // A missing key leaves the stored atmos flag unchanged. Parse errors are
                    // swallowed, so the icon keeps its last state.
                    if (!statusJson.has("is_atmos")) {
                        return;
                    }
                    if (statusJson.getBoolean("is_atmos")) {
                        getCurrentDevice().devInfoExt.albumInfo.atmos = "1";
                    } else {
                        getCurrentDevice().devInfoExt.albumInfo.atmos = "0";
                    }
                    // The icon is updated through uiHandler because the callback thread is not
                    // assumed to be the UI thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateAtmosIcon(getCurrentDevice().devInfoExt);
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    private void setBackButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (backButton2 == null) {
            return;
        }
        backButton2.setBackground(drawable);
    }

    private void fetchAudioOutputMode() {
        DeviceItem deviceItem = getCurrentDevice();
        if(deviceItem==null){
            return;
        }
        DeviceActions.getNewAudioOutputHardwareMode(deviceItem, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                LogUtil.e("UI", "getNewAudioOutputHardwareMode e:" + e);
            }

            @Override
            public void onSuccess(Object result) {
                // A null result is treated as a failure and only logged.
                if (result == null) {
                    onFailure(new Exception("err"));
                } else {
                    final String newUrl = ((ResponseData)result).body;
                    LogUtil.e("UI","getNewAudioOutputHardwareMode success:"+ newUrl);
                    try {
                        JSONObject entity = new JSONObject(newUrl);
                        String source = entity.getString("source");
                        String hardware = entity.getString("hardware");
                        final String audioOutputSelectStr;
                        // When source is "1" the first field is forced to "3", so the label
                        // depends on source alone. For example, source "1" builds "3#1", and a
                        // hardware of "2" with source "0" builds "2#0", which reads as case "2".
                        if (source.equals("1")) {
                            audioOutputSelectStr = getAudioOutputName("3#" + source);
                        } else {
                            audioOutputSelectStr = getAudioOutputName(hardware + "#" + source);
                        }
                        // This can arrive after the fragment is detached, so the label is set only
                        // while an activity exists, and always on its UI thread.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(audioOutputView != null) {
                                        audioOutputView.setText(audioOutputSelectStr);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed or incomplete JSON goes through the same logging path as a
                        // network failure, and the label is left as it was.
                        onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * The array is positional: 0 is favorite, 1 is the indicator, 2 is loop (and more in Muzo2
     * style), 3 is next, 4 is shuffle and 5 is prev. A shorter array leaves the later controls as
     * they were, and entries past 5 are ignored.
     */
    private void updateControlsEnabled(boolean[] isEnableList) {
        if (isEnableList == null || isEnableList.length == 0) {
            return;
        }
        int index = 0;
        for (boolean isEnable : isEnableList) {
            if (index == 0) {
                favoriteButton2.setEnabled(isEnableList[0]);
            } else if (index == 1) {
                indicatorImage.setEnabled(isEnableList[1]);
            } else if (index == 2) {
                loopButton.setEnabled(isEnableList[2]);
                if (AppConfig.isMuzo2Style) {
                    moreButton.setEnabled(isEnableList[2]);
                }
            } else if (index == 3) {
                nextButton.setEnabled(isEnableList[3]);
            } else if (index == 4) {
                shuffleButton.setEnabled(isEnableList[4]);
            } else if (index == 5) {
                prevButton.setEnabled(isEnableList[5]);
            }
            index++;
        }
        // Visibility is read back from the enabled flags just set. This runs after the loop so
        // that every flag is current first.
        if (AppConfig.isMuzo2Style) {
            favoriteButton2.setVisibility(favoriteButton2.isEnabled() ? View.VISIBLE : View.GONE);
            indicatorImage.setVisibility(indicatorImage.isEnabled() ? View.VISIBLE : View.INVISIBLE);
            if (AppConfig.isMuzo2NewStyle) {
                // In the new style the favorite button is always hidden, overriding the line
                // above.
                favoriteButton2.setVisibility(View.GONE);
                loopButton.setVisibility(loopButton.isEnabled() ? View.VISIBLE : View.GONE);
                moreButton.setVisibility(moreButton.isEnabled() ? View.VISIBLE : View.GONE);
            }
        }
    }

    // str has the form "hardware#source"; without '#' the source counts as "0"
    private String getAudioOutputName(String str) {
        String hardware = "0";
        String source = str;
        if (str.contains("#")) {
            String[] cellular = str.split("#");
            source = cellular[0];
            hardware = cellular[1];
        }
        String text = "";
        switch (source) {
            case "2":
                DeviceItem deviceItem = WAApplication.instance.currentDevice;
                if(deviceItem == null || !DeviceProperty.isMuzoProProject(deviceItem.project)){
                    text = SkinResources2.getString("devicelist_Aux_Out");
                }else {
                    text = SkinResources2.getString("NewDeviceList_Line_Out");
                }
                break;
            case "4":
                text = SkinResources2.getString("Phone_Jack");
                break;
            case "3":
                if (TextUtils.equals(hardware,"1")) {
                    text = SkinResources2.getString("devicelist_Bluetooth");
                } else {
                    text = SkinResources2.getString("devicelist_COAX");
                }
                break;
            case "1":
                text = SkinResources2.getString("devicelist_SPDIF");
                break;
        }
        return text;
    }

    private void setCollapseButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (backButton == null) {
            return;
        }
        backButton.setBackground(drawable);
    }

    private void updateCollapseButtonStyle() {
        if (backButton != null) {
            int resId = R.drawable.select_playcontroll_view_collapse;
            if (AppConfig.isMuzo2Style) {
                resId = R.drawable.select_playcontroll_view_collapse_muzo2;
            }
            Drawable drawable = resources.getDrawable(resId);
            drawable = SkinResources2.wrapDrawable(drawable);
            int color1 = getNormalColor();
            int color2 = ThemeColors.tabIdleColor;
            if (AppConfig.useAltButtonColors) {
                color1 = ThemeColors.statusTextColor;
                color2 = ThemeColors.linkGrayColor;
            }
            ColorStateList stateList = SkinResources2.createColorStateList(color1, color2);
            if (stateList != null) {
                drawable = SkinResources2.setTintList(drawable, stateList);
            }
            setCollapseButtonBackground(drawable);
        }
    }

    private TextView nameText = null;

    private void updateFavoriteState(DeviceInfoExt deviceInfoExt) {
        String tackSource = deviceInfoExt.getDlnaTrackSource();
        // Prime sources are handled first and return early, before any other source check.
        if (tackSource.contains("Prime")) {
            updatePrimeFavorite(0);
            return;
        }
        if (b_2.c(tackSource)) {
            AlbumInfo albumInfo = deviceInfoExt.albumInfo;
            if (!(albumInfo instanceof DoubanAlbumInfo)) {
                return;
            }

            DoubanAlbumInfo info = (DoubanAlbumInfo)albumInfo;

            // A disabled button gets the idle tint (-1). A Songlike value other than "1" or "0"
            // leaves the icon unchanged.
            if (favoriteButton2.isEnabled()) {
                String flag = info.Songlike;
                if (flag.trim().equals("1")) {
                    setFavoriteIcon(1);
                } else {
                    if (flag.trim().equals("0")) {
                        setFavoriteIcon(0);
                    }
                }
            } else {
                setFavoriteIcon(-1);
            }
        } else if (b_2.p(tackSource)) {
            checkTrackInPlaylist(tackSource, deviceInfoExt.albumInfo.song_id);
        } else {
            String trackUrl = deviceInfoExt.getDlnaTrackURI();
            // The lookups below receive only albumInfo, so the current track URI is copied into it
            // first.
            deviceInfoExt.albumInfo.playUri = trackUrl;
            boolean isLoved;
            if (b_2.l(tackSource)) {
                isLoved = actionHelper.checkFavorite(deviceInfoExt.albumInfo);
            } else {
                isLoved = actionHelper.isFavorite(deviceInfoExt.albumInfo);
            }

            if (favoriteButton2.isEnabled()) {
                if (isLoved) {
                    setFavoriteIcon(1);
                } else {
                    setFavoriteIcon(0);
                }
            } else {
                setFavoriteIcon(-1);
            }
        }
    }

    private void updateVolumeProgress(DeviceInfoExt deviceInfoExt) {
        if (volumeSeekBar != null) {
            if (AppConfig.isMuzo2Style) {
                DeviceProperty deviceProperty = getDeviceProperty();
                // Without a device property the bar is left at its previous position.
                if (deviceProperty == null) {
                    return;
                }
                String uuid = deviceProperty.uuid;
                List<DeviceItem> arrayList = DeviceCacheService.getInstance().getSlaveDevices(uuid);
                // When slaves exist, the bar shows the group volume instead of this device's own
                // volume.
                if (arrayList != null && arrayList.size() > 0) {
                    volumeSeekBar.setProgress(VolumeUtil.getGroupVolume(getCurrentDevice()));
                } else {
                    volumeSeekBar.setProgress(deviceInfoExt.getDlnaCurrentVolume());
                }
            } else {
                volumeSeekBar.setProgress(deviceInfoExt.getDlnaCurrentVolume());
            }
        }

    }

    /**
     * With alternate theme colors the link color replaces the selected tab color.
     */
    private int getSelectedColor() {
        int selectedColor = ThemeColors.tabSelectedColor;
        if (AppConfig.useAltThemeColors) {
            selectedColor = ThemeColors.linkColor;
        }
        return selectedColor;
    }

    private void showFavoriteIcon(final boolean isLoved) {
        // Posting keeps drawable changes on the handler's thread even when this is called from a
        // network callback.
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int loveTrueId = R.drawable.icon_favorite_p;
                int loveFalseId = R.drawable.icon_favorite_f;
                if (AppConfig.isMuzo2Style) {
                    loveTrueId = R.drawable.icon_favorite_p_muzo2;
                    loveFalseId = R.drawable.icon_favorite_f_muzo2;
                }
                if (isLoved) {
                    setFavoriteDrawable(loveTrueId, 1);
                } else {
                    setFavoriteDrawable(loveFalseId, 0);
                }
            }
        });
    }

    /**
     * This serves as the enabled or normal tint for the back, collapse and favorite icons.
     */
    private int getNormalColor() {
        int statusBgColor = ThemeColors.tabTextColor;
        if (AppConfig.useAltThemeColors) {
            statusBgColor = ThemeColors.statusBgColor;
        }
        return statusBgColor;
    }

    private void setFavoriteDrawable(int resId, int i) {
        // A non-positive id is skipped so that getDrawable is never asked for an invalid resource.
        if (resId <= 0)
            return;
        applyFavoriteDrawable(resId, i);
    }

    private String getPrimeMusicConfig(String uuid) {
        if (getActivity() != null) {
            // Mode 0 is private storage. The method returns "" when detached or when no entry
            // exists for the uuid.
            SharedPreferences preferences = getActivity().getSharedPreferences("PrimeMusicConfig", 0);
            return preferences.getString(uuid, "");
        }
        return "";
    }

    // i: -1 tints with the idle color, 0 with the normal color, any other value leaves the drawable untinted
    private void applyFavoriteDrawable(int resId, int i) {
        if (resId <= 0)
            return;
        Drawable drawable = resources.getDrawable(resId);
        if (drawable == null) {
            return;
        }
        drawable = SkinResources2.wrapDrawable(drawable);
        if (drawable == null) {
            return;
        }
        // -1 is the "no tint" marker here, so a theme color equal to -1 would also be left
        // untinted.
        int color = -1;
        if (i == -1) {
            color = ThemeColors.tabIdleColor;
        } else if (i == 0) {
            color = getNormalColor();
        }
        if (color != -1) {
            drawable = SkinResources2.tintDrawable(WAApplication.instance, drawable, color);
        }
        if (drawable != null) {
            favoriteButton2.setImageDrawable(drawable);
        }
    }



    private ImageView indicatorImage;
    private ImageView favoriteButton2;
}
