/*
 * A view whose tap opens an input dialog for a new playlist name. The dialog's DialogListener
 * reads this view's fragment and trackUrn to send the create request.
 */
package com.zentalia.lpmssoundcloudui.view

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.lpms.core.AppContextHolder
import com.lpms.res.Layouts
import com.lpms.res.Strings
import com.lpms.res.Styles
import com.galsaza.view.dlg.InputDialog

@SuppressLint("ViewConstructor")
class SoundCloudCreatePlaylistView(val fragment: Fragment?, val trackUrn: String?) :
    RelativeLayout(AppContextHolder.context) {
    var dlg: InputDialog? = null

    init {
        // With a non-null root, inflate returns that root, so the click listener is set on this
        // view itself and not on a child.
        inflate(AppContextHolder.context, Layouts.view_soundcloud_create_playlist, this).setOnClickListener { v -> addPlaylistDlg() }
    }

    private fun addPlaylistDlg() {
        val inputDialog = InputDialog(
            fragment?.activity,
            Styles.InputDialogStyle,
            AppContextHolder.getString(Strings.soundcloud_new_playlist),
            AppContextHolder.getString(Strings.soundcloud_confirm),
            AppContextHolder.getString(Strings.soundcloud_cancel)
        )
        // dlg keeps the most recent dialog, and each tap replaces it with a new one.
        dlg = inputDialog
        // Outside touches are set not to cancel the dialog, and DialogListener dismisses it on
        // both confirm and cancel.
        inputDialog.setOutsideCancelable(false)
        inputDialog.setListener(DialogListener(inputDialog, this))
        inputDialog.show()
    }
}
