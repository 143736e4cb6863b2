/*
 * Shows a full-screen popup where the user picks a light color for the current device. The color
 * can come from a color wheel, a horizontal preset grid, or a per-device recent list. The chosen
 * color is kept in hexColor as "#RRGGBB" and sent through LightSettingAction without the '#'.
 * Releasing a touch on the wheel, or tapping a preset or recent color, sends the color at once;
 * after a list tap the wheel is moved to match 100 ms later. The recent list always ends with a
 * type 1 item that adds hexColor to the list and saves the list as JSON under the device uuid.
 */
package com.galsaza.view.dlg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.zentalia.wiimlight.R
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.skin.SkinResources
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager
import com.galsaza.adapter.alarmLight.LightColorPresetAdapter
import com.galsaza.adapter.alarmLight.LightColorRecentAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.LightColorPresetInfo
import com.galsaza.model.alarmlight.LightColorRGBInfo
import com.galsaza.service.delayvolume.DelayedTimer
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.custom_view.AlphaTileView
import config.AppConfig
import config.ThemeColors
import java.util.Collections
import java.util.Locale

/**
 * currentcolor is the color shown when the popup opens and is later passed to Color.parseColor, so
 * it must be a form that method accepts, such as "#FF8800".
 */
class ColorPickerPopup(c: Context?, e: View?, currentcolor: String) : PopupWindow() {
    private val context: Context?
    private val anchorView: View?
    private val contentView: View
    private lateinit var colorPickerView: ColorPickerView
    private var closeIcon: ImageView? = null
    private var alphaTileView: AlphaTileView? = null
    private var titleView: TextView? = null
    private var popLayout: RelativeLayout? = null

    private var bottomSplitView: View? = null

    private lateinit var presetRecycler: RecyclerView
    private lateinit var presetAdapter: LightColorPresetAdapter
    private lateinit var recentAdapter: LightColorRecentAdapter
    private lateinit var recentRecycler: RecyclerView

    private val tag = "DlgStandbymodeTime_TAG"

    /**
     * Holds the most recently chosen color as "#RRGGBB". This is the value the recent list's add
     * item stores; the constructor replaces the default before initViews reads it.
     */
    private var hexColor="#FFFFFF"

    private val delayTimer = DelayedTimer(1000L)

    init {
        this.context = c
        this.anchorView = e
        this.contentView = LayoutInflater.from(c).inflate(R.layout.dlg_color_picker, null)

        setContentView(contentView)
        // Set before initViews so the delayed wheel selection and the recent add item see the
        // caller's color rather than the white default.
        hexColor = currentcolor
        // 初始化视图
        initViews()
        // 设置PopupWindow的属性
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Touches outside the window do not dismiss it; the close icon dismisses it.
        isOutsideTouchable =false;
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        if (AppConfig.drawBehindNavBar) {
            // With clipping off, the window can extend under the navigation bar. bottomSplitView
            // is then resized to the bar's height so the content stays above it.
            isClippingEnabled = false

            // The cast requires c to be an Activity, or null, whenever drawBehindNavBar is true;
            // any other Context throws ClassCastException here.
            if (ViewUtils.hasNavBar((context as Activity?))) {
                bottomSplitView = contentView.findViewById<View>(R.id.vbottom_spilt)
                val heightNavBar = ViewUtils.getNavBarHeight(context)
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    heightNavBar
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomSplitView?.layoutParams = params
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {

        closeIcon = contentView.findViewById(R.id.iv_close)

        popLayout = contentView.findViewById(R.id.pop_layout)

        titleView = contentView.findViewById(R.id.tv_title)
        titleView?.apply {
            setTextColor(ThemeColors.tabTextColor)
            text=SkinResources.getString("Color")
        }

        colorPickerView = contentView.findViewById<ColorPickerView>(R.id.colorPickerView)
        alphaTileView = contentView.findViewById<AlphaTileView>(R.id.atv)

        // select the current color once the picker has been laid out
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                colorPickerView.selectByHsvColor(Color.parseColor(hexColor))
                alphaTileView?.setPaintColor(Color.parseColor(hexColor))
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }, 100L)

        // redraw the selector filled with the picked color
        colorPickerView.setColorListener(object : ColorEnvelopeListener {
            override fun onColorSelected(envelope: ColorEnvelope, fromUser: Boolean) {
                // The selector background is restyled on every callback: it gets a 2-width stroke
                // in the tab text color, is filled with the picked color, and is sized 24×24.
                val drawable = SkinResources.getDrawable("color_selector_bg") as GradientDrawable
                drawable.setStroke(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_2),ThemeColors.tabTextColor)
                drawable.setColor(envelope.color)
                drawable.setSize(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_24),WAApplication.appResources
                    .getDimensionPixelSize(R.dimen.width_24))
                colorPickerView.setSelectorDrawable(drawable)
                // Hands off to the outer onColorSelected, which updates the alpha tile and, for
                // user drags, hexColor.
                this@ColorPickerPopup.onColorSelected(envelope,fromUser)
            }
        })

