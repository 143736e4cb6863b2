/*
 * Lets the user play a network stream by typing a URL or tapping a saved entry, and keeps a list
 * of played URLs saved through StreamStorage. onCreateView runs initViews, setListeners and
 * loadStreams in that order, because the listeners attach to the adapter that initViews creates,
 * and loading fills that adapter. addStream builds a one-item playlist for PlaybackService and
 * appends the URL to the in-memory list only if it is new, then saves the list. The fragment
 * registers with EventBus while its view is created and unregisters in onDestroy; a
 * StreamsChangedEvent reloads the list from storage.
 */
package com.galsaza.view.pagesmsccontent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.adapter.StreamAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.OpenNetWorkStream
import com.galsaza.service.PlaybackService
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.dlg.NetworkStreamMoreDialog
import com.galsaza.view.pagesmsccontent.radionet.storage.StreamStorage
import config.AppConfig
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

class FragOpenNetWorkStream : Fragment() {
    private var rootView: View? = null
    private var adapter: StreamAdapter? = null

    /**
     * The in-memory copy of the saved streams, which backs the adapter. Each change goes to
     * StreamStorage.save and adapter.setData together so the screen and storage stay alike.
     */
    private var streams: ArrayList<OpenNetWorkStream>? = null

    //view
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var urlLabel: TextView? = null
    private var shareHintView: TextView? = null
    private var myStreamsLabel: TextView? = null
    private var editButton: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var urlInput: EditText? = null
    private var openButton: TextView? = null

    private var emptyLayout: RelativeLayout? = null

