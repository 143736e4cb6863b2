/* Stand-in for the vendor's org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem of a modified Cling 1.x (not served). */
package org.teleal.cling.support.playqueue.callback.browsequeue.current;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.z.f;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import com.galsaza.model.AlbumInfo;

/**
 * The speaker's current queue as PlayQueue BrowseQueue returns it: the queue fields and its tracks.
 */
public class SourceCurrentQueueItem extends SourceItemBase {
    public List<AlbumInfo> tracksList = new ArrayList<>();

    /** Reads the PlayList XML of a BrowseQueue reply (see org.teleal.cling.c.a.a.n). */
    public static SourceCurrentQueueItem parse(String queueContext) {
        SourceCurrentQueueItem q = new SourceCurrentQueueItem();
        String xml = queueContext == null ? "" : queueContext;
        q.Name = f.tag(xml, "ListName");
        q.Source = f.tag(xml, "Source");
        q.SearchUrl = f.tag(xml, "SearchUrl");
        q.LastPlayIndex = f.tag(xml, "LastPlayIndex");
        q.userID = f.tag(xml, "Login_username");
        q.Quality = f.tag(xml, "Quality");
        q.isRadio = "1".equals(f.tag(xml, "Radio"));
        for (int i = 1; xml.contains("<Track" + i + ">"); i++) {
            String track = xml.substring(xml.indexOf("<Track" + i + ">"), xml.indexOf("</Track" + i + ">"));
            AlbumInfo a;
            try {
                DIDLContent didl = DIDLContent.parse(f.tag(track, "Metadata"));
                a = AlbumInfo.convertFromItem(didl.getItems().isEmpty() ? null : didl.getItems().get(0));
            } catch (Exception e) {
                // metadata that is not DIDL-Lite leaves the track with its URL only
                a = new AlbumInfo();
            }
            a.playUri = f.tag(track, "URL");
            a.song_id = AlbumInfo.toLong(f.tag(track, "Id"));
            a.sourceType = f.tag(track, "Source");
            q.tracksList.add(a);
        }
        q.TrackNumber = String.valueOf(q.tracksList.size());
        return q;
    }
}
