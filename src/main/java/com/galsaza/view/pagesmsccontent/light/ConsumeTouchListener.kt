/*
 * Consumes every touch by returning true, so the view's own handling is skipped.
 */
package com.galsaza.view.pagesmsccontent.light

import android.view.MotionEvent
import android.view.View

private object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
