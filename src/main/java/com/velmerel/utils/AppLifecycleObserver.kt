/*
 * Sets the shared Quotes.appState background flag to true when the observed lifecycle stops or is
 * destroyed, and back to false when it starts.
 */
package com.velmerel.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.velmerel.Quotes

class AppLifecycleObserver : DefaultLifecycleObserver {

    override fun onStop(owner: LifecycleOwner) {
        Quotes.appState.isInBackground = true
    }

    override fun onStart(owner: LifecycleOwner) {
        Quotes.appState.isInBackground = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Quotes.appState.isInBackground = true
    }
}
