/*
 * Drives play queues on a device through its PlayerService. Most calls use WAApplication's current
 * server. Calls given a DeviceItem look up that device's PlayerService in DeviceManager, or create
 * and register one. Playing a list takes two steps in playOn: createQueue with the queue built by
 * n.r, then playQueue with the source name and index, and only after creation succeeds.
 * Current-queue edits target the queue named CurrentQueue. Presets travel as KeyList text:
 * parsePresets reads Key1, Key2 and so on until a number is missing, and keyList writes them back
 * in list order. Saving a queue as a preset creates the queue first, then updates the chosen key
 * and writes the whole list.
 */
package com.galsaza.service;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ContentItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.service.queue.QueueResultCallback;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.c.a.a.z.f;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.a;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Play queues of the current device (WAApplication.currentDevice) over its PlayerService: a list
 * of tracks is made the device's queue and played from an index; tracks are inserted into or
 * removed from the current queue; the preset keys are read and written (GetKeyMapping /
 * SetKeyMapping, KeyList XML).
 */
public class PlaybackService {

    /** A queue's PlayList XML. */
    public interface QueueContextCallback {
        /**
         * Receives the reply's QueueContext entry cast to String, or null when the reply has none.
         */
        void onSuccess(String queueContext);

        void onFailure(Throwable error);
    }

    /** The preset keys of the device. */
    public interface ServiceCallback {
        /**
         * Presets arrive in key order, with Key1 first.
         */
        void onSuccess(List<b_2> presets);

        void onFailure(Throwable error);
    }

    /**
     * The queue name passed for every insert and delete.
     */
    private static final String CURRENT_QUEUE = "CurrentQueue";

    /**
     * May return null; every caller in this class checks before using it.
     */
    private static PlayerService player() {
        return WAApplication.instance.getCurrentServer();
    }

    /**
     * Creates and registers a PlayerService the first time a device is seen, so later calls for
     * that uuid share it. A null device gives null.
     */
    private static PlayerService player(DeviceItem device) {
        if (device == null) {
            return null;
        }
        PlayerService service = DeviceManager.getInstance().getService(device.uuid);
        if (service == null) {
            service = new PlayerService(device);
            DeviceManager.getInstance().putService(device.uuid, service);
        }
        return service;
    }

    /**
     * The failure handed to a callback when there is no service to run the request.
     */
    private static Exception noDevice() {
        return new Exception("no current device");
    }

