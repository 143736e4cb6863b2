/*
 * Searches SoundCloud tracks for the words typed. bindListeners connects the keyboard's search
 * action to search, which trims the text, builds a "tracks?q=…&limit=50" path and requests it. A
 * father item carrying the words as its title turns the reply into one section, and the rows and
 * empty tip are then updated on the main thread.
 */
package com.zentalia.lpmssoundcloudui.page

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.lpms.config.LPMSConfig
import com.lpms.soundcloud.api.SoundCloudApi
import com.lpms.soundcloud.callback.RequestCallback
import com.lpms.soundcloudui.adapter.SoundCloudListAdapter
import com.lpms.soundcloudui.listener.SoundCloudItemClickListener
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import com.zentalia.wiimlight.R
import java.net.URLEncoder

/**
 * SoundCloud search: the tracks matching the words typed, shown like the other SoundCloud lists.
 */
class FragSoundCloudSearch : FragSoundCloudBase() {
    private var input: EditText? = null
    private var backButton: View? = null
    private var adapter: SoundCloudListAdapter? = null
    /**
     * Request callbacks post their UI updates to the main looper through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.frag_soundcloud_search

    override fun initViews() {
        backButton = rootView.findViewById(R.id.back_button)
        input = rootView.findViewById(R.id.search_input)
        setTitleView(rootView.findViewById(R.id.tip_text))
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
        adapter = SoundCloudListAdapter(SoundCloudItemClickListener(this), "Normal List")
        // Uses the app-wide context from LPMSConfig, not the fragment's.
        recyclerView.layoutManager = LinearLayoutManager(LPMSConfig.context)
        recyclerView.adapter = adapter
    }

    override fun bindListeners() {
        backButton?.setOnClickListener { FragmentNavigator.goBack(this) }
        // Only the search action is consumed (true); other actions return false so their default
        // handling still runs.
        input?.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString().trim())
                true
            } else false
        }
    }

    private fun search(words: String) {
        // Input of only spaces trims to empty, so no request is sent and the current rows stay.
        if (words.isEmpty()) return
        // URLEncoder encodes form-style, so "lo fi" gives the path "tracks?q=lo+fi&limit=50".
        val path = "tracks?q=" + URLEncoder.encode(words, "utf-8") + "&limit=50"
        SoundCloudApi.requestPath(path, object : RequestCallback {
            override fun onSuccess(result: String?) {
                // A father item made for this search gives the section the typed words as its
                // title, along with the path.
                val father = SoundCloudPlayItem()
                father.trackName = words
                father.path = path
                // Parsed in the callback; a null parse leaves lists null.
                val lists = JsonUtils.fromJson(result, SoundCloudRequestResult::class.java)?.getLPPlayMusicList(father, path)
                mainHandler.post {
                    adapter?.replaceData(lists)
                    adapter?.notifyDataSetChanged()
                    // The tip shows only when the adapter has no rows; otherwise its text is set
                    // but hidden.
                    showEmptyView(adapter?.itemCount == 0, LPMSConfig.getSafeString(R.string.Sound_Cloud_No_Data))
                }
            }

            override fun onError(e: Exception?) {
                // On failure the earlier rows stay and the tip is shown beside them.
                mainHandler.post { showEmptyView(true, LPMSConfig.getSafeString(R.string.Sound_Cloud_No_Data)) }
            }
        })
    }
}
