/*
 * A bottom popup menu of actions for the track now playing on the current device. openDefault or
 * openWithFlag picks a PlayMoreAction for the track source, asks it to load data, then starts four
 * queries: favorite state, queue state, my-music state and sleep time left. Each query writes its
 * result into shared fields and decrements pendingCount; the one that reaches zero calls
 * onDataReady. onDataReady hides the loading dialog, rebuilds the list from those fields, shows
 * the window and then asks for the EQ state. A tapped row is sent by its type to a handler, and
 * the popup is then dismissed.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.action.playlist.calmradio.CalmRadioChecker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesmsccenter.playmore.ActionFactory;
import com.galsaza.view.pagesmsccenter.playmore.MenuResultCallback;
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreAction;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import config.AppConfig;
import config.ThemeColors;

/**
 * Also registered as an Observer, but update is empty, so notifications change nothing.
 */
public class PlayMoreDialog extends PopupWindow implements Observer {
    /**
     * Kept from the constructor and cast to Activity when a row is tapped, so it must be an
     * Activity for the menu actions to work.
     */
    private Context context = null;
    /**
     * The inflated layout. It is also the anchor passed to SleepTimerDialog and to savePreset.
     */
    private View contentView = null;

    private RecyclerView itemList;
    private ImageView backgroundImage;

    private LinearLayout bottomLayout;
    private View splitLine;
    private TextView cancelButton;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    MenuActionCallback listener = null;

    private boolean isFavorite;
    private boolean favoriteEnabled = true;

    private String searchUrl = "";
    private String lastPlayIndex = "1";
    private String userId = "";

    private int currentPage = 0;
    private int totalPages = 0;
    private String listName = "";

    private String tracksXml = "";
    private String trackNum = "0";

    /**
     * Visibility switches per row, read by index: 0 favorite, 1 playlist, 2 my music, 3 artist, 4
     * album, 5 track radio, 6 preset, 7 alarm, 8 sleep timer. The array made here is replaced by
     * actionHandler.getMenuFlags() on every open and again once its data loads.
     */
    private boolean[] menuFlags = new boolean[9];

    private boolean isInMyMusic;
    /**
     * Counts the async queries still outstanding in an open; it is set to 4 before they start.
     * decrementAndGet is atomic, so only one callback sees zero and shows the menu, even if
     * callbacks run on different threads.
     */
    AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * The DLNA track source taken at open time. It is used in toast texts and passed to the album,
     * artist and alarm actions.
     */
    private String sourceName = "";
    private String albumTitle = "";
    /**
     * Seconds left on the device sleep timer, from fetchSleepRemaining. It feeds the countdown
     * shown in the shutdown row.
     */
    private int sleepSeconds;
    private boolean alarmEnabled;
    private boolean presetEnabled;
    private boolean isRadio;

    /**
     * The source-specific action object, rebuilt on each open by ActionFactory. Every favorite,
     * my-music, playlist, radio and preset operation goes through it.
     */
    private PlayMoreAction actionHandler;

    private DeviceItem currentDevice;
    /**
     * When true, the artist and album rows are left out even if their flags and ids allow them.
     * Only openWithFlag sets it to true.
     */
    private boolean restricted;

    public interface MenuActionCallback {
    }

