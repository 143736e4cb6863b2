/*
 * Converts one page of a music-service listing into an LPPlayMusicList: a header describing the
 * page, and a list of TidalPlayItem objects. TidalPlayList keeps the paging values and the raw
 * entries. ItemsBean holds one entry, with fields for tracks, albums, artists, playlists and
 * videos together. getLPPlayMusicList first fills the header from the parent item and the paging
 * fields. It then unwraps each entry, filters it by streaming permission and has getTidalPlayItem
 * build the row. The nested beans carry the album, artist and creator data that an entry refers
 * to.
 */
package com.zentalia.lpmstidal.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.renlatra.service.TidalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a listing: the entries in items, plus limit, offset and totalNumberOfItems, which
 * together locate the page inside the full result.
 */
public class TidalPlayList {

    private List<ItemsBean> items;
    /**
     * Page size, copied into the header as the per-page value.
     */
    private int limit;
    /**
     * Absolute index of this page's first entry within the whole listing; it drives both the
     * next-page offset and each row's realPos.
     */
    private int offset;
    /**
     * Reported through the header as totalTracks, converted to a String.
     */
    private int totalNumberOfItems;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Passes an empty parentId, which becomes the header's headless title, and uses the parent
     * item's own path as the father path.
     */
    public LPPlayMusicList getLPPlayMusicList(TidalPlayItem fatherItem, String layoutType, String token) {
        return getLPPlayMusicList(fatherItem, layoutType, "", fatherItem.getPath(), token);
    }

