/*
 * Queues toast messages in a shared state flow and shows them one at a time in whichever
 * ComponentActivity is resumed. Every add, post, show and showMessage entry point ends in
 * addMessage. When an activity's creation is reported to onActivityCreated, a collector starts
 * that runs only while that activity is resumed. It shows the head of the queue and then removes
 * it, and the removal itself emits the next state, so the queue drains.
 */
package com.velmerel.managers

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.lifecycle.DefaultActivityLifecycleCallbacks
import utils.showToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object InAppMessageManager : DefaultActivityLifecycleCallbacks
{

    private val messages: MutableStateFlow<ToastState> = MutableStateFlow(ToastState())

    fun addMessage(value: ToastMessage)
    {
        // update retries the copy if another thread changed the state in the meantime, so
        // concurrent adds are not lost.
        messages.update { state ->
            state.copy(
                items = state.items + MyToastMessage(value = value)
            )
        }
    }

    fun postMessage(message: String)
    {
        addMessage(ToastMessage(message = message))
    }

    fun showMessage(value: ToastMessage) = addMessage(value)

    fun show(value: ToastMessage) = addMessage(value)

    fun show(message: String) = postMessage(message)

    override fun onActivityCreated(activity: Activity, bundle: Bundle?)
    {
        if (activity is ComponentActivity) {
            activity.lifecycleScope.launch {
                activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // The 500 ms delay runs before each emitted state is read, which spaces toasts
                    // apart; an empty queue maps to null and is dropped.
                    messages
                            .onEach { delay(500) }
                            .map { state -> state.items.firstOrNull() }
                            .filterNotNull()
                            .collect {
                                activity.showToast(
                                        message = it.value.message,
                                        icon = it.value.icon,
                                        imageThumb = it.value.image
                                )
                                // Removal is by actionId, so every queued item sharing that id is
                                // removed at once; without this step the same head would never
                                // leave the queue.
                                messages.update { state ->
                                    state.copy(
                                            items = state.items.filter { action -> action.actionId != it.actionId }
                                    )
                                }
                            }
                }
            }
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle)
    {
        super.onActivitySaveInstanceState(activity, bundle)
    }

    override fun onActivityDestroyed(activity: Activity)
    {
        super.onActivityDestroyed(activity)
    }

    override fun onActivityStarted(activity: Activity)
    {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity)
    {
        super.onActivityStopped(activity)
    }

    override fun onActivityResumed(activity: Activity)
    {
        super.onActivityResumed(activity)

    }

    override fun onActivityPaused(activity: Activity)
    {
        super.onActivityPaused(activity)
    }
}
