/*
 * Drives a RecyclerView that shows a slide menu of three rows built from the items list. Rows 0
 * and 1 are drawn by each item's slideGroup. Row 2 is always treated as the content group, and it
 * nests a grid that holds the remaining items. getItemViewType returns a layout resource id that
 * onCreateViewHolder inflates as is, and onBindViewHolder branches on the same group rule to fill
 * whichever views that layout contains. Source-mode rows read the switch mode and cloud-play id
 * from MenuSlideManager to pick icons, colors and a check mark. The audio-output row reads the
 * current device from WAApplication and turns its source and output codes into labels, while every
 * click is passed on to the listener fields.
 */
package com.galsaza.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lpms.core.AppContextHolder
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.skin.SkinTintUtil
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.MenuSlideItem
import com.galsaza.model.MenuSlideItem.EnumSlideGroup
import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.model.playmode.MenuSlideConfig
import com.galsaza.view.pagesmsccontent.easylink.util.shape.EasylinkBorderBuilder
import config.AppConfig
import config.ThemeColors

class MenuSlideAdapter : RecyclerView.Adapter<MenuSlideAdapter.MenuSlideViewHolder>() {
  /**
   * Source for every row. When null, each row gets the plain item_menu_slide layout and binds
   * nothing. When non-null it needs at least three entries, because getItemCount is fixed at 3 and
   * both getItemViewType and onBindViewHolder call get(position), which throws for an index past
   * the end. Assigning it does not refresh the rows by itself.
   */
  var items: List<MenuSlideItem>? = null

  /**
   * Receives taps on the search, source-mode and first-two content rows, with the position
   * captured at bind time. It is also handed to the nested grid adapter of row 2.
   */
  var itemClickListener: OnItemClickListener2? = null
  /**
   * Position whose row updateSelectionState treats as selected. The default of -1 matches no
   * position, so every row is drawn unselected until it is set.
   */
  var selectedPosition = -1
  /**
   * Called with the source type string picked in the nested DeviceSourceAdapter of a
   * TYPE_PLM_CONTAINER row.
   */
  var sourceSelectListener: OnSourceSelectListener? = null
  /**
   * Receives the tapped item's type from the Manage button of title rows. It also receives it from
   * the add-a-service view that is shown when the list is too short for the grid.
   */
  var manageListener: OnManageClickListener? = null
  /**
   * Wired only on rows whose group is TYPE_LIGHT_RECENTLY_PRESET, to their recently and preset
   * icons.
   */
  var presetListener: OnPresetClickListener? = null

  /**
   * Builds the audio-output row's background from the skin drawable bg_ticket_item, filled with
   * tabTextColor at 4% alpha. The as cast throws ClassCastException if the wrapped drawable is not
   * a GradientDrawable.
   */
  private fun makeBackgroundDrawable(): GradientDrawable {
    return (SkinResources2.wrapDrawable(SkinResources2.getDrawableByName("bg_ticket_item")) as GradientDrawable).apply {
      this.setColor(SkinResources2.withAlpha(0.04f, ThemeColors.tabTextColor))
    }
  }

  /**
   * Single-method listener that passes a source selection from the nested device-source grid up to
   * the adapter's owner.
   */
  interface OnSourceSelectListener {
    fun onSourceSelected(sourceType: String)
  }

  fun interface OnManageClickListener {
    fun onManageClick(itemType: String?)
  }

  /**
   * Two callbacks for the recently and preset icons of a TYPE_LIGHT_RECENTLY_PRESET row; an
   * implementer must supply both.
   */
  interface OnPresetClickListener {
    fun onPresetClick()

    fun onRecentlyClick()
  }

