/*
 * Shows a per-track action sheet: queue toggle, removal from the user's playlist, favorite toggle,
 * My Music, download, and links to artist, album or radio detail pages. The constructor sets up
 * the window, binds the track, starts two background checks, and shows the popup. One check tests
 * queue membership on a worker thread; the other fetches favorite ids over the network. Both post
 * their UI updates to the main-thread handler and store results in isAddedToQueue and isFavorite,
 * which onClick reads to choose between add and remove. Video items skip both checks. Network
 * actions dismiss only from their callbacks and post Tidal notifications of types 1, 4 or 5 that
 * carry the track as JSON.
 */
package com.zentalia.lpmstidalui.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lpms.core.AppContextHolder;
import com.renlatra.service.TidalManager;
import com.musicapp.tidal.callback.ResultCallback;
import com.zentalia.tidal.network.TidalUrls;
import com.musicapp.tidalui.R;
import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.ToastUtils;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;
import com.zentalia.lpmstidalui.page.FragTidalSearchBase;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

public class TidalTrackMenuPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Fragment fragment;
    /**
     * Taken once from the fragment in the constructor, and used for loading indicators, queue add
     * and download.
     */
    private FragmentActivity activity;

    /**
     * Computed once in the constructor; it is false whenever lpmsHelper is null.
     */
    private boolean canDownload;
    /**
     * Written from the worker thread in updatePlayState and read in onClick. It stays false until
     * that check reports the track as queued.
     */
    private boolean isAddedToQueue;
    /**
     * Set only by the favorite-ids callback, so it stays false if the fetch fails or the item is a
     * video.
     */
    private boolean isFavorite;

    private TidalHeader header;
    private TidalPlayItem playItem;
    /**
     * Index the track had in its source list. It becomes the index of the one-item play list and
     * the index passed to removeFromPlaylist.
     */
    private int position;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView playButton;
    private TextView tvAddToPlaylist;
    private TextView tvFavorite;
    private TextView tvMyMusic;
    private TextView tvDownload;
    private TextView tvArtist;
    private TextView tvAlbum;
    private TextView tvRadio;
    private TextView tvCancel;

    private ImageView coverImage;
    private TextView trackNameView;
    private TextView artistView;
    private View bottomBar;
    private View vipLayout;

    private ImageLoadConfig imageConfig;

    private TidalTrackMenuPopup(TidalHeader header, TidalPlayItem playItem, int position, Fragment fragment) {
        super(AppContextHolder.context);
        // Returns before any field is set when the fragment is null or not attached. super has
        // already run, but nothing is inflated, bound or shown.
        if (fragment == null||!fragment.isAdded()) {
            return;
        }
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.header = header;
        this.playItem = playItem;
        this.position = position;
        // Inflated with a null parent; the window size set below replaces the root's layout
        // params.
        contentView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.popup_tidal_track_menu, null);
        // Pads the bottom by the navigation bar height so the rows stay above it while the window
        // fills the screen unclipped.
        if (ActivityHelper.hasNavigationBar(activity)) {
            contentView.setPadding(0, 0, 0, AppContextHolder.resources.getDimensionPixelSize(com.zentalia.lpmsrecyclerview.R.dimen.navigation_bar_height));
        }
        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.popup_bottom_anim);
        canDownload = AppContextHolder.lpmsHelper != null && AppContextHolder.lpmsHelper.canDownload();
        findViews();
        setClickListeners();
        // Must run before bindTrackInfo, which passes imageConfig to the image loader.
        buildImageConfig();
        bindTrackInfo();
        // Shown right away; the queue and favorite results can arrive after the popup is already
        // on screen.
        showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    private void setClickListeners() {
        playButton.setOnClickListener(this);
        tvAddToPlaylist.setOnClickListener(this);
        tvFavorite.setOnClickListener(this);
        tvMyMusic.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        tvArtist.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvRadio.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Wraps only this track in a list with the current account. The index stays the track's
     * original position rather than 0, so for position 7 the list holds one item with index 7. The
     * result is used both to check the queue and to add or remove it.
     */
    private LPPlayMusicList buildPlayList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(TidalManager.getInstance().getAccount());
        // Copy of the header via JSON, so the head type change stays local
        LPPlayHeader header = JsonUtils.fromJson(JsonUtils.toJson(this.header), TidalHeader.class);
        // If the JSON round trip yields null, the list is built without a header.
        if (header != null) {
            header.setHeadType(5);
            musicList.setHeader(header);
        }
        // A raw List is used so the track item can be stored in the list type that setList
        // expects.
        List list = new ArrayList<>();
        list.add(playItem);
        musicList.setList(list);
        musicList.setIndex(position);
        return musicList;
    }

    /**
     * Sets the row visibility and text from the item and header, then starts the async checks. The
     * album row is hidden when the album id is empty. The playlist row shows only for the user's
     * own playlists. The VIP area and download row appear only when caching is off and downloads
     * are allowed.
     */
    private void bindTrackInfo() {
        tvAlbum.setVisibility(TextUtils.isEmpty(playItem.getAlbumId()) ? View.GONE : View.VISIBLE);
        GlideImageLoader.loadImage(AppContextHolder.context, coverImage, playItem.getTrackImage(), this.imageConfig, null);
        trackNameView.setText(playItem.getTrackName());
        artistView.setText(playItem.getTrackArtist());
        tvAddToPlaylist.setVisibility(header.isMyPlaylists() ? View.VISIBLE : View.GONE);
        if (!TidalManager.getInstance().isCacheEnabled() && canDownload) {
            vipLayout.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.VISIBLE);
        }
        if (playItem.hasMixes()) {
            String text = AppContextHolder.getString(R.string.track_radio);
            // Item type 3 gets the artist radio label; any other type with mixes keeps the track
            // radio label.
            if (playItem.getItemType() == 3) {
                text = AppContextHolder.getString(R.string.artist_radio);
            }
            tvRadio.setVisibility(View.VISIBLE);
            tvRadio.setText(text);
        }
        // Videos hide the favorite row and return before the bottom bar, queue and favorite
        // checks. Both flags then stay false, and the bottom bar keeps its layout visibility.
        if (playItem.isVideo()) {
            tvFavorite.setVisibility(View.GONE);
            return;
        }
        boolean isPlayerActive = AppContextHolder.lpmsHelper != null && AppContextHolder.lpmsHelper.isPlayerActive();
        bottomBar.setVisibility(isPlayerActive ? View.VISIBLE : View.GONE);
        updatePlayState();
        // The loading indicator shows for up to 10000 ms, and both callbacks hide it.
        ActivityHelper.showLoading(activity, 10000L);
        TidalManager.getInstance().fetchData(TidalUrls.favoriteIdsUrl(), new ResultCallback() {
            @Override
            public void onSuccess(String result, String requestId) {
                ActivityHelper.hideLoading(activity);
                TidalFavoritesIds ids = JsonUtils.fromJson(result, TidalFavoritesIds.class);
                // TRACK holds the favorite track ids, which are compared case-insensitively. A
                // null list or an empty track id leaves isFavorite false.
                List<String> tracks = ids.getTRACK();
                String trackId = playItem.getTrackId();
                if (tracks != null && !TextUtils.isEmpty(trackId)) {
                    for (String favId : tracks) {
                        if (trackId.equalsIgnoreCase(favId)) {
                            isFavorite = true;
                            break;
                        }
                    }
                }
                // Called on success whether or not a match was found, and on error too, so the
                // favorite row always appears once the fetch ends.
                updateFavoriteView();
            }

            @Override
            public void onError(Exception e) {
                ActivityHelper.hideLoading(activity);
                updateFavoriteView();
            }
        });
    }

    /**
     * Starts from the loader's default config. It keeps memory caching on, cross-fades, caches the
     * source on disk, and shows the default cover both while loading and on error.
     */
    private void buildImageConfig() {
        imageConfig = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
                .setSkipMemoryCache(false)
                .setCrossFade(true)
                .setPlaceHolderResId(R.mipmap.default_cover)
                .setErrorResId(R.mipmap.default_cover)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
    }

    private void findViews() {
        coverImage = contentView.findViewById(R.id.iv_track_cover);
        trackNameView = contentView.findViewById(R.id.tv_track_name);
        artistView = contentView.findViewById(R.id.tv_track_artist);
        bottomBar = contentView.findViewById(R.id.layout_bottom_bar);
        playButton = contentView.findViewById(R.id.tv_play_queue);
        tvAddToPlaylist = contentView.findViewById(R.id.tv_playlist);
        tvFavorite = contentView.findViewById(R.id.tv_favorite);
        tvMyMusic = contentView.findViewById(R.id.tv_my_music);
        vipLayout = contentView.findViewById(R.id.layout_vip);
        tvDownload = contentView.findViewById(R.id.tv_download);
        tvArtist = contentView.findViewById(R.id.tv_artist);
        tvAlbum = contentView.findViewById(R.id.tv_album);
        tvRadio = contentView.findViewById(R.id.tv_radio);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        // The playlist row is labelled as removal, matching its click handler, which removes the
        // track from the playlist.
        tvAddToPlaylist.setText(AppContextHolder.getString(R.string.remove_from_playlist));
        tvMyMusic.setText(AppContextHolder.getString(R.string.add_to_my_music));
        tvArtist.setText(AppContextHolder.getString(R.string.go_to_artist));
        tvAlbum.setText(AppContextHolder.getString(R.string.go_to_album));
        tvDownload.setText(AppContextHolder.getString(R.string.download));
        tvCancel.setText(AppContextHolder.getString(R.string.cancel));
    }

    /**
     * Runs isInQueue through runAsync off the main thread. Only a positive result changes the UI,
     * so the play button keeps its layout text and icon when the track is not queued or lpmsHelper
     * is null.
     */
    private void updatePlayState() {
        if (AppContextHolder.lpmsHelper != null) {
            ActivityHelper.runAsync(new Runnable() {
                @Override
                public void run() {
                    isAddedToQueue = AppContextHolder.lpmsHelper.isInQueue(buildPlayList());
                    if (isAddedToQueue) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playButton.setCompoundDrawablesWithIntrinsicBounds(AppContextHolder.resources.getDrawable(R.drawable.ic_selected), null, null, null);
                                playButton.setText(AppContextHolder.getString(R.string.queued));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts to the main handler so it can be called safely from network callbacks. The
     * non-favorite branch sets only the text and leaves the layout's icon.
     */
    private void updateFavoriteView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tvFavorite.setVisibility(View.VISIBLE);
                if (isFavorite) {
                    tvFavorite.setCompoundDrawablesWithIntrinsicBounds(AppContextHolder.resources.getDrawable(R.drawable.ic_selected), null, null, null);
                    tvFavorite.setText(AppContextHolder.getString(R.string.remove_favorite));
                } else {
                    tvFavorite.setText(AppContextHolder.getString(R.string.add_favorite));
                }
            }
        });
    }

    public static void show(Fragment fragment, TidalHeader header, TidalPlayItem playItem, int position) {
        new TidalTrackMenuPopup(header, playItem, position, fragment);
    }

    /**
     * Queues dismiss on the main thread, so network callbacks on other threads can call it.
     */
    private void dismissDelayed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Toggles using the last known isAddedToQueue. If the background check has not finished,
        // the track is treated as not queued and is added.
        if (id == R.id.tv_play_queue) {
            if (AppContextHolder.lpmsHelper != null) {
                if (isAddedToQueue) {
                    AppContextHolder.lpmsHelper.removeFromQueue(buildPlayList());
                } else {
                    AppContextHolder.lpmsHelper.addToQueue(activity, buildPlayList());
                }
            }
        } else if (id == R.id.tv_playlist) {
            // Shows loading for up to 10000 ms; every path through the two nested callbacks hides
            // it and dismisses.
            ActivityHelper.showLoading(activity, 10000L);
            // The playlist is fetched first; its second result value is passed on to the removal
            TidalManager.getInstance().fetchData(TidalUrls.playlistTracksUrl(header.getMyPlayListId(), 0, 0), new ResultCallback() {
                @Override
                public void onSuccess(String result, String requestId) {
                    // position selects which entry to remove. On success, a type 1 notification
                    // carries the removed track as JSON.
                    TidalManager.getInstance().removeFromPlaylist(TidalTrackMenuPopup.this.header.getMyPlayListId(), TidalTrackMenuPopup.this.position, requestId, new ResultCallback() {
                        @Override
                        public void onSuccess(String result, String requestId) {
                            ActivityHelper.hideLoading(activity);
                            dismissDelayed();
                            NotificationCenter.getInstance().post(LPMSNotification.builder()
                                    .source("Tidal")
                                    .type(1)
                                    .data(JsonUtils.toJson(playItem))
                                    .build());
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            ActivityHelper.hideLoading(activity);
                            dismissDelayed();
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    ActivityHelper.hideLoading(activity);
                    dismissDelayed();
                }
            });
            // Returns so the shared dismissDelayed at the end is skipped; the popup stays open
            // until a callback closes it.
            return;
        } else if (id == R.id.tv_favorite) {
            ActivityHelper.showLoading(activity, 10000L);
            // The branch follows the fetched favorite state; if that fetch failed, isFavorite is
            // false and the track is added.
            if (isFavorite) {
                TidalManager.getInstance().removeFavorite("tracks", playItem.getTrackId(), new ResultCallback() {
                    @Override
                    public void onSuccess(String result, String requestId) {
                        ActivityHelper.hideLoading(activity);
                        dismissDelayed();
                        ToastUtils.showToast(AppContextHolder.context, AppContextHolder.getString(R.string.remove_favorite_success));
                        // Removal posts type 5, and adding below posts type 4; both carry the
                        // track as JSON.
                        NotificationCenter.getInstance().post(LPMSNotification.builder()
                                .source("Tidal")
                                .type(5)
                                .data(JsonUtils.toJson(playItem))
                                .build());
                    }

                    @Override
                    public void onError(Exception e) {
                        ActivityHelper.hideLoading(activity);
                        dismissDelayed();
                        ToastUtils.showToast(AppContextHolder.context, AppContextHolder.getString(R.string.remove_favorite_failed));
                    }
                });
            } else {
                TidalManager.getInstance().addToFavorites("tracks", playItem.getTrackId(), new ResultCallback() {
                    @Override
                    public void onSuccess(String result, String requestId) {
                        ActivityHelper.hideLoading(activity);
                        dismissDelayed();
                        ToastUtils.showToast(AppContextHolder.context, AppContextHolder.getString(R.string.add_favorite_success));
                        NotificationCenter.getInstance().post(LPMSNotification.builder()
                                .source("Tidal")
                                .type(4)
                                .data(JsonUtils.toJson(playItem))
                                .build());
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        ActivityHelper.hideLoading(activity);
                        dismissDelayed();
                        ToastUtils.showToast(AppContextHolder.context, AppContextHolder.getString(R.string.add_favorite_failed));
                    }
                });
            }
            return;
        } else if (id == R.id.tv_my_music) {
            // Opens My Music on an item of type 1, titled with the My Playlists string and layout
            // "intact", and passes this track's id as the selected track.
            FragTidalSearchBase base = new FragTidalMyMusic();
            TidalPlayItem myMusicItem = new TidalPlayItem();
            myMusicItem.setMyMusicType(1);
            myMusicItem.setTrackName(AppContextHolder.getString(R.string.my_playlists));
            myMusicItem.setLayoutType("intact");
            base.setPlayItem(myMusicItem);
            base.setSelectedTrackId(playItem.getTrackId());
            FragmentNavigator.navigate(fragment, base, true);
        } else if (id == R.id.tv_download) {
            if (!canDownload) {
                ToastUtils.showToast(AppContextHolder.context, AppContextHolder.getString(R.string.download_not_supported));
            } else if (AppContextHolder.lpmsHelper != null) {
                LPPlayMusicList musicList = new LPPlayMusicList();
                musicList.setAccount(TidalManager.getInstance().getAccount());
                // Unlike buildPlayList, this uses clones of the header and item, leaves the header
                // type unchanged, and takes the index from playItem.getPosition() rather than the
                // position field.
                musicList.setHeader(header.clone());
                List list = new ArrayList<>();
                list.add(playItem.clone());
                musicList.setList(list);
                musicList.setIndex(playItem.getPosition());
                AppContextHolder.lpmsHelper.download(activity, musicList);
            }
        } else if (id == R.id.tv_artist) {
            FragTidalDetail base = new FragTidalDetail();
            base.setDetailItem(playItem.getArtistItem());
            FragmentNavigator.navigate(fragment, base, true);
        } else if (id == R.id.tv_album) {
            FragTidalDetail base = new FragTidalDetail();
            base.setDetailItem(playItem.getAlbumsItem());
            FragmentNavigator.navigate(fragment, base, true);
        } else if (id == R.id.tv_radio) {
            FragTidalDetail base = new FragTidalDetail();
            TidalPlayItem next = playItem.clone();
            // Type 5 sets the track radio flag and type 3 the artist radio flag; other types set
            // neither. The type is then reset to 0 on the clone, which leaves playItem unchanged.
            if (next.getItemType() == 5) {
                next.setTrackRadio(true);
            } else if (next.getItemType() == 3) {
                next.setArtistRadio(true);
            }
            next.setItemType(0);
            base.setDetailItem(next);
            FragmentNavigator.navigate(fragment, base, true);
        }
        // Every branch that does not return, including cancel and the navigation branches, closes
        // the popup right after acting.
        dismissDelayed();
    }
}
