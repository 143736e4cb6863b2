/*
 * Header view for an artist, album or playlist item that shows a cover image, a play button, a
 * preset button and a favorite toggle. The constructor inflates the layout, disables play and
 * preset, and calls checkHeaderImage, which for an imageless artist (type 3) or album (type 2)
 * fetches the item again through TidalManager before drawing. updateDetailHeaderView then loads
 * the cover, sets button visibility from the AppContextHolder flags and fetches favorite ids to
 * set the toggle. The owner must call updatePlayState with the loaded tracks. That call enables
 * play and preset, records the first two tracks and marks whether the playing track is in the
 * list, which decides what a play click does. Favorite clicks add, remove or delete the item
 * through TidalManager, post an LPMSNotification to NotificationCenter and switch the icon through
 * setFavorite.
 */
package com.zentalia.lpmstidalui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContextHolder;
import com.core.res.DrawableRes;
import com.core.res.ImageIds;
import com.core.res.LayoutIds;
import com.core.res.ViewIds;
import com.renlatra.service.TidalManager;
import com.zentalia.tidal.network.TidalUrls;
import com.core.tidal.callback.TidalCallback;
import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.utils.glide.BitmapLoadingListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

public class TidalDetailHeadView extends RelativeLayout {

    /**
     * The item this header shows. checkHeaderImage may replace it with a refetched artist or
     * album, and its type (1 playlist, 2 album, 3 artist) selects the favorite category.
     */
    private TidalPlayItem mPlayItem;
    private FrameLayout mDetailHeaderCon;
    private ImageView mDetailHeaderCover;
    private ImageView mDetailHeaderPlay;
    private ImageView mDetailHeaderPreset;
    private ImageView mDetailHeaderFavorite;
    private ImageLoadConfig mImageLoadConfig;
    private ImageLoadConfig mGifLoadConfig;
    private boolean isTheLastOne;
    /**
     * Favorite state as last applied by setFavorite on the UI thread; the favorite click reads it
     * to choose between remove and add.
     */
    private boolean isFavorite;
    /**
     * True when updatePlayState found AppContextHolder.currentTrackId in the list; a play click
     * then skips building a new list.
     */
    private boolean isCurrentPlayList;
    private Fragment mFragment;
    /**
     * Id of the first track from updatePlayState, used as the starting song when a new list is
     * played.
     */
    private String mPlaySongId;
    /**
     * Url of the first track, copied into each header from getCurrentHeader; null until
     * updatePlayState finds a first track.
     */
    private String mSearchUrl;
    /**
     * The first two tracks of the latest list, passed to buildFastPlayList. mNextItem keeps its
     * earlier value when a later list has only one track.
     */
    private TidalPlayItem mFirstItem;
    private TidalPlayItem mNextItem;

    /**
     * Inflates with the application context, so the fragment is used only for getActivity,
     * playFromFragment and popping back.
     */
    public TidalDetailHeadView(Fragment fragment, TidalPlayItem playItem) {
        super(AppContextHolder.context);
        View view = RelativeLayout.inflate(AppContextHolder.context, LayoutIds.layoutDetailHead, this);

        mDetailHeaderCon = view.findViewById(ViewIds.detailHeaderCon);
        mDetailHeaderCover = view.findViewById(ViewIds.detailHeaderCover);
        mDetailHeaderPlay = view.findViewById(ViewIds.detailHeaderPlay);
        mDetailHeaderPreset = view.findViewById(ViewIds.detailHeaderPreset);
        mDetailHeaderFavorite = view.findViewById(ViewIds.detailHeaderFavorite);
        // Disabled views ignore clicks, so play and preset stay inert at 0.4 alpha until
        // updatePlayState supplies a first track.
        setViewEnable(mDetailHeaderPlay,false);
        setViewEnable(mDetailHeaderPreset,false);

        initListener();
        initGlideConfig();
        initGifConfig();
        // Set before checkHeaderImage, because its path into updateDetailHeaderView calls
        // getActivity and reads mPlayItem.
        this.mFragment = fragment;
        this.mPlayItem = playItem;
        checkHeaderImage();
    }