  /**
   * Maps the device's current play medium string to a label for the audio-output row. Some keys
   * are compared exactly and others after uppercase(). For example, "fm" becomes "FM" and yields
   * the Radio label, while "airplay" does not equal "AIRPLAY" and matches nothing. A value that no
   * branch matches returns the empty string, which onBindViewHolder replaces with Wi-Fi.
   */
  private fun getSourceLabel(deviceItem: DeviceItem, sourceType: String): String {
    var name = ""
    if (sourceType == "AIRPLAY") {
      name = SkinResources2.getLocalizedString("devicelist_AirPlay")
    } else if (sourceType == "BLUETOOTH") {
      name = SkinResources2.getLocalizedString("content_Bluetooth")
    } else if (sourceType == "LINE-IN") {
      name = SkinResources2.getLocalizedString("devicelist_Line_In")
    } else if (sourceType == "SECORD_LINEIN") {
      // The localized Line In text gets a 2 suffix. When AppConfig.auxLineIn2Label is set, the
      // label is replaced outright by the fixed text AUX.
      name = SkinResources2.getLocalizedString("content_Line_In") + "2"
      if (AppConfig.auxLineIn2Label) {
        name = "AUX"
      }
    } else if (sourceType.uppercase() == "FM") {
      name = SkinResources2.getLocalizedString("Radio")
    } else if (sourceType == "SONGLIST-LOCAL_TF") {
      name = SkinResources2.getLocalizedString("mymusic_TF_Card")
    } else if (sourceType == "OPTICAL") {
      name = SkinResources2.getLocalizedString("devicelist_Optical")
      if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
        name = SkinResources2.getLocalizedString("devicelist_Optical")
      }
    } else if (sourceType.uppercase() == "UDISK") {
      name = SkinResources2.getLocalizedString("devicelist_USB_Devices")
    } else if (sourceType.uppercase() == "EXTERNAL_USB") {
      name = SkinResources2.getLocalizedString("devicelist_USB_Devices")
    } else if (sourceType.uppercase() == "EXTERNAL_TFCARD") {
      name = SkinResources2.getLocalizedString("mymusic_TF_Card")
    } else if (sourceType.uppercase() == "SPOTIFY") {
      // These names are returned as literal text rather than looked up through the skin's
      // localized strings.
      name = "Spotify"
    } else if (sourceType.uppercase() == "ALEXA_PANDORA") {
      name = "Pandora"
    } else if (sourceType.uppercase() == "RCA") {
      name = SkinResources2.getLocalizedString("NewContent_Stereo_Analog_Audio")
      // When DeviceProperty.isMuzoProProject is true for the device's project, the RCA input is
      // labelled Line In instead of stereo analog audio.
      if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
        name = SkinResources2.getLocalizedString("content_Line_In")
      }
    } else if (sourceType.uppercase() == "CO_AXIAL") {
      name = SkinResources2.getLocalizedString("CO-AXIAL")
    } else if (sourceType.uppercase() == "SECOND_CO_AXIAL") {
      name = SkinResources2.getLocalizedString("CO-AXIAL") + "2"
    } else if (sourceType.uppercase() == "HDMI") {
      name = "HDMI"
    } else if (sourceType.uppercase() == "CD") {
      name = "CD"
    } else if (sourceType.uppercase() == "PHONO") {
      name = "PHONO"
    } else if (sourceType.uppercase() == "ARC") {
      name = "ARC"
    }
    return name
  }

  /**
   * Maps the device status output type code, "1" to "4", to a localized label. Any other value
   * returns the empty string, which the caller treats as no output and so hides the subtitle.
   * Codes "2" and "3" depend on DeviceProperty.isMuzoProProject: for matching projects "3" reads
   * COAX, and otherwise it reads Bluetooth.
   */
  private fun getAudioOutputLabel(deviceItem: DeviceItem, outputType: String): String {
    var name = ""

    when(outputType ) {
      "1" -> {
        name = SkinResources2.getLocalizedString("devicelist_SPDIF")
      }
      "2" -> {
        var key = "devicelist_Aux_Out"
        if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
          key = "NewDeviceList_Line_Out"
        }
        name = SkinResources2.getLocalizedString(key)
      }
      "3" -> {
        name =
            if (DeviceProperty.isMuzoProProject(deviceItem.project))
                SkinResources2.getLocalizedString("devicelist_COAX")
            else SkinResources2.getLocalizedString("devicelist_Bluetooth")
      }
      "4" -> {
        name = SkinResources2.getLocalizedString("Phone_Jack")
      }
    }
    return name
  }

  /**
   * Styles a source-mode row in one of three states. The item's type selects a source code and a
   * selected icon. switchMode is compared first with the cloud-play id and only then with that
   * code. When switchMode equals the cloud-play id, every row is drawn unselected except
   * PLM_CLOUD_PLAY, which gets the check mark. Example: plm_bluetooth gives code 2, so with
   * switchMode 2 and a different cloud-play id that row shows its selected icon and a visible
   * check.
   */
  private fun bindSourceMode(item: MenuSlideItem, holder: MenuSlideViewHolder) {
    val instance = MenuSlideManager.getInstance()
    val playModeHolder: MenuSlideConfig = instance.playModeHolder
    val switchMode = playModeHolder.switchMode
    val iCloudPlay = playModeHolder.cloudPlayId
    var source: Int
    // Default icon, kept by the plm_coaxial and plm_coaxial2 branches because they set only a
    // source code.
    var icon = R.drawable.sourcemanage_sourcehome_037_selected
    val type = item.type
    if (type == "plm_line-in") {
      source = 1
      icon = R.drawable.icon_menu_interf_bp
    } else if (type == "plm_radio") {
      source = 7
      icon = R.drawable.sourcemanage_sourcehome_radio_selected
    } else if (type == "plm_line-in2") {
      source = 8
      icon =
          if (AppConfig.tintedSourceIcons) R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2
          else R.drawable.sourcemanage_sourcehome_linein2_selected
    } else if (type == "plm_bluetooth") {
      source = 2
      icon = R.drawable.icon_menu_bt_p
    } else if (type == "plm_udisk") {
      source = 9999
      icon = R.drawable.icon_menu_usb_p
    } else if (type == "plm_tfcard") {
      source = 9998
      icon = R.drawable.icon_menu_tf_pressed
    } else if (type == "plm_optical") {
      source = 4
      icon = R.drawable.icon_menu_interf_ap
    } else if (type == "plm_optical2") {
      source = 18
      icon = R.drawable.icon_menu_interf_ap
    } else if (type == "plm_coaxial2") {
      source = 19
    } else if (type == "plm_ext_usb") {
      source = 3
      icon = R.drawable.icon_menu_usb_p
    } else if (type == "plm_rca") {
      source = 5
      icon =
          if (AppConfig.tintedSourceIcons) R.drawable.icon_menu_rcaf_muzo2 else R.drawable.icon_menu_rcaf
    } else if (type == "plm_coaxial") {
      source = 6
    } else if (type == "plm_xlr") {
      source = 9
      icon = R.drawable.sourcemanage_sourcehome_035_selected
    } else if (type == "PLM_HDMI") {
      source = 10
      icon = R.drawable.sourcemanage_sourcehome_043_selected
    } else if (type == "PLM_CD") {
      source = 11
      icon = R.drawable.sourcemanage_sourcehome_047_selected
    } else if (type == "plm_phono") {
      source = 16
      icon = R.drawable.sourcemanage_sourcehome_049_selected
    } else if (type == "PLM_CLOUD_PLAY") {
      // Cloud play has no fixed code and borrows the current cloud-play id, so this row is matched
      // by the first branch below rather than the second.
      source = iCloudPlay
      icon = R.drawable.sourcemanage_sourcehome_044_default
    } else if (type == "plm_arc") {
      source = 22
      icon = R.drawable.selector_icon_menu_arc
    } else if (type == "DAB") {
      source = 17
      icon = R.drawable.sourcemanage_sourcehome_radio_selected
    } else {
      // Unknown types also take the cloud-play id, with icon 0. Their code then equals the
      // cloud-play id, so they can only be drawn unselected or through the first branch.
      source = iCloudPlay
      icon = 0
    }

    // Selector between a transparent state and the accent-colored choosed drawable. It is built on
    // each bind and given to the row in all three states.
    val bg = SkinResources2.createSelector(WAApplication.me, "icon_menu_choosed_none", WAApplication.me.resources.getColor(R.color.transparent), "icon_menu_choosed", ThemeColors.accentColor)
    // Cloud play active: the row is first styled unselected, and only a PLM_CLOUD_PLAY row is then
    // switched to its selected look with the check mark shown.
    if (switchMode == iCloudPlay) {
      if (AppConfig.darkSelectedMenuStyle) {
        WAApplication.me.resources.getDrawable(item.iconID)
            ?.let { SkinResources2.tintDrawable(it, ThemeColors.tabIdleColor) }
            ?.let { holder.iconView?.setImageDrawable(it) }
        holder.titleView?.setTextColor(AppContextHolder.resources.getColor(R.color.menu_choosed_none))
      } else {
        holder.iconView?.setImageResource(item.iconID)
        holder.titleView?.setTextColor(AppContextHolder.resources.getColor(R.color.menu_choosed_none))
        // With tinted icons, the light style recolors the item's own icon with tabTextColor and
        // uses the choosed text color even though the row is unselected. The plm_rca row keeps its
        // untinted item icon.
        if (AppConfig.tintedSourceIcons) {
          if (type != "plm_rca") {
            WAApplication.me.resources.getDrawable(item.iconID)
                ?.let { SkinResources2.tintDrawable(it, ThemeColors.tabTextColor) }
                ?.let { holder.iconView?.setImageDrawable(it) }
          }
          holder.titleView?.setTextColor(AppContextHolder.resources.getColor(R.color.menu_choosed))
        }
      }
      holder.rootView.background = bg
      holder.switchModeView?.visibility = View.INVISIBLE
      if (type == "PLM_CLOUD_PLAY") {
        if (AppConfig.darkSelectedMenuStyle) {
          WAApplication.me.resources.getDrawable(R.drawable.icon_menu_plm_checked)
              ?.let { SkinResources2.wrapDrawable(it) }
              ?.let {
                val tinted = SkinResources2.tintDrawable(it, Color.BLACK)
                holder.switchModeView?.setImageDrawable(tinted)
              }
          WAApplication.me.resources.getDrawable(icon)
              ?.let { SkinResources2.tintDrawable(it, -0x1000000) }
              ?.let { holder.iconView?.setImageDrawable(it) }
          holder.titleView?.setTextColor(-0x1000000)
          holder.titleView?.setTextColor(-0x1000000)
          holder.switchModeView?.visibility = View.VISIBLE
        } else {
          holder.iconView?.setImageResource(R.drawable.sourcemanage_sourcehome_044_selected)
          holder.titleView?.setTextColor(AppContextHolder.resources.getColor(R.color.menu_choosed))
          holder.switchModeView?.visibility = View.VISIBLE
        }
      }
    } else if (switchMode == source) {
      if (AppConfig.darkSelectedMenuStyle) {
        WAApplication.me.resources.getDrawable(R.drawable.icon_menu_plm_checked)
            ?.let { SkinResources2.wrapDrawable(it) }
            ?.let {
              val tinted = SkinResources2.tintDrawable(it, -0x1000000)
              holder.switchModeView?.setImageDrawable(tinted)
            }
        WAApplication.me.resources.getDrawable(icon)
            ?.let { SkinResources2.tintDrawable(it, -0x1000000) }
            ?.let { holder.iconView?.setImageDrawable(it) }
        holder.titleView?.setTextColor(-0x1000000)
        if (type == "PLM_CLOUD_PLAY") {
          holder.iconView?.setImageResource(R.drawable.sourcemanage_sourcehome_044_default)
          holder.titleView?.setTextColor(-0x1000000)
          holder.switchModeView?.visibility = View.VISIBLE
        }
      } else {
        holder.iconView?.setImageResource(icon)
        holder.titleView?.setTextColor(AppContextHolder.resources.getColor(R.color.menu_choosed))
        if (AppConfig.tintedSourceIcons) {
          if (type != "plm_rca") {
            WAApplication.me.resources.getDrawable(item.iconID)
                ?.let { SkinResources2.tintDrawable(it, ThemeColors.tabTextColor) }
                ?.let { holder.iconView?.setImageDrawable(it) }
          }
        }
      }
      holder.rootView.setBackground(bg)
      holder.switchModeView?.visibility = View.VISIBLE
    } else {
      if (AppConfig.darkSelectedMenuStyle) {
        if (icon != 0) {
          WAApplication.me.resources.getDrawable(icon)
              ?.let { SkinResources2.tintDrawable(it, ThemeColors.tabIdleColor) }
              ?.let { holder.iconView?.setImageDrawable(it) }
        }
        holder.titleView?.setTextColor(AppContextHolder.resources.getColor(R.color.menu_choosed_none))
      } else {
        holder.iconView?.setImageResource((item.iconID))
        holder.titleView?.setTextColor(AppContextHolder.resources.getColor((R.color.menu_choosed_none)))
        if (AppConfig.tintedSourceIcons) {
          if (type != "plm_rca") {
            WAApplication.me.resources.getDrawable(item.iconID)
                ?.let { SkinResources2.tintDrawable(it, ThemeColors.tabTextColor) }
                ?.let { holder.iconView?.setImageDrawable(it) }
          }
          holder.titleView?.setTextColor(AppContextHolder.resources.getColor(R.color.menu_choosed))
        }
      }
      holder.rootView.background = bg
      holder.switchModeView?.visibility = View.INVISIBLE
    }
  }

  /**
   * Binds a click on the whole row. The position is captured now, so if items changes without a
   * rebind, the listener still reports the old index.
   */
  private fun setItemClick(position: Int, item: MenuSlideItem, holder: MenuSlideViewHolder?) {
    holder?.rootView?.setOnClickListener { itemClickListener?.onItemClick(position, item) }
  }

  /**
   * Sets the item's icon and title. Source-mode rows call this before bindSourceMode, which may
   * then replace both the icon and the text color.
   */
  private fun bindTitle(holder: MenuSlideViewHolder, item: MenuSlideItem) {
    holder.iconView?.setImageResource(item.iconID)
    holder.titleView?.text = item.title
  }

  /**
   * Tints the row background with select_icon_menu_choosed only when the position differs from
   * selectedPosition. The icon tint from the item's resName is applied in both cases. The left
   * padding is then fixed at 5 pixels, and the other three paddings are kept.
   */
  private fun updateSelectionState(
      item: MenuSlideItem,
      position: Int,
      contentView: View,
      holder: MenuSlideViewHolder
  ) {
    if (selectedPosition == position) {
      SkinTintUtil.setIconTint(holder.iconView, item.resName)
    } else {
      SkinTintUtil.setViewTint(contentView, "select_icon_menu_choosed")
      SkinTintUtil.setIconTint(holder.iconView, item.resName)
    }
    contentView.setPadding(
        5,
        contentView.paddingTop,
        contentView.paddingRight,
        contentView.paddingBottom
    )
  }

  /**
   * Returns a layout resource id rather than a small index, because onCreateViewHolder inflates
   * the view type directly. Position 2 and above is forced to TYPE_CONTENT_GROUP, which no case
   * below names. It therefore falls through to the wake-up-light list layout when
   * AppConfig.wakeUpLightMenuLayout is set, and to item_menu_slide otherwise.
   */
  override fun getItemViewType(position: Int): Int {
    items?.get(position)?.let {
      val group = if (position >= 2) EnumSlideGroup.TYPE_CONTENT_GROUP else it.slideGroup
      group?.let { itemGroup ->
        when (itemGroup) {
          EnumSlideGroup.TYPE_TOP_TITLE -> return R.layout.item_menu_slide_top_title
          EnumSlideGroup.TYPE_SEARCH_ITEM -> return R.layout.item_menu_slide_search
          EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP -> return R.layout.item_menu_slide_switchmode
          // Coming-soon and separator rows share one layout and are bound together in
          // onBindViewHolder.
          EnumSlideGroup.TYPE_PLM_COMING_SOON, EnumSlideGroup.TYPE_SEPERATOR_GROUP ->
              return R.layout.item_menu_slide_sperator
          EnumSlideGroup.TYPE_BOX_TOP -> return R.layout.item_menu_slide_box_top
          EnumSlideGroup.TYPE_BOX_BOTTOM -> return R.layout.item_menu_slide_box_bottom
          EnumSlideGroup.TYPE_BOX_TOP_TITLE -> return R.layout.item_menu_slide_box_top_title
          EnumSlideGroup.TYPE_PLM_CONTAINER -> return R.layout.view_menu_slide_device_source
          EnumSlideGroup.TYPE_BOTTOM_SPILT -> return R.layout.item_menu_slide_bottom
          EnumSlideGroup.TYPE_BOX_MANAGE_TOP_TITLE -> return R.layout.item_menu_slide_box_top_title_more_wakeuplight
          EnumSlideGroup.TYPE_BOX_AUDIO_OUTPUT -> return R.layout.item_audio_output_info
          EnumSlideGroup.TYPE_LIGHT_RECENTLY_PRESET -> return R.layout.item_menu_recently_preset_wakeuplight
          else -> {}
        }
      }

      // Reached for an item whose group matched no case or was null.
      if (AppConfig.wakeUpLightMenuLayout) {
        return R.layout.item_menu_slide_list_wakeuplight
      }
    }
    return R.layout.item_menu_slide
  }

  /**
   * Repeats the group rule of getItemViewType, so each branch meets the layout it was inflated
   * for. TYPE_BOTTOM_SPILT rows are left untouched. Views are reached through nullable holder
   * fields, so a branch silently skips any view its layout lacks.
   */
  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: MenuSlideViewHolder, position: Int) {
    items?.get(position)?.let {
      val group = if (position >= 2) EnumSlideGroup.TYPE_CONTENT_GROUP else it.slideGroup
      if (group == EnumSlideGroup.TYPE_BOTTOM_SPILT) {
        return
      }
      if (group == EnumSlideGroup.TYPE_TOP_TITLE) {
        holder.titleView?.setTextColor(ThemeColors.tabTextColor)
      } else if (group == EnumSlideGroup.TYPE_SEARCH_ITEM) {
        (holder.layout?.background?.setTint(SkinResources2.withAlpha(0.1f, ThemeColors.tabTextColor)))
        // Search row: taps go to itemClickListener. Its tints come from tabTextColor at 10%, 80%
        // and 60% alpha, and its text is always the localized search label rather than item.title.
        setItemClick(position, it, holder)
        (holder.iconView?.background?.setTint(
            SkinResources2.withAlpha(0.8f, ThemeColors.tabTextColor)))
        holder.titleView?.setTextColor(SkinResources2.withAlpha(0.6f, ThemeColors.tabTextColor))
        holder.titleView?.text = SkinResources2.getLocalizedString("search_Search")
      } else if (group == EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP) {
        // Order matters: bindTitle sets the default icon and title, updateSelectionState tints
        // them, and bindSourceMode runs last so that its state icons and colors win.
        setItemClick(position, it, holder)
        bindTitle(holder, it)
        updateSelectionState(it, position, holder.rootView, holder)
        bindSourceMode(it, holder)
      } else if (group == EnumSlideGroup.TYPE_SEPERATOR_GROUP ||
          group == EnumSlideGroup.TYPE_PLM_COMING_SOON) {
        bindTitle(holder, it)
        // The item icon is also set as the view background, in addition to the image that
        // bindTitle set.
        holder.iconView?.setBackgroundResource(it.iconID)
      } else if (group == EnumSlideGroup.TYPE_BOX_TOP ||
          group == EnumSlideGroup.TYPE_BOX_BOTTOM) {
        // Box edge rows only clear their layout background; nothing else is bound.
        holder.layout?.background = null
      } else if (group == EnumSlideGroup.TYPE_BOX_TOP_TITLE) {
        holder.titleView?.text = it.title
        holder.titleView?.setTextColor(ThemeColors.tabTextColor)
        // The right text is given the fixed text Manage and wired to manageListener, but it is set
        // to GONE, so it cannot be tapped in this row type.
        holder.rightTextView?.let { rightTextView ->
          rightTextView.visibility = View.GONE
          rightTextView.setTextColor(ThemeColors.tabSelectedColor)
          rightTextView.text = "Manage"
          rightTextView.setOnClickListener { _ -> manageListener?.onManageClick(it.type) }
        }
      } else if (group == EnumSlideGroup.TYPE_PLM_CONTAINER) {
        // A new DeviceSourceAdapter and a four-column GridLayoutManager are created on every bind,
        // replacing whatever the nested list held before.
        val adapter = DeviceSourceAdapter(AppContextHolder.context).apply {
          this.items = it.getDevicesources()
        }
        val layoutManager = GridLayoutManager(AppContextHolder.context, 4)
        holder.deviceSourceList?.layoutManager = layoutManager
        holder.deviceSourceList?.adapter = adapter
        holder.layout?.setBackgroundColor(SkinResources2.withAlpha(0.04f, ThemeColors.tabTextColor))

        // sourceSelectListener is read when a source is picked, not when the row is bound, so a
        // listener assigned later is still used.
        adapter.sourceSelectListener = object : DeviceSourceAdapter.OnSourceSelectListener {
          override fun onSourceSelected(sourceType: String) {
            sourceSelectListener?.onSourceSelected(sourceType)
          }
        }
      } else if (group == EnumSlideGroup.TYPE_BOX_MANAGE_TOP_TITLE) {
        holder.titleView?.text = it.title
        holder.titleView?.setTextColor(ThemeColors.tabTextColor)
        // Shows the Manage button on the skin's bg_music_manager background at 8% alpha. Taps
        // report this item's type.
        holder.rightTextView?.let { rightTextView ->
          EasylinkBorderBuilder()
              .setBorder(
                  WAApplication.appResources.getDimension(R.dimen.width_1).toInt(),
                  SkinResources2.withAlpha(0.3f, ThemeColors.tabTextColor),
                  WAApplication.appResources.getDimension(R.dimen.width_12).toInt(),
                  false,
                  -1,
                  255,
              )
              .let { _ ->
                rightTextView.background =
                    SkinResources2.createBackground(
                        "bg_music_manager",
                        SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor))
                rightTextView.setTextColor(ThemeColors.tabTextColor)
                rightTextView.text = SkinResources2.getLocalizedString("content_Manage")
                rightTextView.visibility = View.VISIBLE
                rightTextView.setOnClickListener { _ -> manageListener?.onManageClick(it.type) }
              }
        }
        holder.layout?.background = null
      } else if (group == EnumSlideGroup.TYPE_BOX_AUDIO_OUTPUT) {
        // Audio-output row: it needs a current device. When there is none, the run block below
        // hides the whole layout.
        val deviceItem: DeviceItem? = WAApplication.me.currentDevice
        holder.layout?.setBackgroundDrawable(makeBackgroundDrawable())
        deviceItem?.let { item ->
          holder.layout?.visibility = View.VISIBLE
          holder.titleView?.setTextColor(ThemeColors.tabTextColor)
          val currentSource = item.devInfoExt.dlnaPlayMedium
          // An unrecognised play medium gives an empty label, which is shown as Wi-Fi. For
          // example, a dlnaPlayMedium of BLUETOOTH yields the localized Bluetooth text.
          var playMedium = getSourceLabel(item, currentSource)
          if (TextUtils.isEmpty(playMedium)) playMedium = "Wi-Fi"
          holder.titleView?.text =
              SkinResources2.getLocalizedString("Audio source:") + " " + playMedium

          // 当前输出信息
          val outputType = item.devStatus.audio_output_type
          val currentOutput = getAudioOutputLabel(item, outputType)
          // Both branches set the same text and color and differ only in visibility, so an empty
          // output label hides the subtitle line.
          if (TextUtils.isEmpty(currentOutput)) {
            holder.subtitleView?.setTextColor(ThemeColors.tabTextColor)
            holder.subtitleView?.text =
                SkinResources2.getLocalizedString("Audio output:") + " " + currentOutput
            holder.subtitleView?.visibility = View.GONE
          } else {
            holder.subtitleView?.setTextColor(ThemeColors.tabTextColor)
            holder.subtitleView?.text =
                SkinResources2.getLocalizedString("Audio output:") + " " + currentOutput
            holder.subtitleView?.visibility = View.VISIBLE
          }
        }
            ?: run { holder.layout?.visibility = View.GONE }
      } else if (position < 2 && group == EnumSlideGroup.TYPE_CONTENT_GROUP) {
        // A plain list's first two entries are rows of their own; the grid of row 2 holds the rest.
        setItemClick(position, it, holder)
        bindTitle(holder, it)
        // These two rows use tabTextColor for their titles instead of the color their layout
        // provides.
        holder.titleView?.setTextColor(ThemeColors.tabTextColor)
      } else {
        if (group == EnumSlideGroup.TYPE_TOP_TITLE) {
          holder.titleView?.setTextColor(ThemeColors.tabTextColor)
        } else {
          // Row 2 ends up here, as does a row 0 or 1 whose group is TYPE_LIGHT_RECENTLY_PRESET.
          // The add_a_service view is looked up by id because the holder has no field for it.
          val addItem = holder.rootView.findViewById<View?>(R.id.add_a_service)
          val size = items?.size ?: 0

          // More than four items fill the nested grid. Above ten items it scrolls as two
          // horizontal rows; otherwise it uses three vertical columns. Example: 6 items give a
          // three-column grid of 4 cells, while 12 items give two rows of 10 cells.
          if (size > 4) {
            holder.deviceSourceList?.visibility = View.VISIBLE
            addItem?.visibility = View.GONE
            val isTow = size > 10
            val layoutManager =
                GridLayoutManager(AppContextHolder.context,  if (isTow) 2 else 3)
            layoutManager.apply {
              this.orientation =  if (isTow)  RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
            }
            holder.deviceSourceList?.layoutManager = layoutManager
            val adapter = WakeUpLightMenuAdapter()
            adapter.clickListener = itemClickListener
            // The nested grid gets the entries after the first two, down to the last (the voice
            // entries and "Add More Services" that MenuSlideManager puts at the end). With 12
            // items that is indices 2 to 11, so 10 cells.
            adapter.updateItems(items?.subList(2, size))
            holder.deviceSourceList?.adapter = adapter
          } else {
            holder.deviceSourceList?.visibility = View.GONE
            addItem?.visibility = View.VISIBLE
            addItem?.setOnClickListener { _ -> manageListener?.onManageClick(it.type) }
          }
          // Only a row bound at position 0 or 1 can carry this group, since position 2 is always
          // the content group.
          if (group == EnumSlideGroup.TYPE_LIGHT_RECENTLY_PRESET) {
            holder.recentlyIcon?.setOnClickListener { presetListener?.onRecentlyClick() }
            holder.presetIcon?.setOnClickListener { presetListener?.onPresetClick() }
            holder.libraryText?.setTextColor(ThemeColors.tabTextColor)
            holder.libraryText?.text =   SkinResources2.getLocalizedString("light_my_library")
          }
        }
      }
    }
  }

  /**
   * viewType is the layout id from getItemViewType. It is inflated without attaching, so that
   * RecyclerView can add the row to parent itself.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuSlideViewHolder {
    return MenuSlideViewHolder(
        LayoutInflater.from(AppContextHolder.context).inflate(viewType, parent, false))
  }

  /**
   * Fixed at three rows regardless of items. Entries past index 2 appear only inside the nested
   * grid of row 2.
   */
  override fun getItemCount(): Int {
    return 3
  }

  /**
   * Called with the bound position and its item. The item is nullable in the signature, but the
   * rows here pass the bound item.
   */
  fun interface OnItemClickListener2 {
    fun onItemClick(position: Int, item: MenuSlideItem?)
  }

  /**
   * Looks up every view id that any menu layout might use. findViewById returns null for ids
   * absent from the inflated layout, so each field is non-null only for layouts that contain that
   * view.
   */
  class MenuSlideViewHolder(item: View) : RecyclerView.ViewHolder(
      item) {
    /**
     * The inflated row itself, used for row clicks, backgrounds and extra lookups by id.
     */
    var rootView: View = itemView
    var iconView: ImageView? = null
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var betaTipsView: TextView? = null
    var switchModeView: ImageView? = null
    var moreView: ImageView? = null
    var layout: RelativeLayout? = null
    var splitView: View? = null
    var deviceSourceList: RecyclerView? = null
    var libraryText: TextView? = null
    var recentlyIcon: ImageView? = null
    var presetIcon: ImageView? = null
    var rightTextView: TextView? = null

    init {
      iconView = itemView.findViewById(R.id.vicon)
      titleView = itemView.findViewById(R.id.vtitle)
      rightTextView = itemView.findViewById(R.id.browse_box_top_title_r_tv)
      subtitleView = itemView.findViewById(R.id.vsubtitle)
      betaTipsView = itemView.findViewById(R.id.beta_tips)
      switchModeView = itemView.findViewById(R.id.vswitchmode)
      moreView = itemView.findViewById(R.id.vmore)
      layout = itemView.findViewById(R.id.vlayout)
      splitView = itemView.findViewById(R.id.vspilt)
      deviceSourceList = itemView.findViewById(R.id.device_source_rv)
      libraryText = itemView.findViewById(R.id.tv_browse_library)
      recentlyIcon = itemView.findViewById(R.id.iv_browse_recently)
      presetIcon = itemView.findViewById(R.id.iv_browse_preset)
    }
  }
}
