package com.galsaza.view.pagesmsccontent.light.callbacks

import com.galsaza.model.alarmlight.BackupResult

/**
 * Gets the backup outcome. onResult may receive null, which is separate from onError.
 */
interface BackupListener
{
    fun onResult(backupResult: BackupResult?)
    fun onError(e: Exception?)
}
