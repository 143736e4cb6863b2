/*
 * Binds one row of a music list, choosing its cover, size and detail text from the item's type and
 * the header's type. Rows of head type 2 or 3 show a 1-based position number instead of a cover. A
 * track row whose id matches AppContextHolder.currentTrackId is highlighted, and its "more" icon
 * opens a popup menu after the soft keyboard is dismissed. Tapping the row does one of three
 * things. It adds the track to a pending playlist when the header carries track ids for that. For
 * type-5 items it plays or selects a fast play list built from this item and the next. For other
 * types it pushes a detail or index page.
 */
package com.renlatra.ui.holder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.lpms.core.AppContextHolder;
import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.lpms.tidalui.helper.AddToPlaylistHelper;
import com.zentalia.lpmsrecyclerview.holder.ListItemHolder;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.zentalia.lpmstidalui.view.TidalTrackMenuPopup;
import com.renlatra.service.TidalManager;
import com.renlatra.ui.R;
import com.renlatra.ui.util.TidalUtils;

public class TrackItemHolder extends ListItemHolder {
    private View detailsView;
    private ImageView coverImage;
    private TextView indexView;
    private TextView titleView;
    private TextView artistView;

    private TextView subtitleView;

    private TextView durationView;
    private ImageView atmosIcon;

    private ImageView playIcon;

    private RelativeLayout rootLayout;
    private Fragment fragment;

    public TrackItemHolder(Fragment fragment, View itemView) {
        super(itemView);

        this.fragment = fragment;
        coverImage = itemView.findViewById(R.id.item_cover);
        titleView = itemView.findViewById(R.id.item_title);
        indexView = itemView.findViewById(R.id.item_index);
        subtitleView = itemView.findViewById(R.id.item_subtitle);
        detailsView = itemView.findViewById(R.id.item_details);
        artistView = itemView.findViewById(R.id.item_artist);
        atmosIcon = itemView.findViewById(R.id.item_atmos);
        durationView = itemView.findViewById(R.id.item_duration);

        playIcon = itemView.findViewById(R.id.item_play);
        rootLayout = itemView.findViewById(R.id.item_layout);
    }

    /**
     * The argument is a drawable resource id, not a pixel size. It is used as both the placeholder
     * and the error image. The config keeps the memory cache, cross-fades, and caches source
     * images on disk.
     */
    private ImageLoadConfig buildImageConfig(int sizePx) {
        return ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
                .setSkipMemoryCache(false)
                .setCrossFade(true)
                .setPlaceHolderResId(sizePx)
                .setErrorResId(sizePx)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
    }

    /**
     * Returns null when the list, its inner list, or position idx is absent. For example, with 10
     * items, idx 10 gives null, so the last row builds its play list with no next item.
     */
    private TidalPlayItem itemAt(LPPlayMusicList list, int idx) {
        if (list != null && list.getList() != null && list.getList().size() > idx) {
            return (TidalPlayItem) list.getList().get(idx);
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(LPPlayMusicList list, int index) {
        // Binding without a fragment is skipped because every click path needs it for navigation
        // or the keyboard.
        if (list == null || list.getList() == null || fragment == null) return;

        final LPPlayMusicList albumList = list;
        final TidalHeader albumInfo = (TidalHeader) list.getHeader();
        // The index must be within the inner list. The header and items are cast to the
        // stream-specific subclasses.
        final TidalPlayItem item = (TidalPlayItem) list.getList().get(index);

        // icon_size holds a drawable id, not a size. The default cover is a square one seventh of
        // the screen width; on a 1080 px screen that is 154 x 154.
        int icon_size = R.mipmap.cover_default;
        DisplayMetrics metrics = AppContextHolder.resources.getDisplayMetrics();
        int pic_width = metrics.widthPixels / 7;
        int pic_height = pic_width;

        // These defaults are reset on every bind because only the track branch below changes the
        // icon, its listener and the title colour.
        playIcon.setImageResource(R.drawable.ic_item_arrow);
        playIcon.setOnClickListener(null);
        titleView.setTextColor(AppContextHolder.resources.getColor(R.color.track_normal));

        // Type 1 uses the playlist cover and type 3 the collection cover. For search results, the
        // subtitle and details are hidden.
        if (item.getItemType() == 1 || item.getItemType() == 3) {
            icon_size = item.getItemType() == 1 ? R.mipmap.cover_playlist : R.mipmap.cover_collection;

            durationView.setVisibility(View.GONE);
            subtitleView.setVisibility(albumInfo.isSearchData() ? View.GONE : View.VISIBLE);
            detailsView.setVisibility(albumInfo.isSearchData() ? View.GONE : View.VISIBLE);

            atmosIcon.setVisibility(View.GONE);

            if (!albumInfo.isSearchData()) {
                // This yields "<count> <tracks>(<duration>)", with no space before the
                // parenthesis.
                subtitleView.setText(item.getNumberOfTracks() + " " +
                        AppContextHolder.getString(R.string.tracks) + "(" + TidalUtils.formatDuration(item.getTrackDuration()) + ")");
                artistView.setText(item.isUserPlaylist() ? AppContextHolder.getString(R.string.playlist_by_user) : AppContextHolder.getString(R.string.playlist_by_tidal));
            }

            // These covers are wider than tall. On a 1080 px screen the width is 1080/4 = 270 and
            // the height is (270/4)*3 = 67*3 = 201, after integer division.
            int widthSpan = (metrics.widthPixels / 4);
            int heightSpan = ((widthSpan / 4) * 3);

            pic_width = widthSpan;
            pic_height = heightSpan;

        } else if (item.getItemType() == 2) {
            // Type 2 shows only the artist line and keeps the default cover resource and size.
            subtitleView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            detailsView.setVisibility(View.VISIBLE);
            artistView.setText(item.getTrackArtist());
            atmosIcon.setVisibility(View.GONE);
        } else {

            // All remaining types are bound as tracks: track cover, optional atmos icon, duration
            // and a "more" icon that opens the menu.
            icon_size = R.mipmap.cover_track;
            subtitleView.setVisibility(View.GONE);
            detailsView.setVisibility(View.VISIBLE);

            atmosIcon.setVisibility(item.isShowATOMS() ? View.VISIBLE : View.GONE);
            durationView.setVisibility(View.VISIBLE);

            playIcon.setImageResource(R.drawable.ic_item_more);
            artistView.setText(item.getTrackArtist());
            durationView.setText(TidalUtils.formatDuration(item.getTrackDuration()));


            playIcon.setOnClickListener(v -> {
                // The popup is posted after 20 ms, or after 500 ms when hideKeyboard reports that
                // it hid the keyboard.
                long delayTime = 20;
                if (ActivityHelper.hideKeyboard(fragment.getActivity())) {
                    delayTime = 500;
                }

                ActivityHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The popup receives a clone of the header, not the shared header. Its
                        // search URL is set to the track URL and its quality to the manager's
                        // current quality name.
                        TidalHeader headInfo = albumInfo.clone();
                        headInfo.setSearchUrl(item.getTrackUrl());
                        headInfo.setQuality(TidalManager.getInstance().getQualityName());

                        // A father path such as "users/42/tracks" replaces the title with the
                        // fixed "My Music Tracks".
                        if (!TextUtils.isEmpty(headInfo.getFatherPath())
                                && headInfo.getFatherPath().startsWith("users/")
                                && headInfo.getFatherPath().endsWith("/tracks")) {
                            headInfo.setHeadTitle("My Music Tracks");
                        }
                        TidalTrackMenuPopup.show(fragment, headInfo, item.clone(), item.getRealPos());
                    }
                }, delayTime);
            });

            //设置专辑页面当前播放状态
            if (!TextUtils.isEmpty(item.getTrackId()) &&
                    !TextUtils.isEmpty(AppContextHolder.currentTrackId) &&
                    item.getTrackId().equalsIgnoreCase(AppContextHolder.currentTrackId)) {
                titleView.setTextColor(AppContextHolder.resources.getColor(R.color.track_playing));
            } else {
                titleView.setTextColor(AppContextHolder.resources.getColor(R.color.track_normal));
            }
        }