    /**
     * Draws at once when the item already has an image or is neither artist nor album. Otherwise
     * it fetches the artist or album by id and swaps in the parsed item before drawing. Both
     * callbacks draw even on error or an unparsable reply.
     */
    private void checkHeaderImage() {
        // With no item nothing is fetched or drawn.
        if (mPlayItem == null) {
            return;
        }
        if (TextUtils.isEmpty(mPlayItem.getTrackImage())) {
            // artist: 3, album: 2
            if (mPlayItem.getItemType() == 3) {
                // The url inside onSuccess is built from the original id, because the call's
                // arguments are evaluated before mPlayItem is reassigned.
                TidalManager.getInstance().fetchData(TidalUrls.artistUrl(mPlayItem.getTrackId()),new TidalCallback() {
                    @Override
                    public void onSuccess(String data, String message) {
                        // A null parse keeps the original item, which still has no image.
                        TidalPlayList.ItemsBean artist = JsonUtils.fromJson(data,TidalPlayList.ItemsBean.class);
                        if (artist != null) {
                            mPlayItem = artist.getTidalPlayItem(0,0,TidalUrls.artistUrl(mPlayItem.getTrackId()));
                        }
                        updateDetailHeaderView();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // Draws with the original imageless item so that visibility and favorite
                        // state are still set up.
                        updateDetailHeaderView();
                    }
                });
            } else if (mPlayItem.getItemType() == 2) {
                TidalManager.getInstance().fetchData(TidalUrls.albumUrl(mPlayItem.getTrackId()),new TidalCallback() {
                    @Override
                    public void onSuccess(String data, String message) {
                        TidalPlayList.ItemsBean album = JsonUtils.fromJson(data,TidalPlayList.ItemsBean.class);
                        if (album != null) {
                            mPlayItem = album.getTidalPlayItem(0,0,TidalUrls.albumUrl(mPlayItem.getTrackId()));
                        }
                        updateDetailHeaderView();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        updateDetailHeaderView();
                    }
                });
            } else {
                updateDetailHeaderView();
            }
        } else {
            updateDetailHeaderView();
        }
    }

