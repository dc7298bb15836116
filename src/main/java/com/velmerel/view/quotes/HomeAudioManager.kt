/*
 * Chooses how home-screen theme audio is driven from the kind of theme sequence, and keeps every
 * listener it registers so that the same ones can be removed later. attachAudio builds one of
 * three private listeners: a pager-scroll and lifecycle listener for the initial theme, a fragment
 * lifecycle listener that follows each quote page, or a lifecycle listener for a single theme.
 * detachAudio unregisters whatever was stored, so the two calls should be paired. A second
 * attachAudio before detachAudio registers a second listener next to the first.
 */
package com.velmerel.view.quotes

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.velmerel.model.Theme
import ie.AudioPlayer

class HomeAudioManager(private val themeSequence: ThemeSequence) {

    /**
     * Typed as Any because the stored listeners share no common type; detachAudio sorts them back
     * out with is checks.
     */
    private val audioManagers = mutableListOf<Any>()

    fun attachAudio(activity: FragmentActivity, viewPager: ViewPager2) {
        when (themeSequence) {
            is ThemeSequence.Initial -> {
                InitialThemeAudioManager(themeSequence.theme).apply {
                    activity.lifecycle.addObserver(this)
                    viewPager.registerOnPageChangeCallback(this)
                    audioManagers.add(this)
                }
            }

            is ThemeSequence.All -> {
                FragmentAudioCallback().apply {
                    // The false flag means only fragments held directly by the activity's manager
                    // are reported, not fragments nested inside them.
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(this, false)
                    audioManagers.add(this)
                }
            }

            is ThemeSequence.Single -> {
                SingleThemeAudioManager(themeSequence.theme).apply {
                    audioManagers.add(this)
                    activity.lifecycle.addObserver(this)
                }
            }
        }
    }

    fun detachAudio(activity: FragmentActivity, viewPager: ViewPager2) {
        audioManagers.forEach {
            // Each check is independent, so a listener implementing two interfaces, like
            // InitialThemeAudioManager, is removed from both the lifecycle and the pager.
            if (it is LifecycleEventObserver) activity.lifecycle.removeObserver(it)
            if (it is FragmentManager.FragmentLifecycleCallbacks) activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(
                it
            )
            if (it is ViewPager2.OnPageChangeCallback) viewPager.unregisterOnPageChangeCallback(it)
        }
        // Clearing lets a later detach skip listeners already removed and lets attach start from
        // an empty list.
        audioManagers.clear()
    }

    /**
     * REPRODUZ O AUDIO DO TEMA INICIAL ENQUANTO A ViewPager ESTA SENDO ARRASTADA
     * */
    private class InitialThemeAudioManager(private val theme: Theme) :
        ViewPager2.OnPageChangeCallback(), LifecycleEventObserver {

        /**
         * Starts at SCROLL_STATE_IDLE, which is 0; DRAGGING is 1 and SETTLING is 2, so any value
         * above 0 means a scroll is in progress.
         */
        private var lastScrollState = 0

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) AudioPlayer.pause()
            // A swipe going IDLE to DRAGGING to SETTLING to IDLE plays once at the drag start and
            // pauses when the pager comes to rest, while a programmatic IDLE to SETTLING move
            // never starts playback.
            if (lastScrollState == ViewPager2.SCROLL_STATE_IDLE && state == ViewPager2.SCROLL_STATE_DRAGGING) {
                if (theme.isAudio) AudioPlayer.play(theme)
            }
            lastScrollState = state
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Audio only restarts if the app went to the background mid-scroll, which
                    // keeps the rule that it plays only while the pager moves.
                    if (lastScrollState > ViewPager2.SCROLL_STATE_IDLE) {
                        if (theme.isAudio) AudioPlayer.play(theme)
                    }
                }

                Lifecycle.Event.ON_PAUSE -> {
                    if (lastScrollState > ViewPager2.SCROLL_STATE_IDLE) {
                        if (theme.isAudio) AudioPlayer.pause()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * REPRODUZ O AUDIO CORRESPONDENTE AO FRAGMENT VISIVEL DA ViewPager
     * */
    private class FragmentAudioCallback : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Playback follows the quote pages: a QuoteFragment pausing stops audio and one resuming
         * starts its own theme, while other fragments are ignored.
         */
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            if (f is QuoteFragment && f.getTheme().isAudio) AudioPlayer.pause()
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (f is QuoteFragment && f.getTheme().isAudio) AudioPlayer.play(f.getTheme())
        }
    }

    /**
     * REPRODUZ O AUDIO CORRESPONDENTE A UNICA IMAGEM UTILIZADA NA HOME
     * */
    private class SingleThemeAudioManager(private val theme: Theme) : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                // Unlike the initial theme, the audio here runs for the whole time the activity is
                // resumed.
                Lifecycle.Event.ON_RESUME -> if (theme.isAudio) AudioPlayer.play(theme)
                Lifecycle.Event.ON_PAUSE -> if (theme.isAudio) AudioPlayer.pause()
                else -> {}
            }
        }
    }
}
