/*
 * Turns a playback request for the selected speaker into either a backed-up play queue or a direct
 * music-list playback. playFromQueue rebuilds a SourceItemBase from the device's current queue,
 * and playItem builds one from a single LPPlayItem. Both fill per-source quality, radio and URL
 * fields, pass the item with an optional xml argument to n, and back up the returned value through
 * the current service provider's backupQueue. The outcome reaches the BackupListener as a
 * BackupResult or an error. playMusicList instead assembles an LPPlayMusicList around a header
 * adjusted for the source and starts it through PlaybackController.
 */
package com.galsaza.view.pagesmsccontent.light.sleepsounds

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.QualityUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundmachine.bean.SoundMachineHeader
import com.zentalia.lpmstidal.bean.TidalHeader
import com.zentalia.lpmstidal.bean.TidalPlayItem
import com.galsaza.view.alarm.util.TimeFormatter
import com.streaming.tidal.LPMSTidalManager
import com.zentalia.tidal.network.TidalUrls
import com.galsaza.action.deezer.DeezerSharedPreference
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.playlist.PlaybackController
import com.galsaza.action.playlist.calmradio.CalmRadioChecker
import com.galsaza.action.playlist.qobuz.QobuzQualityHelper
import com.galsaza.action.qobuz.QobuzSharedPreference
import com.galsaza.action.qobuz.QobuzUrls
import com.galsaza.action.rhapsody.RhapsodyConstants
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.BackupResult
import com.galsaza.model.alarmlight.SleepSoundPlayItem
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.model.qobuz.search.SearchAlbumsItem
import com.galsaza.model.qobuz.search.SearchPlaylistsItem
import com.galsaza.service.callback.QueueCallback
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter
import com.galsaza.view.pagesmsccontent.light.callbacks.BackupListener
import org.teleal.cling.c.a.a.n
import org.teleal.cling.c.a.a.z.f
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * Holds no state of its own; the device, the service provider and each service's settings are
 * looked up again on every call.
 */
object PlaySourceBuilder {

    // Drops everything from the first "_#~" marker on
    private fun cleanListName(name: String): String {
        // Example: "Rain_#~12" becomes "Rain"; a name without the marker is returned unchanged,
        // and a name that starts with the marker becomes empty.
        var listname = name
        if (listname.contains("_#~")) {
            val index = listname.indexOf("_#~")
            listname = listname.substring(0, index)
        }
        return listname
    }

