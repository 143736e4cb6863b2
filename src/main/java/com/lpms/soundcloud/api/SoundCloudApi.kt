/*
 * Sends SoundCloud API requests as the signed-in user. Every request ends in send, which adds the
 * token from LPSoundCloudTokenManager and runs on ThreadUtils' executor with one shared
 * OkHttpClient. Paths pass through url; listings go through loadList, which parses, filters and
 * builds LPPlayMusicList pages, and item calls pick their path segment with kindPath.
 */
package com.lpms.soundcloud.api

import com.lpms.soundcloud.callback.MusicListCallback
import com.lpms.soundcloud.callback.RequestCallback
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.ThreadUtils
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Calls of the SoundCloud API as the signed-in user. [apiHost] (or the setting
 * "soundcloud.api.base", read at each call) may point at another server. Replies reach the callbacks on a worker thread.
 */
object SoundCloudApi {
    var apiHost: String = "https://api.soundcloud.com"

    private val client = OkHttpClient()
    private val json: MediaType? = MediaType.parse("application/json; charset=utf-8")

    /** The object itself, for callers that go through an instance. */
    val instance: SoundCloudApi
        get() = this

    /** The SoundCloud account of the signed-in user (source "SoundCloud"). */
    fun getAccount(): LPAccount {
        // Built fresh on each call; with no user signed in, only the source is set and user id,
        // name and token are left unset.
        val account = LPAccount()
        account.source = "SoundCloud"
        val userInfo = LPSoundCloudTokenManager.getUserInfo()
        if (userInfo != null) {
            account.userId = userInfo.userId
            account.userName = userInfo.userName
            account.token = userInfo.token
        }
        return account
    }

    /** The albums the user liked. */
    fun getLibraryAlbums(item: SoundCloudPlayItem?, callback: MusicListCallback) {
        // Liked playlists come back mixed; an entry is kept when its own or its nested playlist's
        // playlist_type is "album". The filter runs after the request for up to 50 likes, so fewer
        // albums may come back.
        loadList("me/likes/playlists?limit=50", item, callback) { it.playlist_type == "album" || it.playlist?.playlist_type == "album" }
    }

    /** The user's own playlists. */
    fun getLibraryPlaylists(item: SoundCloudPlayItem?, callback: MusicListCallback) {
        loadList("me/playlists?limit=50", item, callback) { true }
    }

    fun getPlaylistTracks(playlistUrn: String, callback: MusicListCallback) {
        val father = SoundCloudPlayItem()
        father.urn = playlistUrn
        // The parent handed to the page builder carries only the playlist urn and itemType 5.
        father.itemType = 5
        loadList("playlists/$playlistUrn/tracks?limit=200", father, callback) { true }
    }

    /** GETs a path under the API (or a full next-page link). */
    fun requestPath(path: String?, callback: RequestCallback) {
        send(Request.Builder().url(url(path ?: "")).get(), callback)
    }

    /** Creates a playlist with the track (when one is given). */
    fun createPlaylist(title: String?, trackUrn: String?, callback: RequestCallback) {
        val playlist = JSONObject().put("title", title ?: "")
        if (!trackUrn.isNullOrEmpty()) {
            // With no track urn the tracks array is left out, so the body is
            // {"playlist":{"title":...}}; a null title is sent as "".
            playlist.put("tracks", JSONArray().put(JSONObject().put("urn", trackUrn)))
        }
        val body = RequestBody.create(json, JSONObject().put("playlist", playlist).toString())
        send(Request.Builder().url(url("playlists")).post(body), callback)
    }

    /**
     * The item itself (a track, playlist or user) as a one-entry page, so that
     * SoundCloudRequestResult reads it like a listing; it tells whether the user likes it.
     */
    fun loadDetail(item: SoundCloudPlayItem?, callback: RequestCallback) {
        // A null item or an empty urn fails at once, before any request is made.
        if (item?.urn.isNullOrEmpty()) {
            callback.onError(Exception("no item"))
            return
        }
        requestPath(kindPath(item) + "/" + item.urn, object : RequestCallback {
            override fun onSuccess(result: String?) {
                // Wraps the single object as {"collection":[object]}; a null body becomes an empty
                // object, and a body that is not JSON throws here, which send catches and passes
                // to onError.
                callback.onSuccess(JSONObject().put("collection", JSONArray().put(JSONObject(result ?: "{}"))).toString())
            }

            override fun onError(e: Exception?) {
                callback.onError(e)
            }
        })
    }

    /** Likes the track or playlist. */
    fun likeTrack(item: SoundCloudPlayItem?, callback: RequestCallback) {
        if (item?.urn.isNullOrEmpty()) {
            callback.onError(Exception("no item"))
            return
        }
        // POSTs an empty JSON body to likes/<kind>/<urn>, e.g. likes/playlists/<urn> when itemType
        // is 1 or 2.
        send(Request.Builder().url(url("likes/" + kindPath(item) + "/" + item.urn)).post(RequestBody.create(json, "")), callback)
    }

