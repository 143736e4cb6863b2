package com.zentalia.linkplaytuneinsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of a TuneIn listing: a station, show, episode or a container of such entries
 * (Children). Actions say whether it plays or opens a further listing.
 */
public class TuneInItemBean {
    @SerializedName("GuideId")
    private String guideId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Subtitle")
    private String subtitle;
    @SerializedName("Image")
    private String image;
    @SerializedName("Type")
    private String type;
    @SerializedName("ContainerType")
    private String containerType;
    @SerializedName("Actions")
    private ActionsBean actions;
    @SerializedName("Pivots")
    private ActionsBean pivots;
    @SerializedName("Children")
    private List<TuneInItemBean> children;

    public String getGuideId() {
        return guideId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getContainerType() {
        return containerType;
    }

    public ActionsBean getActions() {
        return actions;
    }

    /**
     * The "More" link of a container, which lists all of its entries.
     */
    public ActionsBean getPivots() {
        return pivots;
    }

    public List<TuneInItemBean> getChildren() {
        return children;
    }

    /**
     * What an entry does when chosen: play (Play) or open a listing (Browse); a container's More
     * link uses the same shape.
     */
    public static class ActionsBean {
        @SerializedName("Browse")
        private BrowseBean browse;
        @SerializedName("Play")
        private BrowseBean play;
        @SerializedName("More")
        private BrowseBean more;

        public BrowseBean getBrowse() {
            return browse;
        }

        public void setBrowse(BrowseBean browse) {
            this.browse = browse;
        }

        public BrowseBean getPlay() {
            return play;
        }

        public BrowseBean getMore() {
            return more;
        }

        /**
         * A link to a listing or stream.
         */
        public static class BrowseBean {
            @SerializedName("Url")
            private String url;
            /** Start of an on-demand episode (UTC), on a Play link. */
            @SerializedName("StartTime")
            private String startTime;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getStartTime() {
                return startTime;
            }
        }
    }
}
