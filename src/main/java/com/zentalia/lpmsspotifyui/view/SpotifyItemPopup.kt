/*
 * Shows a full-screen popup of actions for one Spotify item, anchored at the bottom of the calling
 * fragment's view. Constructing it does all the work: init inflates the layout, looks up the
 * views, applies the option and parent-item visibility rules, binds cover and labels, and starts a
 * background load. That load decides whether the delete/follow row deletes and, for own playlists,
 * what the public toggle says. Clicks run navigation or SpotifyManager requests whose callbacks
 * hide the progress dialog, toast and usually dismiss. Callbacks and clicks share isMine and
 * isPublic, and view changes from callbacks go through one main-looper handler.
 */
package com.zentalia.lpmsspotifyui.view

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.utils.glide.ImageLoadConfig
import com.zentalia.lpmsspotify.bean.ItemBean
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationCenter
import com.lpms.callback.ConfirmCallback
import com.lpms.core.AppContextHolder
import com.lpms.spotify.SpotifyManager
import com.lpms.spotify.callback.SpotifyCallback
import com.lpms.spotifyui.DrawableRes
import com.lpms.spotifyui.IdRes
import com.lpms.spotifyui.ImageRes
import com.lpms.spotifyui.LayoutRes
import com.lpms.spotifyui.StringRes
import com.lpms.spotifyui.StyleRes
import com.lpms.spotifyui.listener.PopupListener
import com.lpms.spotifyui.options.PopupOptions
import com.common.ui.ActivityHelper

/**
 * Spotify 条目更多操作弹窗
 *
 * @param bean 条目数据
 * @param opts 显示开关
 * @param fragment 来源 Fragment（用于弹窗操作回退与进度）
 */
