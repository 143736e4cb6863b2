package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What a "save as preset" request carries from a list or the playing item to the preset dialog:
 * where it was opened, the source and its search data, the tracks and the queue name.
 */
public class PresetModeItem {

    public Activity activity;
    public View parent;
    public long search_id;
    public String searchUrl;
    public String title;
    public int search_page;
    public int page_count;
    public String strImgUrl;
    public List<AlbumInfo> albumlist;
    public String queueName;
    public String sourceType;
    public String Url;
    public String Metadata;
    public boolean isRadio;
    public String loginUserName;
    public String requestQuality;
    public String stationId;

    /** The suffix that makes a queue name unique: "_#~" and the local time, 19 characters. */
    public static String getLocalFormatTime() {
        return "_#~" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
