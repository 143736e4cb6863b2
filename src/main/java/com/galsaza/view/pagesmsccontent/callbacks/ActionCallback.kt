package com.galsaza.view.pagesmsccontent.callbacks

import com.galsaza.view.pagesmsccontent.alexaauth.AlexaAuthResult

/**
 * Outcome is an AlexaAuthResult, a cancellation, or an exception.
 */
interface ActionCallback {

    fun onResult(result: AlexaAuthResult)

    fun onCancel()

    fun onError(e: Exception)

}
