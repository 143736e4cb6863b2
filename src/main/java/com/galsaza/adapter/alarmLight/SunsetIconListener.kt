/*
 * Writes the outcome of a bitmap load into a row's sunsetIcon: the loaded bitmap on success, the
 * placeholder resource on error.
 */
package com.galsaza.adapter.alarmLight

import android.graphics.Bitmap
import com.utils.glide.BitmapLoadingListener

class SunsetIconListener(
  private val holder: RoutineActionAdapter.ActionViewHolder,
  private val placeholderResId: Int
) : BitmapLoadingListener {

  override fun onSuccess(result: Bitmap) {
    holder.sunsetIcon.setImageBitmap(result)
  }

  override fun onError() {
    holder.sunsetIcon.setImageResource(placeholderResId)
  }
}
