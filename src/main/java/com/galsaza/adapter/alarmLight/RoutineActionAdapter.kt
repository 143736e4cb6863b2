/*
 * Binds each step of a RoutineInfo into one RecyclerView row. setRoutineInfo supplies the steps
 * and rebinds every row. onBindViewHolder fills the time and text fields by step type ("Light",
 * "Sound" or "Normal"), then calls bindActionStyle for colors, edit-mode decoration and icon
 * loads. The edit-mode, schedule-time and highlight setters only store a value, so their effect
 * appears when rows are next bound. Icons load through GlideMgtUtil, and listener objects write
 * each result or placeholder into the row's image views.
 */
package com.galsaza.adapter.alarmLight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.skin.SkinResources2
import com.utils.glide.GlideMgtUtil
import com.utils.glide.ImageLoadConfig
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.view.alarm.util.TimeFormatter
import config.ThemeColors

class RoutineActionAdapter(
  private val context: Context,
  private val sleepIconEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Backs the rows and getItemCount. setRoutineInfo assigns routine.steps itself through a cast,
   * so the adapter and the routine share one list object.
   */
  private var steps: ArrayList<RoutineInfo.StepsDTO> = arrayListOf()
  /**
   * Null until setRoutineInfo runs; while it is null, row clicks report nothing.
   */
  private var routineInfo: RoutineInfo? = null
  private var listener: ActionSelectListener? = null
  /**
   * In edit mode rows show the more icon; outside it the row background is cleared.
   */
  private var editMode = false
  /**
   * Base time string that each row's displayed time is parsed from, either directly or after an
   * offset is added.
   */
  private var scheduleTime = ""
  private var highlightBackground = true

  override fun getItemCount() = steps.size

  interface ActionSelectListener {
    fun onActionSelected(routine: RoutineInfo, action: RoutineInfo.StepsDTO, position: Int)
  }

  /**
   * The cast requires routine.steps to be an ArrayList at runtime, or it throws.
   * notifyDataSetChanged also applies earlier setter changes.
   */
  fun setRoutineInfo(routine: RoutineInfo) {
    routineInfo = routine
    steps = routine.steps as ArrayList<RoutineInfo.StepsDTO>
    notifyDataSetChanged()
  }

  fun setListener(listener: ActionSelectListener) {
    this.listener = listener
  }

  /**
   * No notify here: the new mode appears only when rows are next bound, for example by a later
   * setRoutineInfo.
   */
  fun setEditMode(enable: Boolean) {
    editMode = enable
  }

  fun setScheduleTime(time: String) {
    scheduleTime = time
  }

  fun setHighlightBackground(highlight: Boolean) {
    highlightBackground = highlight
  }

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val action = steps[position]
    // onCreateViewHolder only creates ActionViewHolder, so this cast holds for every row.
    holder as ActionViewHolder
    // A recycled row keeps the previous row's visibility, so these start hidden and are shown
    // again only when their row needs them.
    holder.fourText.visibility = View.GONE
    holder.fiveText.visibility = View.GONE
    holder.twoText.visibility = View.GONE
    holder.oneText.visibility = View.GONE
    holder.nameText.visibility = View.GONE
    // Default time for Sound and plain Normal rows: scheduleTime offset by the routine's
    // lightDuration. Light and Deep Sleep rows overwrite it below.
    holder.timeText.text = LightAlarmUtils.formatTimeOfDay(
      TimeFormatter.parse(LightAlarmUtils.addUtcMinutes(scheduleTime, routineInfo?.lightDuration))
    )
    // Reset size and color because a Deep Sleep bind enlarges threeText and gives it full color,
    // and a recycled row would keep that.
    holder.threeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.instance.resources.getDimension(R.dimen.width_12))
    holder.threeText.setTextColor(SkinResources2.withAlpha(0.75f, ThemeColors.tabTextColor))
    var one = ""
    var two = ""
    var three = ""
    var four = ""
    var five = ""
    when (action.type) {
      "Light" -> {
        // A Light step must carry light, or the !! throws; tone is required the same way in the
        // other branches.
        one = SkinResources2.getModeText(action.light!!.mode)
        three = LightAlarmUtils.formatDuration(action.light!!.duration)
        // a light step starts at the scheduled time itself
        holder.timeText.text = LightAlarmUtils.formatTimeOfDay(TimeFormatter.parse(scheduleTime))
      }

      "Sound" -> {
        one = action.tone!!.name
        three = LightAlarmUtils.formatDuration(action.tone!!.duration)
      }

      "Normal" -> {
        // For Deep Sleep, twoText holds "Night Light" with fourText as its suffix, and threeText
        // holds the tone name with fiveText as its suffix.
        if (action.name == "Deep Sleep") {
          holder.threeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.instance.resources.getDimension(R.dimen.width_14))
          holder.threeText.setTextColor(ThemeColors.tabTextColor)
          if (sleepIconEnabled) {
            // nameText becomes visible on no other path, since it is hidden at the start of every
            // bind.
            holder.nameText.visibility = View.VISIBLE
          } else {
            holder.nameText.visibility = View.GONE
          }
          // Example: light null or duration 0 gives " · OFF"; any other duration gives " · " plus
          // formatDuration of it.
          four = if (action.light != null) {
            if (action.light!!.duration == 0) " · OFF" else " · " + LightAlarmUtils.formatDuration(action.light!!.duration)
          } else {
            " · OFF"
          }
          three = action.tone!!.name
          five = " · " + LightAlarmUtils.formatDuration(action.tone!!.duration)
          // A tone with id "0" and source "default" gets no duration suffix, so fiveText stays
          // hidden.
          if (action.tone!!.id == "0" && action.tone!!.source == "default") {
            five = ""
          }
          // Deep Sleep rows are offset by sunsetDuration instead of lightDuration.
          holder.timeText.text = LightAlarmUtils.formatTimeOfDay(
            TimeFormatter.parse(LightAlarmUtils.addUtcMinutes(scheduleTime, routineInfo?.sunsetDuration))
          )
          two = "Night Light"
        } else {
          // Here light may be null, and its mode then reaches getModeText as null; tone is still
          // required.
          one = SkinResources2.getModeText(action.light?.mode)
          two = action.tone!!.name
          three = LightAlarmUtils.formatDuration(action.tone!!.duration)
          holder.nameText.visibility = View.GONE
        }
      }
    }
    // An empty value leaves the view as it was. Only threeText was not hidden
    // above.
    if (!TextUtils.isEmpty(one)) {
      holder.oneText.text = one
      holder.oneText.visibility = View.VISIBLE
    }
    if (!TextUtils.isEmpty(two)) {
      holder.twoText.text = two
      holder.twoText.visibility = View.VISIBLE
    }
    if (!TextUtils.isEmpty(three)) {
      holder.threeText.text = three
      holder.threeText.visibility = View.VISIBLE
    }
    if (!TextUtils.isEmpty(four)) {
      holder.fourText.text = four
      holder.fourText.visibility = View.VISIBLE
    }
    if (!TextUtils.isEmpty(five)) {
      holder.fiveText.text = five
      holder.fiveText.visibility = View.VISIBLE
    }
    holder.nameText.text = action.name
    holder.containerLayout.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        routineInfo?.let { routine ->
          listener?.onActionSelected(routine, action, position)
        }
      }
    })
    // Called after the text is set: bindActionStyle recolors every text view except threeText, so
    // threeText keeps the size and color chosen above.
    bindActionStyle(holder, action)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_routine_action, null)
    return ActionViewHolder(view)
  }

  /**
   * Applies per-type visuals: edit-mode decoration, split icon, text colors and three asynchronous
   * image loads into actionIcon, musicIcon and sunsetIcon.
   */
  fun bindActionStyle(holder: ActionViewHolder, action: RoutineInfo.StepsDTO) {
    if (editMode) {
      if (highlightBackground) {
        holder.containerLayout.background = SkinResources2.getBackgroundDrawable("bg_light_item", SkinResources2.withAlpha(0.08f, Color.WHITE))
      }
      holder.moreIcon.setImageDrawable(SkinResources2.getDrawable("devicelist_settings_more_default"))
      holder.moreIcon.visibility = View.VISIBLE
    } else {
      holder.containerLayout.background = null
      holder.moreIcon.visibility = View.GONE
    }
    holder.timeText.setTextColor(ThemeColors.tabTextColor)
    // Light rows keep these defaults, because only the Sound branch changes actionIconUrl and only
    // the Normal branch changes musicIconId and sunsetIconId.
    var splitIconId: Int = SkinResources.getResourceId("icon_routine_spilt_music")
    var musicIconId: String = "global_images"
    var sunsetIconId: Int = SkinResources.getResourceId("icon_routine_sunset")
    var actionIconUrl: String = "icon_routine_sunrise"
    when (action.type) {
      "Normal" -> {
        // Artwork, when present, replaces the default music icon; it may be a URL or a resource
        // name, told apart by the check below.
        if (!TextUtils.isEmpty(action.tone!!.artwork)) {
          musicIconId = action.tone!!.artwork
        }
        if (action.light != null) {
          // Night icons when light is null, has duration 0 or has mode "Night"; for example a
          // light with duration 20 and any other mode gets the sunset pair.
          if (action.light!!.duration == 0 || action.light?.mode == "Night") {
            sunsetIconId = SkinResources.getResourceId("icon_routine_night")
            splitIconId = SkinResources.getResourceId("icon_routine_spilt_deepsleep")
          } else {
            sunsetIconId = SkinResources.getResourceId("icon_routine_sunset")
            splitIconId = SkinResources.getResourceId("icon_routine_spilt_sleep")
          }
        } else {
          sunsetIconId = SkinResources.getResourceId("icon_routine_night")
          splitIconId = SkinResources.getResourceId("icon_routine_spilt_deepsleep")
        }
        // Normal rows show sleepIconLayout and hide actionIcon; Sound and Light rows do the
        // reverse.
        holder.sleepIconLayout.visibility = View.VISIBLE
        holder.actionIcon.visibility = View.GONE
      }

      "Sound" -> {
        splitIconId = SkinResources.getResourceId("icon_routine_spilt_music")
        actionIconUrl = if (!TextUtils.isEmpty(action.tone!!.artwork)) action.tone!!.artwork else "global_images"
        holder.sleepIconLayout.visibility = View.GONE
        holder.actionIcon.visibility = View.VISIBLE
      }

      "Light" -> {
        splitIconId = SkinResources.getResourceId("icon_routine_spilt_sunrise")
        holder.sleepIconLayout.visibility = View.GONE
        holder.actionIcon.visibility = View.VISIBLE
      }
    }
    holder.splitIcon.setImageResource(splitIconId)
    holder.timeText.setTextColor(ThemeColors.tabTextColor)
    holder.twoText.setTextColor(ThemeColors.tabTextColor)
    holder.oneText.setTextColor(ThemeColors.tabTextColor)
    holder.fourText.setTextColor(SkinResources2.withAlpha(0.75f, ThemeColors.tabTextColor))
    holder.fiveText.setTextColor(SkinResources2.withAlpha(0.75f, ThemeColors.tabTextColor))
    // One config serves all three loads: rounded bitmaps, with global_images as both placeholder
    // and error image.
    val builder = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
      .setSkipMemoryCache(false)
      .setAsBitmap(true)
      .setPlaceHolderResId(R.drawable.global_images)
      .setErrorResId(R.drawable.global_images)
      .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
      .setRoundedCorners(true)
      .setRadius(500)
    val config = builder.build()
    // remote artwork is loaded by URL, anything else is a skin resource name
    if (actionIconUrl.startsWith("http")) {
      GlideMgtUtil.loadBitmap(
        context,
        actionIconUrl,
        config,
        ActionIconUrlListener(holder, R.drawable.global_images)
      )
    } else {
      GlideMgtUtil.loadBitmap(
        context,
        SkinResources.getResourceId(actionIconUrl),
        config,
        ActionIconResListener(holder, R.drawable.global_images)
      )
    }
    // A string starting with "http" (which includes "https") is loaded as a URL; anything else is
    // resolved as a skin resource name.
    if (musicIconId.startsWith("http")) {
      GlideMgtUtil.loadBitmap(
        context,
        musicIconId,
        config,
        MusicIconUrlListener(holder, R.drawable.global_images)
      )
    } else {
      GlideMgtUtil.loadBitmap(
        context,
        SkinResources.getResourceId(musicIconId),
        config,
        MusicIconResListener(holder, R.drawable.global_images)
      )
    }
    // The sunset icon is always a resource id chosen above, so it needs no URL check.
    GlideMgtUtil.loadBitmap(
      context,
      sunsetIconId,
      config,
      SunsetIconListener(holder, R.drawable.global_images)
    )
    holder.nameText.setTextColor(SkinResources2.withAlpha(0.5f, ThemeColors.tabTextColor))
    // This label is visible only on Deep Sleep rows with sleepIconEnabled, as decided in
    // onBindViewHolder.
    holder.nameText.text = SkinResources2.getString("After_bedtime_routine_is_over")
  }

  class ActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val containerLayout: RelativeLayout = view.findViewById(R.id.rl_container)
    val timeText: TextView = view.findViewById(R.id.tv_time)
    val splitIcon: ImageView = view.findViewById(R.id.iv_spilt_v)
    val actionIcon: ImageView = view.findViewById(R.id.iv_routine_action_icon)
    val musicIcon: ImageView = view.findViewById(R.id.iv_music_icon)
    val sunsetIcon: ImageView = view.findViewById(R.id.iv_routine_sunset_icon)
    val oneText: TextView = view.findViewById(R.id.tv_one)
    val moreIcon: ImageView = view.findViewById(R.id.iv_more)
    val twoText: TextView = view.findViewById(R.id.tv_two)
    val sleepIconLayout: RelativeLayout = view.findViewById(R.id.rl_sleep_icon)
    val nameText: TextView = view.findViewById(R.id.tv_name)
    val threeText: TextView = view.findViewById(R.id.tv_three)
    val fourText: TextView = view.findViewById(R.id.tv_four)
    val fiveText: TextView = view.findViewById(R.id.tv_five)
  }
}