    /**
     * Adapts a QueueResultCallback to the QueueCallback that PlayerService takes, passing the
     * result map and the error through unchanged.
     */
    private static QueueCallback forward(final QueueResultCallback callback) {
        return new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        };
    }

    // ---- playing lists ----

    /** Makes the list the device's queue and plays it from a 0-based index. */
    private static void playOn(final PlayerService service, final SourceItemBase source, List<?> items, final int index) {
        // With no service or source there is no callback to report to, so the call just returns.
        if (service == null || source == null) {
            return;
        }
        // playQueue runs only from the success callback, so nothing plays if createQueue fails.
        // index reaches n.r as given but is clamped for playQueue: -1 plays from track 0.
        service.createQueue(n.r(source, items, index), new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                service.playQueue(source.Name, Math.max(index, 0));
            }
        });
    }

    /**
     * Plays on the current server. The same-signature methods below only delegate here.
     */
    public static void play(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        playOn(player(), source, tracks, index);
    }

    public static void playAlbum(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        play(source, tracks, index);
    }

    public static void playAlbumList(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        play(source, tracks, index);
    }

    public static void playSource(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        play(source, tracks, index);
    }

    public static void playSourceItem(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        play(source, tracks, index);
    }

    public static void playSourceQueue(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        play(source, tracks, index);
    }

    public static void playQueue(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        play(source, tracks, index);
    }

    public static void playList(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        play(source, tracks, index);
    }

    /** Tracks given as AlbumInfo or as media server entries (ContentItem). */
    public static void playSourceList(SourceItemBase source, List<?> items, int index) {
        // ContentItem entries are converted to AlbumInfo and anything else passes through
        // unchanged, so a mixed list is accepted; items must not be null.
        List<Object> tracks = new ArrayList<>();
        for (Object item : items) {
            tracks.add(item instanceof ContentItem ? AlbumInfo.convertFromItem(((ContentItem) item).getItem()) : item);
        }
        playOn(player(), source, tracks, index);
    }

    public static void playSourceTracks(SourceItemBase source, List tracks, int index) {
        playOn(player(), source, tracks, index);
    }

    public static void playTrack(DeviceItem device, SourceItemBase source, List<AlbumInfo> tracks, int index) {
        // Unlike play, this targets the given device and creates its PlayerService if needed.
        playOn(player(device), source, tracks, index);
    }

    /** Several music lists (favourites) as one queue under the given title, from the list at position. */
    public static void playList(List<LPPlayMusicList> lists, int position, String title) {
        // A null list or an out-of-range position does nothing.
        if (lists == null || position < 0 || position >= lists.size()) {
            return;
        }
        LPPlayMusicList list = lists.get(position);
        List<LPPlayItem> tracks = new ArrayList<>();
        int index = 0;
        // All lists are joined in order, and index points at the chosen list's own start within
        // the joined queue. For example, lists of 3 and 5 tracks with position 1 and getIndex 2
        // give 3 + 2 = 5. A list with no tracks adds nothing, and a negative getIndex counts as 0.
        for (int i = 0; i < lists.size(); i++) {
            if (i == position) {
                index = tracks.size() + Math.max(list.getIndex(), 0);
            }
            if (lists.get(i).getList() != null) {
                tracks.addAll(lists.get(i).getList());
            }
        }
        // The search URL, source and user come only from the chosen list, not from the other
        // lists.
        SourceItemBase source = new SourceItemBase();
        source.Name = title;
        if (list.getHeader() != null) {
            source.SearchUrl = list.getHeader().getSearchUrl();
        }
        if (list.getAccount() != null) {
            source.Source = list.getAccount().getSource();
            source.userID = list.getAccount().getUserId();
        }
        playOn(player(), source, tracks, index);
    }

    /** A source whose tracks the device fetches from its search URL, from an index. */
    public static void playSoundCloud(SourceItemBase source, int index) {
        // n.r receives null for the tracks, so the queue is built from the source alone.
        playOn(player(), source, null, index);
    }

    public static void playSleepSound(SourceItemBase source, LPPlayItem item) {
        // A one-item queue played from index 0.
        playOn(player(), source, java.util.Collections.singletonList(item), 0);
    }

    public static void playSleepRadio(SourceItemBase source, LPPlayItem item) {
        playSleepSound(source, item);
    }

    /** A Radio Paradise stream as a one-track radio queue. */
    public static void playRadioParadiseItem(LPPlayItem item) {
        // The track name doubles as the queue name, and isRadio marks the queue as radio.
        SourceItemBase source = new SourceItemBase();
        source.Name = item.getTrackName();
        source.Source = "RadioParadise";
        source.isRadio = true;
        playOn(player(), source, java.util.Collections.singletonList(item), 0);
    }

    /** Plays a queue the device keeps, from a 0-based index. */
    public static void playQueue(String queueName, int index) {
        // Plays a queue already on the device without createQueue. Unlike in playOn, index is not
        // clamped here.
        PlayerService service = player();
        if (service != null) {
            service.playQueue(queueName, index);
        }
    }

    public static void playQueueAt(String queueName, int index) {
        playQueue(queueName, index);
    }

    public static void playQueueItem(String queueName, int index) {
        playQueue(queueName, index);
    }

    /** Pauses the current device when the app goes to the background. */
    public static void onEnterBackground() {
        PlayerService service = player();
        if (service != null) {
            service.pause();
        }
    }

    // ---- the current queue ----

    public static void browseCurrentQueue(PlayerService.PlayerQueueCallback callback) {
        PlayerService service = player();
        // A missing device is reported through the callback rather than thrown.
        if (service == null) {
            callback.onFailure(noDevice());
            return;
        }
        service.fetchCurrentQueue(callback);
    }

    /** As browseCurrentQueue; the flag is the callers' and does not change the request. */
    public static void browseCurrentQueue(boolean flag, PlayerService.PlayerQueueCallback callback) {
        browseCurrentQueue(callback);
    }

    public static void getCurrentQueue(PlayerService.PlayerQueueCallback callback) {
        browseCurrentQueue(callback);
    }

    public static void browseQueue(PlayerService.PlayerQueueCallback callback) {
        browseCurrentQueue(callback);
    }

    /** A queue of the given device as PlayList XML. */
    public static void browseQueue(DeviceItem device, String queueName, final QueueContextCallback callback) {
        PlayerService service = player(device);
        if (service == null) {
            callback.onFailure(noDevice());
            return;
        }
        // The queue text is the reply's QueueContext entry; a reply without one passes null on.
        service.browseQueue(queueName, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                callback.onSuccess((String) result.get("QueueContext"));
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    /** Inserts a track into the current queue at a position (1: after the playing track). */
    public static void insertToQueue(SourceItemBase source, AlbumInfo track, int position, QueueCallback callback) {
        PlayerService service = player();
        if (service == null) {
            callback.onFailure(noDevice());
            return;
        }
        // n.f takes a list, so the single track is wrapped in one.
        List<AlbumInfo> tracks = new ArrayList<>();
        tracks.add(track);
        service.insertTracks(CURRENT_QUEUE, position, n.f(source, tracks), callback);
    }

    public static void enqueue(SourceItemBase source, AlbumInfo track, int position, QueueCallback callback) {
        insertToQueue(source, track, position, callback);
    }

    public static void insertTrack(SourceItemBase source, AlbumInfo track, int position, QueueResultCallback callback) {
        // For callers holding a QueueResultCallback; forward adapts it.
        insertToQueue(source, track, position, forward(callback));
    }

    /** Removes the tracks start to end (1-based, inclusive) from the current queue. */
    public static void deleteQueueRange(int start, int end, QueueCallback callback) {
        PlayerService service = player();
        if (service == null) {
            callback.onFailure(noDevice());
            return;
        }
        // start and end go to the device as given, with no range check here. For example, 2 and 4
        // remove the second to fourth tracks.
        service.removeTracks(CURRENT_QUEUE, start, end, callback);
    }

    public static void deleteQueueTracks(int start, int end, QueueCallback callback) {
        deleteQueueRange(start, end, callback);
    }

    public static void removeFromQueue(int start, int end, QueueCallback callback) {
        deleteQueueRange(start, end, callback);
    }

    public static void enqueueAt(int start, int end, QueueCallback callback) {
        // Removes tracks start to end, exactly as deleteQueueRange does.
        deleteQueueRange(start, end, callback);
    }

    public static void deleteTracks(int start, int end, QueueResultCallback callback) {
        deleteQueueRange(start, end, forward(callback));
    }

    // ---- presets ----

    /** The presets of a KeyList reply: Key1..KeyN with Name, Url, PicUrl, Metadata, Source, Radio. */
    static List<b_2> parsePresets(String keyList) {
        List<b_2> presets = new ArrayList<>();
        // A null reply is read as empty text and gives no presets.
        String xml = keyList == null ? "" : keyList;
        // Keys are read from Key1 upward, and the loop stops at the first missing number: Key1 and
        // Key3 without Key2 yield one preset. The closing > in the search text keeps <Key1> from
        // matching <Key10>.
        for (int i = 1; xml.contains("<Key" + i + ">"); i++) {
            // The slice starts at the opening tag and stops just before the closing tag, so only
            // this key's fields are searched.
            String key = xml.substring(xml.indexOf("<Key" + i + ">"), xml.indexOf("</Key" + i + ">"));
            b_2 preset = new b_2();
            preset.a = f.tag(key, "Name");
            preset.b = f.tag(key, "Url");
            preset.c = f.tag(key, "PicUrl");
            preset.d = f.tag(key, "Metadata");
            preset.e = f.tag(key, "Source");
            // Radio is true only for the text 1; 0, empty text or any other value gives false.
            preset.f_3 = "1".equals(f.tag(key, "Radio"));
            presets.add(preset);
        }
        return presets;
    }

    static String keyList(List<b_2> presets) {
        // MaxNumber is the list size, matching the number of keys written below.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><KeyList><ListName>KeyMappingQueue</ListName><MaxNumber>")
                .append(presets.size()).append("</MaxNumber>");
        for (int i = 0; i < presets.size(); i++) {
            b_2 p = presets.get(i);
            // Keys are numbered from 1 by list position, so presets.get(0) is written as Key1
            // whatever key it was read from. Every text field passes through f.c.
            xml.append("<Key").append(i + 1).append("><Name>").append(f.c(p.a)).append("</Name><Url>").append(f.c(p.b))
                    .append("</Url><PicUrl>").append(f.c(p.c)).append("</PicUrl><Metadata>").append(f.c(p.d))
                    .append("</Metadata><Source>").append(f.c(p.e)).append("</Source><Radio>").append(p.f_3 ? 1 : 0)
                    .append("</Radio></Key").append(i + 1).append('>');
        }
        return xml.append("</KeyList>").toString();
    }

    public static void getPresetList(DeviceItem device, final ServiceCallback callback) {
        PlayerService service = player(device);
        if (service == null) {
            callback.onFailure(noDevice());
            return;
        }
        service.getKeyMapping(new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                // The KeyList text arrives as the reply's QueueContext entry and is parsed into
                // presets in key order.
                callback.onSuccess(parsePresets((String) result.get("QueueContext")));
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    public static void getPresetList(ServiceCallback callback) {
        // Uses WAApplication's currentDevice; player(device) creates its service if none is
        // stored.
        getPresetList(WAApplication.instance.currentDevice, callback);
    }

    public static void fetchPresetItems(ServiceCallback callback) {
        getPresetList(callback);
    }

    /** Writes the preset keys; index is the 1-based key just changed. */
    public static void setPreset(List<b_2> presets, int index, QueueCallback callback) {
        PlayerService service = player();
        if (service == null) {
            callback.onFailure(noDevice());
            return;
        }
        // Writes the full list, rebuilt by keyList, in one setKeyMapping call, so every key is
        // sent and not just the one changed.
        service.setKeyMapping(keyList(presets), callback);
    }

    /** Saves a queue on the device and makes it preset key index (1-based). */
    public static void saveQueue(final a queue, final String metadata, final List<b_2> presets, final int index,
                                 final QueueCallback callback) {
        // The queue is turned into its text once, and saved with the metadata the caller passes.
        saveQueueAs(org.teleal.cling.c.a.a.v.a.b(queue), queue, metadata, presets, index, callback);
    }

    /** Saves a radio queue as preset key index (1-based), with the station's Metadata that the caller set on that key. */
    public static void saveRadioQueue(a queue, List<b_2> presets, int index, QueueCallback callback) {
        // The queue is marked as radio before its text is built, so both the saved queue and the
        // preset's Radio flag say radio.
        queue.o = true;
        // The station Metadata is read from the key being replaced; index 2 reads presets.get(1),
        // and an out-of-range index gives empty text.
        String station = index >= 1 && index <= presets.size() ? presets.get(index - 1).d : "";
        saveQueueAs(org.teleal.cling.c.a.a.v.a.b(queue), queue, station, presets, index, callback);
    }

    private static void saveQueueAs(String queueXml, final a queue, final String metadata, final List<b_2> presets,
                                    final int index, final QueueCallback callback) {
        PlayerService service = player();
        if (service == null) {
            callback.onFailure(noDevice());
            return;
        }
        // The preset changes only after the queue exists on the device. If createQueue fails, the
        // presets are untouched and the error goes to the callback.
        service.createQueue(queueXml, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                // An out-of-range index skips the update, but the list is still written back as it
                // was.
                if (index >= 1 && index <= presets.size()) {
                    b_2 preset = presets.get(index - 1);
                    preset.a = queue.a;
                    preset.e = queue.b;
                    preset.b = queue.c;
                    // Null metadata is stored as empty text.
                    preset.d = metadata == null ? "" : metadata;
                    preset.f_3 = queue.o;
                }
                // The callback hears only the outcome of this write, which happens once the queue
                // is saved.
                setPreset(presets, index, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }
}
