/*
 * Shows the adapter's device list in a wrap-content popup window that closes when the adapter
 * reports either of its two device actions. The init block inflates the layout, attaches the
 * adapter and a themed background, and then registers this popup as the adapter's action listener,
 * which takes the place of any listener the adapter already had. refreshDevices can be called
 * again later to push the adapter's list back through it on the main thread.
 */
package com.galsaza.view.dlg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.adapter.LightDeviceAdapter
import com.galsaza.model.DeviceItem
import config.ThemeColors

class LightDeviceListPopup(
    private val context: Context?,
    private val anchorView: View?,
    private val adapter: LightDeviceAdapter
) : PopupWindow() {

    private var listView: ListView? = null
    private var containerLayout: ConstraintLayout? = null
    /**
     * Bound to the main looper, so posted refreshes run on the UI thread whatever thread calls
     * refreshDevices.
     */
    private val handler = LightListHandler(Looper.getMainLooper())

    private val contentView: View

    init {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.dlg_light_devicelist, null)
        setContentView(contentView)

        setupViews()
        bindAdapterCallbacks()

        // Configure popup
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // These two flags let the popup take key input and receive touches that land outside its
        // own window.
        isOutsideTouchable = true
        isFocusable = true
    }

    private fun bindAdapterCallbacks() {
        // Both callbacks only close the popup; they do nothing else.
        adapter.setDeviceActionListener(object : LightDeviceAdapter.DeviceActionListener {
            override fun onPrimaryAction() {
                dismiss()
            }

            override fun onSecondaryAction() {
                dismiss()
            }
        })
    }

    private fun setupViews() {
        listView = contentView.findViewById(R.id.lv_light_list)
        listView?.adapter = adapter

        containerLayout = contentView.findViewById(R.id.v_container)
        containerLayout?.background = SkinResources2.getTintedDrawable("alarm_item_bg", ThemeColors.tabTextColor)

        // Runs inside init, so the first refresh is queued before the popup can be shown.
        refreshDevices()
    }

    fun refreshDevices() {
        handler.post(object : Runnable {
            override fun run() {
                // Reads the adapter's current list and passes that same list back to
                // setDeviceList.
                val devices: List<DeviceItem> = adapter.getDeviceList()
                adapter.setDeviceList(devices)
            }
        })
    }

    class LightListHandler(looper: Looper) : Handler(looper) {

    }
}