    /** Deletes the user's own playlist, or takes back the like of any other item. */
    fun deleteTrack(item: SoundCloudPlayItem?, callback: RequestCallback) {
        if (item?.urn.isNullOrEmpty()) {
            callback.onError(Exception("no item"))
            return
        }
        // For example, itemType 0 with isMyPlaylist false gives DELETE likes/tracks/<urn>.
        val path = if (item.isMyPlaylist) "playlists/" + item.urn else "likes/" + kindPath(item) + "/" + item.urn
        send(Request.Builder().url(url(path)).delete(), callback)
    }

    /** Adds the track at the end of the user's playlist (its track list is sent whole). */
    fun addTrackToPlaylist(trackUrn: String?, playlistUrn: String?, callback: RequestCallback) {
        if (trackUrn.isNullOrEmpty() || playlistUrn.isNullOrEmpty()) {
            callback.onError(Exception("no track or playlist"))
            return
        }
        requestPath("playlists/$playlistUrn/tracks?limit=200", object : RequestCallback {
            // The same object is passed back to requestPath for each next page, so this array
            // gathers the urns of all pages.
            val tracks = JSONArray()

            override fun onSuccess(result: String?) {
                val page = JSONObject(result ?: "{}")
                val collection = page.optJSONArray("collection") ?: JSONArray()
                for (i in 0 until collection.length()) {
                    tracks.put(JSONObject().put("urn", collection.getJSONObject(i).optString("urn")))
                }
                // isNull is checked first because optString would turn a JSON null into the text
                // "null".
                val next = if (page.isNull("next_href")) null else page.optString("next_href")
                if (!next.isNullOrEmpty()) {
                    requestPath(next, this)
                    return
                }
                // Only after the last page is the new track appended and the whole list PUT back;
                // e.g. 250 tracks take two GETs (200, then 50) and a PUT of 251 urns.
                tracks.put(JSONObject().put("urn", trackUrn))
                val body = JSONObject().put("playlist", JSONObject().put("tracks", tracks)).toString()
                send(Request.Builder().url(url("playlists/$playlistUrn")).put(RequestBody.create(json, body)), callback)
            }

            override fun onError(e: Exception?) {
                callback.onError(e)
            }
        })
    }

    private fun kindPath(item: SoundCloudPlayItem): String = when (item.itemType) {
        1, 2 -> "playlists"
        3 -> "users"
        else -> "tracks"
    }

    private fun loadList(
        path: String,
        father: SoundCloudPlayItem?,
        callback: MusicListCallback,
        keep: (SoundCloudRequestResult.ItemBean) -> Boolean
    ) {
        requestPath(path, object : RequestCallback {
            override fun onSuccess(result: String?) {
                val parsed = JsonUtils.fromJson(result, SoundCloudRequestResult::class.java)
                // A body that does not parse fails with the body text itself as the exception
                // message.
                if (parsed == null) {
                    callback.onError(Exception(result))
                    return
                }
                // A null collection stays null; filtered-out entries never reach
                // getLPPlayMusicList.
                parsed.collection = parsed.collection?.filter(keep)
                val lists: List<LPPlayMusicList> = parsed.getLPPlayMusicList(father, path)
                callback.onSuccess(lists)
            }

            override fun onError(e: Exception?) {
                callback.onError(e)
            }
        })
    }

    private fun url(path: String): String =
        if (path.startsWith("http")) path
        else System.getProperty("soundcloud.api.base", apiHost).trimEnd('/') + "/" + path.trimStart('/')

    private fun send(builder: Request.Builder, callback: RequestCallback) {
        val token = LPSoundCloudTokenManager.getUserInfo()?.token
        // Without a token the request still goes out, without an Authorization header.
        if (!token.isNullOrEmpty()) {
            builder.header("Authorization", "OAuth $token")
        }
        val request = builder.header("Accept", "application/json; charset=utf-8").build()
        ThreadUtils.getExecutor().execute {
            try {
                // use closes the response after the body is read; any status outside 2xx goes to
                // onError with its code and body.
                client.newCall(request).execute().use { response ->
                    val text = response.body()?.string() ?: ""
                    if (response.isSuccessful) {
                        callback.onSuccess(text)
                    } else {
                        callback.onError(Exception("code = " + response.code() + " body = " + text))
                    }
                }
            } catch (e: Exception) {
                // Network failures and any exception a callback's onSuccess throws while handling
                // the reply both end in that callback's onError.
                callback.onError(e)
            }
        }
    }
}
