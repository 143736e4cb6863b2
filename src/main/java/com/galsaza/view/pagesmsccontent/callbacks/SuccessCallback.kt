/*
 * Reports an operation's outcome as either success or an exception.
 */
package com.galsaza.view.pagesmsccontent.callbacks

interface SuccessCallback {

    fun onSuccess()

    fun onError(e: Exception)

}
