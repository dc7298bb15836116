/*
 * Gives the theme editor's pager its two pages, creating a new background or text fragment
 * whenever the pager asks for a position.
 */
package com.velmerel.view.themes.editor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velmerel.view.themes.editor.image.ModeImageFragment
import com.velmerel.view.themes.editor.text.ModeTextFragment

/** The editor's pages, in tab order: 0 the background, 1 the text. */
class ThemePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 2

    /**
     * Any position other than 0 gives the text page, so every position from 1 up maps to
     * ModeTextFragment.
     */
    override fun createFragment(position: Int): Fragment =
        if (position == 0) ModeImageFragment() else ModeTextFragment()
}
