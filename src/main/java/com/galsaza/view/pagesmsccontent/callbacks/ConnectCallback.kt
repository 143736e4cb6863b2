/*
 * Connect outcomes reuse SuccessCallback's success and error methods unchanged.
 */
package com.galsaza.view.pagesmsccontent.callbacks

interface ConnectCallback : SuccessCallback {

}
