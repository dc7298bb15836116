package com.velmerel.managers

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Routes asked for from outside a composable (e.g. a splash deciding to open the onboarding),
 * taken in turn by the NavHost that observes them (routing.ObserveNavigation). A route asked for
 * before the observer starts waits in the channel until it is taken.
 */
object Navigator {

    private val requests = Channel<String>(Channel.BUFFERED)

    val routes: Flow<String> = requests.receiveAsFlow()

    fun open(route: String) {
        requests.trySend(route)
    }
}
