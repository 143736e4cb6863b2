package com.zentalia.lpmsdeezer.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/** The header of a Deezer list, with the item (album, playlist, artist ...) the list belongs to. */
public class LPDeezerHeader extends LPPlayHeader {
    private LPDeezerPlayItem fatherItem;

    public LPDeezerPlayItem getFatherItem() {
        return fatherItem;
    }

    public void setFatherItem(LPDeezerPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    /** A copy that can be changed without changing this header. */
    public LPDeezerHeader cloneHeader() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), LPDeezerHeader.class);
    }
}
