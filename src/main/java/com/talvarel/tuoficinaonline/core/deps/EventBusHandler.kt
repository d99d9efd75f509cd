/*
 * Registers two app-wide observers on the injected event subscriber. A maintenance event opens the
 * maintenance screen with the event's message in a Bundle. An unauthorized event clears stored
 * auth and restarts at the landing screen. initEventBusHandler has to run before such events are
 * published, or nothing reacts to them.
 */
package com.talvarel.tuoficinaonline.core.deps

import android.os.Bundle
import com.talvarel.tuoficinaonline.core.auth.Auth
import com.talvarel.tuoficinaonline.instrument.inject
import com.talvarel.tuoficinaonline.support.events.EventObserver
import com.talvarel.tuoficinaonline.support.events.EventSubscriber
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity
import com.talvarel.tuoficinaonline.ui.feats.maintenance.MaintenanceActivity
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

fun initEventBusHandler() {
    val eventSubscriber = inject(EventSubscriber::class.java)
    eventSubscriber.subscribeObserver(createMaintenanceEventObserver())
    eventSubscriber.subscribeObserver(createUnauthorizedEventObserver())
}

private fun createMaintenanceEventObserver() = object : EventObserver<OnMaintenanceEvent> {
    override fun onEvent(event: OnMaintenanceEvent) {
        val message = event.message
        val bundle = Bundle()
        bundle.putString(MAINTENANCE_MESSAGE, message)
        val appNavigator = inject(AppNavigator::class.java)
        appNavigator.navigateNewStackTo(MaintenanceActivity::class.java, bundle)
    }
}

private fun createUnauthorizedEventObserver() = object : EventObserver<OnUnauthorizedEvent> {
    override fun onEvent(event: OnUnauthorizedEvent) {
        val auth = inject(Auth::class.java)
        // Stored auth is removed before navigating, so the landing screen opens without the
        // rejected credentials.
        auth.remove()
        val appNavigator = inject(AppNavigator::class.java)
        appNavigator.navigateNewStackTo(LandingActivity::class.java, LandingActivity.redirectToWelcome())
    }
}

private const val MAINTENANCE_MESSAGE = "MAINTENANCE_MESSAGE"
