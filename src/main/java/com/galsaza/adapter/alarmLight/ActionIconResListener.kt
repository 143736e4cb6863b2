/*
 * Receives a bitmap load result for a routine row: success puts the bitmap into actionIcon, and
 * failure shows the placeholder resource instead.
 */
package com.galsaza.adapter.alarmLight

import android.graphics.Bitmap
import com.utils.glide.BitmapLoadingListener

class ActionIconResListener(
  private val holder: RoutineActionAdapter.ActionViewHolder,
  private val placeholderResId: Int
) : BitmapLoadingListener {

  override fun onSuccess(result: Bitmap) {
    holder.actionIcon.setImageBitmap(result)
  }

  override fun onError() {
    holder.actionIcon.setImageResource(placeholderResId)
  }
}
