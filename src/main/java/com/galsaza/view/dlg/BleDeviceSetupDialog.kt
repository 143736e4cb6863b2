/*
 * A themed prompt dialog that shows one device's icon and name and, when confirmed, opens the
 * device-add screen in setup mode. bindViews looks up the views, fills in skinned text and colors,
 * loads the device icon and wires the connect and close buttons. applyGradientBackground recolors
 * the container's own background, so it does nothing until bindViews has set the container.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.DeviceUtils
import com.galsaza.view.dlg.extenddlg.BaseConnectDialog
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.ThemeColors

class BleDeviceSetupDialog constructor() : BaseConnectDialog(null) {
    /**
     * Each view field stays null until bindViews finds it, and a missing id leaves it null so that
     * step is skipped.
     */
    private var closeIcon: ImageView? = null
    private var connectButton: Button? = null
    private var container: ConstraintLayout? = null
    private var progressBar: ProgressBar? = null
    private var tipsText: TextView? = null
    private var titleText: TextView? = null

    /** Applies the themed background, text and text color to the connect button. */
    private class ConnectButtonStyler(private val button: Button) : Runnable {
        /**
         * Runs from button.post in bindViews, so the styling is applied after bindViews returns
         * rather than during it.
         */
        override fun run() {
            val btnBg: Drawable? = SkinResources2.getSelectorDrawable("btn_background", ThemeColors.selectedColor, "btn_background", ThemeColors.pressedColor)
            button.background = btnBg
            button.text = SkinResources2.getString("NewDeviceList_Let_s_Get_Started")
            button.setTextColor(ThemeColors.subtitleColor)
        }
    }

    override fun applyGradientBackground(view: View?) {
        val startColor = ThemeColors.toolbarHintColor
        val centerColor = ThemeColors.toolbarAltColor
        val endColor = ThemeColors.toolbarMutedColor
        val layout: ViewGroup? = this.container
        // The container background must be a GradientDrawable or null; any other drawable type
        // makes this cast throw.
        val bgDrawable = layout?.background as GradientDrawable?
        if (bgDrawable == null) {
            return
        }
        bgDrawable.setColors(intArrayOf(startColor, centerColor, endColor))
        // f is the width_15 dimension in pixels. setCornerRadii takes four x/y radius pairs
        // starting at top-left and going clockwise, so the four f values cover the top-left and
        // top-right corners.
        val f = WAApplication.appResources.getDimension(R.dimen.width_15)
        // Only the top corners are rounded
        bgDrawable.setCornerRadii(floatArrayOf(f, f, f, f, 0.0f, 0.0f, 0.0f, 0.0f))
        this.container?.background = bgDrawable
    }

    override fun bindViews(contentView: View?) {
        super.bindViews(contentView)
        this.closeIcon = contentView?.findViewById<ImageView>(R.id.iv_close)
        this.progressBar = contentView?.findViewById<ProgressBar>(R.id.progressbar)
        this.connectButton = contentView?.findViewById<Button>(R.id.btn_connect)
        this.titleText = contentView?.findViewById<TextView>(R.id.ble_title)
        this.tipsText = contentView?.findViewById<TextView>(R.id.ble_tips)
        this.container = contentView?.findViewById<ConstraintLayout>(R.id.cons_container)
        val tips = this.tipsText
        if (tips != null) {
            val deviceItem: DeviceItem? = getDeviceItem()
            DeviceProperty.isMuzoProProject(deviceItem?.project)
            tips.text = SkinResources2.getString("NewDeviceList_Let_s_start_to_configure_your_device_further_")
            tips.setTextColor(ThemeColors.bottomBarIconColor)
        }
        val drawableName = SkinResources2.getDrawableName("close")
        val colorId = ThemeColors.tabTextColor
        val closeDrawable: Drawable? = SkinResources2.getTintedDrawable(drawableName, colorId)
        if (closeDrawable != null) {
            this.closeIcon?.setImageDrawable(closeDrawable)
        }
        // With no device item or no project, the method returns here, so the icon, title and both
        // click listeners are never set and the buttons do nothing.
        val deviceItem: DeviceItem = getDeviceItem() ?: return
        val project: String = deviceItem.project ?: return
        val deviceIcon = DeviceUtils.instance.getDeviceIconRes(project)
        val imageView: ImageView? = contentView?.findViewById<ImageView>(R.id.iv_ble_device)
        // If the layout has no iv_ble_device view, the non-null assertion throws here.
        Glide.with(getHostContext()).load(deviceIcon).into(imageView!!)
        val title = this.titleText
        if (title != null) {
            title.text = getDeviceItem()?.Name
            title.setTextColor(ThemeColors.bottomBarIconColor)
        }
        val button = this.connectButton
        if (button != null) {
            button.post(ConnectButtonStyler(button))
            // Setup is started before the dialog is dismissed, and the listener then gets
            // onConfirm with an empty string.
            button.setOnClickListener {
                startDeviceSetup()
                dismissDialog()
                getListener()?.onConfirm("")
            }
        }
        // Closing only dismisses and reports onCancel; no setup is started.
        this.closeIcon?.setOnClickListener {
            dismissDialog()
            getListener()?.onCancel()
        }
    }

    /**
     * Acts only when the top activity is a MusicContentPagersActivity. In any other case it
     * returns silently, yet the caller still dismisses the dialog and calls onConfirm.
     */
    private fun startDeviceSetup() {
        val topActivity: Activity? = ActivityUtils.getTopActivity()
        if (topActivity !is FragmentActivity) {
            return
        }
        if (topActivity !is MusicContentPagersActivity) {
            return
        }
        val intent = Intent(topActivity, LinkDeviceAddActivity::class.java)
        intent.putExtra("LinkLoader", "audio_out_put")
        intent.putExtra("setupConfiguration", true)
        // The dialog's device is stored as the application's selected device before the add screen
        // starts.
        WAApplication.instance.selectedDevice = getDeviceItem()
        topActivity.startActivity(intent)
    }
}