    /**
     * bindViews must run before setupListeners and applyTheme, because both use the adapter,
     * button and views it looks up. The window is full width, takes focus and ignores outside
     * touches, so it closes only from a row or Cancel.
     */
    public PlayMoreDialog(final Context mContext) {
        super();
        for (int i = 0; i < menuFlags.length; i++) {
            menuFlags[i] = false;
        }
        context = mContext;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_playview_more_options, null);
        setContentView(contentView);
        this.bindViews();
        this.setupListeners();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);

        applyTheme();
    }

    /**
     * Appends the track action rows to list and returns that same list. Each row needs its
     * menuFlags entry, and some need more. Favorite also needs favoriteEnabled. Artist and album
     * need an id or a "Prime" source and need restricted to be false. Rows then get corner groups
     * by position: with three rows, favorite, playlist and radio become ROUND_TOP, NORMAL and
     * ROUND_BOTTOM; a single row gets ROUND_ALL.
     */
    private List<PlayMoreItem> buildMenuItems(DeviceItem deviceItem, List<PlayMoreItem> list) {
        List<PlayMoreItem> menus = new ArrayList<>();
        PlayMoreItem favorite = new PlayMoreItem();

        PlayMoreItem item_playlist = new PlayMoreItem();
        PlayMoreItem item_mymusic = new PlayMoreItem();
        PlayMoreItem item_artist = new PlayMoreItem();
        PlayMoreItem item_album = new PlayMoreItem();
        PlayMoreItem item_radio = new PlayMoreItem();

        if (this.menuFlags[0]) {
            if (favoriteEnabled) {
                String title;
                String fname;

                // The favorite label names the source type, not sourceName. Remote-local and UPnP
                // server sources show an empty name, and any type containing "Rhapsody" is shown
                // as "Napster", so "Rhapsody_US" becomes "Napster".
                fname = deviceItem.devInfoExt.albumInfo.getSourceType().trim();
                if (deviceItem.devInfoExt.albumInfo.getSourceType().contains("_RemoteLocal") || deviceItem.devInfoExt.albumInfo.getSourceType().contains("UPnPServer")) {
                    fname = "";
                }

                if (fname.contains("Rhapsody")) {
                    fname = "Napster";
                }
                title = String.format(SkinResources2.getString("NewPlayView_Add_to____favorites"), fname);
                favorite.setIconRes(R.drawable.playmore_favorite_f_icon);
                favorite.setType(PlayMoreItem.EnumType.TYPE_FAV);

                // isFavorite comes from checkFavorite. When it is true the same row becomes a
                // remove action with the pressed icon, and onMenuItemClick sends it to
                // removeFavorite.
                if (isFavorite) {
                    favorite.setIconRes(R.drawable.playmore_favorite_p_icon);
                    title = String.format(SkinResources2.getString("NewPlayView_Remove_from____favorites"), fname);
                    favorite.setType(PlayMoreItem.EnumType.TYPE_FAV_REMOVE);
                }

                favorite.setTitle(title);
                menus.add(favorite);
            }
        }

        if (this.menuFlags[1]) {
            item_playlist.setTitle(SkinResources2.getString("NewPlayView_Add_to_playlist"));
            item_playlist.setIconRes(R.drawable.playmore_playlist_icon);
            item_playlist.setType(PlayMoreItem.EnumType.TYPE_PLAYLIST);
            menus.add(item_playlist);
        }

        if (this.menuFlags[2]) {
            String title = SkinResources2.getString("NewPlayView_Add_to_my_music");
            item_mymusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC);

            // isInMyMusic comes from checkMyMusic. When it is true the row becomes
            // TYPE_MYMUSIC_REMOVE, so a tap removes the track instead of adding it.
            if (isInMyMusic) {
                title = SkinResources2.getString("NewPlayView_Remove_from_my_music");
                item_mymusic.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE);
            }

            item_mymusic.setTitle(title);
            item_mymusic.setIconRes(R.drawable.playmore_music_icon);
            menus.add(item_mymusic);
        }

        AlbumInfo albumInfo = deviceItem.devInfoExt.albumInfo;
        String rhopodyArtistId = "";
        // Rhapsody album info has its own ArtistId. Both it and the base ArtistId are checked, and
        // either being non-empty is enough.
        if (albumInfo instanceof RhapsodyAlbumInfo) {
            rhopodyArtistId = ((RhapsodyAlbumInfo) albumInfo).ArtistId;
        }
        if (this.menuFlags[3] && (!TextUtils.isEmpty(albumInfo.ArtistId) ||
                !TextUtils.isEmpty(rhopodyArtistId) || deviceItem.devInfoExt.getDlnaTrackSource().equals("Prime"))) {
            if (!restricted) {
                item_artist.setTitle(SkinResources2.getString("NewPlayView_View_artist"));
                item_artist.setIconRes(R.drawable.playmore_artist_icon);
                item_artist.setType(PlayMoreItem.EnumType.TYPE_ARTIST);
                menus.add(item_artist);
            }
        }

        String rhopodyAlbumId = "";
        // The extra album id comes from the Rhapsody subclass, or from the base AlbumId when the
        // source is exactly "Qobuz". A "Prime" source shows the row with no id at all.
        if (deviceItem.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            rhopodyAlbumId = ((RhapsodyAlbumInfo) deviceItem.devInfoExt.albumInfo).AlbumId;
        } else if (deviceItem.devInfoExt.getDlnaTrackSource().equals("Qobuz")) {
            rhopodyAlbumId = deviceItem.devInfoExt.albumInfo.AlbumId;
        }
        if (this.menuFlags[4] && (!TextUtils.isEmpty(deviceItem.devInfoExt.albumInfo.AlbumId) ||
                !TextUtils.isEmpty(rhopodyAlbumId) || deviceItem.devInfoExt.getDlnaTrackSource().equals("Prime"))) {
            if (!restricted) {
                item_album.setTitle(SkinResources2.getString("NewPlayView_View_album"));
                item_album.setIconRes(R.drawable.playmore_album_icon);
                item_album.setType(PlayMoreItem.EnumType.TYPE_ALBUM);
                menus.add(item_album);
            }
        }

        if (deviceItem.devInfoExt.getDlnaTrackSource().contains("Rhapsody")) {
            deviceItem.devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK");
        }

        if (this.menuFlags[5]) {
            item_radio.setTitle(SkinResources2.getString("NewPlayView_Play_Track_Radio"));
            item_radio.setIconRes(R.drawable.playmore_radio_icon);
            item_radio.setType(PlayMoreItem.EnumType.TYPE_RADIO);
            menus.add(item_radio);
        }

        // Corner grouping is applied only to the rows built here. The header and split rows in
        // front already have their own groups, which stay as they are.
        if (!menus.isEmpty()) {
            if (menus.size() == 1) {
                menus.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < menus.size(); ++i) {
                    if (i == 0) {
                        menus.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == menus.size() - 1) {
                        menus.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        menus.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }

        // The rows are collected in a separate list first so that grouping indexes start at zero.
        // Only then are they appended after the header and split rows.
        list.addAll(menus);
        return list;
    }

    /**
     * Appends the device setting rows (preset, alarm, sleep timer, EQ), groups their corners the
     * same way as buildMenuItems, then always adds one TYPE_BOTTOM row last. That bottom row is
     * outside the grouping, so a single setting row still gets ROUND_ALL.
     */
    private List<PlayMoreItem> buildSettingItems(DeviceItem deviceItem, List<PlayMoreItem> list) {
        List<PlayMoreItem> menus = new ArrayList<>();

        PlayMoreItem item_preset = new PlayMoreItem();
        PlayMoreItem item_alarm = new PlayMoreItem();
        PlayMoreItem item_sleep = new PlayMoreItem();
        PlayMoreItem item_eq = new PlayMoreItem();
        PlayMoreItem item_bottom = new PlayMoreItem();

        // Preset needs its flag, the global hidePreset switch off, and presetEnabled, which
        // loadQueueState sets from the queue's search URL and source.
        if (this.menuFlags[6] && !AppConfig.hidePreset && presetEnabled) {
            item_preset.setTitle(SkinResources2.getString("content_Preset"));
            item_preset.setIconRes(R.drawable.playmore_preset);
            item_preset.setType(PlayMoreItem.EnumType.TYPE_PRESET);
            menus.add(item_preset);
        }

        // Alarm needs its flag, alarmEnabled, and global alarm support. It also needs either the
        // device capability check or the alarmAlways override.
        if (this.menuFlags[7] && this.alarmEnabled && AppConfig.alarmSupported
                && (this.supportsAlarm(deviceItem) || AppConfig.alarmAlways)) {
            item_alarm.setTitle(SkinResources2.getString("NewPlayView_Alarm"));
            item_alarm.setIconRes(R.drawable.playmore_alarm_icon);
            item_alarm.setType(PlayMoreItem.EnumType.TYPE_ALARM);
            menus.add(item_alarm);
        }

        if (this.menuFlags[8]) {
            item_sleep.setTitle(SkinResources2.getString("NewPlayView_Sleep_Timer"));
            item_sleep.setIconRes(R.drawable.playmore_sleep_icon);
            item_sleep.setType(PlayMoreItem.EnumType.TYPE_SLEEP);
            // The row is filled in whenever flag 8 is set, but it is added to the list only when
            // the sleep timer is enabled in AppConfig.
            if (AppConfig.sleepTimerEnabled) {
                menus.add(item_sleep);
            }
        }

        // EQ has no menuFlags entry. It depends only on the global hideEq switch and on the device
        // reporting a non-empty EQ_support value.
        if (!AppConfig.hideEq && !TextUtils.isEmpty(deviceItem.devStatus.EQ_support)) {
            item_eq.setTitle(SkinResources2.getString("setting_EQ"));
            item_eq.setIconRes(R.drawable.playmore_eq_icon);
            item_eq.setType(PlayMoreItem.EnumType.TYPE_EQ);
            menus.add(item_eq);
        }

        if (!menus.isEmpty()) {
            if (menus.size() == 1) {
                menus.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < menus.size(); ++i) {
                    if (i == 0) {
                        menus.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == menus.size() - 1) {
                        menus.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        menus.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }
        list.addAll(menus);
        item_bottom.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM);
        list.add(item_bottom);
        return list;
    }

    /**
     * Returns false for a null device. Otherwise it builds a CapabilityState from the device
     * status's capability, plm_support and streams, and asks DeviceCapabilityChecker for
     * capability 21.
     */
    private boolean supportsAlarm(DeviceItem device) {
        if (device == null) {
            return false;
        } else {
            DeviceProperty info = device.devStatus;
            CapabilityState state = new CapabilityState(info.capability, info.plm_support, info.streams);
            return DeviceCapabilityChecker.hasCapability(state, 21);
        }
    }

    /**
     * Needs adapter and cancelButton, which bindViews assigns, so the constructor calls this after
     * bindViews.
     */
    private void setupListeners() {
        adapter.setOnMenuItemClickListener(type -> { this.onMenuItemClick(type); });

        cancelButton.setOnClickListener(v -> { this.onCancelClick(v); });
    }

    /**
     * Sends a tapped row type to its handler, casting context to Activity for those that need one.
     * The final dismiss runs for every type, including TYPE_AUTO_OFF, which does nothing else. The
     * sleep and EQ branches dismiss first themselves, so they dismiss twice.
     */
    private void onMenuItemClick(PlayMoreItem.EnumType type) {
        if (type == PlayMoreItem.EnumType.TYPE_FAV) {
            addFavorite((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_FAV_REMOVE) {
            removeFavorite((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_PLAYLIST) {
            openPlaylist((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC) {
            addToMyMusic((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE) {
            removeFromMyMusic((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_ARTIST) {
            openArtist((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_ALBUM) {
            openAlbum((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_RADIO) {
            openRadio((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_ALARM) {
            openAlarm((Activity) context);
        } else if (type == PlayMoreItem.EnumType.TYPE_SLEEP) {
            this.dismiss();
            // The sleep timer dialog is a separate popup anchored on this window's content view.
            // It opens with timer mode 0 at the same bottom-center spot.
            SleepTimerDialog timerDialog = new SleepTimerDialog(context, contentView);
            timerDialog.setTimerMode(0);
            timerDialog.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (type == PlayMoreItem.EnumType.TYPE_PRESET) {
            savePreset((Activity) context, contentView, searchUrl);
        } else if (type == PlayMoreItem.EnumType.TYPE_EQ) {
            this.dismiss();
            // The selected device is written to the application object before the EQ screen
            // starts, so ContainerActivity can read which device to set up. The fragment is picked
            // by the "FRAGMENT_TAG" extra.
            WAApplication.instance.selectedDevice = currentDevice;
            Intent fragmentIntent = new Intent(context, ContainerActivity.class);
            fragmentIntent.putExtra("FRAGMENT_TAG", "new EQ");
            context.startActivity(fragmentIntent);
        } else if (type == PlayMoreItem.EnumType.TYPE_AUTO_OFF) {

        }

        this.dismiss();
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    /**
     * Returns with no action when activity is null. Otherwise the queue manager opens the album
     * view for the current sourceName.
     */
    private void openAlbum(final Activity activity) {
        if (activity == null) {
            return;
        }
        PlayMoreQueueManager.getInstance().showAlbum(sourceName);
    }

    private void openArtist(final Activity activity) {
        if (activity == null) {
            return;
        }
        PlayMoreQueueManager.getInstance().showArtist(sourceName);
    }

    /**
     * Shows a loading dialog for up to 15 seconds, then asks actionHandler to add the track to
     * favorites. Both callbacks close the loading dialog and then post a toast on the UI thread.
     * The onResult flag is not checked, so any onResult counts as success.
     */
    private void addFavorite(final Activity activity) {
        if (activity == null) {
            return;
        }
        WAApplication.instance.showTimedLoading(activity, 15 * 1000, null);
        actionHandler.addFavorite(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    // The same source name mapping as the favorite row, but applied to sourceName.
                    // A "_RemoteLocal" or "UPnPServer" source gives an empty name, and one
                    // containing "Rhapsody" gives "Napster".
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }
                    String titleSuccess = String.format(SkinResources2.getString("NewPlayView_The_Song_added_to____favorites_successfully"), fname);
                    WAApplication.instance.showToast(activity, true, titleSuccess);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }
                    String titleFailed = String.format(SkinResources2.getString("NewPlayView_The_Song_added_to____favorites_failed"), fname);
                    // Remote-local sources get a fixed message saying the song cannot be added, in
                    // place of the formatted failure text.
                    if (sourceName.contains("_RemoteLocal")) {
                        titleFailed = SkinResources2.getString("playview_This_song_cannot_be_added_to_Favorites_");
                    }
                    WAApplication.instance.showToast(activity, true, titleFailed);
                });
            }
        });
    }

    /**
     * The mirror of addFavorite for the TYPE_FAV_REMOVE row. It uses the same 15 second loading
     * dialog and name mapping, with remove texts in both toasts.
     */
    private void removeFavorite(final Activity activity) {
        if (activity == null) {
            return;
        }
        WAApplication.instance.showTimedLoading(activity, 15 * 1000, null);
        actionHandler.removeFavorite(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }
                    String titleSuccess = String.format(SkinResources2.getString("NewPlayView_The_Song_removed_from____favorites_successfully"), fname);
                    WAApplication.instance.showToast(activity, true, titleSuccess);
                });

            }

            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }
                    String titleFailed = String.format(SkinResources2.getString("NewPlayView_The_Song_removed_from____favorites_failed"), fname);
                    WAApplication.instance.showToast(activity, true, titleFailed);
                });
            }
        });
    }

    /**
     * Adds the track to my music through actionHandler. The flow matches addFavorite: the loading
     * dialog closes in both callbacks and a toast names the mapped source.
     */
    private void addToMyMusic(final Activity activity) {
        if (activity == null) {
            return;
        }
        WAApplication.instance.showTimedLoading(activity, 15 * 1000, null);
        actionHandler.addToMyMusic(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }
                    String titleSuccess = String.format(SkinResources2.getString("NewPlayView_Added_successfully_on___"), fname);
                    WAApplication.instance.showToast(activity, true, titleSuccess);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }
                    String titleFailed = String.format(SkinResources2.getString("NewPlayView_Added_failed_on___"), fname);
                    WAApplication.instance.showToast(activity, true, titleFailed);
                });
            }
        });
    }

    /**
     * Removes the track from my music for the TYPE_MYMUSIC_REMOVE row. The loading dialog and
     * toast flow matches addToMyMusic.
     */
    private void removeFromMyMusic(final Activity activity) {
        if (activity == null) {
            return;
        }
        WAApplication.instance.showTimedLoading(activity, 15 * 1000, null);
        actionHandler.removeFromMyMusic(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }

                    String titleSuccess = String.format(SkinResources2.getString("NewPlayView_Removed_successfully_on___"), fname);
                    WAApplication.instance.showToast(activity, true, titleSuccess);
                });
            }

            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
                activity.runOnUiThread(() -> {
                    String fname = sourceName;
                    if (sourceName.contains("_RemoteLocal") || sourceName.contains("UPnPServer")) {
                        fname = "";
                    }

                    if (sourceName.contains("Rhapsody")) {
                        fname = "Napster";
                    }
                    String titleFailed = String.format(SkinResources2.getString("NewPlayView_Removed_failed_on___"), fname);
                    WAApplication.instance.showToast(activity, true, titleFailed);
                });
            }
        });
    }

    /**
     * Opening the playlist picker is left to actionHandler. No loading dialog is shown here.
     */
    private void openPlaylist(final Activity activity) {
        if (activity == null) {
            return;
        }
        // add playlist
        actionHandler.openPlaylist(activity);
    }

    /**
     * Starts track radio through actionHandler. Both callbacks only close the 15 second loading
     * dialog and show no toast.
     */
    private void openRadio(final Activity activity) {
        if (activity == null) {
            return;
        }
        WAApplication.instance.showTimedLoading(activity, 15 * 1000, null);
        actionHandler.playRadio(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
            }

            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(activity, false, null);
            }
        });
    }

    /**
     * Spotify playback launches the alarm screen with the "spotify" marker. Any other playback
     * first stores a SourceItemBase built from the queue fields that loadQueueState saved in the
     * PlaybackController singleton, then launches the alarm screen with only a boolean flag, so
     * the screen must read the item from the controller. currentDevice must be non-null.
     */
    private void openAlarm(Activity activity) {
        DeviceItem device = currentDevice;
        if (device.devInfoExt.isSpotifyPlay()) {
            Intent alarmIntent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle bd = new Bundle();
            bd.putString("presetalarmItem", "spotify");
            alarmIntent.putExtras(bd);
            context.startActivity(alarmIntent);
        } else {
            WAApplication.instance.toggleLoadingDialog(activity, false, null);
            SourceItemBase sourcItemBase = new SourceItemBase();
            sourcItemBase.SearchUrl = searchUrl;
            sourcItemBase.Name = listName;
            sourcItemBase.Source = sourceName;
            sourcItemBase.LastPlayIndex = lastPlayIndex;
            sourcItemBase.CurrentPage = currentPage;
            sourcItemBase.TotalPages = totalPages;
            sourcItemBase.isRadio = isRadio;
            // Quality is always copied as a string. requestQuality is left out only for CalmRadio
            // on devices that CalmRadioChecker says do not support quality.
            sourcItemBase.Quality = device.devInfoExt.albumInfo.quality + "";
            if (!"CalmRadio".equals(sourceName) || CalmRadioChecker.isQualitySupported(device)) {
                sourcItemBase.requestQuality = device.devInfoExt.albumInfo.actualQuality + "";
            }
            sourcItemBase.userID = this.userId;
            sourcItemBase.albumInfos = tracksXml;
            sourcItemBase.TrackNumber = trackNum;
            PlaybackController.getInstance().setSourceItem(sourcItemBase);

            Intent alarmIntent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("sourcItemBase", true);
            alarmIntent.putExtras(extras);
            context.startActivity(alarmIntent);
        }
        WAApplication.instance.selectedDevice = device;
    }

    /**
     * Saves the queue's search URL and list name as a preset through actionHandler, anchored on
     * the given view. It returns with no action when activity is null.
     */
    private void savePreset(final Activity activity, final View view, final String url) {
        if (activity == null) {
            return;
        }
        actionHandler.savePreset(activity, view, url, listName);
    }

    /**
     * Created in bindViews. It holds the rows that buildItems produces and reports row taps by
     * type to onMenuItemClick.
     */
    PlayMoreAdapter adapter;

    /**
     * Looks up the views from the inflated layout and attaches the adapter with a vertical
     * LinearLayoutManager, so the rows appear in the order buildItems returns them.
     */
    private void bindViews() {
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        itemList = contentView.findViewById(R.id.vlist);
        backgroundImage = contentView.findViewById(R.id.iv_background);
        bottomLayout = contentView.findViewById(R.id.vbottom);
        splitLine = contentView.findViewById(R.id.vspilt);

        adapter = new PlayMoreAdapter(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        itemList.setLayoutManager(mLayoutManager);
        itemList.setAdapter(adapter);

        cancelButton.setText(SkinResources2.getString("playview_Cancel"));
    }

    /**
     * Looks through the list's view tree for the view tagged "getShutdownView". It returns null
     * when no bound row carries that tag or when the tagged view is not a TextView.
     */
    public TextView getShutdownView() {
        View targetView = itemList.findViewWithTag("getShutdownView");
        if (targetView instanceof TextView) {
            return (TextView) targetView;
        }
        return null;
    }

    /**
     * Same lookup for the "getEQView" tag. showEqState quietly skips its update when this returns
     * null.
     */
    public TextView getEQView() {
        View targetView = itemList.findViewWithTag("getEQView");
        if (targetView instanceof TextView) {
            return (TextView) targetView;
        }
        return null;
    }

    /**
     * Tints the skin's popup background with three theme colors. If the skin has no
     * "dlg_playmore_bg" drawable, the method returns early and leaves the background, split line
     * and cancel color as they are.
     */
    private void applyTheme() {
        GradientDrawable dwable = (GradientDrawable) SkinResources2.getDrawable("dlg_playmore_bg");
        if (dwable == null) {
            return;
        }
        int[] colors = new int[3];
        colors[0] = ThemeColors.toolbarTextColor;
        colors[1] = ThemeColors.toolbarIconColor;
        colors[2] = ThemeColors.toolbarSubColor;
        dwable.setColors(colors);
        backgroundImage.setBackground(SkinResources2.getDrawable("bg_light_dlg"));

        splitLine.setBackgroundColor(SkinResources2.getAlphaColor(0.2f, ThemeColors.tabTextColor));
        cancelButton.setTextColor(ThemeColors.tabTextColor);
    }

    /**
     * One of the four queries counted by pendingCount. Success stores the favorite state. Failure
     * also turns favoriteEnabled off, so buildMenuItems drops the favorite row for this open.
     */
    public void checkFavorite(final Activity activity, final View view) {
        actionHandler.checkFavorite(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                isFavorite = result;
                int i = pendingCount.decrementAndGet();
                if (i == 0) {
                    onDataReady(activity, view);
                }
            }

            @Override
            public void onFailure() {
                isFavorite = false;
                favoriteEnabled = false;
                int i = pendingCount.decrementAndGet();
                if (i == 0) {
                    onDataReady(activity, view);
                }
            }
        });
    }

    /**
     * Asks the device for its EQ state after the menu is shown. A missing or non-ResponseData
     * reply, or JSON that will not parse, is sent to onError, and the EQ row text stays unchanged.
     */
    private void loadEqState(Activity activity) {
        DeviceActions.queryEqState(currentDevice, new ResponseCallback() {
            @Override
            public void onError(Exception error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                if (data == null || !(data instanceof ResponseData)) {
                    this.onError(new Exception("fail"));
                } else {
                    ResponseData responseData = (ResponseData) data;
                    String resStr = responseData.body;
                    boolean isEqOff = false;
                    String eqName = "";
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(resStr);
                        if (jsonObject.has("EQStat")) {
                            String EQStat = jsonObject.getString("EQStat");
                            // Only an exact "Off" counts as off. A missing EQStat key leaves
                            // isEqOff false, so the row shows the name.
                            isEqOff = EQStat.equals("Off");
                        }
                        if (jsonObject.has("Name")) {
                            eqName = jsonObject.getString("Name");
                        }
                        boolean finalIsEqOff = isEqOff;
                        String finalEqName = eqName;
                        // The parse runs in the response callback. The row update is posted to the
                        // UI thread because it changes a view.
                        activity.runOnUiThread(() -> {
                            showEqState(finalIsEqOff, finalEqName);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.onError(new Exception("fail"));
                    }
                }
            }
        });
    }

    /**
     * Off shows "Off". On with an empty name shows "Custom", so {"EQStat":"On","Name":""} gives
     * "Custom". On with a name shows that name.
     */
    private void showEqState(boolean isOff, String name) {
        TextView targetView = getEQView();
        if (targetView != null) {
            if (!isOff) {
                if (TextUtils.isEmpty(name)) {
                    targetView.setText("Custom");
                } else {
                    targetView.setText(name);
                }
            } else {
                targetView.setText("Off");
            }
        }
    }

    /**
     * Copies the device's current queue into the fields used by openAlarm and savePreset, and
     * works out presetEnabled and alarmEnabled. With no queue it counts itself done with the alarm
     * off.
     */
    private void loadQueueState(Activity activity, View view) {
        if (currentDevice == null) {
            return;
        }
        PlayMoreCurrentQueue queue = PagesMessageCenter.getInstance().getQueue(currentDevice.uuid);
        if (queue == null) {
            this.alarmEnabled = false;
            if (this.pendingCount.decrementAndGet() == 0) {
                this.onDataReady(activity, view);
            }
            return;
        }

        boolean isSpotifyPlay = this.currentDevice.devInfoExt.isSpotifyPlay();
        String trackSource = this.currentDevice.devInfoExt.getDlnaTrackSource();
        String playMedium = this.currentDevice.devInfoExt.getDlnaPlayMedium();

        // data
        searchUrl = queue.getSearch_url();
        isRadio = queue.isRadio();
        tracksXml = queue.getTracks_xml();
        trackNum = queue.getTracknum();
        // Preset needs a search URL together with either a track source or RADIO-NETWORK play.
        // Spotify always qualifies.
        if ((!TextUtils.isEmpty(searchUrl) && (!TextUtils.isEmpty(trackSource) || playMedium.equals("RADIO-NETWORK"))) || isSpotifyPlay) {
            // preset
            this.presetEnabled = true;
        } else {
            this.presetEnabled = false;
        }

        // Alarm is worked out the same way but without the radio-network case. iHeartRadio on
        // STATION-NETWORK then turns both off, and the line after that forces alarm off in every
        // case.
        if ((!TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(trackSource)) || isSpotifyPlay) {
            //alarm
            this.alarmEnabled = true;
        } else {
            this.alarmEnabled = false;
        }
        if (!TextUtils.isEmpty(trackSource) && trackSource.contains("iHeartRadio")
                && playMedium.equals("STATION-NETWORK")) {
            this.alarmEnabled = false;
            this.presetEnabled = false;
        }
        // 隐藏闹钟功能
        this.alarmEnabled = false;

        // Page strings that fail to parse fall back to 0, so a missing page never stops the menu
        // from opening.
        this.lastPlayIndex = queue.getLastPlayIndex();
        String pageString = queue.getCurrentpage();

        try {
            int pageNum = Integer.parseInt(pageString);
            currentPage = pageNum;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            currentPage = 0;
        }

        String totalString = queue.getTotalpages();
        try {
            int totalNum = Integer.parseInt(totalString);
            totalPages = totalNum;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            totalPages = 0;
        }

        this.userId = queue.getLoginUserName();
        listName = queue.getListname();

        if (!TextUtils.isEmpty(listName)) {
            // The first eight characters are dropped from names that start with "clock_", so
            // "clock_01Morning" becomes "Morning". Names of eight characters or fewer are kept
            // whole.
            if (listName.startsWith("clock_") && listName.length() > 8) {
                listName = listName.substring(8);
            }
        }

        // This decrement is reached only on the path that read a queue. The no-queue path
        // decrements on its own before returning.
        if (this.pendingCount.decrementAndGet() == 0) {
            this.onDataReady(activity, view);
        }
    }

    /**
     * Runs once per open, from the last of the four queries to finish. The EQ query starts here,
     * after the show is posted, so its reply can later find the EQ row by tag.
     */
    private void onDataReady(Activity activity, View view) {
        WAApplication.instance.toggleLoadingDialog(activity, false, null);

        activity.runOnUiThread(() -> {
            showWithCountdown(activity, view);
        });

        loadEqState(activity);
    }

    /**
     * Builds and shows the menu from the fields the queries filled, then starts a countdown of
     * sleepSeconds in the shutdown row. That row is looked up by tag after the list is refreshed.
     */
    private void showWithCountdown(Activity activity, View view) {
        showMenuWindow(activity, view, isFavorite, sleepSeconds, alarmEnabled, isInMyMusic);
        TextView targetView = getShutdownView();
        CountdownTimeUtils.Companion.getSInstance().start(activity, targetView, sleepSeconds);
    }

    /**
     * Makes the full row list: a header with the track title, a split row, the action rows, then
     * the setting rows. Returns null when there is no current device.
     */
    private List<PlayMoreItem> buildItems() {
        if (this.currentDevice == null) {
            return null;
        }
        List<PlayMoreItem> bodyList = new ArrayList<>();

        //title
        PlayMoreItem header = new PlayMoreItem();
        String title = this.currentDevice.devInfoExt.albumInfo.title;
        header.setTitle(TextUtils.isEmpty(title) ? SkinResources2.getString("NewDeviceList_No_Music_Select") : title);

        // subtitle: album and artist
        String albumName = this.currentDevice.devInfoExt.albumInfo.album;
        String trackSource = this.currentDevice.devInfoExt.getDlnaTrackSource();
        String artistName = this.currentDevice.devInfoExt.albumInfo.artist;
        // When this check on trackSource passes and LanguageUtil reports TuneIn enabled, the
        // artist is replaced by the skin's tunein string.
        if (org.teleal.cling.c.a.a.z.b_2.l(trackSource) && LanguageUtil.isTuneInEnabled()) {
            artistName = SkinResources2.getString("playview_tunein");
        }
        String subTitle = "";
        // Album and artist are joined with a comma when both have text after trimming. Otherwise
        // whichever one is present is used, so album "Blue" and artist "Joni" give "Blue, Joni".
        if (!TextUtils.isEmpty(albumName.trim())) {
            if (!TextUtils.isEmpty(artistName.trim())) {
                subTitle = albumName + ", " + artistName;
            } else {
                subTitle = albumName;
            }
        } else {
            subTitle = artistName;
        }

        if (TextUtils.isEmpty(subTitle)) {
            subTitle = "";
        }

        // For Qobuz the quality label is appended, so quality 2 turns "Blue, Joni" into "Blue,
        // Joni, CD QUALITY".
        String qualityStr = buildQualityLabel(this.currentDevice.devInfoExt);
        subTitle = subTitle + qualityStr;

        header.setSubtitle(subTitle);
        header.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM);
        bodyList.add(header);
        PlayMoreItem spilt = new PlayMoreItem();
        spilt.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_SPILT);
        bodyList.add(spilt);
        // build data
        buildMenuItems(this.currentDevice, bodyList);
        buildSettingItems(this.currentDevice, bodyList);
        return bodyList;
    }

    /**
     * Returns an empty label for any source that does not contain "Qobuz". A quality of 0 is
     * treated as 1, which gives the MP3 label. Values outside 1 to 4 match no case and also give
     * an empty label.
     */
    private String buildQualityLabel(DeviceInfoExt extra) {
        String qualityStr = "";
        if (!extra.getDlnaTrackSource().contains("Qobuz")) {
            return qualityStr;
        }
        AlbumInfo presetInfo = extra.albumInfo;
        int quality = presetInfo.quality;
        if (quality == 0) {
            quality = 1;
        }
        switch (quality) {
            case 1:
                qualityStr = ", MP3 QUALITY";
                break;
            case 2:
                qualityStr = ", CD QUALITY";
                break;
            case 3:
                qualityStr = ", Hi-RES / 96.0 kHz";
                break;
            case 4:
                qualityStr = ", Hi-RES / 192.0 kHz";
                break;
        }

        return qualityStr;
    }

    /**
     * The my-music query counted by pendingCount. On failure the track is treated as not in my
     * music, so the row offers to add it.
     */
    private void checkMyMusic(final Activity activity, final View view) {
        actionHandler.checkMyMusic(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                isInMyMusic = result;
                int i = pendingCount.decrementAndGet();
                if (i == 0) {
                    onDataReady(activity, view);
                }
            }

            @Override
            public void onFailure() {
                isInMyMusic = false;
                int i = pendingCount.decrementAndGet();
                if (i == 0) {
                    onDataReady(activity, view);
                }
            }
        });
    }


    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Opens the menu for WAApplication's current device with artist and album rows allowed. It
     * resets favoriteEnabled, builds a fresh actionHandler and sets pendingCount to 4 before any
     * query starts. With deferUiUpdate the popup is shown at once using the previous field values
     * and refreshed when the data arrives. Otherwise a 20 second loading dialog covers the wait.
     */
    public void openDefault(Activity activity, View view) {
        restricted = false;
        favoriteEnabled = true;
        currentDevice = WAApplication.instance.currentDevice;
        sourceName = currentDevice.devInfoExt.getDlnaTrackSource();
        albumTitle = currentDevice.devInfoExt.albumInfo.title;
        if (actionHandler != null) {
            actionHandler = null;
        }
        actionHandler = ActionFactory.create(currentDevice.devInfoExt.getDlnaTrackSource(), currentDevice.devInfoExt.isAlexaOrPandora());
        actionHandler.setDevice(currentDevice);
        menuFlags = actionHandler.getMenuFlags();

        // four queries must finish before the menu is shown
        pendingCount.set(4);

        if (activity == null || view == null || currentDevice == null) {
            return;
        }
        if (AppConfig.deferUiUpdate) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMenu(isFavorite, sleepSeconds, alarmEnabled, isInMyMusic);
                    showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            WAApplication.instance.showTimedLoading(activity, 20 * 1000, null);
        }

        // The four queries start only after actionHandler has loaded its data, and menuFlags is
        // read again because loading may change it. On failure the loading dialog just closes, and
        // no menu is shown unless deferUiUpdate already showed one.
        actionHandler.loadData(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                menuFlags = actionHandler.getMenuFlags();
                checkFavorite(activity, view);
                loadQueueState(activity, view);
                checkMyMusic(activity, view);
                fetchSleepRemaining(activity, view);
            }

            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(activity, false, "");
            }
        });
    }

    /**
     * The same flow as openDefault, but the caller's restricted flag decides whether the artist
     * and album rows are hidden.
     */
    public void openWithFlag(Activity activity, View view, boolean restricted) {
        this.restricted = restricted;
        favoriteEnabled = true;
        currentDevice = WAApplication.instance.currentDevice;
        sourceName = currentDevice.devInfoExt.getDlnaTrackSource();
        albumTitle = currentDevice.devInfoExt.albumInfo.title;
        if (actionHandler != null) {
            actionHandler = null;
        }
        actionHandler = ActionFactory.create(currentDevice.devInfoExt.getDlnaTrackSource(), currentDevice.devInfoExt.isAlexaOrPandora());
        actionHandler.setDevice(currentDevice);
        menuFlags = actionHandler.getMenuFlags();


        pendingCount.set(4);

        if (activity == null || view == null || currentDevice == null) {
            return;
        }
        if (AppConfig.deferUiUpdate) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMenu(isFavorite, sleepSeconds, alarmEnabled, isInMyMusic);
                    showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            WAApplication.instance.showTimedLoading(activity, 20 * 1000, null);
        }

        actionHandler.loadData(new MenuResultCallback() {
            @Override
            public void onResult(boolean result) {
                menuFlags = actionHandler.getMenuFlags();
                checkFavorite(activity, view);
                loadQueueState(activity, view);
                checkMyMusic(activity, view);
                fetchSleepRemaining(activity, view);
            }

            @Override
            public void onFailure() {
                WAApplication.instance.toggleLoadingDialog(activity, false, "");
            }
        });
    }

    /**
     * The sleep time query counted by pendingCount. A reply that is not a number, or an error,
     * gives 0 seconds. With no device it only closes the loading dialog.
     */
    private void fetchSleepRemaining(final Activity activity, final View view) {
        DeviceItem device = currentDevice;
        if (device == null) {
            WAApplication.instance.toggleLoadingDialog(activity, false, null);
            return;
        }
        DeviceActions.querySleepRemaining(device, new DeviceActions.QueryCallback() {
            @Override
            public void onSuccess(String result) {
                int secs = 0;
                try {
                    secs = Integer.parseInt(result);
                } catch (NumberFormatException e) {
                    secs = 0;
                }
                sleepSeconds = secs;

                if (pendingCount.decrementAndGet() == 0) {
                    onDataReady(activity, view);
                }
            }

            @Override
            public void onError(Throwable error) {
                sleepSeconds = 0;
                if (pendingCount.decrementAndGet() == 0) {
                    onDataReady(activity, view);
                }
            }
        });
    }

    /**
     * Stores the given states in the fields buildItems reads and then rebuilds every row. The
     * adapter is changed here, so callers run this on the UI thread.
     */
    public void refreshMenu(boolean favorite, int sleep, boolean alarm, boolean myMusic) {
        this.isFavorite = favorite;
        sleepSeconds = sleep;
        alarmEnabled = alarm;
        isInMyMusic = myMusic;
        adapter.setItems(buildItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * With deferUiUpdate the popup was already shown by the open method, so this only refreshes
     * it. Otherwise it shows the popup, and any exception from showAtLocation is printed instead
     * of being passed on.
     */
    private void showMenuWindow(final Activity activity, final View view, boolean favorite, int sleep, boolean alarm, boolean myMusic) {
        if (activity == null) {
            return;
        }
        refreshMenu(favorite, sleep, alarm, myMusic);
        if (AppConfig.deferUiUpdate) {
            return;
        }
        try {
            showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