        // Head types 2 and 3 show the row position, 1-based, so index 0 displays "1". Other head
        // types load the cover at the size chosen above.
        if (albumInfo.getHeadType() == 2 || albumInfo.getHeadType() == 3) {
            coverImage.setVisibility(View.GONE);
            indexView.setVisibility(View.VISIBLE);
            indexView.setText(String.valueOf(index + 1));
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pic_width, pic_height);
            coverImage.setLayoutParams(params);
            ImageLoadConfig config = buildImageConfig(icon_size);
            GlideImageLoader.loadImage(TidalManager.getInstance().getContext(), coverImage, item.getTrackImage(), config, null);
        }


        String title = item.getTrackName();
        titleView.setText(title);

        // The listener captures this bind's item and index, so it must be rebound whenever the
        // holder is reused.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ActivityHelper.hideKeyboard(fragment.getActivity());
                //点击增加到播放列表
                if (!TextUtils.isEmpty(albumInfo.getAddToPlaylistTrackIds())) {
                    //直接新增歌曲到歌单
                    AddToPlaylistHelper.addTracks(fragment, item.getTrackId(), albumInfo.getAddToPlaylistTrackIds());
                } else {
                    // In select mode the title gets "-" and the track name appended, so "Album"
                    // with track "Song" becomes "Album-Song". The play list goes to onSelect
                    // instead of onPlay.
                    if (item.getItemType() == 5) {
                        TidalHeader headInfo = albumInfo.clone();

                        if (!TextUtils.isEmpty(headInfo.getFatherPath())
                                && headInfo.getFatherPath().startsWith("users/")
                                && headInfo.getFatherPath().endsWith("/tracks")) {
                            headInfo.setHeadTitle("My Music Tracks");
                        }

                        if (AppContextHolder.selectMode) {
                            headInfo.setHeadTitle(headInfo.getHeadTitle() + "-" + item.getTrackName());
                        }

                        // The next item is taken from the same list; it is null for the last row.
                        TidalPlayItem nextPlayItem = itemAt(albumList, index + 1);

                        LPPlayMusicList playList = TidalManager.getInstance().buildFastPlayList(headInfo, item, nextPlayItem);
                        if (AppContextHolder.selectMode) {
                            AppContextHolder.lpmsHelper.onSelect(fragment, playList);
                        } else {
                            AppContextHolder.lpmsHelper.onPlay(fragment.getActivity(), playList, item.getTrackId());
                        }

                    } else {
                        // Types 1, 2 and 3 open the detail page. Any other type that is not 5
                        // opens the index page.
                        if (item.getItemType() == 3 ||
                                item.getItemType() == 2 ||
                                item.getItemType() == 1) {
                            FragTidalDetail fragDetail = new FragTidalDetail();
                            fragDetail.setDetailItem(item);
                            FragmentNavigator.addFragment(fragment, fragDetail, true);
                        } else {//普通界面
                            FragTidalIndex fragIndex = new FragTidalIndex();
                            fragIndex.setPlayItem(item);
                            FragmentNavigator.addFragment(fragment, fragIndex, true);
                        }

                    }
                }
            }
        });
    }


}
