package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/**
 * Header of a TuneIn section: the section's "see more" link, whether that link is hidden, the kind
 * of entries it holds (shows, episodes) and the layout TuneIn gives for it.
 */
public class TuneInHeader extends LPPlayHeader {
    private String containerNavigationUrl;
    private String containerNavigationTitle;
    private Boolean hideMore;
    private boolean shows;
    private boolean episodes;
    private String layout;

    public String getContainerNavigationUrl() {
        return containerNavigationUrl;
    }

    public void setContainerNavigationUrl(String containerNavigationUrl) {
        this.containerNavigationUrl = containerNavigationUrl;
    }

    public String getContainerNavigationTitle() {
        return containerNavigationTitle;
    }

    public void setContainerNavigationTitle(String containerNavigationTitle) {
        this.containerNavigationTitle = containerNavigationTitle;
    }

    /** Null when TuneIn did not say; only true hides the "see more" entry. */
    public Boolean isHideMore() {
        return hideMore;
    }

    public void setHideMore(Boolean hideMore) {
        this.hideMore = hideMore;
    }

    public boolean isShows() {
        return shows;
    }

    public void setShows(boolean shows) {
        this.shows = shows;
    }

    public boolean isEpisodes() {
        return episodes;
    }

    public void setEpisodes(boolean episodes) {
        this.episodes = episodes;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /** A copy of this header (through JSON), so that changing it leaves this one alone. */
    public TuneInHeader cloneHeader() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), TuneInHeader.class);
    }
}
