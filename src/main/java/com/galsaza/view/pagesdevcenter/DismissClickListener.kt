/*
 * Stateless click listener that ends any tap by calling DialogHelper.dismiss, whichever view was
 * clicked.
 */
package com.galsaza.view.pagesdevcenter

import android.view.View
import com.galsaza.view.dlg.DialogHelper

internal object DismissClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        DialogHelper.dismiss()
    }
}