    fun setListeners() {
        // If the host is MusicContentPagersActivity, its tabs are refreshed, and the fragment is
        // popped only when AppConfig.popFragmentOnBack is set. Any other host activity is
        // finished.
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (getActivity() is MusicContentPagersActivity) {
                    val contentactivity: MusicContentPagersActivity =
                        getActivity() as MusicContentPagersActivity
                    contentactivity.refreshTabs(true)
                    if (AppConfig.popFragmentOnBack) {
                        FragmentNavigator.popBack(activity)
                    }
                } else {
                    activity?.finish()
                }
            }
        })

        openButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                addStream(urlInput?.text.toString(), null)
            }
        })

        editButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles the adapter between mode 0 and mode 1. The button reads "Done" while in
                // mode 1 and "Edit" while in mode 0.
                if (adapter != null && adapter!!.getMode() == 1) {
                    editButton?.text = SkinResources2.getString("mymusic_Edit")
                    adapter?.setMode(0)
                } else {
                    editButton?.text = SkinResources2.getString("alarm_Done")
                    adapter?.setMode(1)
                }
            }
        })

        adapter?.setOnItemListener(object : StreamAdapter.OnItemListener {
            override fun onMoreClick(stream: OpenNetWorkStream?) {
                // The dialog gets this fragment, is anchored at the bottom centre of rootView, and
                // the soft keyboard is closed so it does not cover the dialog.
                val moreDialog =
                    NetworkStreamMoreDialog(activity, stream, this@FragOpenNetWorkStream)

                moreDialog.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

                val activity = this@FragOpenNetWorkStream.activity
                if (null != activity) {
                    hideKeyboard(activity)
                }

            }

            override fun onDeleteClick(stream: OpenNetWorkStream?) {
                if (stream != null && streams != null) {
                    // Removal matches the entry through equals on OpenNetWorkStream. The list is
                    // then saved and pushed to the adapter even when nothing was removed.
                    streams?.remove(stream)
                }

                StreamStorage.save(activity, streams)
                adapter?.setData(streams)
                if (streams!!.size < 1) {
                    emptyLayout?.visibility = View.GONE
                    recyclerView?.visibility = View.GONE
                }
            }

            override fun onItemClick(stream: OpenNetWorkStream?) {
                val title = stream?.getTitle()
                val url = stream?.getUrl()

                // Tapping a saved entry replays it through the same path as typing its URL, so the
                // saved title is kept rather than derived again.
                addStream(url, title)
            }
        })
    }

    fun hideKeyboard(context: Activity) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(urlInput?.windowToken, 0)
    }

    fun loadStreams() {
        ViewUtils.setup(this.rootView, true)
        applyTheme()

        val ss = StreamStorage.load(activity)
        if (ss != null) {
            // Storage is read a second time here. The first result only serves as a null check,
            // and a null result leaves streams and the adapter untouched.
            streams = StreamStorage.load(activity) as ArrayList<OpenNetWorkStream>

            if (streams!!.size > 0) {
                emptyLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.VISIBLE
            } else {
                emptyLayout?.visibility = View.GONE
                recyclerView?.visibility = View.GONE
            }

            adapter?.setData(streams)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached and reused if the fragment's view is created again.
        // initViews still runs each time, so a fresh adapter and an empty streams list replace the
        // old ones before loadStreams fills them.
        if (rootView == null) rootView = inflater.inflate(
            R.layout.frag_open_network_stream,
            null
        )

        // The isRegistered check keeps repeated onCreateView calls from registering twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initViews()
        setListeners()
        loadStreams()

        return rootView
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDevSleepTimerItemEvent(item: FragEditNetWorkStream.StreamsChangedEvent) {
        // Delivery is already on the main thread. Posting defers the reload to a later pass of the
        // main loop. If storage returns null, the current list stays.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                val ss = StreamStorage.load(activity) ?: return
                streams = ss as ArrayList<OpenNetWorkStream>
                adapter?.setData(streams)
            }
        })
    }

    @SuppressLint("WrongConstant")
    fun initViews() {
        // Starting with an empty list, not null, lets addStream save a new stream even if nothing
        // was loaded from storage.
        streams = ArrayList()
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        titleView?.text = SkinResources2.getString("NewContent_Open_Network_Stream")

        emptyLayout = rootView?.findViewById(R.id.vlayout)

        urlLabel = rootView?.findViewById(R.id.vtv1)
        urlLabel?.text = SkinResources2.getString("NewContent_Stream_URL")

        shareHintView = rootView?.findViewById(R.id.vtv2)
        shareHintView?.text =
            SkinResources2.getString("NewContent_Share_any_http_or_https_links_to_open_stream_directly_")

        myStreamsLabel = rootView?.findViewById(R.id.vtv3)
        myStreamsLabel?.text = SkinResources2.getString("NewContent_My_Network_Streams")

        editButton = rootView?.findViewById(R.id.vtv4)
        editButton?.text = SkinResources2.getString("mymusic_Edit")

        recyclerView = rootView?.findViewById(R.id.vrv)
        urlInput = rootView?.findViewById(R.id.ved1)
        urlInput?.hint = SkinResources2.getString("https://radio.com")

        openButton = rootView?.findViewById(R.id.vbtn1)
        openButton?.text = SkinResources2.getString("NewContent_Open_stream")

        // The adapter must exist before setListeners runs, because its item listener is set
        // through a null-safe call that would otherwise do nothing.
        adapter = StreamAdapter()
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
    }

    fun addStream(playUri: String?, titleArg: String?) {
        var title = titleArg
        // An empty or null URL returns here, before anything is played or saved.
        if (TextUtils.isEmpty(playUri)) {
            return
        }

        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(playUri) && playUri!!.contains("/")) {
                val startIndex = playUri.lastIndexOf("/")
                title = playUri.substring(startIndex + 1)
            } else {
                title = "Custom Radio"
            }
        }

        if (!TextUtils.isEmpty(playUri)) {
            val source = SourceItemBase()

            // Appending the current time in milliseconds gives every call a different source Name.
            source.Name = "Custom Radio" + System.currentTimeMillis()
            source.Source = "CustomRadio"
            source.SearchUrl = ""
            source.isRadio = true

            val item = AlbumInfo()
            item.title = title
            item.album = title
            item.playUri = playUri
            item.sourceType = "CustomRadio"
            val list = ArrayList<AlbumInfo>()
            list.add(item)
            // Playback starts at index 0 of the one-item list before the duplicate check, so a URL
            // that is already saved is still played.
            PlaybackService.playList(source, list, 0)

            val songItem = OpenNetWorkStream()
            songItem.setTitle(title)
            songItem.setUrl(playUri)
            var isExit = false
            if (streams != null) {
                for (songItem in streams!!) {
                    // Duplicates are found by exact string equality of URLs. An existing entry
                    // keeps its old title and position.
                    if (songItem.getUrl().equals(playUri)) {
                        isExit = true
                        break
                    }
                }

                if (!isExit) {
                    streams?.add(songItem)
                    adapter?.setData(streams)
                    StreamStorage.save(activity, streams)
                }

                // Both views are shown whenever the list exists, whether or not a new entry was
                // added.
                emptyLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.VISIBLE
            }
        } else {
            WAApplication.instance.showToast(activity, true, "fail")
        }
    }

    fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.cardColor)
        titleView?.setTextColor(ThemeColors.tabTextColor)
        editButton?.setTextColor(ThemeColors.accentColor)

        // The state list pairs the selected and pressed theme colours. If it cannot be built, the
        // wrapped drawable is used untinted.
        val wStates: ColorStateList? =
            SkinResources2.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor)
        var wm: Drawable? =
            SkinResources2.wrapDrawable(resources.getDrawable(R.drawable.btn_background))

        if (wStates != null) {
            wm = SkinResources2.tintDrawable(wm, wStates)
        }

        if ((wm != null) && (openButton != null)) {
            // The bounds are set to the drawable's minimum size before it becomes the background.
            // The text colour is only changed when a background was applied.
            wm.setBounds(0, 0, wm.getMinimumWidth(), wm.getMinimumHeight())
            openButton!!.setBackground(wm)
            openButton!!.setTextColor(ThemeColors.subtitleColor)
        }
    }
}
