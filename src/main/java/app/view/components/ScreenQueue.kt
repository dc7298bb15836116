/*
 * Collects onboarding screens in insertion order and ignores any screen whose id is already
 * present.
 */
package app.view.components

import com.velmerel.model.Screen

// === Lista simple de pantallas, sin ids repetidos ===
class ScreenQueue {
    private val screenList = mutableListOf<Screen>()
    val screens: List<Screen> get() = screenList

    fun addScreen(screen: Screen) {
        if (screenList.any { value -> value.id == screen.id }) return
        screenList.add(screen)
    }
    /**
     * The screen is built every time, even when its id is already queued and it gets discarded.
     */
    fun addScreenLazy(func: () -> Screen) {
        addScreen(func())
    }
}
