/*
 * Gives every EventListener callback an empty body, so subclasses override only the events they
 * need.
 */
package com.galsaza.adapter

import com.common.event.listener.EventListener
import com.common.event.model.Event

open class NoOpListener : EventListener {
    override fun onStart(event: Event) {
    }

    override fun onUpdate(event: Event) {
    }

    override fun onComplete(event: Event) {
    }

    override fun onError(event: Event) {
    }
}