    /**
     * Shared by both cover loads in updateDetailHeaderView: the ImageView and the container
     * background.
     */
    private void initGlideConfig() {
        mImageLoadConfig = ImageLoadConfig.newBuilder(GlideLoader.defaultSource)
                .setCrossFade(false)//是否使用透明加载
                .setAsBitmap(true)
                .setPlaceHolderResId(ImageIds.placeholderImage)//图片加载过程中显示的占位图片
                .setErrorResId(ImageIds.placeholderImage)//图片加载失败时显示的图片
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)//设置图片的硬盘缓存
                .build();
    }

    /**
     * Used only by updatePlayState to animate the play button while the player is transitioning.
     */
    private void initGifConfig() {
        mGifLoadConfig = ImageLoadConfig.newBuilder(GlideLoader.defaultSource)
                .setCrossFade(false)//是否使用透明加载
                .setAsGif(true)
                .setPlaceHolderResId(ImageIds.transitioningGif)//图片加载过程中显示的占位图片
                .setErrorResId(ImageIds.transitioningGif)//图片加载失败时显示的图片
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)//设置图片的硬盘缓存
                .build();
    }

    /**
     * Handlers read mPlayItem, mFragment and the play state at click time, so attaching them
     * before those fields are assigned is harmless.
     */
    private void initListener(){
        mDetailHeaderPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.prepareActivity(getActivity());
                if (AppContextHolder.lpmsHelper != null && mPlayItem != null) {
                    // For the list that is already playing, play gets a null list and an empty
                    // song id instead of a new list; presses during TRANSITIONING are ignored.
                    if (isCurrentPlayList) {
                        if ("TRANSITIONING".equalsIgnoreCase(AppContextHolder.playState)) {
                            return;
                        }
                        AppContextHolder.lpmsHelper.play(getActivity(), null, "");
                    } else {
                        // Otherwise a quick list is built from the header and the first two tracks
                        // and started at the first track's id.
                        LPPlayMusicList lpPlayMusicList =  TidalManager.getInstance().buildFastPlayList(getCurrentHeader(),mFirstItem,mNextItem);
                        AppContextHolder.lpmsHelper.play(getActivity(), lpPlayMusicList, mPlaySongId);
                    }
                }
            }
        });

        mDetailHeaderPreset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppContextHolder.lpmsHelper != null && mPlayItem != null) {
                    // Preset sends a list with no tracks, only index 1, the account and the
                    // header, to playFromFragment.
                    LPPlayMusicList lpPlayMusicList = new LPPlayMusicList();
                    lpPlayMusicList.setIndex(1);
                    lpPlayMusicList.setAccount(TidalManager.getInstance().getAccount());
                    lpPlayMusicList.setHeader(getCurrentHeader());
                    AppContextHolder.lpmsHelper.playFromFragment(mFragment, lpPlayMusicList);
                }
            }
        });

        mDetailHeaderFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown for up to 10000 ms. Each callback below hides it; on delete
                // success the hide comes after a 200 ms delay.
                ActivityHelper.showLoading(getActivity(), 10000L);
                // The user's own playlist is deleted rather than unfavorited, and the page is
                // popped afterwards.
                if (isMyPlaylist()) {
                    TidalManager.getInstance().deletePlaylist(getCurrentItemId(),new TidalCallback() {
                        @Override
                        public void onSuccess(String data, String message) {
                            setFavorite(false);
                            // Type 2 is posted for deletion, 5 for removal and 4 for addition,
                            // each carrying the item converted by JsonUtils.toNotificationItem.
                            NotificationCenter.getInstance().post(
                                    LPMSNotification.builder()
                                            .source("Tidal")
                                            .type(2)
                                            .data(JsonUtils.toNotificationItem(mPlayItem))
                                            .build());
                            // Hiding the overlay and popping the fragment are delayed together by
                            // 200 ms.
                            ActivityHelper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityHelper.hideLoading(getActivity());
                                    FragmentNavigator.popBack(mFragment);
                                }
                            }, 200L);
                        }

                        @Override
                        public void onError(Exception e) {
                            ActivityHelper.hideLoading(getActivity());
                            e.printStackTrace();
                            // After a failed delete the playlist still exists, so the icon is set
                            // back on.
                            setFavorite(true);
                        }
                    });
                } else {
                    if (isFavorite) {
                        TidalManager.getInstance().removeFavorite(getHeadType(), getCurrentItemId(), new TidalCallback() {
                            @Override
                            public void onSuccess(String data, String message) {
                                // The argument is evaluated here, from the state before the click,
                                // even though setFavorite applies it on the UI thread.
                                setFavorite(!isFavorite);
                                NotificationCenter.getInstance().post(
                                        LPMSNotification.builder()
                                                .source("Tidal")
                                                .type(5)
                                                .data(JsonUtils.toNotificationItem(mPlayItem))
                                                .build());
                                ActivityHelper.hideLoading(getActivity());
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                // Reapplies the unchanged state so the icon matches it.
                                setFavorite(isFavorite);
                                ActivityHelper.hideLoading(getActivity());
                            }
                        });
                    } else {
                        TidalManager.getInstance().addToFavorites(getHeadType(),getCurrentItemId(),new TidalCallback() {
                            @Override
                            public void onSuccess(String data, String message) {
                                setFavorite(!isFavorite);
                                NotificationCenter.getInstance().post(
                                        LPMSNotification.builder()
                                                .source("Tidal")
                                                .type(4)
                                                .data(JsonUtils.toNotificationItem(mPlayItem))
                                                .build());
                                ActivityHelper.hideLoading(getActivity());
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                setFavorite(isFavorite);
                                ActivityHelper.hideLoading(getActivity());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Category for the favorite calls. A null item or any type other than 1, 2 or 3 gives an empty
     * string.
     */
    private String getHeadType() {
        if (mPlayItem != null) {
            if (mPlayItem.getItemType() == 3) {
                return "artists";
            } else if (mPlayItem.getItemType() == 2) {
                return "albums";
            } else if (mPlayItem.getItemType() == 1) {
                return "playlists";
            }
        }
        return "";
    }

    /**
     * Empty when there is no item; setFavoriteState treats an empty id as not favorite.
     */
    private String getCurrentItemId() {
        return mPlayItem != null ? mPlayItem.getTrackId() : "";
    }

    private Activity getActivity() {
        return mFragment != null ? mFragment.getActivity() : null;
    }

    private boolean isMyPlaylist() {
        return mPlayItem != null ? mPlayItem.isUserPlaylist() : false;
    }

    /**
     * A null reply clears the state. The id list is chosen by item type. For example, an album
     * (type 2) whose id is in getALBUM() turns the icon on. Other types keep the empty list, and a
     * null list or an empty id also reads as not favorite.
     */
    private void setFavoriteState(TidalFavoritesIds favoritesIds) {
        if (favoritesIds == null) {
            setFavorite(false);
            return;
        }
        List<String> list = new ArrayList<>();
        if (mPlayItem.getItemType() == 1) {
            list = favoritesIds.getPLAYLIST();
        } else if (mPlayItem.getItemType() == 3) {
            list = favoritesIds.getARTIST();
        } else if (mPlayItem.getItemType() == 2) {
            list = favoritesIds.getALBUM();
        }
        if (list != null && !TextUtils.isEmpty(getCurrentItemId()) && list.contains(getCurrentItemId())) {
            setFavorite(true);
        } else {
            setFavorite(false);
        }
    }

    /**
     * Builds a new header on each call from the current item, mSearchUrl and the manager's current
     * quality name. It dereferences mPlayItem, so the play and preset handlers check it for null
     * first.
     */
    private TidalHeader getCurrentHeader() {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(mPlayItem.getTrackName());
        header.setHeadId(mPlayItem.getTrackId());
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        header.setHeadType(mPlayItem.getItemType());
        header.setSearchUrl(mSearchUrl);
        header.setImageUrl(mPlayItem.getTrackImage());
        header.setFatherPlayItem(mPlayItem);
        header.setQuality(TidalManager.getInstance().getQualityName());
        return header;
    }

    /**
     * Posted to the UI thread because network callbacks call it. The same url is loaded twice:
     * into the cover view, and as a bitmap set as the container background. A failed bitmap load
     * leaves the background unchanged.
     */
    private void updateDetailHeaderView() {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideLoader.loadInto(getContext(), mDetailHeaderCover, mPlayItem.getTrackImage(), mImageLoadConfig, null);
                GlideLoader.loadBitmap(getContext(), mPlayItem.getTrackImage(), mImageLoadConfig, new BitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        mDetailHeaderCon.setBackground(new BitmapDrawable(AppContextHolder.resources, bitmap));
                    }

                    @Override
                    public void onError() {
                    }
                });

                // headerHidden hides play and preset, and presetHidden hides only preset.
                // INVISIBLE keeps their space in the layout.
                mDetailHeaderPlay.setVisibility(AppContextHolder.headerHidden ? INVISIBLE : VISIBLE);
                mDetailHeaderPreset.setVisibility(AppContextHolder.headerHidden || AppContextHolder.presetHidden ? INVISIBLE : VISIBLE);
                // When headerHidden is set, favorite is neither made visible nor fetched.
                if (!AppContextHolder.headerHidden) {
                    mDetailHeaderFavorite.setVisibility(VISIBLE);
                    // The user's own playlist counts as favorite without a request. Otherwise the
                    // favorite ids are fetched, and an error is handled as a null reply.
                    if (isMyPlaylist()) {
                        setFavorite(true);
                    } else {
                        ActivityHelper.showLoading(getActivity(), 10000L);
                        TidalManager.getInstance().fetchData(TidalUrls.favoriteIdsUrl(),new TidalCallback(){
                            @Override
                            public void onSuccess(String data, String message) {
                                ActivityHelper.hideLoading(getActivity());
                                TidalFavoritesIds favoritesIds = JsonUtils.fromJson(data,TidalFavoritesIds.class);
                                setFavoriteState(favoritesIds);
                            }

                            @Override
                            public void onError(Exception e) {
                                ActivityHelper.hideLoading(getActivity());
                                setFavoriteState(null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Disabled views are dimmed to 0.4 alpha and fire no click listener; enabling restores full
     * opacity.
     */
    public void setViewEnable(View v, boolean enable) {
        v.setEnabled(enable);
        if (enable) {
            v.setAlpha(1.0F);
        } else {
            v.setAlpha(0.4F);
        }
    }

    /**
     * The field and the icon change only inside the runnable, so isFavorite read right after this
     * call may still hold the old value.
     */
    public void setFavorite(boolean isFavorite) {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TidalDetailHeadView.this.isFavorite = isFavorite;
                if (isFavorite) {
                    mDetailHeaderFavorite.setImageResource(DrawableRes.favoriteOn);
                } else {
                    mDetailHeaderFavorite.setImageResource(DrawableRes.favoriteOff);
                }
            }
        });

    }

    public void setTheLastOne(boolean isTheLastOne) {
        this.isTheLastOne = isTheLastOne;
    }

    /**
     * Runs on the UI thread. It resets isCurrentPlayList and clears the transitioning background
     * left by an earlier call, then records the tracks and sets the play icon.
     */
    public void updatePlayState(final LPPlayMusicList list) {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCurrentPlayList = false;
                mDetailHeaderPlay.setBackground(null);
                if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                    // These casts require every list item to be a TidalPlayItem.
                    mFirstItem = (TidalPlayItem) list.getList().get(0);
                    if (mFirstItem != null) {
                        mPlaySongId = mFirstItem.getTrackId();
                        mSearchUrl = mFirstItem.getTrackUrl();
                        // Play and preset are enabled only when the first track is non-null.
                        setViewEnable(mDetailHeaderPlay,true);
                        setViewEnable(mDetailHeaderPreset,true);
                    }
                    if (list.getList().size() > 1) {
                        mNextItem = (TidalPlayItem) list.getList().get(1);
                    }
                    // Track ids are compared ignoring case. The first match makes this the current
                    // list, and its icon follows playState: PLAYING, TRANSITIONING with the GIF
                    // and background, or any other value.
                    if (!TextUtils.isEmpty(AppContextHolder.currentTrackId)) {
                        for (LPPlayItem item : list.getList()) {
                            if (AppContextHolder.currentTrackId.equalsIgnoreCase(item.getTrackId())) {
                                isCurrentPlayList = true;
                                if ("PLAYING".equalsIgnoreCase(AppContextHolder.playState)) {
                                    mDetailHeaderPlay.setImageResource(ImageIds.playingIcon);
                                } else if ("TRANSITIONING".equalsIgnoreCase(AppContextHolder.playState)) {
                                    GlideLoader.loadGif(AppContextHolder.context, mDetailHeaderPlay, ImageIds.transitioningGif, mGifLoadConfig, null);
                                    mDetailHeaderPlay.setBackgroundResource(DrawableRes.transitioningBackground);
                                } else {
                                    mDetailHeaderPlay.setImageResource(ImageIds.playIcon);
                                }
                                break;
                            }
                        }
                    }
                }
                // For an empty list, or when no track matches, the plain play icon is shown.
                if (!isCurrentPlayList) {
                    mDetailHeaderPlay.setImageResource(ImageIds.playIcon);
                }
            }
        });
    }
}
