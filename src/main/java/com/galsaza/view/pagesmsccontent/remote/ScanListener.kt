package com.galsaza.view.pagesmsccontent.remote

/** Hears the remote scan: onSuccess when a remote was found, onError when the scan can't run. */
interface ScanListener {
  fun onSuccess(result: String)

  fun onError(error: String)
}
