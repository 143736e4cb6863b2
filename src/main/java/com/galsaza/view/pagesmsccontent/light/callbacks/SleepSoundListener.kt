/*
 * Receives the gathered sleep sound categories; the list may be null.
 */
package com.galsaza.view.pagesmsccontent.light.callbacks

import com.galsaza.model.alarmlight.SleepSoundTypeInfo

interface SleepSoundListener
{
    fun onSuccess(categories: List<SleepSoundTypeInfo.CategoriesDTO>?)
}