    /**
     * Backs up the queue now playing on the selected device as a new queue, copying playCase and
     * listId unchanged into the source item. The listener gets onError when there is no current
     * device or no service provider, or when the backup fails.
     */
    fun playFromQueue(playCase: String, listId: String?, callback: BackupListener?) {
        val deviceItem = WAApplication.me.currentDevice
        if (deviceItem == null) {
            callback?.onError(Exception("deviceItem is null"))
            return
        }
        val queue: PlayMoreCurrentQueue =
            PagesMessageCenter.getInstance().getQueue(deviceItem.uuid)
        var source: String? = queue.getTrackSource()
        val deviceInfoExt = deviceItem.devInfoExt
        val originSource = deviceInfoExt.albumInfo.originSource
        val lastDlna = deviceInfoExt.getDlnaTrackSource()
        // Swaps to the DLNA track source only when the queue source matches the album's origin
        // source but not the DLNA one. Example: queue "SleepRadio", origin "SleepRadio", DLNA
        // "vTuner" gives "vTuner"; if the queue source already equals the DLNA source, nothing
        // changes.
        if (source != lastDlna && source == originSource) {
            source = lastDlna
        }
        // Any source not matched by the when below keeps these defaults, so it is backed up with
        // no quality, no xml and the album's origin source.
        var isRadio = false
        var quality = ""
        var requestQuality = ""
        var xml = ""
        var soundScapeType = ""
        var outsource = originSource
        val sourceItem = SourceItemBase().apply {
            SearchUrl = queue.getSearch_url();
            // Appending the "#$~^" marker and the millisecond clock gives each backup a distinct
            // name even when the list name repeats.
            Name = "${queue.getListname()}#\$~^${System.currentTimeMillis()}"
            Source = source;
            LastPlayIndex = queue.getLastPlayIndex()
            CurrentPage = queue.getCurrentpage().toInt()
            TotalPages = queue.getTotalpages().toInt()
            userID = queue.getLoginUserName();
            TrackNumber = queue.getTracknum()
        }

        // Each branch fills only the fields its service uses.
        when (source) {
            "SleepRadio" -> {
                soundScapeType = queue.getSoundScapeType();
                // The queue's value is preferred; the device's album info is the fallback only
                // when the queue value is empty.
                if (TextUtils.isEmpty(soundScapeType)) {
                    soundScapeType = deviceInfoExt.albumInfo.soundScapeType;
                }
                outsource = queue.getOriginSource();
                if (TextUtils.isEmpty(outsource)) {
                    outsource = deviceInfoExt.albumInfo.originSource;
                }
            }
            "vTuner" -> {
                isRadio = true
                xml = queue.getTracks_xml();
            }
            "SleepSound" -> {
                isRadio = true
                xml = queue.getTracks_xml();
                soundScapeType = queue.getSoundScapeType();
                if (TextUtils.isEmpty(soundScapeType)) {
                    soundScapeType = deviceInfoExt.albumInfo.soundScapeType;
                }
            }
            "CalmRadio" -> {
                // Devices that support quality selection send the album's actual quality as
                // requested quality, and others send its plain quality, so for CalmRadio only one
                // of the two is non-empty.
                if (CalmRadioChecker.isQualitySupported(WAApplication.me.currentDevice)) {
                    requestQuality = "" + deviceInfoExt.albumInfo.actualQuality
                } else {
                    quality = "" + deviceInfoExt.albumInfo.quality.toString()
                }
            }
            "Deezer" -> {
                val userInfo = DeezerSharedPreference.getInstance().getUserInfo()
                // Replaces the queue's login user name set above with the stored Deezer user name,
                // or with "" when no user info is stored.
                sourceItem.userID = userInfo?.user_name ?: ""
                quality = "1"
            }
            "Qobuz" -> {
                val qobuz = QobuzSharedPreference.getInstance()
                quality = qobuz.getQuality().toString()
                requestQuality = QobuzQualityHelper.getRequestQuality()
            }
            "Tidal" -> {
                val tidalManager = LPMSTidalManager.getInstance()
                val qualityName = tidalManager.qualityName
                // A null Tidal quality name leaves both fields empty; otherwise isPlayQuality
                // decides whether it is sent as play quality or as requested quality.
                if (qualityName != null) {
                    if (!QualityUtils.isPlayQuality(qualityName)) {
                        requestQuality = qualityName
                    } else {
                        quality = qualityName
                    }
                }
            }
        }
        // These are assigned after the when, so every source, matched or not, writes its values or
        // the empty defaults into the item.
        sourceItem.isRadio = isRadio
        sourceItem.Quality = quality
        sourceItem.requestQuality = requestQuality
        sourceItem.listID = listId
        sourceItem.playCase = playCase
        sourceItem.OriginSource = outsource
        sourceItem.SoundScapeType = soundScapeType
        // xml is non-empty only for vTuner and SleepSound, which pass the queue's tracks XML along
        // with the item.
        val playSource = n.c(sourceItem, xml)
        val provider = WAApplication.me.currentServiceProvider
        if (provider != null) {
            // The listener is called later from backupQueue's callback, not before this method
            // returns.
            provider.backupQueue(playSource, object : QueueCallback {
                override fun onFailure(error: Throwable?) {
                    // A null error still yields an Exception, with a null cause.
                    callback?.onError(Exception(error))
                }

                override fun onSuccess(result: MutableMap<Any?, Any?>?) {
                    val backupResult = BackupResult().apply {
                        // queueName is derived from the timestamped Name, while musicname uses the
                        // bare list name cut at "_#~"; trackid and artwork stay empty for queue
                        // backups.
                        queueName = f.c(sourceItem.Name)
                        this.xml = playSource
                        this.source = source
                        this.musicname = cleanListName(queue.getListname())
                        this.trackid = ""
                        this.artwork = ""
                    }
                    callback?.onResult(backupResult)
                }
            })
        } else {
            callback?.onError(Exception("provider is null"))
        }
    }

