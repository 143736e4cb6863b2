package com.galsaza.view.pagesmsccenter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimlight.R;
import com.galsaza.action.favorite.FavoriteCallback;
import com.galsaza.action.favorite.FavoriteRequest;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.GuiBehavior;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.dlg.PlayMoreDialog;

import com.skin.SkinResources;
import com.skin.SkinResources2;
import com.galsaza.action.log.printer.Logger;
import com.galsaza.service.PlayerService;
import config.AppConfig;
import config.ThemeColors;
import java.util.Observer;
import org.teleal.cling.c.a.a.z.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {

    private ImageView groupIcon;                // 更多
    private View rootView;
    PlayMoreDialog dialog;
    private LinearLayout controlsLayout3;
    private RelativeLayout deviceSelectVolBox;
    private ImageView prevButton;
    private ImageView loopButton;
    private ImageView moreButton;
    private ImageView moreButton2;
    private ImageView favoriteButton2;

    Resources resources = null;
    private TextView nameText = null;
    private ImageView deezerQualityIcon;   // Deezer Hi-Res 品质标识

    /**
     * Maps the current track to a source icon, and the first matching branch wins, so order
     * matters. trackSource substrings are checked before playMedium. A null trackSource returns
     * the DLNA default without looking at playMedium.
     */
    private int getDlnaSourceIcon(DeviceInfoExt deviceInfo) {
        int rid = R.drawable.icon_source_type_dlna;

        String trackSource = deviceInfo.getDlnaTrackSource();
        String playMedium = deviceInfo.getDlnaPlayMedium();

        if (trackSource == null) {
            return rid;
        }
        // Most source checks are case-sensitive substring matches. "RadioNet" must match the whole
        // string ignoring case, and "SPOTIFY" is matched after upper-casing.
        if (trackSource.contains("_RemoteLocal")) {
            rid = R.drawable.icon_source_type_phone;
        } else if (trackSource.contains("USBDiskQueue")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (trackSource.contains("MyFavouriteQueue")) {
            rid = R.drawable.icon_source_type_dlna;
        } else if (trackSource.equalsIgnoreCase("RadioNet")) {
            rid = R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (trackSource.contains(org.teleal.cling.c.a.a.z.a.c)
                || trackSource.contains(org.teleal.cling.c.a.a.z.a.d)) {
            rid = R.drawable.sourcemanage_sourcehome_004_selected;
        } else if (trackSource.contains("TuneIn")) {
            rid = R.drawable.tunein_logo;
        } else if (trackSource.contains("vTuner")) {
            rid = R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (trackSource.contains("Douban")) {
            rid = R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (trackSource.contains("Pandora")) {
            rid = R.drawable.sourcemanage_sourcehome_005_selected;
            // A "Pandora" source with medium "ALEXA_PANDORA" in any case gets the pandora_026 icon
            // instead of the generic Pandora one.
            if (playMedium != null && playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                rid = R.drawable.sourcemanage_sourcehome_pandora_026;
            }
        } else if (trackSource.contains("Ximalaya")) {
            rid = R.drawable.sourcemanage_sourcehome_009_selected;
        }else if (trackSource.toUpperCase().contains("SPOTIFY")) {
            rid = R.drawable.spotify_logo;
        } else if (trackSource.contains("iHeartRadio")) {
            rid = R.drawable.sourcemanage_sourcehome_008_selected;
        } else if (b_2.g(trackSource)) {
            rid = R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (trackSource.contains("Qingtingfm")) {
            rid = R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (trackSource.contains("QPLAY")) {
            rid = R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (trackSource.contains("QQFM")) {
            rid = R.drawable.sourcemanage_sourcehome_015_selected;
        } else if (trackSource.contains("Tidal")) {
            rid = R.drawable.sourcemanage_sourcehome_013_selected;
        } else if ("TIDAL_CONNECT".equalsIgnoreCase(playMedium)) {
            rid = SkinResources.getDrawableId("tidal_connect");
        } else if (trackSource.contains("Rhapsody")) {
            rid = R.drawable.sourcemanage_sourcehome_016_selected;
        } else if (trackSource.contains("AldiLife")) {
            rid = R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if (trackSource.contains("Qobuz")) {
            rid = R.drawable.sourcemanage_sourcehome_022_selected;
        } else if (trackSource.contains("Deezer")) {
            rid = AppConfig.muzo2NewStyle ? R.drawable.playview_source_deezer_new : R.drawable.playview_source_deezer;
        } else if (trackSource.contains("Roon")) {
            rid = R.drawable.sourcemanage_sourcehome_053_default;
        } else if (trackSource.contains("SoundMachine")) {
            rid = R.drawable.sourcemanage_sourcehome_049;
        } else if (trackSource.contains("CalmRadio")) {
            rid = R.drawable.sourcemanage_sourcehome_050_default;
        } else if (trackSource.contains("SoundCloud")) {
            rid = R.drawable.sourcemanage_sourcehome_051_default;
        } else if (deviceInfo.isRadioParadise()) {
            rid = R.drawable.sourcemanage_sourcehome_052_default;
        } else if (trackSource.contains("Prime")) {
            rid = AppConfig.muzo2NewStyle ? R.drawable.prime_music_icon_muzo2 : R.drawable.prime_music_icon;
        } else if ("CAST".equalsIgnoreCase(playMedium)) {
            rid = R.drawable.icon_source_type_chromecast;
        } else if (trackSource.trim().length() != 0) {
            rid = R.drawable.icon_source_type_dlna;
        } else if (playMedium.equals("AIRPLAY") || playMedium.equalsIgnoreCase("ROON")) {
            rid = R.drawable.icon_source_type_airplay;
        } else if (playMedium.equals("BLUETOOTH")) {
            rid = R.drawable.icon_source_type_bt;
        } else if (playMedium.equals("LINE-IN")) {
            rid = R.drawable.icon_source_type_line_in;
        } else if (playMedium.equals("SECORD_LINEIN")) {
            rid = AppConfig.muzo2Style ? R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2 : R.drawable.sourcemanage_sourcehome_linein2_selected;
        } else if (playMedium.toUpperCase().equals("FM")) {
            rid = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else if (playMedium.equals("SONGLIST-LOCAL_TF")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (playMedium.equals("OPTICAL") || playMedium.equals("SECOND_OPTICAL")) {
            rid = R.drawable.icon_source_type_optical;
        } else if (playMedium.toUpperCase().equals("UDISK")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (playMedium.toUpperCase().equals("EXTERNAL_TFCARD")) {
            rid = R.drawable.icon_menu_tf_pressed;
        } else if (playMedium.toUpperCase().equals("EXTERNAL_USB")) {
            rid = R.drawable.icon_source_type_usb;
        } else if (playMedium.toUpperCase().equals("SPOTIFY")) {
            rid = R.drawable.spotify_logo;
        }else if (b_2.b(playMedium)) {
            rid = R.drawable.icon_source_type_alirpc;
        } else if (playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
            rid = R.drawable.sourcemanage_sourcehome_pandora_026;
        } else if (playMedium.toUpperCase().equals("RCA".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_rca;
        } else if (playMedium.toUpperCase().equals("CO_AXIAL") || playMedium.toUpperCase().equals("SECOND_CO_AXIAL")) {
            rid = R.drawable.sourcemanage_sourcehome_037_selected;
        } else if (playMedium.toUpperCase().equals("XLR".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_035_selected;
        } else if (playMedium.toUpperCase().equals("HDMI".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_043_selected;
        } else if (playMedium.toUpperCase().equals("CD".toUpperCase())) {
            rid = R.drawable.sourcemanage_sourcehome_047_selected;
        } else if (playMedium.toUpperCase().equals("PHONO")) {
            rid = R.drawable.sourcemanage_sourcehome_049_selected;
        } else if (playMedium.toUpperCase().equals("TV")) {
            rid = R.drawable.sourcemanage_sourcehome_tv;
        } else if (playMedium.toUpperCase().equals("ARC")) {
            rid = R.drawable.selector_icon_menu_arc;
        }
        return rid;
    }


    /**
     * 根据设备信息更新 Deezer Hi-Res 品质标识
     * 只有当播放源为 Deezer 且品质为 Hi-Res 时才显示
     */
    private void updateDeezerQualityIcon(DeviceInfoExt deviceInfo) {
        // Without a bound icon or device info the method returns early, and the icon keeps
        // whatever visibility it had.
        if (deezerQualityIcon == null || deviceInfo == null) {
            return;
        }
        String trackSource = deviceInfo.getDlnaTrackSource();
        if (StringUtils.isEmpty(trackSource)) {
            deezerQualityIcon.setVisibility(View.GONE);
            return;
        }

        // 只有 Deezer 播放源才显示
        if (trackSource.contains("Deezer")) {
            // 检查是否为 Hi-Res 品质
            AlbumInfo albumInfo = deviceInfo.albumInfo;
            if (albumInfo instanceof DeezerAlbumInfo) {
                DeezerAlbumInfo deezerInfo = (DeezerAlbumInfo) albumInfo;
                // Either quality code 4 or actualQuality "lossless" in any case counts as Hi-Res.
                if (deezerInfo.quality == 4 || "lossless".equalsIgnoreCase(deezerInfo.actualQuality)) {
                    // Hi-Res 品质，显示标识
                    rootView.findViewById(R.id.rl_source);
                    deezerQualityIcon.setVisibility(View.VISIBLE);
                } else {
                    // 非 Hi-Res 品质，隐藏标识
                    deezerQualityIcon.setVisibility(View.GONE);
                }
            } else {
                deezerQualityIcon.setVisibility(View.GONE);
            }
        } else {
            deezerQualityIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the whole favorites list and sets the favorite state from it. A failure, a null
     * response or an empty list all report not favorited, and the loading dialog is dismissed in
     * both callbacks.
     */
    private void checkTrackInPlaylist(String source, long trackId) {
        FavoriteRequest.fetchFavorites(new FavoriteCallback() {
            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                setFavoriteState(false);
            }

            @Override
            public void onSuccess(LPPlayMusicList response) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (response == null || response.getList() == null || response.getList().isEmpty()) {
                    setFavoriteState(false);
                    return;
                }
                boolean isInFavorites = false;
                for (LPPlayItem item : response.getList()) {
                    // Entries with no track id are skipped rather than compared.
                    if (item == null || TextUtils.isEmpty(item.getTrackId())) {
                        continue;
                    }
                    // The match is on the decimal string, so trackId 12345 matches "12345" but not
                    // "012345".
                    if (item.getTrackId().equals(String.valueOf(trackId))) {
                        isInFavorites = true;
                        break;
                    }
                }
                setFavoriteState(isInFavorites);
            }
        });
    }

    /**
     * 使用资源的着色
     */
    private void applyIconTint(int resDrawable, ImageView mImg) {
        // A resource id of zero or less means no icon, and the image is left unchanged.
        if (resDrawable <= 0) {
            return;
        }
        if (mImg == null) {
            return;
        }
        Drawable ic_source = resources.getDrawable(resDrawable);
        if (ic_source == null) {
            return;
        }
        Drawable ic_source_color = SkinResources2.wrapDrawable(ic_source);

        if (ic_source_color == null) {
            return;
        }
        // Tinting applies only in muzo2Style. Otherwise the wrapped drawable is set as it is.
        if (AppConfig.muzo2Style) {
            if (mImg == moreButton) {
                int resid_btn_selected_text = ThemeColors.btnSelectedText;
                int resid_btn_play_noraml_bg = ThemeColors.btnPlayNormalBg;
                // When enabled, the two colors are selected text and play background. When
                // disabled, both are the disabled color, so the icon looks the same in every
                // state.
                int iconColor = mImg.isEnabled() ? resid_btn_selected_text : ThemeColors.disabledColor;
                ColorStateList csl = SkinResources2.createColorStateList(iconColor, (mImg.isEnabled() ? resid_btn_play_noraml_bg : iconColor));
                if (csl != null) {
                    ic_source_color = SkinResources2.tintDrawable(ic_source_color, csl);
                }
            } else if (mImg == loopButton) {
                int iconColor = ThemeColors.disabledColor;
                if (!mImg.isEnabled()) {
                    ColorStateList csl = SkinResources2.createColorStateList(iconColor, iconColor);
                    if (csl != null) {
                        ic_source_color = SkinResources2.tintDrawable(ic_source_color, csl);
                    }
                }
            } else if (mImg == moreButton2) {
                int resid_btn_selected_text = ThemeColors.btnSelectedText;
                int resid_btn_play_noraml_bg = ThemeColors.btnPlayNormalBg;
                int iconColor = mImg.isEnabled() ? resid_btn_selected_text : ThemeColors.disabledColor;
                ColorStateList csl = SkinResources2.createColorStateList(iconColor, (mImg.isEnabled() ? resid_btn_play_noraml_bg : iconColor));
                if (csl != null) {
                    ic_source_color = SkinResources2.tintDrawable(ic_source_color, csl);
                }
            }
        }
        if (ic_source_color != null) {
            mImg.setImageDrawable(ic_source_color);
        }
    }

    /**
     * A click goes ahead when the album has a title or the track has a URI. Both empty does
     * nothing. The order of the source checks below decides which favorites path is taken.
     */
    private void handleFavoriteClick() {
        DeviceItem deviceItem = getCurrentDevice();
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt deviceInfo = deviceItem.devInfoExt;
        if (deviceInfo == null) {
            return;
        }
        String playurl = deviceInfo.getDlnaTrackURI();
        if (!(TextUtils.isEmpty(deviceInfo.albumInfo.title) && TextUtils.isEmpty(playurl))) {
            String source = deviceInfo.getDlnaTrackSource();
            AlbumInfo item = deviceInfo.albumInfo;
            if (b_2.i(source)) {
                item.playUri = playurl;
            } else if (b_2.c(source)) {
                item.playUri = playurl;
            } else if (b_2.l(source)) {
                item.playUri = playurl;
            } else {
                item.playUri = playurl;
            }
            // playUri was already set to the track URI on every path above, so each branch below
            // sends the current URI.
            if (b_2.i(source)) {
                if (b_2.e(source)) {
                    addToFavorites(source, item);
                } else {
                    WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_"));
                }
            } else if (b_2.c(source)) {
                // The Douban path needs DoubanAlbumInfo. Other album types ignore the click.
                if (!(deviceInfo.albumInfo instanceof DoubanAlbumInfo))
                    return;
                DoubanAlbumInfo mItem = (DoubanAlbumInfo) deviceInfo.albumInfo;
                String Songlike = mItem.Songlike;
                // When the button is enabled, Songlike "1" asks to confirm removal and "0" adds
                // the song. Any other value does nothing.
                if (favoriteButton2.isEnabled()) {
                    if (Songlike.trim().equals("1")) {
                        confirmRemove(source, mItem, 0L);
                    } else if (Songlike.trim().equals("0")) {
                        addSongToFavorites(mItem);
                    }
                }
            } else if (b_2.l(source)) {
                // sourceType is forced to "TuneIn" before the item is passed to addToFavorites2.
                item.sourceType = "TuneIn";
                addToFavorites2(source, item);
            } else if (b_2.p(source)) {
                // A loading dialog is shown before the song details are fetched by song_id.
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("playview_Please_wait"));
                fetchSongDetails(source, item.song_id);
            } else {
                addToFavorites(source, item);
            }
        }
    }

    /**
     * Runs only in muzo2NewStyle with groupIcon present. Unlike applyIconTint, the second color is
     * always the play background, even when disabled.
     */
    private void updateMoreButtonIcon() {
        if (AppConfig.muzo2NewStyle && groupIcon != null) {
            Drawable ic = WAApplication.instance.getResources().getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);
            int resid_btn_selected_text = ThemeColors.btnSelectedText;
            int resid_btn_play_noraml_bg = ThemeColors.btnPlayNormalBg;
            int iconColor = groupIcon.isEnabled() ? resid_btn_selected_text : ThemeColors.disabledColor;
            ColorStateList csl = SkinResources2.createColorStateList(iconColor, resid_btn_play_noraml_bg);
            if (csl != null) {
                ic = SkinResources2.tintDrawable(ic, csl);
            }
            groupIcon.setImageDrawable(ic);
        }
    }


    /**
     * Deezer station playback skips only through the checks below. Every other source calls next()
     * on the current player service directly.
     */
    private void clickNextButton() {
        DeviceItem deviceItem = getCurrentDevice();
        if (deviceItem == null) {
            Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        if (deviceInfoExt == null) {
            Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn devInfoExt is null.");
            return;
        }
        String trackSource = deviceInfoExt.getDlnaTrackSource();
        if (trackSource.contains("Deezer") && deviceInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
            // While the player is TRANSITIONING, next presses are dropped so a skip is not queued
            // mid-change.
            if ("TRANSITIONING".equals(deviceInfoExt.getDlnaPlayStatus())) {
                return;
            }
            // An exact "Deezer2" source follows the GUI behavior. A disabled next with a message
            // shows that message in the subscribe dialog, anything else skips, and a missing
            // behavior or next entry does nothing.
            if ("Deezer2".equals(trackSource)) {
                if (deviceInfoExt.albumInfo != null && deviceInfoExt.albumInfo.behavior != null && deviceInfoExt.albumInfo.behavior.getNext() != null) {
                    GuiBehavior.EnabledBean next = deviceInfoExt.albumInfo.behavior.getNext();
                    if (!next.getEnabled() && !TextUtils.isEmpty(next.getMessage())) {
                        showSubscribeDialog(next.getMessage());
                    } else {
                        PlayerService provider = WAApplication.instance.getCurrentServer();
                        if (provider == null) {
                            Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                            return;
                        }
                        provider.next();
                    }
                }
                return;
            }
            if (deviceInfoExt.albumInfo instanceof DeezerAlbumInfo) {
                DeezerAlbumInfo mDeezerInfo = (DeezerAlbumInfo) deviceInfoExt.albumInfo;
                Logger.e("MUZO-UI","Deezer skiplimit:"+mDeezerInfo.skiplimit);
                // A positive skiplimit shows the subscribe dialog with an empty message instead of
                // skipping. Album info that is not DeezerAlbumInfo makes the press do nothing.
                if (mDeezerInfo.skiplimit > 0) {
                    showSubscribeDialog("");
                } else {
                    PlayerService provider = WAApplication.instance.getCurrentServer();
                    if (provider == null) {
                        Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                        return;
                    }
                    provider.next();
                }
            }
        } else {
            PlayerService provider = WAApplication.instance.getCurrentServer();
            if (provider == null) {
                Logger.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                return;
            }

            provider.next();
        }
    }

    /**
     * Acts only in muzo2NewStyle and draws onto prevButton. prevButton matches none of the tint
     * branches, so the drawable is set untinted.
     */
    private void applyPlayIcon(int resDrawable) {
        if (AppConfig.muzo2NewStyle) {
            applyIconTint(resDrawable, prevButton);
        }
    }
}
