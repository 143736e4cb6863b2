package com.galsaza.view.dlg.extenddlg

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galsaza.model.DeviceItem
import com.zentalia.wiimlight.R

/**
 * A dialog at the bottom of the screen about one device (a set-up or connect offer): a subclass
 * finds its views in bindViews and colours the background in applyGradientBackground; the
 * listener hears confirm or cancel.
 */
abstract class BaseConnectDialog(private var deviceItem: DeviceItem?) {

  /** The user confirmed (with a text, "" when none) or cancelled. */
  interface Listener {
    fun onConfirm(text: String)

    fun onCancel()
  }

  private var listener: Listener? = null
  private var dialog: Dialog? = null
  private var hostContext: Context? = null

  fun getDeviceItem(): DeviceItem? = deviceItem

  fun setDeviceItem(item: DeviceItem?) {
    deviceItem = item
  }

  fun getListener(): Listener? = listener

  fun setListener(l: Listener?) {
    listener = l
  }

  fun getHostContext(): Context = hostContext!!

  open fun bindViews(contentView: View?) {}

  open fun applyGradientBackground(view: View?) {}

  /** Shows the dialog over context's window. */
  fun show(context: Context) {
    hostContext = context
    val view = LayoutInflater.from(context).inflate(R.layout.dlg_ble_device_setup, null)
    val d = Dialog(context, R.style.CustomDialog)
    d.setContentView(view)
    d.window?.setGravity(Gravity.BOTTOM)
    d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    bindViews(view)
    applyGradientBackground(view)
    dialog = d
    d.show()
  }

  fun dismissDialog() {
    dialog?.dismiss()
    dialog = null
  }
}
