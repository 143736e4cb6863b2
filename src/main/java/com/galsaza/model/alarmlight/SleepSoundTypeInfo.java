package com.galsaza.model.alarmlight;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep-sound categories of one type ("MUSIC", "RADIO") as the cloud lists them; sleep radio
 * categories built in the app carry their station list instead.
 */
public class SleepSoundTypeInfo {
    private List<CategoriesDTO> categories = new ArrayList<>();

    public List<CategoriesDTO> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesDTO> categories) {
        this.categories = categories;
    }

    /** One category: its id, type ("MUSIC", "RADIO", "SLEEP RADIO") and name. */
    public static final class CategoriesDTO {
        private int categoryId;
        private String categoryType;
        private String categoryName;
        /** The stations of a sleep radio category (not sent by the cloud). */
        private transient LPPlayMusicList lpPlayMusicList;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryType() {
            return categoryType;
        }

        public void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public LPPlayMusicList getLpPlayMusicList() {
            return lpPlayMusicList;
        }

        public void setLpPlayMusicList(LPPlayMusicList lpPlayMusicList) {
            this.lpPlayMusicList = lpPlayMusicList;
        }

        /** The TuneIn header of a sleep radio category's stations, or null. */
        public TuneInHeader getTuneinPlayHeader() {
            return lpPlayMusicList != null && lpPlayMusicList.getHeader() instanceof TuneInHeader
                    ? (TuneInHeader) lpPlayMusicList.getHeader() : null;
        }
    }
}
