package com.zentalia.linkplaytuneinsdk.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A TuneIn API listing: a header and items, where an item with children is a section (stations,
 * shows, episodes, artists ...) and an item without is an entry of the listing itself.
 */
public class TuneInResult {
    @SerializedName("Header")
    private HeaderBean header;
    @SerializedName("Items")
    private List<TuneInItemBean> items;

    /**
     * One section per container item, in order, followed by one section of the loose entries
     * (titled with the listing's header) when there are any. Empty containers are left out.
     */
    public List<LPPlayMusicList> getLPMusicLists() {
        List<LPPlayMusicList> lists = new ArrayList<>();
        List<LPPlayItem> loose = new ArrayList<>();
        if (items != null) {
            for (TuneInItemBean item : items) {
                if (item == null) {
                    continue;
                }
                if (item.getChildren() != null) {
                    if (!item.getChildren().isEmpty()) {
                        lists.add(section(item.getTitle(), item.getContainerType(), moreUrl(item), item.getChildren()));
                    }
                } else {
                    loose.add(toPlayItem(item));
                }
            }
        }
        if (!loose.isEmpty()) {
            LPPlayMusicList musicList = section(header == null ? "" : header.title, null, null, null);
            musicList.setList(loose);
            lists.add(musicList);
        }
        return lists;
    }

    private static String moreUrl(TuneInItemBean item) {
        if (item.getPivots() != null && item.getPivots().getMore() != null) {
            return item.getPivots().getMore().getUrl();
        }
        if (item.getActions() != null && item.getActions().getBrowse() != null) {
            return item.getActions().getBrowse().getUrl();
        }
        return null;
    }

    /**
     * Head type 3 for artists and 4 for stations; shows and episodes are flagged on the header.
     */
    private static LPPlayMusicList section(String title, String containerType, String moreUrl, List<TuneInItemBean> children) {
        TuneInHeader header = new TuneInHeader();
        header.setMediaSource("newTuneIn");
        header.setMediaType("STATION-NETWORK");
        header.setHeadTitle(title);
        header.setContainerNavigationTitle(title);
        header.setContainerNavigationUrl(moreUrl == null ? "" : moreUrl);
        header.setHideMore(TextUtils.isEmpty(moreUrl));
        if ("Artists".equalsIgnoreCase(containerType)) {
            header.setHeadType(3);
        } else if ("Stations".equalsIgnoreCase(containerType)) {
            header.setHeadType(4);
        } else if ("Shows".equalsIgnoreCase(containerType) || "Programs".equalsIgnoreCase(containerType)) {
            header.setShows(true);
        } else if ("Episodes".equalsIgnoreCase(containerType) || "Topics".equalsIgnoreCase(containerType)) {
            header.setEpisodes(true);
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        if (children != null) {
            List<LPPlayItem> list = new ArrayList<>();
            for (TuneInItemBean child : children) {
                if (child != null) {
                    list.add(toPlayItem(child));
                }
            }
            musicList.setList(list);
        }
        return musicList;
    }

    /**
     * "Play" for an entry that plays, "Browse" for one that opens a listing.
     */
    private static TuneInPlayItem toPlayItem(TuneInItemBean bean) {
        TuneInPlayItem item = new TuneInPlayItem();
        item.setTrackId(bean.getGuideId());
        item.setTrackName(bean.getTitle());
        item.setTrackArtist(bean.getSubtitle());
        item.setSubTitle(bean.getSubtitle());
        item.setTrackImage(bean.getImage());
        item.setActions(bean.getActions());
        String actionName = "";
        String url = "";
        if (bean.getActions() != null) {
            if (bean.getActions().getPlay() != null) {
                actionName = "Play";
                url = bean.getActions().getPlay().getUrl();
            } else if (bean.getActions().getBrowse() != null) {
                actionName = "Browse";
                url = bean.getActions().getBrowse().getUrl();
            }
        }
        item.setActionName(actionName);
        item.setTrackUrl(url);
        return item;
    }

    /**
     * The listing's own title.
     */
    private static class HeaderBean {
        @SerializedName("Title")
        private String title;
    }
}
