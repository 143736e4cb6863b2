package com.zentalia.lpmssoundcloud.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/**
 * Header of a SoundCloud list: the item the list belongs to (a playlist, album or the library) and
 * the link to the next page.
 */
public class SoundCloudHeader extends LPPlayHeader {
    private SoundCloudPlayItem fatherItem;
    private String next;

    public SoundCloudPlayItem getFatherItem() {
        return fatherItem;
    }

    public void setFatherItem(SoundCloudPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /** A copy of this header (through JSON), so that changing it leaves this one alone. */
    public SoundCloudHeader cloneHeader() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), SoundCloudHeader.class);
    }
}
