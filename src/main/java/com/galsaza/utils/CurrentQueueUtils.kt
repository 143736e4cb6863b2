/*
 * Asks the current media server for its "CurrentQueue" and turns the QueueContext text of the
 * reply into a PlayMoreCurrentQueue stored for the current device. Each field is cut out with
 * plain string searches: the text from the first opening tag up to the first closing tag is taken,
 * then the opening tag is removed. A missing tag falls back to a default. On success the queue is
 * stored under the current device's uuid in PagesMessageCenter; on failure that device's stored
 * queue is cleared. In both cases AlbumInfoManager is told that the album information changed.
 */
package com.galsaza.utils

import android.text.TextUtils
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.model.albuminfo.AlbumInfoManager
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.service.callback.QueueCallback
import com.galsaza.view.pagesmsccenter.playmore.PagesMessageCenter
import kotlin.LazyThreadSafetyMode
import org.teleal.cling.c.a.a.z.f

class CurrentQueueUtils {
    private object HOLDER {
        val sInstance = CurrentQueueUtils()
    }

    companion object {
        val sInstance: CurrentQueueUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HOLDER.sInstance }


    }

    /**
     * The result arrives through the callback. With no current server the call is skipped, and
     * nothing is stored or cleared.
     */
    fun fetchCurrentQueue() {
        LogManager.e("MUZO-UI", "getCurrentQueue+++")
        WAApplication.instance.getCurrentServer()?.browseQueue("CurrentQueue", object : QueueCallback {
            override fun onSuccess(msg: Map<*, *>?) {
                // A null reply, or one without QueueContext, returns early and leaves the
                // previously stored queue as it was.
                if (msg == null) return
                var strTemp: String? = ""
                if (!msg.containsKey("QueueContext")) return
                val queue = PlayMoreCurrentQueue()
                val mQueue = msg["QueueContext"].toString()
                // Example: "<SearchUrl>abc</SearchUrl>" slices to "<SearchUrl>abc", and removing
                // the opening tag leaves "abc".
                if (mQueue.contains("<SearchUrl>") && mQueue.contains("</SearchUrl>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<SearchUrl>"),
                        mQueue.indexOf("</SearchUrl>")
                    )
                    strTemp = strTemp.replace("<SearchUrl>", "")
                }
                // URL is only a fallback, read when SearchUrl is missing or empty. Because strTemp
                // starts as "", this check passes when SearchUrl is absent.
                if (TextUtils.isEmpty(strTemp) && mQueue.contains("<URL>") && mQueue.contains("</URL>")) {
                    strTemp = mQueue.substring(mQueue.indexOf("<URL>"), mQueue.indexOf("</URL>"))
                    strTemp = strTemp.replace("<URL>", "")
                }
                // Whichever address was found, or "" if neither tag exists, passes through f.a
                // before it is stored.
                queue.setSearch_url(f.a(strTemp))
                if (mQueue.contains("<Radio>") && mQueue.contains("</Radio>")) {
                    strTemp = mQueue.substring(mQueue.indexOf("<Radio>"), mQueue.indexOf("</Radio>"))
                    strTemp = strTemp.replace("<Radio>", "")

                    // Only the exact text "1" marks a radio queue; any other value or a missing
                    // tag gives false.
                    queue.setRadio(strTemp == "1")
                } else {
                    queue.setRadio(false)
                }
                if (mQueue.contains("<LastPlayIndex>") && mQueue.contains("</LastPlayIndex>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<LastPlayIndex>"),
                        mQueue.indexOf("</LastPlayIndex>")
                    )
                    strTemp = strTemp.replace("<LastPlayIndex>", "")
                    queue.setLastPlayIndex(strTemp)
                } else {
                    // Defaults for missing tags: last play index "1", current and total pages "0",
                    // and an empty string for each text field below.
                    queue.setLastPlayIndex("1")
                }
                if (mQueue.contains("<CurrentPage>") && mQueue.contains("</CurrentPage>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<CurrentPage>"),
                        mQueue.indexOf("</CurrentPage>")
                    )
                    strTemp = strTemp.replace("<CurrentPage>", "")
                    queue.setCurrentpage(strTemp)
                } else {
                    queue.setCurrentpage("0")
                }
                if (mQueue.contains("<TotalPages>") && mQueue.contains("</TotalPages>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<TotalPages>"),
                        mQueue.indexOf("</TotalPages>")
                    )
                    strTemp = strTemp.replace("<TotalPages>", "")
                    queue.setTotalpages(strTemp)
                } else {
                    queue.setTotalpages("0")
                }
                if (mQueue.contains("<Login_username>") && mQueue.contains("</Login_username>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<Login_username>"),
                        mQueue.indexOf("</Login_username>")
                    )
                    strTemp = strTemp.replace("<Login_username>", "")
                    queue.setLoginUserName(strTemp)
                } else {
                    queue.setLoginUserName("")
                }
                if (mQueue.contains("<ListName>") && mQueue.contains("</ListName>")) {
                    strTemp =
                        mQueue.substring(mQueue.indexOf("<ListName>"), mQueue.indexOf("</ListName>"))
                    strTemp = strTemp.replace("<ListName>", "")
                    queue.setListname(strTemp)
                } else {
                    queue.setListname("")
                }
                if (mQueue.contains("<SrcParent>") && mQueue.contains("</SrcParent>")) {
                    strTemp =
                        mQueue.substring(mQueue.indexOf("<SrcParent>"), mQueue.indexOf("</SrcParent>"))
                    strTemp = strTemp.replace("<SrcParent>", "")
                    queue.setSrcParent(strTemp)
                } else {
                    queue.setSrcParent("")
                }
                if (mQueue.contains("<Tracks>") && mQueue.contains("</Tracks>")) {
                    strTemp = mQueue.substring(mQueue.indexOf("<Tracks>"), mQueue.indexOf("</Tracks>"))
                    strTemp = strTemp.replace("<Tracks>", "")
                    // The Tracks content is stored as one unparsed string, with any inner tags
                    // kept as they are.
                    queue.setTracks_xml(strTemp)
                } else {
                    queue.setTracks_xml("")
                }
                if (mQueue.contains("<TrackNumber>") && mQueue.contains("</TrackNumber>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<TrackNumber>"),
                        mQueue.indexOf("</TrackNumber>")
                    )
                    strTemp = strTemp.replace("<TrackNumber>", "")
                } else {
                    // Track number and soundscape type set their default in the else branch and
                    // are stored after it, as "0" and "" respectively.
                    strTemp = "0"
                }
                queue.setTracknum(strTemp)
                if (mQueue.contains("<Source>") && mQueue.contains("</Source>")) {
                    strTemp = mQueue.substring(mQueue.indexOf("<Source>"), mQueue.indexOf("</Source>"))
                    strTemp = strTemp.replace("<Source>", "")

                    queue.setTrackSource(strTemp)
                } else {
                    queue.setTrackSource("")
                }
                if (mQueue.contains("<OriginSource>") && mQueue.contains("</OriginSource>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<OriginSource>"),
                        mQueue.indexOf("</OriginSource>")
                    )
                    strTemp = strTemp.replace("<OriginSource>", "")
                    queue.setOriginSource(strTemp)
                } else {
                    queue.setOriginSource("")
                }
                if (mQueue.contains("<SoundScapeType>") && mQueue.contains("</SoundScapeType>")) {
                    strTemp = mQueue.substring(
                        mQueue.indexOf("<SoundScapeType>"),
                        mQueue.indexOf("</SoundScapeType>")
                    )
                    strTemp = strTemp.replace("<SoundScapeType>", "")
                } else {
                    strTemp = ""
                }
                queue.setSoundScapeType(strTemp)
                // The queue is stored only when a current device exists. Without one, the parsed
                // result is dropped and no change is announced.
                WAApplication.instance.currentDevice?.let {
                    PagesMessageCenter.getInstance().setCurrentQueue(it.uuid, queue)
                    AlbumInfoManager.getInstance().notifyChanged()
                }
            }

            // On failure the device's stored queue is removed, so a failed fetch leaves no queue
            // for it. The change is then announced the same way success announces it.
            override fun onFailure(err: Throwable) {
                WAApplication.instance.currentDevice?.let {
                    PagesMessageCenter.getInstance().clearCurrentQueue(it.uuid)
                    AlbumInfoManager.getInstance().notifyChanged()
                }
            }
        })
    }

}
