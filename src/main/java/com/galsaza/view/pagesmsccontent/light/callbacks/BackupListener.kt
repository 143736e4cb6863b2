package com.galsaza.view.pagesmsccontent.light.callbacks

import com.galsaza.model.alarmlight.BackupResult

/**
 * Gets the backup outcome, or the error that stopped it.
 */
interface BackupListener
{
    fun onResult(backupResult: BackupResult)
    fun onError(e: Exception?)
}