    /**
     * Builds a header from fatherItem and the paging fields, then turns each usable entry into a
     * TidalPlayItem. fatherItem must be non-null, because its path, id, name and type are read
     * unconditionally. The account comes from the TidalManager singleton.
     */
    public LPPlayMusicList getLPPlayMusicList(TidalPlayItem fatherItem, String layoutType, String parentId, String path, String token) {
        LPPlayMusicList item = new LPPlayMusicList();
        TidalHeader header = new TidalHeader();
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        header.setPerPage(limit);
        header.setHeadLessTitle(parentId);
        header.setHeadId(fatherItem.getTrackId());
        // A total of 0 becomes "0".
        header.setTotalTracks(String.valueOf(totalNumberOfItems));
        header.setHeadTitle(fatherItem.getTrackName());
        header.setSearchUrl(token);
        header.setLayoutType(layoutType);
        header.setHeadType(fatherItem.getItemType());
        header.setFatherPath(path);
        header.setFatherPlayItem(fatherItem.clone());
        item.setAccount(TidalManager.getInstance().getAccount());
        // Declared without a type parameter; it receives only the TidalPlayItem rows built below.
        List items = new ArrayList<>();
        if (this.items != null && !this.items.isEmpty()) {
            // The next offset counts every raw entry, including ones dropped below. For example,
            // offset 50 with 20 entries of which 3 fail the streaming check gives a next offset of
            // 70, but only 17 rows.
            header.setNextPageOffset(offset + this.items.size());
            // Counts kept rows only, so the rows passed to getTidalPlayItem are numbered without
            // gaps even when entries are skipped.
            int position = 0;
            for (int i = 0; i < this.items.size(); i++) {
                ItemsBean bean = this.items.get(i);
                // A null entry is skipped and does not advance position.
                if (bean != null) {
                    // Wrapped entries carry the actual content in "item" or "playlist"
                    ItemsBean temp = bean;
                    if (bean.getItem() != null) {
                        // Overwrites the inner entry's own type on the shared bean.
                        // getTidalPlayItem then sees "Music Video" and marks the row as a video.
                        if ("video".equals(bean.getType())) {
                            bean.getItem().setType("Music Video");
                        }
                        // When both are present, item takes precedence and playlist is ignored.
                        temp = bean.getItem();
                    } else if (bean.getPlaylist() != null) {
                        temp = bean.getPlaylist();
                    }
                    // Keeps the entry if the unwrapped entry allows streaming, or if the manager
                    // reports no streaming restriction. The flag is read from temp, not from the
                    // wrapper.
                    if (temp.isAllowStreaming() || !TidalManager.getInstance().isStreamingRestricted()) {
                        // The page offset is passed as fatherPage, so each row's absolute position
                        // is offset plus its kept index.
                        items.add(temp.getTidalPlayItem(offset, position, token));
                        position++;
                    }
                }

            }
        } else {
            // A null or empty page sets the next offset to 0 rather than to offset, and the row
            // list stays empty.
            header.setNextPageOffset(0);
        }
        item.setHeader(header);
        item.setList(items);
        return item;
    }


    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }

    /**
     * One listing entry. Which fields are filled depends on the kind of content. An entry can also
     * be a wrapper whose real content sits in item or playlist.
     */
    public static class ItemsBean {

        private AlbumBean album;
        /**
         * Read by the page loop's streaming filter on the unwrapped entry.
         */
        private boolean allowStreaming;
        private ArtistBean artist;
        private double peak;
        private double replayGain;
        /**
         * Copied to the row unchanged as the track duration.
         */
        private int duration;
        private int volumeNumber;
        private int trackNumber;
        private String title;
        private int id;
        private String name;
        private boolean explicit;
        private Object cut;
        private String audioQuality;
        private String copyright;
        private String isrc;
        private int popularity;
        private boolean premiumStreamingOnly;
        private Object version;
        private boolean streamReady;
        private String streamStartDate;
        private String cover;
        private List<ArtistsBean> artists;
        private List<String> audioModes;
        private TidalMixBean mixes;
        private String releaseDate;
        private Object description;
        private String picture;


        /**
         * Added to numberOfVideos to give the row's track count.
         */
        private int numberOfTracks;
        private int numberOfVolumes;
        private int numberOfVideos;
        /**
         * Compared to "Music Video", which marks a video, and to "USER", which marks a user
         * playlist; the page loop may overwrite it.
         */
        private String type;
        /**
         * Classified by getItemType to choose the row type, except for videos.
         */
        private String url;
        private boolean hasAlbums;
        private boolean hasArtists;
        private boolean hasPlaylists;
        private boolean hasTracks;
        private boolean hasVideos;
        private String created;
        private String lastUpdated;
        private String image;
        private String uuid;
        private Object videoCover;
        private Object lastItemAddedAt;
        private boolean editable;
        /**
         * Together with type "USER", decides whether the row is marked as a user playlist.
         */
        private boolean publicPlaylist;
        private Object squareImage;
        private CreatorBean creator;
        private List<PromotedArtistsBean> promotedArtists;
        /**
         * Copied to the row; when set, it also switches the image fallback from 480x320 to
         * 320x320.
         */
        private String path;
        private String imageId;
        /**
         * Wrapped content; getLPPlayMusicList uses this in place of the wrapper when it is
         * non-null.
         */
        private ItemsBean item;
        private String upc;
        /**
         * Wrapped playlist, used only when item is null.
         */
        private ItemsBean playlist;

        public CreatorBean getCreator() {
            return creator;
        }

        public void setCreator(CreatorBean creator) {
            this.creator = creator;
        }

        public String getUpc() {
            return upc;
        }

        public void setUpc(String upc) {
            this.upc = upc;
        }

        public ItemsBean getPlaylist() {
            return playlist;
        }

        public void setPlaylist(ItemsBean playlist) {
            this.playlist = playlist;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public ItemsBean getItem() {
            return item;
        }

        public void setItem(ItemsBean item) {
            this.item = item;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public List<PromotedArtistsBean> getPromotedArtists() {
            return promotedArtists;
        }

        public void setPromotedArtists(List<PromotedArtistsBean> promotedArtists) {
            this.promotedArtists = promotedArtists;
        }

        /**
         * Classifies a URL by substring in a fixed order: "/track/" gives 5, "/playlist/" 1,
         * "/album/" 2, "/artist/" 3, and anything else 0. A null or empty URL gives 0. Because the
         * order is fixed, a URL containing both "/playlist/" and "/track/" yields 5.
         */
        private int getItemType(String url) {
            int type = 0;
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("/track/")) {
                    type = 5;
                } else if (url.contains("/playlist/")) {
                    type = 1;
                } else if (url.contains("/album/")) {
                    type = 2;
                } else if (url.contains("/artist/")) {
                    type = 3;
                }
            }
            return type;
        }


        /**
         * Maps this entry to a row. fatherPage is the page offset and position is the 0-based
         * index among kept rows. searchToken is stored as the row's track URL.
         */
        public TidalPlayItem getTidalPlayItem(int fatherPage, int position, String searchToken) {
            TidalPlayItem item = new TidalPlayItem();
            item.setVideo("Music Video".equalsIgnoreCase(type));
            // Videos are classified through a fixed URL containing "/track/", so they always get
            // type 5 whatever their own url holds.
            item.setItemType(getItemType(item.isVideo() ? "http://www.renlatra.com/track/16997" : url));
            // For example, 12 tracks and 3 videos give 15.
            item.setNumberOfTracks(numberOfTracks + numberOfVideos);
            item.setUserPlaylist(!publicPlaylist && "USER".equals(type));
            // Uses name when title is null or empty.
            item.setTrackName(TextUtils.isEmpty(title) ? name : title);
            // Playlists (type 1) use the uuid string as their id and the "intact" layout. All
            // other types use the numeric id, and only albums and artists get "Reveal"; tracks and
            // unknown types leave the layout unset.
            if (item.getItemType() == 1) {
                item.setTrackId(uuid);
                item.setLayoutType("intact");
            } else {
                item.setTrackId(String.valueOf(id));
                if (item.getItemType() == 3 || item.getItemType() == 2){
                    item.setLayoutType("Reveal");
                }
            }
            item.setReleaseDate(releaseDate);
            item.setCopyright(copyright);
            item.setPath(path);
            item.setHasAlbums(hasAlbums);
            item.setHasArtists(hasArtists);
            item.setHasPlaylists(hasPlaylists);
            item.setHasTracks(hasTracks);
            item.setTrackUrl(searchToken);
            // position is 1-based within the page's kept rows, while realPos is absolute. For
            // example, offset 40 and position 2 give position 3 and realPos 42.
            item.setPosition(position + 1);
            item.setRealPos(fatherPage + position);
            item.setExplicit(explicit);
            // True only for the audio quality "HI_RES", compared case-insensitively.
            item.setMaster("HI_RES".equalsIgnoreCase(audioQuality));
            item.setAudioModes(audioModes);
            item.setMixes(mixes);
            // Picks the first non-empty image source in the order cover, album cover, image,
            // picture, imageId, turning every hyphen into a slash to form a path. For example,
            // "ab-cd" becomes "ab/cd". If none is set, no image is assigned.
            if (!TextUtils.isEmpty(cover)) {
                item.setTrackImage("https://resources.renlatra.com/images/" + cover.replace("-", "/") + "/320x320.jpg");
            } else if (album != null && !TextUtils.isEmpty(album.getCover())) {
                item.setTrackImage("https://resources.renlatra.com/images/" + album.getCover().replace("-", "/") + "/320x320.jpg");
            } else if (!TextUtils.isEmpty(image)) {
                // The image field alone defaults to a 480x320 size, falling back to 320x320 when
                // the entry has a path.
                String imageSuffix = "/480x320.jpg";
                if (!TextUtils.isEmpty(path)) {
                    imageSuffix = "/320x320.jpg";
                }
                item.setTrackImage("https://resources.renlatra.com/images/" + image.replace("-", "/") + imageSuffix);
            } else if (!TextUtils.isEmpty(picture)) {
                item.setTrackImage("https://resources.renlatra.com/images/" + picture.replace("-", "/") + "/320x320.jpg");
            } else if (!TextUtils.isEmpty(imageId)) {
                item.setTrackImage("https://resources.renlatra.com/images/" + imageId.replace("-", "/") + "/320x320.jpg");
            }

            // The single artist wins. Otherwise the first entry of artists is used if it is
            // non-null, and with neither, the artist name and id stay unset.
            if (artist != null) {
                item.setTrackArtist(artist.getName());
                item.setArtistId(String.valueOf(artist.getId()));
            } else if (artists != null && !artists.isEmpty() && artists.get(0) != null) {
                item.setTrackArtist(artists.get(0).getName());
                item.setArtistId(String.valueOf(artists.get(0).getId()));
            }
            item.setTrackDuration(duration);
            // Album name and id are set only when an album reference exists.
            if (album != null) {
                item.setAlbumName(album.getTitle());
                item.setAlbumId(String.valueOf(album.getId()));
            }
            // Copied unchanged as the row's create time; no parsing happens here.
            item.setCreateTime(created);
            return item;
        }

        public AlbumBean getAlbum() {
            return album;
        }

        /**
         * Read on the entry that remains after unwrapping, never on a wrapper that has item or
         * playlist set.
         */
        public boolean isAllowStreaming() {
            return allowStreaming;
        }

        public ArtistBean getArtist() {
            return artist;
        }

        public double getPeak() {
            return peak;
        }

        public double getReplayGain() {
            return replayGain;
        }

        public int getDuration() {
            return duration;
        }

        public int getVolumeNumber() {
            return volumeNumber;
        }

        public int getTrackNumber() {
            return trackNumber;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isExplicit() {
            return explicit;
        }

        public Object getCut() {
            return cut;
        }

        public String getAudioQuality() {
            return audioQuality;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getIsrc() {
            return isrc;
        }

        public int getPopularity() {
            return popularity;
        }

        public boolean isPremiumStreamingOnly() {
            return premiumStreamingOnly;
        }

        public Object getVersion() {
            return version;
        }

        public boolean isStreamReady() {
            return streamReady;
        }

        public String getStreamStartDate() {
            return streamStartDate;
        }

        public String getCover() {
            return cover;
        }

        public List<ArtistsBean> getArtists() {
            return artists;
        }

        public List<String> getAudioModes() {
            return audioModes;
        }

        public TidalMixBean getMixes() {
            return mixes;
        }

        public int getNumberOfTracks() {
            return numberOfTracks;
        }

        public int getNumberOfVolumes() {
            return numberOfVolumes;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public boolean isHasAlbums() {
            return hasAlbums;
        }

        public boolean isHasArtists() {
            return hasArtists;
        }

        public boolean isHasPlaylists() {
            return hasPlaylists;
        }

        public boolean isHasTracks() {
            return hasTracks;
        }

        public int getNumberOfVideos() {
            return numberOfVideos;
        }

        public boolean isHasVideos() {
            return hasVideos;
        }

        public String getCreated() {
            return created;
        }

        public String getLastUpdated() {
            return lastUpdated;
        }

        public String getImage() {
            return image;
        }

        public String getUuid() {
            return uuid;
        }

        public Object getVideoCover() {
            return videoCover;
        }

        public Object getLastItemAddedAt() {
            return lastItemAddedAt;
        }

        public boolean isEditable() {
            return editable;
        }

        public boolean isPublicPlaylist() {
            return publicPlaylist;
        }

        public Object getSquareImage() {
            return squareImage;
        }

        public void setAlbum(AlbumBean album) {
            this.album = album;
        }

        public void setAllowStreaming(boolean allowStreaming) {
            this.allowStreaming = allowStreaming;
        }

        public void setArtist(ArtistBean artist) {
            this.artist = artist;
        }


        public void setPeak(double peak) {
            this.peak = peak;
        }

        public void setReplayGain(double replayGain) {
            this.replayGain = replayGain;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setVolumeNumber(int volumeNumber) {
            this.volumeNumber = volumeNumber;
        }

        public void setTrackNumber(int trackNumber) {
            this.trackNumber = trackNumber;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setExplicit(boolean explicit) {
            this.explicit = explicit;
        }

        public void setCut(Object cut) {
            this.cut = cut;
        }

        public void setAudioQuality(String audioQuality) {
            this.audioQuality = audioQuality;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setIsrc(String isrc) {
            this.isrc = isrc;
        }

        public void setPopularity(int popularity) {
            this.popularity = popularity;
        }

        public void setPremiumStreamingOnly(boolean premiumStreamingOnly) {
            this.premiumStreamingOnly = premiumStreamingOnly;
        }

        public void setVersion(Object version) {
            this.version = version;
        }

        public void setStreamReady(boolean streamReady) {
            this.streamReady = streamReady;
        }

        public void setStreamStartDate(String streamStartDate) {
            this.streamStartDate = streamStartDate;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setArtists(List<ArtistsBean> artists) {
            this.artists = artists;
        }

        public void setAudioModes(List<String> audioModes) {
            this.audioModes = audioModes;
        }

        public void setMixes(TidalMixBean mixes) {
            this.mixes = mixes;
        }

        public void setNumberOfTracks(int numberOfTracks) {
            this.numberOfTracks = numberOfTracks;
        }

        public void setNumberOfVolumes(int numberOfVolumes) {
            this.numberOfVolumes = numberOfVolumes;
        }

        public void setNumberOfVideos(int numberOfVideos) {
            this.numberOfVideos = numberOfVideos;
        }

        /**
         * Also called by the page loop, which relabels wrapped videos.
         */
        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHasAlbums(boolean hasAlbums) {
            this.hasAlbums = hasAlbums;
        }

        public void setHasArtists(boolean hasArtists) {
            this.hasArtists = hasArtists;
        }

        public void setHasPlaylists(boolean hasPlaylists) {
            this.hasPlaylists = hasPlaylists;
        }

        public void setHasTracks(boolean hasTracks) {
            this.hasTracks = hasTracks;
        }

        public void setHasVideos(boolean hasVideos) {
            this.hasVideos = hasVideos;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setLastUpdated(String lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVideoCover(Object videoCover) {
            this.videoCover = videoCover;
        }

        public void setLastItemAddedAt(Object lastItemAddedAt) {
            this.lastItemAddedAt = lastItemAddedAt;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setPublicPlaylist(boolean publicPlaylist) {
            this.publicPlaylist = publicPlaylist;
        }

        public void setSquareImage(Object squareImage) {
            this.squareImage = squareImage;
        }

        /**
         * Album referenced by a track; its cover is the second image fallback, and its title and
         * id fill the row's album fields.
         */
        public static class AlbumBean {

            private String cover;
            private int id;
            private String title;
            private Object videoCover;

            public String getCover() {
                return cover;
            }

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public Object getVideoCover() {
                return videoCover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVideoCover(Object videoCover) {
                this.videoCover = videoCover;
            }
        }

        /**
         * Single artist reference; when present, it takes precedence over the artists list for the
         * row's artist name and id.
         */
        public static class ArtistBean {

            private int id;
            private String name;
            private String type;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Entry of the artists list; only the first one is consulted, and only when artist is
         * null.
         */
        public static class ArtistsBean {

            private int id;
            private String name;
            private String type;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Stored with its getters and setters; getTidalPlayItem does not read it.
         */
        public static class PromotedArtistsBean {

            private int id;
            private String name;
            private String type;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Holds only a numeric creator id; getTidalPlayItem does not read it.
         */
        public static class CreatorBean {

            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