class SpotifyItemPopup(
    bean: SpotifyPlayItem?,
    opts: PopupOptions?,
    fragment: Fragment?,
    listener: PopupListener?
) : PopupWindow(AppContextHolder.context), View.OnClickListener {

    /**
     * Constructor arguments are kept as nullable fields, and within this class they are read only
     * through ?., ?: or a checked local, so a null argument skips the steps that need it.
     */
    private val playItem: SpotifyPlayItem? = bean
    private val options: PopupOptions? = opts
    private val fragment: Fragment? = fragment
    private val listener: PopupListener? = listener

    /**
     * Inflated root; it stays null when the fragment is not added, and then none of the view
     * fields below are ever set.
     */
    private var contentView: View? = null

    private var ivCover: ImageView? = null
    private var tvTag: TextView? = null
    private var tvNote: TextView? = null

    private var tvAddToPlaylist: TextView? = null
    private var tvViewShow: TextView? = null
    private var tvViewPlaylist: TextView? = null
    private var tvDeleteOrFollow: TextView? = null
    private var tvPlayQueue: TextView? = null
    private var tvPlayNext: TextView? = null
    private var tvTogglePublic: TextView? = null
    private var tvExtraAction: TextView? = null
    private var tvGoArtist: TextView? = null
    private var tvGoAlbum: TextView? = null
    private var tvOtherAction: TextView? = null
    private var tvMore: TextView? = null
    private var tvClose: TextView? = null
    private var flContainer: View? = null

    /**
     * Selects what the deleteOrFollow click does: true goes to confirmDeletePlaylist, false to
     * follow. Own playlists set it at once in bindItem; other items get it from the loadDetail
     * reply, so a click before that reply arrives is treated as follow.
     */
    private var isMine: Boolean = false
    /**
     * Written only by PublicToggleCallback, from the loaded ItemBean or, on failure, from the
     * item; togglePublic passes it to setPublic before updatePublic.
     */
    private var isPublic: Boolean = false

    /**
     * SpotifyManager callbacks may arrive off the main thread, so row updates and dismiss are
     * posted through this main-looper handler.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        // Constructing the popup is enough to show it, because init calls showAtLocation; the
        // instance is not returned.
        fun show(
            fragment: Fragment?,
            item: SpotifyPlayItem?,
            opts: PopupOptions?,
            listener: PopupListener?
        ) {
            SpotifyItemPopup(item, opts, fragment, listener)
        }
    }

    /**
     * Work runs only when the fragment is non-null and added; otherwise the popup exists but is
     * never inflated or shown. findViews must run before bindClickListeners and bindItem, which
     * use the fields it fills, and bindItem runs last so its visibility changes override the
     * option switches.
     */
    init {
        // Fragment 已销毁：不弹
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContextHolder.context).inflate(LayoutRes.itemPopup, null)
            setContentView(contentView)
            setBackgroundDrawable(null)
            // With MATCH_PARENT size, no background and focus held, the popup covers the whole
            // parent; outside touches are turned off.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = StyleRes.popupAnimation

            findViews()
            bindClickListeners()
            bindItem()

            // 窗口绑定：使用 Fragment.view 作为 parent
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Every action row routes to onClick, which switches on view id; tvMore and flContainer get no
     * listener.
     */
    private fun bindClickListeners() {
        tvViewPlaylist?.setOnClickListener(this)
        tvViewShow?.setOnClickListener(this)
        tvAddToPlaylist?.setOnClickListener(this)
        tvDeleteOrFollow?.setOnClickListener(this)
        tvPlayQueue?.setOnClickListener(this)
        tvPlayNext?.setOnClickListener(this)
        tvTogglePublic?.setOnClickListener(this)
        tvExtraAction?.setOnClickListener(this)
        tvGoArtist?.setOnClickListener(this)
        tvGoAlbum?.setOnClickListener(this)
        tvOtherAction?.setOnClickListener(this)
        tvClose?.setOnClickListener(this)
    }

    /**
     * Placeholder and error use the same resource, so a missing or failed cover still shows the
     * type-specific image; loads as a bitmap, caches the source on disk and skips the cross fade.
     */
    private fun buildImageConfig(placeholderRes: Int): ImageLoadConfig {
        // Glide 配置：占位图与错误图使用同一资源
        return ImageLoadConfig
            .parseBuilder(GlideLoader.DEFAULT)
            .setCrossFade(false)
            .setAsBitmap(true)
            .setPlaceHolderResId(placeholderRes)
            .setErrorResId(placeholderRes)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    /**
     * With no item it returns before anything is bound or loaded. Own playlists get the delete
     * label at once and then load the public flag by href; other items load detail and read isMine
     * from the reply. Both branches show the progress dialog first and each callback hides it.
     */
    private fun bindItem() {
        val item = playItem ?: return
        tvTag?.text = item.trackName
        tvNote?.text = item.subTitle
        // Runs after findViews, so a missing artist or album hides the row even if the options
        // made it visible.
        if (item.artist == null) tvGoArtist?.visibility = View.GONE
        if (item.album == null) tvGoAlbum?.visibility = View.GONE

        // 默认回退图：按条目类型选择占位图
        var placeholderRes = ImageRes.placeholderDefault
        // Types 1, 2 and 6 pick their own placeholder; any other type, e.g. 3, keeps
        // placeholderDefault.
        when (item.itemType) {
            1 -> placeholderRes = ImageRes.placeholderPlaylist
            2 -> placeholderRes = ImageRes.placeholderTrack
            6 -> placeholderRes = ImageRes.placeholderArtist
        }

        // Glide 配置：加载封面
        GlideLoader.load(
            AppContextHolder.context,
            ivCover,
            item.trackImage,
            buildImageConfig(placeholderRes),
            null
        )

        // isMine is set just before the inner check, so in this branch the delete icon and label
        // are always applied.
        if (item.isMyPlaylist) {
            isMine = true
            tvDeleteOrFollow?.visibility = View.VISIBLE
            if (isMine) {
                tvDeleteOrFollow?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContextHolder.resources.getDrawable(DrawableRes.iconDeletePlaylist), null, null, null
                )
                tvDeleteOrFollow?.text = "Delete playlist"
            }
            // Fragment 安全性：使用 Fragment.getActivity()
            ActivityHelper.showProgress(
                fragment?.activity,
                true,
                10000L,
                AppContextHolder.getSafeString(StringRes.loading)
            )
            // The callback keeps a reference to this popup and sets isPublic and the toggle row;
            // it does not change isMine.
            SpotifyManager.loadByHref(item.href, PublicToggleCallback(item, this))
        } else {
            ActivityHelper.showProgress(
                fragment?.activity,
                true,
                10000L,
                AppContextHolder.getSafeString(StringRes.loading)
            )
            // The reply is parsed as a JSON list of Booleans and only its first element is used.
            SpotifyManager.loadDetail(item, object : SpotifyCallback {
                override fun onError(e: Exception?) {
                    // On error the row still becomes visible; isMine stays false, so the row acts
                    // as follow.
                    showDeleteOption()
                    ActivityHelper.showProgress(fragment?.activity, false, 10000L, "")
                }

                override fun onSuccess(info: String) {
                    ActivityHelper.showProgress(fragment?.activity, false, 10000L, "")
                    val ret: MutableList<Boolean?>? =
                        JsonUtils.parseList(info, object : TypeToken<ArrayList<Boolean?>?>() {})
                    if (ret != null) {
                        // An empty list or a null first element gives false: [] or [null] means
                        // follow, while [true, false] sets isMine and shows the followed icon and
                        // label.
                        isMine = ret.firstOrNull() ?: false
                        showDeleteOption()
                    } else {
                        // An unparsable reply takes the error path, so the progress hide runs a
                        // second time there.
                        onError(null)
                    }
                }
            })
        }
    }

    /**
     * If contentView is null every field stays null and all later ?. calls do nothing. Options,
     * when given, then set each row's visibility, and the parent item's flags override them.
     */
    private fun findViews() {
        // 容器节点分步查找
        run {
            ivCover = contentView?.findViewById(IdRes.cover)
            tvTag = contentView?.findViewById(IdRes.tag)
            tvNote = contentView?.findViewById(IdRes.note)
            flContainer = contentView?.findViewById(IdRes.container)
            tvMore = contentView?.findViewById(IdRes.more)
        }
        // 容器节点分步查找
        run {
            tvAddToPlaylist = contentView?.findViewById(IdRes.addToPlaylist)
            tvViewShow = contentView?.findViewById(IdRes.viewShow)
            tvViewPlaylist = contentView?.findViewById(IdRes.viewPlaylist)
            tvDeleteOrFollow = contentView?.findViewById(IdRes.deleteOrFollow)
            tvPlayQueue = contentView?.findViewById(IdRes.playQueue)
            tvPlayNext = contentView?.findViewById(IdRes.playNext)
            tvTogglePublic = contentView?.findViewById(IdRes.togglePublic)
            tvExtraAction = contentView?.findViewById(IdRes.extraAction)
            tvGoArtist = contentView?.findViewById(IdRes.goArtist)
            tvGoAlbum = contentView?.findViewById(IdRes.goAlbum)
            tvOtherAction = contentView?.findViewById(IdRes.otherAction)
        }
        tvClose = contentView?.findViewById(IdRes.close)

        // 可见性开关（tvPlayNext 固定隐藏）
        val o = options
        if (o != null) {
            tvAddToPlaylist?.visibility = o.addToPlaylistVisibility
            tvViewShow?.visibility = o.showVisibility
            tvViewPlaylist?.visibility = o.playlistVisibility
            tvDeleteOrFollow?.visibility = o.deleteVisibility
            tvPlayQueue?.visibility = o.playVisibility
            // playNext is hidden whenever options are present, whatever they hold; with null
            // options it keeps its layout visibility.
            tvPlayNext?.visibility = View.GONE
            tvTogglePublic?.visibility = o.publicToggleVisibility
            tvExtraAction?.visibility = o.extraActionVisibility
            tvGoArtist?.visibility = o.artistVisibility
            tvGoAlbum?.visibility = o.albumVisibility
            tvOtherAction?.visibility = o.otherActionVisibility
        }

        // 业务条件分支：根据 fatherItem 的来源（playlist/artist/album/show）调整可见性
        if (playItem?.fatherItem?.isMyPlaylist == true) {
            tvAddToPlaylist?.visibility = View.VISIBLE
        }
        if (playItem?.fatherItem?.isArtist == true) {
            tvGoArtist?.visibility = View.GONE
        }
        if (playItem?.fatherItem?.isAlbum == true) {
            tvGoAlbum?.visibility = View.GONE
        }
        if (playItem?.fatherItem?.isPodcastShow == true) {
            tvViewShow?.visibility = View.GONE
        }

    }

    // --- UI helpers ---

    private fun showDeleteOption() {
        // 统一 handler.post 切主线程更新
        handler.post {
            // The row always becomes visible; only when isMine is true do the icon and label
            // change, otherwise the layout's own text and icon stay.
            tvDeleteOrFollow?.visibility = View.VISIBLE
            if (isMine) {
                tvDeleteOrFollow?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContextHolder.resources.getDrawable(DrawableRes.iconFollowed), null, null, null
                )
                tvDeleteOrFollow?.text =
                    AppContextHolder.getSafeString(StringRes.followingLabel)
            }
        }
    }

    private fun showPrivateOption() {
        // 统一 handler.post 切主线程更新
        handler.post {
            // Same pattern: always visible, and the label changes to Make private only when
            // isPublic is true.
            tvTogglePublic?.visibility = View.VISIBLE
            if (isPublic) {
                tvTogglePublic?.text = "Make private"
            }
        }
    }

    /**
     * Own playlists get a confirm dialog; confirm calls requestDelete, cancel does nothing and
     * leaves the popup open. Items not flagged as own playlists skip the dialog and delete at
     * once.
     */
    private fun confirmDeletePlaylist() {
        val playlistItem = playItem
        if (playlistItem != null && playlistItem.isMyPlaylist) {
            val title: String = AppContextHolder.getSafeString(StringRes.deletePlaylistTitle)
            // 资源格式化：String.format(字符串模板, 参数)
            val fmt = AppContextHolder.getSafeString(StringRes.deletePlaylistMessage)
            // The template is filled with the item name, e.g. "Delete %s?" with name "Road" gives
            // "Delete Road?".
            val format: String =
                String.format(fmt, playlistItem.trackName)
            val cancel: String = AppContextHolder.getSafeString(StringRes.cancel)
            val confirm: String = AppContextHolder.getSafeString(StringRes.confirm)
            ActivityHelper.showConfirmDialog(
                fragment?.activity,
                title,
                format,
                cancel,
                confirm,
                object : ConfirmCallback {
                    override fun onConfirm() {
                        requestDelete()
                    }

                    override fun onCancel() {
                    }
                })
        } else {
            requestDelete()
        }
    }

    /**
     * Callable from any thread; dismiss runs on a later main-looper pass, so the toast and
     * notification that follow a call in a callback do not wait for it.
     */
    private fun dismissPopup() {
        // 统一用 handler.post 切主线程 dismiss，避免非主线程直接操作 PopupWindow
        handler.post { this.dismiss() }
    }

    /**
     * The fragment is captured once in f, and the progress calls and the pop on success all use
     * it.
     */
    private fun requestDelete() {
        val f = fragment
        ActivityHelper.showProgress(
            f?.activity,
            true,
            10000L,
            AppContextHolder.getSafeString(StringRes.loading)
        )
        SpotifyManager.deletePlaylist(playItem, object : SpotifyCallback {
            override fun onError(e: Exception?) {
                // UI 更新必须主线程：ActivityHelper/ToastUtils 正常；PopupWindow.dismiss() 必须主线程
                ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                dismissPopup()
                ToastUtils.showToast(
                    AppContextHolder.context,
                    AppContextHolder.getSafeString(StringRes.operationFailed)
                )
            }

            override fun onSuccess(info: String) {
                // 请求结果处理器：onSuccess 先 dismiss（handler.post），再根据 item 做后续处理
                ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                dismissPopup()
                ToastUtils.showToast(
                    AppContextHolder.context,
                    AppContextHolder.getSafeString(StringRes.operationSucceeded)
                )
                // Same value as playItem, read through the public item property.
                val item = this@SpotifyItemPopup.item
                if (item != null) {
                    // Deleting an own playlist also pops the fragment that opened the popup, because
                    // that page showed the deleted playlist.
                    if (item.itemType == SpotifyPlayItem.PLAYLIST && item.isMyPlaylist) {
                        // Fragment 安全性：传 Fragment（不要强转 Activity/Fragment）
                        FragmentNavigator.popFragment(f)
                    }
                    // Listeners select on source "ZentaliaSpotify" plus code. This file uses 1
                    // after removeTrack, 4 after follow and 5 after delete.
                    NotificationCenter.getInstance().post(
                        LPMSNotification.builder()
                            .source("ZentaliaSpotify")
                            .code(5)
                            .data(JsonUtils.toPayload(item))
                            .build()
                    )
                }
            }
        })
    }

    /**
     * Read-only access to the constructor item; the notification payloads and the playQueue dialog
     * read it.
     */
    val item: SpotifyPlayItem?
        get() = playItem

    /**
     * A null view or an id not listed here, such as the more row, does nothing. Request branches
     * share one shape: show progress, call SpotifyManager, then on either result hide progress,
     * dismiss and toast.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            IdRes.addToPlaylist -> {
                val f = fragment
                ActivityHelper.showProgress(
                    f?.activity,
                    true,
                    10000L,
                    AppContextHolder.getSafeString(StringRes.loading)
                )
                // This row calls removeTrack with the parent item's trackId; success posts code 1
                // with the item as payload.
                SpotifyManager.removeTrack(
                    playItem,
                    playItem?.fatherItem?.trackId,
                    object : SpotifyCallback {
                        override fun onError(e: Exception?) {
                            ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                            dismissPopup()
                            ToastUtils.showToast(
                                AppContextHolder.context,
                                AppContextHolder.getSafeString(StringRes.operationFailed)
                            )
                        }

                        override fun onSuccess(info: String) {
                            ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                            dismissPopup()
                            ToastUtils.showToast(
                                AppContextHolder.context,
                                AppContextHolder.getSafeString(StringRes.operationSucceeded)
                            )
                            NotificationCenter.getInstance().post(
                                LPMSNotification.builder()
                                    .source("ZentaliaSpotify")
                                    .code(1)
                                    .data(JsonUtils.toPayload(item))
                                    .build()
                            )
                        }
                    })
            }

            // Navigation rows push a FragSpotifyDetail onto the source fragment and then dismiss;
            // this one passes the item's show.
            IdRes.viewShow -> {
                val detailFrag =
                    FragSpotifyDetail(playItem?.getShow())
                FragmentNavigator.addFragment(fragment, detailFrag, true)
                dismissPopup()
            }

            IdRes.viewPlaylist -> {
                // Passes the item itself as the detail to open.
                val detail = FragSpotifyDetail(playItem)
                FragmentNavigator.addFragment(fragment, detail, true)
                dismissPopup()
            }

            IdRes.deleteOrFollow -> {
                // isMine 时删除 playlist，否则走 follow 请求
                if (isMine) {
                    confirmDeletePlaylist()
                } else {
                    val f: Fragment? = fragment
                    ActivityHelper.showProgress(
                        f?.activity,
                        true,
                        10000L,
                        AppContextHolder.getSafeString(StringRes.loading)
                    )
                    // Failures toast followFailed rather than the generic text; success posts code
                    // 4 with the item as payload.
                    SpotifyManager.follow(playItem, object : SpotifyCallback {
                        override fun onError(e: Exception?) {
                            ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                            dismissPopup()
                            ToastUtils.showToast(
                                AppContextHolder.context,
                                AppContextHolder.getSafeString(StringRes.followFailed)
                            )
                        }

                        override fun onSuccess(info: String) {
                            ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                            dismissPopup()
                            ToastUtils.showToast(
                                AppContextHolder.context,
                                AppContextHolder.getSafeString(StringRes.followSucceeded)
                            )
                            NotificationCenter.getInstance().post(
                                LPMSNotification.builder()
                                    .source("ZentaliaSpotify")
                                    .code(4)
                                    .data(JsonUtils.toPayload(item))
                                    .build()
                            )
                        }
                    })
                }
            }

            IdRes.playQueue -> {
                // Dismiss is posted first and the dialog 500 ms later on the same handler, so the
                // dialog opens after the popup is gone, using the captured fragment and item.
                dismissPopup()
                // 延迟弹出 SpotifyItemDialog
                handler.postDelayed({
                    SpotifyItemDialog.show(
                        fragment,
                        item
                    )
                }, 500L)
            }

            IdRes.playNext -> {
                // Builds a one-entry play list: the current account, a header titled with the
                // parent's name (empty when there is no parent) and this item.
                val bean = playItem ?: return
                val data = LPPlayMusicList()
                data.account = SpotifyManager.getAccount()
                val header = SpotifyHeader()
                header.headTitle = bean.fatherItem?.trackName ?: ""
                data.header = header
                // A recently played parent gives -1 whatever the position; otherwise the item's
                // position is used unless the header is a search result, which gives 1. For
                // example position 7 under a recently played parent still gives -1.
                data.index = if (bean.fatherItem?.isRecentlyPlayed == true) -1
                else if (!header.isSearchResult) bean.position
                else 1
                val dataList = ArrayList<SpotifyPlayItem?>()
                dataList.add(bean)
                data.list = dataList
                // 防御性：lpmsHelper 可能为 null
                val helper = AppContextHolder.lpmsHelper ?: return
                // This branch plays without dismissing the popup, and returns silently when
                // lpmsHelper is null.
                helper.playList(fragment?.activity, data)
            }

            IdRes.togglePublic -> {
                val f = fragment
                ActivityHelper.showProgress(
                    f?.activity,
                    true,
                    10000L,
                    AppContextHolder.getSafeString(StringRes.loading)
                )
                // The item receives the current isPublic value before updatePublic sends it; both
                // results toast a fixed English text.
                playItem?.setPublic(isPublic)
                SpotifyManager.updatePublic(playItem, object : SpotifyCallback {
                    override fun onError(e: Exception?) {
                        ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                        dismissPopup()
                        ToastUtils.showToast(AppContextHolder.context, "Failed")
                    }

                    override fun onSuccess(info: String) {
                        ActivityHelper.showProgress(f?.activity, false, 10000L, "")
                        dismissPopup()
                        ToastUtils.showToast(AppContextHolder.context, "Successfully")
                    }
                })
            }

            // Opens the detail for the item's artist.
            IdRes.goArtist -> {
                val detailFrag = FragSpotifyDetail(
                    playItem?.getArtist()
                )
                FragmentNavigator.addFragment(fragment, detailFrag, true)
                dismissPopup()
            }

            IdRes.goAlbum -> {
                val detailFrag =
                    FragSpotifyDetail(playItem?.getAlbum())
                FragmentNavigator.addFragment(fragment, detailFrag, true)
                dismissPopup()
            }

            // Close only dismisses; no request or notification is sent.
            IdRes.close -> dismissPopup()
        }
    }

    /**
     * 通过 href 加载 playlist public 状态
     */
    class PublicToggleCallback(
        private val item: SpotifyPlayItem,
        private val popupRef: SpotifyItemPopup
    ) : SpotifyCallback {
        /**
         * On failure the item's own public flag is used, so the toggle row still appears.
         */
        override fun onError(e: Exception?) {
            ActivityHelper.showProgress(popupRef.fragment?.activity, false, 10000L, "")
            popupRef.isPublic = item.isPublic
            popupRef.showPrivateOption()
        }

        override fun onSuccess(info: String) {
            ActivityHelper.showProgress(popupRef.fragment?.activity, false, 10000L, "")
            // A reply that does not parse to ItemBean falls back to onError and then returns, so
            // the progress hide runs twice.
            val ItemBean =
                JsonUtils.parse(info, ItemBean::class.java) ?: run {
                    onError(null)
                    return
                }
            // The loaded playlist's isPublicX replaces the flag, and showPrivateOption posts the
            // row update to the popup's main handler.
            popupRef.isPublic = ItemBean.isPublicX
            popupRef.showPrivateOption()
        }
    }

}
