/*
 * Shows a non-cancelable dialog that announces a firmware version and offers an upgrade button and
 * a "not now" button. The constructor builds and styles every view once, and showNewVersion fills
 * in the title and release notes afterwards. Each button dismisses the dialog first and then
 * notifies the listener, so the callback runs after closing, and a null listener simply closes the
 * dialog.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import config.ThemeColors

class FindNewVersionDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    interface UpgradeListener {
        fun onUpgrade()
        fun onCancel()
    }

    /**
     * Read only when a button is clicked, so it can be assigned at any point before the user taps.
     */
    var listener: UpgradeListener? = null

    private val rootView: View
    private val titleView: TextView?
    private val messageView: TextView?
    private val cancelButton: Button?
    private val upgradeButton: Button?

    init {
        // Must come before setContentView, because Android rejects a window feature requested
        // after content has been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(android.graphics.drawable.ColorDrawable())
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dlg_find_new_version, null)
        setContentView(rootView)

        titleView = rootView.findViewById(R.id.tv1)
        messageView = rootView.findViewById(R.id.tv3)
        cancelButton = rootView.findViewById(R.id.vcancel)
        upgradeButton = rootView.findViewById(R.id.voption)

        titleView?.setTextColor(android.graphics.Color.parseColor("#F6A21E"))
        messageView?.setTextColor(ThemeColors.tabTextColor)

        upgradeButton?.apply {
            text = SkinResources2.getString("devicelist_Upgrade")
            setTextColor(ThemeColors.tabSelectedColor)
            setOnClickListener {
                dismiss()
                listener?.onUpgrade()
            }
        }

        cancelButton?.apply {
            text = SkinResources2.getString("devicelist_Not_now")
            setTextColor(ThemeColors.tabSelectedColor)
            setOnClickListener {
                dismiss()
                listener?.onCancel()
            }
        }

        // Lets long release notes scroll inside the text view instead of being cut off.
        messageView?.movementMethod = android.text.method.ScrollingMovementMethod.getInstance()
    }

    fun showNewVersion(new_Ver: String, releasenote: String, deviceproject: String) {
        val versionTemplate = SkinResources2.getString("NewDeviceList_New_firmware_version____found")
        // The skin string is used as a format template with new_Ver as its single argument; for
        // example, a template "%s found" with "1.2" gives "1.2 found".
        titleView?.text = String.format(versionTemplate, new_Ver)
        messageView?.text = releasenote
    }
}
