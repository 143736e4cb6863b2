/*
 * Handles the device-queue read for play next: onQueueLoaded copies the queue into base.playQueue
 * and searches it for the chosen track. A track not yet queued is inserted directly, and
 * NextToPlayCallback reports the result. A track already queued is deleted at its position and
 * AddTrackCallback reinserts it, so it moves instead of appearing twice. The chained callbacks
 * read base and albumInfo from this object.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;

import java.util.Iterator;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

class QueueCallback implements PlayerService.PlayerQueueCallback {

    final AlbumInfo albumInfo;

    final FragQobuzBase base;

    QueueCallback(FragQobuzBase base, AlbumInfo info) {
        this.base = base;
        this.albumInfo = info;
    }

    @Override
    public void onFailure(Throwable e) {
        this.base.dismissLoadingDialog();
        WAApplication.instance.toggleLoadingDialog(this.base.getActivity(), false, null);
        WAApplication.instance.showToast(this.base.getActivity(), true,
                SkinResources2.getString("qobuz_Added_failed"));
    }

    @Override
    public void onQueueLoaded(SourceCurrentQueueItem connect) {
        if (this.base.playQueue != null) {
            this.base.playQueue.clear();
        }

        boolean existed = false;
        int indexing = 0;
        for (int i = 0; i < connect.tracksList.size(); i++) {
            AlbumInfo albumInfo = connect.tracksList.get(i);
            this.base.playQueue.add(albumInfo);
        }

        if (this.base.playQueue != null) {
            // indexing is 1-based: a match at the first queued track gives 1 and one at the third
            // gives 3. The same value is passed as both ends of deleteTracks, so only that track
            // is removed.
            indexing = 1;
            for (Iterator<AlbumInfo> iterator = this.base.playQueue.iterator(); iterator
                    .hasNext(); ) {
                AlbumInfo tempItem = iterator.next();
                // A queued track matches on title and album plus either artist or creator, so a
                // different artist string with the same creator still counts as the same track.
                if (tempItem.title.equals(this.albumInfo.title) &&
                        tempItem.album.equals(this.albumInfo.album) &&
                        (tempItem.artist.equals(this.albumInfo.artist)
                                || tempItem.creator.equals(this.albumInfo.creator))) {
                    existed = true;
                    break;
                }
                indexing++;
            }

            if (!existed) {
                PlaybackService.insertTrack(
                        this.base.sourceItem, this.albumInfo, 1, new NextToPlayCallback(this));
            } else {
                PlaybackService.deleteTracks(indexing, indexing, new AddTrackCallback(this));
            }
        }
    }
}
