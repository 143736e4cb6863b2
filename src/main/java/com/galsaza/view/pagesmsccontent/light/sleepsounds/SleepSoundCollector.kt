/*
 * Gathers sleep sound categories from several results and calls the listener once finished results
 * reach expectedCount. markDone counts a result that adds nothing. Synchronization keeps the count
 * and list consistent across threads. With expectedCount 3, two addCategories calls and one
 * markDone trigger onSuccess on the third call.
 */
package com.galsaza.view.pagesmsccontent.light.sleepsounds

import com.galsaza.model.alarmlight.SleepSoundTypeInfo
import com.galsaza.view.pagesmsccontent.light.callbacks.SleepSoundListener

class SleepSoundCollector(
    private val expectedCount: Int,
    private val listener: SleepSoundListener?
) {
    private val categories: MutableList<SleepSoundTypeInfo.CategoriesDTO> = mutableListOf()
    private var completedCount = 0

    @Synchronized
    fun markDone() {
        completedCount++
        if (completedCount >= expectedCount) {
            listener?.onSuccess(categories)
        }
    }

    @Synchronized
    fun addCategories(mResult: List<SleepSoundTypeInfo.CategoriesDTO>) {
        categories.addAll(mResult)
        completedCount++
        if (completedCount >= expectedCount) {
            listener?.onSuccess(categories)
        }
    }
}
