/*
 * Error handler that discards whatever error it receives.
 */
package com.galsaza.adapter.alarmLight

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}
