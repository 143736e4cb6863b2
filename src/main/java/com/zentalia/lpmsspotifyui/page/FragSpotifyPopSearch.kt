/*
 * Filters the rows of a Spotify list, passed in at construction, as the user types. initViews
 * builds the adapter and shows the whole list through filter(""). bindListeners then runs filter
 * again after each edit of the input, with the trimmed text, and wires the back button to pop the
 * page. Each filter pass builds a fresh LPPlayMusicList with the source's header and account and
 * only the matching rows. It hands that list to the adapter as its single entry and shows the
 * empty view when the adapter reports no items.
 */
package com.zentalia.lpmsspotifyui.page

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.spotifyui.adapter.SpotifyLibraryAdapter
import com.app.spotifyui.delegate.SpotifyItemDelegate
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import java.util.Locale

/**
 * Finds items in a Spotify list already loaded (the library page's): the rows whose name or
 * subtitle hold the words typed, which play or open like the list's own rows.
 */
class FragSpotifyPopSearch(private val musicList: LPPlayMusicList?) : BaseFragment() {
    private var adapter: SpotifyLibraryAdapter? = null

    override fun getLayoutId(): Int = R.layout.frag_spotify_pop_search

    override fun initViews() {
        adapter = SpotifyLibraryAdapter(SpotifyItemDelegate(this, null), true)
        val list: RecyclerView = rootView.findViewById(R.id.spotify_pop_search_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        setEmptyView(rootView.findViewById(R.id.spotify_pop_search_empty))
        // An empty key keeps every row, so the page opens on the full list before anything is
        // typed.
        filter("")
    }

    override fun bindListeners() {
        rootView.findViewById<View>(R.id.spotify_pop_search_back).setOnClickListener { FragmentNavigator.popBack(this) }
        rootView.findViewById<EditText>(R.id.spotify_pop_search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                filter(s.toString().trim())
            }
        })
    }

    private fun filter(words: String) {
        // Lowercasing both the key and the row text with Locale.ROOT makes the match
        // case-insensitive regardless of the device locale; for example, typing "Abba" matches an
        // artist stored as "ABBA".
        val key = words.lowercase(Locale.ROOT)
        val shown = LPPlayMusicList()
        // The filtered list keeps the source's header and account, so its rows are handled like
        // the unfiltered ones.
        shown.setHeader(musicList?.header)
        shown.setAccount(musicList?.account)
        // A row matches when its track name or its artist contains the key. A null field counts as
        // empty text, and a null source list gives an empty list rather than null.
        shown.setList(musicList?.list?.filter {
            key.isEmpty() || (it.trackName ?: "").lowercase(Locale.ROOT).contains(key)
                    || (it.trackArtist ?: "").lowercase(Locale.ROOT).contains(key)
        } ?: emptyList())
        adapter?.setData(listOf(shown))
        adapter?.notifyDataSetChanged()
        showEmptyView((adapter?.itemCount ?: 0) == 0, getString(R.string.spotify_no_results))
    }
}
