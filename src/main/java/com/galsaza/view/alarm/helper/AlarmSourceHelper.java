package com.galsaza.view.alarm.helper;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * Hands a music service's play source to the alarm being set: the source item and its queue
 * items become the alarm's context (of the item's source type, named after the item), and the
 * picker closes.
 */
public final class AlarmSourceHelper {

    private AlarmSourceHelper() {
    }

    public static void setAlarmSource(AlarmMusicSelectActivity activity, SourceItemBase item, List<AlbumInfo> albums) {
        AlarmContextItem context = new AlarmContextItem(item.Source, new SourceAlbumInfo(item, albums));
        context.setName(item.Name);
        activity.onMusicSelected(context);
    }
}