        colorPickerView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // Sends the color under the finger: the picker took it on the touch's down and
                    // moves, while its color listener (which stores hexColor) runs only later, posted.
                    // Returning false lets the picker still handle the touch itself.
                    hexColor = rgbToHex(colorPickerView.color)
                    sendLightColor(hexColor)
                    false
                }
                else -> {
                    false
                }
            }
        }

        closeIcon?.apply {
            setImageDrawable(SkinResources.getDrawable("icon_color_picker_close"))

            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })
        }

        presetRecycler = contentView.findViewById<RecyclerView>(R.id.rv_preset)
        presetAdapter = LightColorPresetAdapter()
        // A horizontal GridLayoutManager with span 2 gives two rows that scroll sideways.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        presetRecycler.layoutManager = layoutManager
        presetRecycler.adapter = presetAdapter
        presetRecycler.addItemDecoration(
            SpacingDecoration(SkinResources.getDimension(
                WAApplication.me,R.dimen.width_24, "").toInt()))

        // hexColor is taken straight from the preset's string and sent first. The wheel is only
        // moved to the matching color afterwards.
        presetAdapter.setOnItemClickListener { _, _, position ->
            val info = presetAdapter.getItem(position).lightColorRGBInfo
            hexColor = info.hexColor
            sendLightColor(info.hexColor)
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    colorPickerView.selectByHsvColor(info.color)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }, 100L)
        }


        recentRecycler = contentView.findViewById<RecyclerView>(R.id.rv_recent)
        // Recent colors are laid out in rows of five columns.
        recentRecycler.layoutManager = GridLayoutManager(context,5)
        recentAdapter = LightColorRecentAdapter()

        // A type 1 item is appended after the saved colors, so the add entry always starts out
        // last.
        val data = LightAlarmUtils.getRecentColors(WAApplication.me.currentDevice.uuid).toMutableList()
        data.add(LightColorPresetInfo(1))
        recentAdapter.setList(data)

        recentRecycler.adapter = recentAdapter
        recentRecycler.addItemDecoration(SpacingDecoration(SkinResources.getDimension(WAApplication.me,R.dimen.width_16, "").toInt()))

        recentAdapter.setOnItemClickListener { _, _, position ->
            val item = recentAdapter.getItem(position)
            // the type 1 item stores the current color in the recent list
            if (item.type == 1){
                val current = LightColorPresetInfo(LightColorRGBInfo(hexColor))


                // This is an exact string comparison, so "#ffffff" and "#FFFFFF" count as
                // different colors.
                val sel = recentAdapter.data.filter { it.lightColorRGBInfo?.hexColor == hexColor }

                if (sel.isNotEmpty()){
                    val index = recentAdapter.data.indexOf(sel[0])
                    // The match is swapped into index itemCount-2, the last color slot just before
                    // the add item. Example: with A,B,C,add (itemCount 4), picking A swaps index 0
                    // with 2, giving C,B,A,add. Because this is a swap and not a move, C changes
                    // position too.
                    if (recentAdapter.itemCount>2){
                        Collections.swap(recentAdapter.data,index,(recentAdapter.itemCount-2))
                        recentAdapter.notifyItemChanged(index)
                        recentAdapter.notifyItemChanged(recentAdapter.itemCount-2)
                    }

                }else{
                    // Ten items means nine colors plus the add item. The oldest color at index 0
                    // is dropped before the insert, so the list never holds more than nine colors.
                    if (recentAdapter.itemCount==10){
                        recentAdapter.removeAt(0)
                    }
                    // The new color is inserted at itemCount-1, directly before the add item,
                    // which keeps the add item last.
                    recentAdapter.addData(recentAdapter.itemCount-1,current)
                }

                // The add item is filtered out so that only real colors are saved as JSON for this
                // device.
                val list = recentAdapter.data.filter { it.type!=1 }

                LightAlarmUtils.saveRecentColors(WAApplication.me.currentDevice.uuid, GsonUtils.toJson(list))
            }else{
                // Any item that is not type 1 is treated as a stored color; it is sent and the
                // wheel is moved to it, just as for a preset tap.
                val info = item.lightColorRGBInfo
                hexColor = info.hexColor
                sendLightColor(info.hexColor)
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        colorPickerView.selectByHsvColor(info.color)
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                }, 100L)
            }

        }

    }

    @SuppressLint("SetTextI18n")
    private fun onColorSelected(envelope: ColorEnvelope, fromUser: Boolean) {
        alphaTileView?.setPaintColor(envelope.color)
        if (fromUser){
            hexColor = rgbToHex(envelope.color)
        }

    }

    /**
     * Alpha is dropped and each channel is written as two uppercase hex digits. For example,
     * 0xFF12AB34 becomes "#12AB34", and 0x80000000 becomes "#000000".
     */
    fun rgbToHex(rgb: Int): String {
        val red = Color.red(rgb)
        val green = Color.green(rgb)
        val blue = Color.blue(rgb)
        return String.format(Locale.getDefault(),"#%02X%02X%02X", red, green, blue)
    }
    
    /**
     * Every '#' is removed, so "#12AB34" is sent as "12AB34" to the current device. The result is
     * only logged by SetLightColorCallback.
     */
    fun sendLightColor(hexcolor:String){
        val hex = hexcolor.replace("#","")
        LightSettingAction.setLightDisplayColor(WAApplication.me.currentDevice,hex,SetLightColorCallback())
    }

    /**
     * A success is logged only when data is a ResponseData. A null or any other type is routed to
     * onFailure, so both cases appear in the log as errors.
     */
    class SetLightColorCallback : ResponseCallback() {
        override fun onFailure(e: java.lang.Exception) {
            LogManager.Logger2.e("MUZO-UI","setLightColor:e:$e")
        }

        override fun onSuccess(data: Any?) {
            data?.let {
                if (it is ResponseData) {
                    LogManager.Logger2.e("MUZO-UI","setLightColor:onSuccess:${it.body}")
                }else{
                    onFailure(java.lang.Exception("fail"))
                }
            } ?: let {
                onFailure(java.lang.Exception("fail"))
            }
        }
    }

    /**
     * Adds space only below each item, with no side or top offsets. The preset grid uses width_24
     * and the recent grid uses width_16 for the spacing.
     */
    class SpacingDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = spacing // 底部间距
        }
    }
}
