/*
 * Builds and shows a full-screen, bottom-anchored action popup for one vTuner station, offering
 * project favorite, vTuner favorite, preset and close. All setup happens during construction: the
 * init block inflates the layout, finds views, wires clicks, prepares the image config, fills in
 * the station and then shows the popup over the fragment's view. Two flags, projectFavorite and
 * stationFavorite, are set after construction, one by refreshProjectFavorite and one when the
 * station list loads. onClick reads these flags to choose between add and remove. Every action
 * ends by posting dismiss through the main-thread handler.
 */
package com.galsaza.action.vtuner.more

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lpms.core.AppContextHolder
import com.common.ui.ActivityHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.utils.glide.ImageLoadConfig
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader as ImageLoader
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.radio.FavoriteCallback
import com.galsaza.action.radio.StationsCallback
import com.galsaza.action.radio.VTunerActions
import com.galsaza.action.source.account.PlayActionType
import com.galsaza.model.PresetModeItem
import com.galsaza.model.vtuner.VTunerStationItem
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc
import org.teleal.cling.c.a.a.z.e_2

/**
 * Constructing an instance is what displays it, so callers only construct it, as show does.
 */
class VTunerMorePopup(val fragment: Fragment?, val station: VTunerStationItem?) :
        PopupWindow(AppContextHolder.context),
        View.OnClickListener {

    companion object {
        @JvmStatic
        fun show(fragment: Fragment?, item: VTunerStationItem?) {
            // The new instance is not kept; when the fragment is null or not added, the popup is
            // never shown.
            VTunerMorePopup(fragment, item)
        }
    }

    /**
     * Bound to the main looper, so posted view updates and dismissals run on the UI thread
     * whichever thread the callbacks arrive on.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var rootView: View? = null
    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var wrapperView: View? = null
    private var presetView: TextView? = null
    private var favoriteView: TextView? = null
    private var projectFavoriteView: TextView? = null
    private var splitDeviceView: View? = null
    private var closeView: TextView? = null

    private var imageConfig: ImageLoadConfig? = null

    /**
     * Set only by refreshProjectFavorite; when true, a click on the project favorite entry removes
     * the station instead of adding it.
     */
    private var projectFavorite: Boolean = false
    /**
     * Becomes true only when the loaded station list contains this station; it stays false on a
     * load error, so the button then offers adding.
     */
    private var stationFavorite: Boolean = false

    init {
        // Without an attached fragment there is no activity or view to anchor on, so every view
        // field stays null and the later ?. calls do nothing.
        if (fragment != null && fragment.isAdded) {
            rootView =
                    LayoutInflater.from(AppContextHolder.context).inflate(R.layout.pop_vtuner_more, null)
            // Tablet layouts get extra bottom padding of the width_24 dimension.
            if (ActivityHelper.isTabletLayout(fragment.activity)) {
                rootView?.setPadding(0, 0, 0, AppContextHolder.resources.getDimensionPixelSize(R.dimen.width_24))
            }
            this.setContentView(rootView)
            // A null background, MATCH_PARENT size and disabled clipping let the content cover the
            // whole window and extend past the screen edges.
            this.setBackgroundDrawable(null)
            this.width = WindowManager.LayoutParams.MATCH_PARENT
            this.height = WindowManager.LayoutParams.MATCH_PARENT
            this.isClippingEnabled = false
            this.isOutsideTouchable = false
            // Focusable with outside touches off means the popup takes key input and is closed
            // through its own buttons.
            this.isFocusable = true
            this.animationStyle = R.style.dlg_favorite_anim_style
            // Order matters: views must be found before listeners and content are set, and
            // imageConfig must exist before populateStation passes it to loadImage.
            findViews()
            setClickListeners()
            buildImageConfig()
            populateStation()
            this.showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun setClickListeners() {
        projectFavoriteView?.setOnClickListener(this)
        favoriteView?.setOnClickListener(this)
        presetView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    /**
     * Converts the station to album info, builds its metadata, and fills a radio PresetModeItem
     * with zeroed paging and an empty search URL. The queue name is the title plus the local time,
     * so presets saved at different times get different names.
     */
    private fun addToPresets(item: VTunerStationItem?) {
        val albumInfo = VTunerStationItem.covert2AlbumInfo(item)
        val metaData = e_2.c(albumInfo, true)
        val presetModeItem = PresetModeItem()
        presetModeItem.activity = fragment?.activity
        presetModeItem.parent = rootView
        presetModeItem.search_id = 0
        presetModeItem.searchUrl = ""
        presetModeItem.title = albumInfo.title
        presetModeItem.search_page = 0
        presetModeItem.page_count = 0
        presetModeItem.strImgUrl = albumInfo.albumArtURI
        presetModeItem.albumlist = null
        presetModeItem.queueName = albumInfo.title + PresetModeItem.getLocalFormatTime()
        presetModeItem.sourceType = "vTuner"
        presetModeItem.Url = albumInfo.playUri
        presetModeItem.Metadata = metaData
        presetModeItem.isRadio = true
        // The dialog opens here, and onClick posts the popup's dismissal right after it.
        PubPresetFuc().showRadioPresetDialog(presetModeItem)
    }

    /**
     * Does nothing when station is null, so no loading indicator appears and the favorite button
     * is never revealed.
     */
    private fun populateStation() {
        station?.let {
            ImageLoader.loadImage(
                    AppContextHolder.context,
                    coverView,
                    station.LogoPl,
                    imageConfig,
                    null
            )
            titleView?.text = station.StationName

            // Like refreshProjectFavorite, this line treats a null lpmsHelper as the feature being off.
            wrapperView?.visibility = if (AppContextHolder.lpmsHelper?.isFeatureEnabled() == true) View.VISIBLE else View.GONE
            // When hideSplit is set, the preset entry is hidden.
            presetView?.visibility = if (AppContextHolder.hideSplit) View.GONE else View.VISIBLE
            refreshProjectFavorite()

            // The loading indicator is hidden in both loadStations callbacks.
            ActivityHelper.showLoading(fragment?.activity, 10000)
            // Marks the station as a favorite when it is found in the loaded list
            VTunerActions.loadStations(object : StationsCallback {
                override fun onError(e: Exception?) {
                    ActivityHelper.hideLoading(fragment?.activity)
                    showFavoriteButton()
                }

                override fun onLoaded(list: LPPlayMusicList?) {
                    ActivityHelper.hideLoading(fragment?.activity)
                    list?.list?.forEach {
                        // IDs are compared as strings; for example, StationId 1234 matches trackId
                        // "1234". A repeated match simply sets the flag again.
                        if (it?.trackId == station.StationId.toString()) {
                            stationFavorite = true
                        }
                    }
                    // Runs on success and on error alike, so the favorite button appears only
                    // after the fetch finishes.
                    showFavoriteButton()
                }
            })
        }
    }

    /**
     * Starts from the loader's default config and uses the same station placeholder while loading
     * and on error. The image is loaded as a bitmap with a cross-fade, and source data is cached
     * on disk.
     */
    private fun buildImageConfig() {
        imageConfig =
                ImageLoadConfig
                        .parseBuilder(ImageLoader.defaultConfig)
                        .setCrossFade(true)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.mipmap.lpms_station_default)
                        .setErrorResId(R.mipmap.lpms_station_default)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .build()
    }

    private fun findViews() {
        coverView = rootView?.findViewById(R.id.vtuner_more_cover)
        titleView = rootView?.findViewById(R.id.vtuner_more_title)
        wrapperView = rootView?.findViewById(R.id.lpms_vtuner_wrapper)
        projectFavoriteView = rootView?.findViewById(R.id.vtuner_more_add_to_project_favorite)
        splitDeviceView = rootView?.findViewById(R.id.vtuner_split_device)
        favoriteView = rootView?.findViewById(R.id.vtuner_more_favorite)
        presetView = rootView?.findViewById(R.id.vtuner_more_preset)
        closeView = rootView?.findViewById(R.id.vtuner_more_close)
        // Labels come from SkinResources2 by key; showFavoriteButton may later replace the
        // favorite label with the remove text.
        favoriteView?.text = SkinResources2.getString("napster_Add_to_Favorites")
        presetView?.text = SkinResources2.getString("content_Preset")
        closeView?.text = SkinResources2.getString("playview_Cancel")
    }

    /**
     * Without lpmsHelper, projectFavorite stays false and the entry keeps its layout text and
     * icon.
     */
    private fun refreshProjectFavorite() {
        if (AppContextHolder.lpmsHelper == null) {
            return
        }
        ActivityHelper.runOnUi {
            projectFavorite =
                    AppContextHolder.lpmsHelper!!.isInProjectFavorite(PlayActionType.factory.toPlayItem(station))
            // Only switches to the liked state. Each popup starts from freshly inflated views, so
            // there is no branch that resets them.
            if (projectFavorite) {
                projectFavoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null
                )
                projectFavoriteView?.text =
                        AppContextHolder.getString(R.string.lpms_more_project_unfavorite)
            }
        }
    }

    /**
     * Posted through the handler because it is called from loadStations callbacks.
     */
    private fun showFavoriteButton() {
        handler.post {
            favoriteView?.visibility = View.VISIBLE
            if (stationFavorite) {
                favoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked), null, null, null
                )
                favoriteView?.text = SkinResources2.getString("napster_Remove_from_Favorites")
            }
        }
    }

    /**
     * Posting delays the dismissal until the current click or callback has returned.
     */
    private fun dismissPopup() {
        handler.post { this@VTunerMorePopup.dismiss() }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.vtuner_more_add_to_project_favorite -> {
                // With no lpmsHelper the click only dismisses. The add or remove choice uses
                // projectFavorite as it stands at click time.
                AppContextHolder.lpmsHelper?.apply {
                    if (projectFavorite) {
                        removeFromFavorites(PlayActionType.factory.toPlayItem(station))
                    } else {
                        addToFavorites(PlayActionType.factory.toPlayItem(station))
                    }
                }
                dismissPopup()
            }
            R.id.vtuner_more_favorite -> {
                // Both outcomes of both calls hide the loading indicator, show a success or fail
                // toast and dismiss the popup.
                ActivityHelper.showLoading(fragment?.activity, 10000)
                if (stationFavorite) {
                    VTunerActions.removeFavorite(
                            station?.StationId ?: -1,
                            object : FavoriteCallback {
                                override fun onSuccess() {
                                    ToastUtils.show(
                                            AppContextHolder.context,
                                            SkinResources2.getString("vtuner_Success")
                                    )
                                    ActivityHelper.hideLoading(fragment?.activity)
                                    dismissPopup()
                                }

                                override fun onError(e: Throwable) {
                                    ToastUtils.show(
                                            AppContextHolder.context,
                                            SkinResources2.getString("vtuner_Fail")
                                    )
                                    ActivityHelper.hideLoading(fragment?.activity)
                                    dismissPopup()
                                }
                            }
                    )

                } else {
                    // Taken when stationFavorite is false, which includes the case where the list
                    // load failed.
                    VTunerActions.addFavorite(
                            station?.StationId ?: -1,
                            object : FavoriteCallback {
                                override fun onSuccess() {
                                    ToastUtils.show(
                                            AppContextHolder.context,
                                            SkinResources2.getString("vtuner_Success")
                                    )
                                    ActivityHelper.hideLoading(fragment?.activity)
                                    dismissPopup()
                                }

                                override fun onError(e: Throwable) {
                                    ToastUtils.show(
                                            AppContextHolder.context,
                                            SkinResources2.getString("vtuner_Fail")
                                    )
                                    ActivityHelper.hideLoading(fragment?.activity)
                                    dismissPopup()
                                }
                            }
                    )
                }

            }
            R.id.vtuner_more_preset -> {
                // The preset dialog is opened before the popup's dismissal is posted.
                addToPresets(station)
                dismissPopup()
            }
            // Close only dismisses, with no other side effect.
            R.id.vtuner_more_close -> dismissPopup()
        }
    }

}
