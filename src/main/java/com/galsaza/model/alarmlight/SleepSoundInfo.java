/*
 * Maps a paged sound-list response from JSON through Gson and turns it into the player's
 * LPPlayMusicList form. getLPPlayMusicList builds a header from the page fields and picks an
 * account by media type. It then makes one SleepSoundPlayItem per non-null entry of soundList,
 * giving it the name, id, image and play type, and a stream URL that gains extra query parameters
 * for entries from "newTuneIn". The other members only carry the response fields, and toString
 * prints them, entries included, for logging.
 */
package com.galsaza.model.alarmlight;

import com.google.gson.annotations.SerializedName;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.beltadex.service.TuneInManager;
import com.galsaza.action.x.sleepradio.SleepRadioHelper;
import com.galsaza.action.x.sleepsound.SleepSoundHelper;

import java.util.ArrayList;
import java.util.List;

public class SleepSoundInfo {

    @SerializedName("code")
    private Integer code;
    @SerializedName("fileEndpoint")
    private String fileEndpoint;
    @SerializedName("message")
    private String message;
    @SerializedName("pageNo")
    private Integer pageNo;
    @SerializedName("pageSize")
    private Integer pageSize;
    @SerializedName("search")
    private String search;
    @SerializedName("soundList")
    private List<SoundListDTO> soundList;
    @SerializedName("soundType")
    private String soundType;
    @SerializedName("totalPage")
    private Integer totalPage;
    @SerializedName("totalRows")
    private Integer totalRows;


    public Integer getCode() {
        return code;
    }

    public String getFileEndpoint() {
        return fileEndpoint;
    }

    /**
     * 转为LPPlayMusicList对象
     * @param mediaType 模式标识
     */
    public LPPlayMusicList getLPPlayMusicList(String mediaType){

        LPPlayMusicList list = new LPPlayMusicList();
        // The header carries the paging state, so the player can tell which page of the list this
        // is and how many pages there are.
        LPPlayHeader header = new LPPlayHeader();
        header.setMediaSource(mediaType);
        // The media type and head type are fixed, whatever mediaType is passed in; only the media
        // source changes with the argument.
        header.setMediaType("RADIO-NETWORK");
        header.setHeadType(4);
        // pageNo and totalPage are passed as they came from the JSON and can be null if the
        // response left them out.
        header.setCurrentPage(pageNo);
        header.setTotalPage(totalPage);
        list.setHeader(header);

        // The check is case-sensitive and exact: only "SleepSound" gets the sleep-sound account,
        // and any other value, null included, gets the sleep-radio account.
        if("SleepSound".equals(mediaType))
            list.setAccount(SleepSoundHelper.INSTANCE.createSleepSoundAccount());
        else
            list.setAccount(SleepRadioHelper.INSTANCE.createSleepRadioAccount());

        // A raw List holds the SleepSoundPlayItem objects before they are handed to setList.
        List items = new ArrayList<>();
        if(soundList != null) {
            for (SoundListDTO dto : soundList) {
                // Null entries in the JSON array are dropped instead of being turned into empty
                // items.
                if(dto == null)
                    continue;

                SleepSoundPlayItem s = new SleepSoundPlayItem();
                s.setTrackName(dto.soundName);
                // String.valueOf on a null soundId yields the text "null", not a null id.
                s.setTrackId(String.valueOf(dto.soundId));
                if("newTuneIn".equals(dto.radioSource)) {
                    // The added text starts with "&", so it assumes filePath already has a query
                    // string. The serial is fetched from TuneInManager each time an entry is
                    // converted.
                    s.setTrackUrl(dto.filePath  + "&version=2.0&serial=" + TuneInManager.getInstance().getSerial());
                } else
                    s.setTrackUrl(dto.filePath);
                s.setItemType(4);
                s.setStepType(0);
                // soundImage is an Object, so whatever JSON value arrived is turned into text
                // here; a missing image becomes "null".
                s.setTrackImage(String.valueOf(dto.soundImage));
                s.setSoundScapeType(dto.playType);
                s.setRadioSource(dto.radioSource);
                items.add(s);
            }
        }
        // When soundList is null or all its entries are null, the result still gets an empty item
        // list, not a null one.
        list.setList(items);
        return list;
    }

    public String getMessage() {
        return message;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getSearch() {
        return search;
    }

    public List<SoundListDTO> getSoundList() {
        return soundList;
    }

    public String getSoundType() {
        return soundType;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public Integer getTotalRows() {
        return totalRows;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setFileEndpoint(String fileEndpoint) {
        this.fileEndpoint = fileEndpoint;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSoundList(List<SoundListDTO> soundList) {
        this.soundList = soundList;
    }

    public void setSoundType(String soundType) {
        this.soundType = soundType;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRows(Integer totalRows) {
        this.totalRows = totalRows;
    }

    @Override
    public String toString() {
        // soundList is printed through List.toString, which calls SoundListDTO.toString on each
        // entry.
        return "search=" + search + " pageNo=" + pageNo + " pageSize=" + pageSize + " totalRows=" + totalRows
        + " totalPage=" + totalPage + " code=" + code + " message=" + message + " fileEndpoint=" + fileEndpoint
        + " soundList=" + soundList;
    }

    /**
     * One entry of the response's sound list. Only a few of its fields (name, id, path, image,
     * play type and radio source) are read by getLPPlayMusicList; the rest are kept only for
     * access and logging.
     */
    public static class SoundListDTO {
        /**
         * categoryId, categoryName and soundImage are typed Object, so Gson fills them with
         * whatever JSON type arrives instead of failing on a type mismatch.
         */
        @SerializedName("categoryId")
        private Object categoryId;
        @SerializedName("categoryName")
        private Object categoryName;
        @SerializedName("fileName")
        private String fileName;
        @SerializedName("filePath")
        private String filePath;
        @SerializedName("playType")
        private String playType;
        @SerializedName("radioSource")
        private String radioSource; // newTuneIn
        @SerializedName("soundId")
        private Integer soundId;
        @SerializedName("soundImage")
        private Object soundImage;
        @SerializedName("soundName")
        private String soundName;
        @SerializedName("soundTags")
        private String soundTags;

        public Object getCategoryId() {
            return categoryId;
        }

        public Object getCategoryName() {
            return categoryName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getPlayType() {
            return playType;
        }

        public String getRadioSource() {
            return radioSource;
        }

        public Integer getSoundId() {
            return soundId;
        }

        public Object getSoundImage() {
            return soundImage;
        }

        public String getSoundName() {
            return soundName;
        }

        public String getSoundTags() {
            return soundTags;
        }

        public void setCategoryId(Object categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(Object categoryName) {
            this.categoryName = categoryName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setPlayType(String playType) {
            this.playType = playType;
        }

        public void setRadioSource(String radioSource) {
            this.radioSource = radioSource;
        }

        public void setSoundId(Integer soundId) {
            this.soundId = soundId;
        }

        public void setSoundImage(Object soundImage) {
            this.soundImage = soundImage;
        }

        public void setSoundName(String soundName) {
            this.soundName = soundName;
        }

        public void setSoundTags(String soundTags) {
            this.soundTags = soundTags;
        }

        @Override
        public String toString() {
            // Prints the descriptive fields and the file path, but leaves out playType and
            // radioSource.
            return "soundId=" + soundId + " soundName=" + soundName + " categoryId=" + categoryId + " categoryName=" + categoryName
                    + " soundTags=" + soundTags + " soundImage=" + soundImage + " fileName=" + fileName + " filePath=" + filePath;
        }
    }
}
