/*
 * Shows what one SoundCloud item's path lists. setPlayItem has to be called before the view is
 * created, because initViews reads the title and initData the path from that item. initData
 * requests the path; the reply is parsed in the callback and handed to show through mainHandler,
 * and show replaces the adapter's rows and toggles the empty tip.
 */
package com.zentalia.lpmssoundcloudui.page

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.lpms.soundcloud.api.SoundCloudApi
import com.lpms.soundcloud.callback.RequestCallback
import com.lpms.soundcloudui.adapter.SoundCloudListAdapter
import com.lpms.soundcloudui.listener.SoundCloudItemClickListener
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import com.zentalia.wiimlight.R

/**
 * The page of one SoundCloud item (an artist, playlist or album): its name, and the entries its
 * path lists (an artist's tracks ...), which play or open like the other SoundCloud lists.
 */
class FragSoundCloudDetail : FragSoundCloudBase() {
    private var playItem: SoundCloudPlayItem? = null
    private var adapter: SoundCloudListAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Request callbacks post their UI work through this, so the adapter and views are touched on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setPlayItem(item: SoundCloudPlayItem?) {
        playItem = item
    }

    override fun getLayoutId(): Int = R.layout.frag_soundcloud_index

    override fun initViews() {
        // The detail page hides the layout's search button.
        rootView.findViewById<View>(R.id.search_button).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.title_text).text = playItem?.trackName ?: ""
        setTitleView(rootView.findViewById(R.id.tip_text))
        adapter = SoundCloudListAdapter(SoundCloudItemClickListener(this), "Normal List")
        recyclerView = rootView.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    override fun bindListeners() {
        rootView.findViewById<View>(R.id.back_button).setOnClickListener { FragmentNavigator.goBack(this) }
    }

    override fun initData() {
        // Without an item or a path nothing is requested, and the list stays as inflated.
        val path = playItem?.path ?: return
        SoundCloudApi.requestPath(path, object : RequestCallback {
            override fun onSuccess(result: String?) {
                // When parsing gives null, show receives null and the page shows the empty tip.
                val parsed = JsonUtils.fromJson(result, SoundCloudRequestResult::class.java)
                // playItem becomes the father, so the header takes its title and type, and path
                // becomes the header's search URL.
                mainHandler.post { show(parsed?.getLPPlayMusicList(playItem, path)) }
            }

            override fun onError(e: Exception?) {
                // A failed request is shown the same way as an empty reply.
                mainHandler.post { show(null) }
            }
        })
    }

    private fun show(lists: List<com.zentalia.lpmdpkit.bean.LPPlayMusicList>?) {
        // The reply can arrive after the fragment is detached; returning here keeps getString,
        // which needs an attached fragment, from being called.
        if (!isAdded) return
        adapter?.replaceData(lists)
        adapter?.notifyDataSetChanged()
        // Counts rows after the replacement; a missing adapter counts as empty.
        val empty = (adapter?.itemCount ?: 0) == 0
        // The tip text is cleared when there are rows.
        showEmptyView(empty, if (empty) getString(R.string.Sound_Cloud_No_Data) else "")
    }
}
