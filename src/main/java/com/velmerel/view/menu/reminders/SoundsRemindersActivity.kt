/*
 * Lets the user pick a reminder sound and plays a preview when a sound is tapped. The pick is
 * returned to the caller as the `"selected"` extra. The initial pick comes from saved state if
 * there is one, and otherwise from the launching intent. Only one `MediaPlayer` is kept at a time;
 * it is released before each new preview and in `onDestroy`. Both the close button and back return
 * `RESULT_OK` with the current pick, which can be null.
 */
package com.velmerel.view.menu.reminders

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle

import androidx.activity.addCallback

import com.velmerel.managers.AnalyticsManager as Analytics

import com.velmerel.facts.R
import com.velmerel.utils.setupScrollDivider

import app.transition.BaseActivity

import nf.notifyBackPressed
import nf.notifyClosePressed
import nf.resolveSound

import pf.CollectionItemDecoration
import pf.ListItemDecoration

import te.SoundsRemindersBinding

import com.velmerel.view.menu.reminders.adapters.SoundsRemindersAdapter

import yg.SoundItem

class SoundsRemindersActivity : BaseActivity(), SoundsRemindersAdapter.SoundSelectionListener {

    private val binding by lazy { getBinding() }
    private lateinit var soundsRemindersAdapter: SoundsRemindersAdapter
    private var selectedSound: String? = null
    private var player: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Saved state is read before the intent, so after recreation the user's latest pick wins
        // over the one the screen was opened with.
        selectedSound = savedInstanceState?.getString("selected") ?: intent.getStringExtra("selected")

        setupListeners()
        setupRecycler()
        loadSounds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("selected", selectedSound)
    }

    override fun onDestroy() {
        // Released before `super.onDestroy()` so a playing preview does not outlive the screen.
        player?.release()
        player = null
        super.onDestroy()
    }

    override fun onSoundSelected(index: Int) {
        val sounds = soundsRemindersAdapter.currentList
        // `index` points into the adapter's current list, which is rebuilt on each selection but
        // keeps the same order.
        val sound = sounds[index].id
        // A previous preview is stopped if still playing, and released before the next one starts.
        player?.apply {
            if (isPlaying) stop()
            release()
            player = null
        }
        // Only positions 2 and above play a preview. Tapping position 0 or 1 stops any running
        // preview and marks that item selected, but starts no new sound.
        if (index > 1) player = MediaPlayer.create(this, resolveSound(sound)).apply { start() }
        Analytics.logEventWithProperty(
            "Play Reminder Sound",
            "Sound" to sound
        )
        selectedSound = sound
        // The list is rebuilt from copies with `isSelected` recomputed, so only the item whose id
        // matches is marked. For example, tapping index 3 unmarks the old item and marks the item
        // at index 3.
        soundsRemindersAdapter.submitList(sounds.map { it.copy(isSelected = it.id == selectedSound) })
    }

    private fun loadSounds() {
        val soundsIds = resources.getStringArray(R.array.sounds_ids)
        val soundsNames = resources.getStringArray(R.array.sounds_names)
        // Ids and names are paired by position; if the names array is shorter, `elementAt` throws.
        val sounds = soundsIds.mapIndexed { index, id ->
            SoundItem(
                id = id,
                title = soundsNames.elementAt(index),
                isSelected = id == selectedSound
            )
        }
        // This needs the adapter, which is `lateinit` and set in `setupRecycler`, so `onCreate`
        // must call `setupRecycler` first.
        soundsRemindersAdapter.submitList(sounds)
    }

    private fun setupListeners() {
        binding.buttonClose.setOnClickListener { onCloseClicked() }
        onBackPressedDispatcher.addCallback {
            notifyBackPressed()
            // Back does not call `finish` directly; it returns the pick like the close button, and
            // `sendSelectionResult` then closes the screen.
            sendSelectionResult()
        }
    }

    private fun setupRecycler() {
        soundsRemindersAdapter = SoundsRemindersAdapter(this, this)
        binding.listSounds.setupScrollDivider(lifecycle, binding.linearDivider)
        binding.listSounds.addItemDecoration(CollectionItemDecoration(this, 0))
        binding.listSounds.addItemDecoration(ListItemDecoration())
        binding.listSounds.adapter = soundsRemindersAdapter
    }

    private fun onCloseClicked() {
        notifyClosePressed()
        sendSelectionResult()
    }

    private fun sendSelectionResult() {
        // The result is always `RESULT_OK`, even when nothing was picked and the extra holds null.
        Intent().apply { putExtra("selected", selectedSound) }.also { setResult(Activity.RESULT_OK, it) }
        finishWithoutTransition()
    }

    @JvmName("inflateBinding")
    private fun getBinding() = SoundsRemindersBinding.inflate(layoutInflater)

    companion object
}
