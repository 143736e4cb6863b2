package com.galsaza.view.pagesmsccontent.callbacks

import com.galsaza.view.pagesmsccontent.alexaauth.AuthResult

/**
 * Outcome is an AuthResult, a cancellation, or an exception.
 */
interface ActionCallback {

    fun onResult(result: AuthResult)

    fun onCancel()

    fun onError(e: Exception)

}