    /**
     * Backs up one item picked from a service as a new queue. Quality comes from the service's
     * current setting or from the header, and for some services SearchUrl is rebuilt from the
     * item's id when the item is an album or a playlist.
     */
    fun playItem(
        header: LPPlayHeader,
        playItem: LPPlayItem,
        account: LPAccount,
        playCase: String,
        listId: String?,
        callback: BackupListener?
    ) {
        var playUrl = playItem.getTrackUrl()
        var source = account.getSource()
        var isRadio = false
        var xml: LPPlayItem? = null
        var requestQuality = ""
        // Because the when runs inside apply, bare names like Quality, OriginSource and userID set
        // fields of the new SourceItemBase, while isRadio, xml, playUrl and requestQuality are the
        // local variables.
        val sourceItem = SourceItemBase().apply {
            when (source) {
                "SleepRadio" -> {
                    when (playItem) {
                        is TuneInPlayItem -> {
                            OriginSource = "newTuneIn"
                            SoundScapeType = "RADIO"
                        }
                        is SleepSoundPlayItem -> {
                            OriginSource = playItem.radioSource
                            SoundScapeType = playItem.soundScapeType
                        }
                    }
                }
                "vTuner" -> {
                    // Radio sources pass the item itself as xml and send an empty URL.
                    isRadio = true
                    xml = playItem
                    playUrl = ""
                }
                "SleepSound" -> {
                    isRadio = true
                    xml = playItem
                    playUrl = ""
                    when (playItem) {
                        is SleepSoundPlayItem -> SoundScapeType = playItem.soundScapeType;
                    }
                }
                "CalmRadio" -> {
                    // Uses the same device check as playFromQueue, but the value comes from the
                    // header's quality.
                    if (CalmRadioChecker.isQualitySupported(WAApplication.me.currentDevice)) {
                        requestQuality = header.getQuality()
                    } else {
                        Quality = header.getQuality()
                    }
                }
                "Deezer" -> {
                    Quality = "1"
                    val userInfo = DeezerSharedPreference.getInstance().getUserInfo()
                    userID = userInfo?.user_name ?: ""
                }
                "Prime" -> {
                    if (!TextUtils.isEmpty(playUrl)) {
                        if (playUrl!!.endsWith("/")) {
                            playUrl += "/"
                        }
                    }
                }
                "Qobuz" -> {
                    val qobuz = QobuzSharedPreference.getInstance()
                    Quality = qobuz.getQuality().toString()
                    requestQuality = QobuzQualityHelper.getRequestQuality()
                    // An album item gets the album URL, and a playlist item gets the
                    // playlist-tracks URL built with arguments 0 and 500; a null or other album
                    // type keeps the item's own track URL.
                    if (playItem is QobuzPlayItem) {
                        val albumInfo = playItem.convertToAlbum()
                        if (albumInfo != null) {
                            if (albumInfo is SearchAlbumsItem) {
                                playUrl = QobuzUrls.albumUrl(albumInfo.id)
                            } else if (albumInfo is SearchPlaylistsItem) {
                                playUrl = QobuzUrls.playlistTracksUrl(
                                    0,
                                    500,
                                    albumInfo.id,
                                    "tracks"
                                )
                            }
                        }
                    }
                }
                "Tidal" -> {
                    val tidalManager = LPMSTidalManager.getInstance()
                    val qualityName = tidalManager.qualityName
                    if (qualityName != null) {
                        if (!QualityUtils.isPlayQuality(qualityName)) {
                            requestQuality = qualityName
                        } else {
                            Quality = qualityName
                        }
                    }

                    // itemType 2 builds the album-tracks URL and 1 the playlist-tracks URL, both
                    // with 0 and 50; any other type keeps the item's own track URL.
                    if (playItem is TidalPlayItem) {
                        if (playItem.itemType == 2) {
                            playUrl = TidalUrls.albumTracksUrl(playItem.getTrackId(), 0, 50)
                        } else if (playItem.itemType == 1) {
                            playUrl = TidalUrls.playlistTracksUrl(playItem.getTrackId(), 0, 50)
                        }
                    }
                }
                "SoundCloud" -> {
                    if (playItem is SoundCloudPlayItem) {
                        playUrl = playItem.getPath()
                    }
                }
                "Rhapsody" -> {
                    // itemType 2 fills the album-tracks format with the track id; itemType 1 fills
                    // the playlist format with the track id and a fixed second argument; other
                    // types keep the item's URL.
                    if (playItem.itemType == 2) {
                        val urlFormat = RhapsodyConstants.getAlbumTracksInLibrary()
                        playUrl = String.format(urlFormat, playItem.getTrackId())
                    } else if (playItem.itemType == 1) {
                        val urlFormat = RhapsodyConstants.getPlaylist_Tracks()
                        playUrl =
                            String.format(urlFormat, playItem.getTrackId(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi")
                    }
                }
            }
        }
        // Quality is not touched after the when, so values set there stay. OriginSource and
        // SoundScapeType are set only in the SleepRadio and SleepSound branches and are otherwise
        // left as SourceItemBase has them.
        sourceItem.Name = playItem.getTrackName() + "#\$~^" + System.currentTimeMillis()
        sourceItem.Source = account.getSource()
        sourceItem.SearchUrl = playUrl
        sourceItem.isRadio = isRadio
        sourceItem.requestQuality = requestQuality
        sourceItem.listID = listId
        sourceItem.playCase = playCase
        // Unlike playFromQueue, this passes the item object, or null for non-radio sources, to n.b
        // rather than an XML string to n.c.
        val playSource = n.b(sourceItem, xml)
        val provider = WAApplication.me.currentServiceProvider
        if (provider != null) {
            provider.backupQueue(playSource, object : QueueCallback {
                override fun onFailure(error: Throwable?) {
                    callback?.onError(Exception(error))
                }

                override fun onSuccess(result: MutableMap<Any?, Any?>?) {
                    val backupResult = BackupResult().apply {
                        queueName = f.c(sourceItem.Name)
                        this.xml = playSource
                        // Unlike a queue backup, the result carries the item's own name, id and
                        // image.
                        this.source = account.getSource()
                        this.musicname = playItem.getTrackName()
                        this.trackid = playItem.getTrackId()
                        this.artwork = playItem.getTrackImage()
                    }
                    callback?.onResult(backupResult)
                }
            })
        } else {
            callback?.onError(Exception("provider is null"))
        }
    }

    /**
     * Starts playback of one item as a one-entry music list, with no queue backup and no result
     * callback. For newTuneIn, SoundMachine, Prime and SoundCloud, the header is swapped for the
     * value returned by a JSON round trip, clone or cloneHeader before the setters below run.
     * Rhapsody and Tidal get a fresh header, and all other sources have the setters act on the
     * header passed in.
     */
    fun playMusicList(
        header: LPPlayHeader,
        playItem: LPPlayItem,
        account: LPAccount,
        fragment: androidx.fragment.app.Fragment?
    ) {
        val musicListV2 = LPPlayMusicList()
        var url = playItem.getTrackUrl()
        // Starts as the item's own type and is overridden for some sources before becoming the
        // header's head type.
        var mediaType = playItem.getItemType()
        var header = header
        var item = playItem
        when (account.getSource()) {
            "iHeartRadio" -> {
                // iHeartRadio always uses media type 4, whatever the item's type.
                mediaType = 4
            }
            "newTuneIn" -> {
                if (playItem is TuneInPlayItem && header is TuneInHeader) {
                    // copies are made through a JSON round trip
                    var copyHeader: TuneInHeader =
                        JsonUtils.fromJson(JsonUtils.toJson(header), TuneInHeader::class.java) as TuneInHeader
                    var subTitle: String? = playItem.subTitle
                    // For OnDemandTile layouts with a start time, the formatted start time
                    // replaces the subtitle. The result goes into trackArtist of the item copy,
                    // which replaces item in the list while playItem itself is left alone.
                    if (header.layout.equals("OnDemandTile", ignoreCase = true)) {
                        val time = playItem.actions?.play?.startTime
                        if (time != null) {
                            subTitle = TimeFormatter.formatStartTime(time)
                        }
                    }
                    var tempItem: TuneInPlayItem =
                        JsonUtils.fromJson(JsonUtils.toJson(playItem), TuneInPlayItem::class.java) as TuneInPlayItem
                    tempItem.trackArtist = subTitle
                    item = tempItem
                    header = copyHeader
                }
            }
            "SoundMachine" -> {
                if (header is SoundMachineHeader) {
                    header = header.clone()
                }
            }
            "Prime" -> {
                if (header is AmazonPlayHeader) {
                    var copyHeader: AmazonPlayHeader =
                        JsonUtils.fromJson(JsonUtils.toJson(header), AmazonPlayHeader::class.java) as AmazonPlayHeader
                    header = copyHeader
                    if (!TextUtils.isEmpty(url)) {
                        if (url!!.endsWith("/")) {
                            url += "/"
                        }
                    }
                }
            }
            "Deezer" -> {
                if (playItem is DeezerPlayItem) {
                    val id = playItem.covert2DeezerEntry()?.id
                    if (id != null) {
                        // The Deezer entry id prefix decides the type regardless of case: "album…"
                        // gives 2 and "playlist…" gives 1; a null id or any other prefix keeps the
                        // item's type.
                        if (id.startsWith("album", ignoreCase = true)) {
                            mediaType = 2
                        } else if (id.startsWith("playlist", ignoreCase = true)) {
                            mediaType = 1
                        }
                    }
                }
            }
            "SoundCloud" -> {
                if (playItem is SoundCloudPlayItem) {
                    if (header is SoundCloudHeader) {
                        header = header.cloneHeader()
                        url = playItem.getPath()
                    }
                }
            }
            "Qobuz" -> {
                if (playItem is QobuzPlayItem) {
                    val albumInfo = playItem.convertToAlbum()
                    if (albumInfo != null) {
                        if (albumInfo is SearchAlbumsItem) {
                            // Uses the same album and playlist mapping as playItem, and also sets
                            // media type 2 or 1 to match.
                            mediaType = 2
                            url = QobuzUrls.albumUrl(albumInfo.id)
                        } else if (albumInfo is SearchPlaylistsItem) {
                            mediaType = 1
                            url = QobuzUrls.playlistTracksUrl(
                                0,
                                500,
                                albumInfo.id,
                                "tracks"
                            )
                        }
                    }
                }
            }
            "Rhapsody" -> {
                // Rhapsody always replaces the given header with a new NapsterPlayHeader; its URL
                // is built the same way as in playItem.
                var copyHeader: NapsterPlayHeader = NapsterPlayHeader()
                header = copyHeader
                header.setMediaType("SONGLIST-NETWORK")
                if (playItem.getItemType() == 2) {
                    val urlFormat = RhapsodyConstants.getAlbumTracksInLibrary()
                    url = String.format(urlFormat, playItem.getTrackId())
                } else if (playItem.getItemType() == 1) {
                    val urlFormat = RhapsodyConstants.getPlaylist_Tracks()
                    url =
                        String.format(urlFormat, playItem.getTrackId(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi")
                }
            }
            "Tidal" -> {
                if (playItem is TidalPlayItem) {
                    var tidalPlayItem = playItem
                    // Only for a TidalPlayItem: the new header carries the current Tidal quality
                    // name and the item as father item. Otherwise the original header is kept
                    // unchanged in type.
                    var headerTidal: TidalHeader = TidalHeader()
                    header = headerTidal
                    header.setMediaType("SONGLIST-NETWORK")
                    val tidalManager = LPMSTidalManager.getInstance()
                    header?.setQuality(tidalManager.qualityName)
                    header?.setFatherPlayItem(tidalPlayItem)
                    if (tidalPlayItem.getItemType() == 2) {
                        url = TidalUrls.albumTracksUrl(playItem.getTrackId(), 0, 50)
                    } else if (tidalPlayItem.getItemType() == 1) {
                        url = TidalUrls.playlistTracksUrl(tidalPlayItem.getTrackId(), 0, 50)
                    }
                }
            }
        }
        // Runs for every source on whichever header was chosen above, using the original
        // playItem's name, id and image even when item was replaced by a TuneIn copy.
        header?.setMediaSource(account.getSource())
        header?.setHeadTitle(playItem.getTrackName())
        header?.setHeadId(playItem.getTrackId())
        header?.setImageUrl(playItem.getTrackImage())
        header?.setHeadType(mediaType)
        header?.setSearchUrl(url)
        musicListV2.header = header
        musicListV2.account = account
        // The list holds exactly one item; when fragment is null, a null activity is passed to
        // PlaybackController.
        musicListV2.list = listOf(item)
        PlaybackController.getInstance().playMusicList(fragment?.activity, musicListV2, playItem.getTrackId())
    }
}
