package com.galsaza.action.playlist;

import android.text.TextUtils;

import com.galsaza.service.PlaybackService;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * Plays music lists of the music-service pages on the current device, and keeps the root fragment
 * those pages open their sub-pages in and the queue picked for an alarm.
 */
public class PlaybackController {

    private static final PlaybackController INSTANCE = new PlaybackController();

    private RootFragment rootFragment;
    private SourceItemBase sourceItem;

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    /** The root fragment of the browse tab, which music-service pages are pushed onto. */
    public RootFragment getFragmentHost() {
        return rootFragment;
    }

    public void setRootFragment(RootFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    /** The queue chosen to play for an alarm. */
    public SourceItemBase getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(SourceItemBase sourceItem) {
        this.sourceItem = sourceItem;
    }

    /** The queue a music list becomes: named after its header, with its account's source. */
    static SourceItemBase sourceOf(LPPlayMusicList list) {
        SourceItemBase source = new SourceItemBase();
        if (list.getHeader() != null) {
            source.Name = list.getHeader().getHeadTitle();
            source.SearchUrl = list.getHeader().getSearchUrl();
            source.PicUrl = list.getHeader().getImageUrl();
        }
        if (list.getAccount() != null) {
            source.Source = list.getAccount().getSource();
            source.userID = list.getAccount().getUserId();
        }
        if (TextUtils.isEmpty(source.Name) && list.getList() != null && !list.getList().isEmpty()) {
            source.Name = list.getList().get(0).getTrackName();
        }
        return source;
    }

    /** Plays the list from its own index. */
    public void playList(Object host, LPPlayMusicList list) {
        if (list != null) {
            PlaybackService.playSourceTracks(sourceOf(list), list.getList(), list.getIndex());
        }
    }

    /** Plays the list from the track with this id, or from its own index when none matches. */
    public void playMusicList(Object host, LPPlayMusicList list, String trackId) {
        if (list == null) {
            return;
        }
        int index = list.getIndex();
        List<LPPlayItem> items = list.getList();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (!TextUtils.isEmpty(trackId) && trackId.equals(items.get(i).getTrackId())) {
                index = i;
                break;
            }
        }
        PlaybackService.playSourceTracks(sourceOf(list), items, index);
    }
}
