/*
 * Shows a full-screen dialog in the ShareDialog style that inflates the drag-holder layout, binds
 * its views, closes itself from the back button and applies a fixed background resource.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zentalia.wiimlight.R

class DeviceDragDialog(context: Context) : Dialog(context, R.style.ShareDialog) {
    private val contentView: View

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_device_dragholder, null)
        setContentView(contentView)
        bindViews()
        setupBackButton()
        setBackground()
    }

    /**
     * These fields are declared after the init block but can still be used inside it, because
     * lateinit properties have no initializer to run later. A plain property with an initializer
     * placed here would overwrite anything the init block had assigned.
     */
    private lateinit var dragHolderView: ImageView
    private lateinit var backButton: ImageView
    private lateinit var moreButton: ImageView
    private lateinit var headerLayout: RelativeLayout

    private fun setupBackButton() {
        backButton.setOnClickListener {
            this.dismiss()
        }
    }

    private fun bindViews() {
        dragHolderView = contentView.findViewById(R.id.vdev_drag_holder)
        backButton = contentView.findViewById(R.id.vback)
        moreButton = contentView.findViewById(R.id.vmore)

        headerLayout = contentView.findViewById(R.id.vheader)

        // Changes the window attributes after setContentView, stretching the dialog to the whole
        // screen and anchoring it to the bottom.
        val window = window!!
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
    }

    private fun setBackground() {
        contentView.setBackgroundResource(R.drawable.global_backgound_an)
    }
}
