/*
 * Writes the outcome of a URL bitmap load into a row's musicIcon, showing the bitmap on success
 * and the placeholder resource on error.
 */
package com.galsaza.adapter.alarmLight

import android.graphics.Bitmap
import com.utils.glide.BitmapLoadingListener

class MusicIconUrlListener(
  private val holder: RoutineActionAdapter.ActionViewHolder,
  private val placeholderResId: Int
) : BitmapLoadingListener {

  override fun onSuccess(result: Bitmap) {
    holder.musicIcon.setImageBitmap(result)
  }

  override fun onError() {
    holder.musicIcon.setImageResource(placeholderResId)
  }
}
