/*
 * Runs the onboarding step where the user picks how many reminders they get, their start and end
 * times and a reminder sound for the first stored routine. onCreate wires listeners first, then
 * setupTexts loads the routine and sounds, then the views animate in. The listeners reach the
 * routine field only when an event fires, so it is set before any of them use it. The seek bar,
 * the time picker results and the sound buttons all change that one shared routine. Continue
 * checks the times, asks for notification permission on Android 13 and later, then saveAndContinue
 * schedules alarms and moves on.
 */
package com.velmerel.view.onboarding

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentResultListener
import nf.ActivityUtils
import nf.DateFormatter
import cf.DeviceInfo
import helpers.PermissionHelper
import com.velmerel.facts.R
import com.velmerel.model.Routine
import com.velmerel.model.SoundOption
import com.velmerel.time.TimePickerFragment
import com.velmerel.utils.fadeIn
import com.velmerel.utils.fadeView
import com.velmerel.managers.Analytics
import ie.MotivationManager
import ie.ReminderHelper
import ie.RoutineManager
import java.util.Calendar
import app.transition.BaseActivity
import databinding.OnboardingRemindersBinding

class OnBoardingRemindersActivity : BaseActivity() {

    private val binding by lazy { OnboardingRemindersBinding.inflate(layoutInflater) }
    /**
     * Set in setupTexts and replaced by a copy in playSelectedSound, so every callback reads
     * whichever instance is current.
     */
    private lateinit var routine: Routine
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Index into sounds that starts at 1; playSelectedSound plays audio only for indexes above 1.
     */
    private var soundIndex: Int = 1
    /**
     * Built in loadSounds from two parallel string arrays, matched by position.
     */
    private lateinit var sounds: List<SoundOption>

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupWindow()
        hideSystemBars()
        Analytics.logScreen("Onboarding - Reminders")

        setupListeners()
        setupTexts()
        setupBackground()
        animateIn()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Called again on each touch, so system bars the user swiped into view are hidden again.
        hideSystemBars()
    }

    override fun onDestroy() {
        // Frees the player's native resources; clearing the field keeps later calls from reaching
        // a released player.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    /**
     * Registered as a property initializer, because the Activity Result API needs launchers
     * registered before the activity is started. A grant saves and continues; a denial skips
     * saving and opens the reminders alert screen.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                saveAndContinue()
            } else {
                navigateToRemindersAlert()
            }
        }

    private fun showNotificationsHelpDialog() {
        // Marked as shown before the dialog appears, even if the user then dismisses it.
        ReminderHelper.setHelpShown(true)
        val builder = AlertDialog.Builder(this, R.style.DialogStyleSmall)
        val message = getString(R.string.notifications_help_message)
        builder.setMessage(message)

        // Opens this app's system settings page, built from a package URI, and leaves this
        // activity open so the user comes back to it.
        builder.setPositiveButton(R.string.notifications_help_settings) { _, _ ->
            val intent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri: Uri = Uri.fromParts("package", this.packageName, null)
            intent.data = uri
            this.startActivity(intent)
        }
        builder.setNegativeButton(R.string.notifications_help_cancel) { _, _ ->
            navigateToThemeSelection()
        }
        builder.show()
    }

    /**
     * The request key tells the two pickers apart: "start" sets the start time and any other key
     * sets the end time.
     */
    private val requestResultListener = FragmentResultListener { requestKey, result ->
        updateTime(result.getInt("hour"), result.getInt("minutes"), requestKey == "start")
    }

    private fun setupListeners() {
        // Back goes to the main screen without saving or scheduling anything.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.goToMain(this@OnBoardingRemindersActivity)
            finish()
        }

        binding.relativeTimeStart.setOnClickListener {
            // The start time can be edited only when there is at least one reminder, and the end
            // time only when there are at least two, matching the rows updateRoutineViews dims.
            if (routine.count >= 1) {
                val currentDate = Calendar.getInstance()
                currentDate.time = routine.start

                val hour = currentDate.get(Calendar.HOUR_OF_DAY)
                val minute = currentDate.get(Calendar.MINUTE)
                showTimePicker(isStart = true, hour = hour, minute = minute)
            }
        }

        binding.relativeTimeEnd.setOnClickListener {
            if (routine.count >= 2) {
                val currentDate = Calendar.getInstance()
                currentDate.time = routine.end

                val hour = currentDate.get(Calendar.HOUR_OF_DAY)
                val minute = currentDate.get(Calendar.MINUTE)
                showTimePicker(isStart = false, hour = hour, minute = minute)
            }
        }

        binding.seekBarReminders.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Each change is saved right away; the refresh below reads routine.count to pick
                // which time rows are shown.
                routine.number = progress
                RoutineManager.persistRoutine(routine)
                updateRoutineViews(routine)

                // Alarms already scheduled are cancelled as soon as the routine becomes inactive.
                if (!routine.isActive) {
                    ReminderHelper.cancelAlarms(this@OnBoardingRemindersActivity)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })

        binding.btnContinue.setOnClickListener {
            // Equal start and end dates are refused with a toast, and nothing is saved.
            if (routine.startDate == routine.endDate) {
                ActivityUtils.showToast(this, getString(R.string.startValidMsg))
            } else {
                // POST_NOTIFICATIONS is a runtime permission only from API 33; older versions save
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionHelper.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        saveAndContinue()
                    } else {
                        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                } else {
                    saveAndContinue()
                }
            }
        }

        binding.btnNextSound.setOnClickListener {
            ++soundIndex
            // Wraps forward: with 5 sounds, index 4 becomes 5 and resets to indexOf(first()),
            // which is 0.
            if (soundIndex >= sounds.size) {
                soundIndex = sounds.indexOf(sounds.first())
            }
            playSelectedSound()
        }
        binding.btnPreviousSound.setOnClickListener {
            --soundIndex
            // Wraps backward from -1 to the index of the first element equal to the last one.
            if (soundIndex < 0) soundIndex = sounds.indexOf(sounds.last())
            playSelectedSound()
        }

        // Bound to this activity's lifecycle, so picker results arrive only while it is at least
        // started.
        supportFragmentManager.setFragmentResultListener("start", this, requestResultListener)
        supportFragmentManager.setFragmentResultListener("end", this, requestResultListener)
    }

    private fun navigateToThemeSelection() {
        startActivity(Intent(this, OnboardingSelectThemeActivity::class.java))
        applyTransition()
        finish()
    }

    private fun navigateToRemindersAlert() {
        startActivity(Intent(this, OnboardingRemindersAlertActivity::class.java))
        applyTransition()
        finish()
    }

    /**
     * Updates the chosen end of the routine and shows it in HH:mm; a null date leaves the label
     * empty.
     */
    private fun updateTime(hour: Int, minutes: Int, isStart: Boolean) {
        if (isStart) {
            routine.updateStartDate(hour, minutes)
            binding.txtTimeStart.text = routine.start?.let { DateFormatter.format(it, "HH:mm") }
        } else {
            routine.updateEndDate(hour, minutes)
            binding.txtTimeEnd.text = routine.end?.let { DateFormatter.format(it, "HH:mm") }
        }
    }

    private fun showTimePicker(isStart: Boolean, hour: Int, minute: Int) {
        // The request key passed here is the key the fragment result comes back under, matching
        // the listeners registered in setupListeners.
        TimePickerFragment.newInstance(
            if (isStart) "start" else "end",
            hour,
            minute
        ).show(supportFragmentManager, "timePicker")
    }

    /**
     * Pairs each id with the name at the same index, so names must hold at least as many entries
     * as ids. An entry is flagged as selected when its id equals the routine's saved sound.
     */
    private fun loadSounds() {
        val resources = this.resources
        val ids = resources.getStringArray(R.array.sounds_ids)
        val names = resources.getStringArray(R.array.sounds_names)
        val result = ArrayList<SoundOption>(ids.size)
        var index = 0
        for (id in ids) {
            val name = names[index]
            result.add(SoundOption(id, name, id == routine.sound))
            index++
        }
        sounds = result

        // The label shows the entry at soundIndex, not the flagged one, so there must be at least
        // two sounds.
        binding.txtSoundName.text = sounds[soundIndex].name
    }

    private fun setupBackground() {
        binding.imgBackground.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The background fills the whole frame and is cropped to keep its aspect ratio.
        binding.imgBackground.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private fun setupTexts() {
        val motivationText = MotivationManager.motivationText()
        // When motivation text exists it is put into an HTML-formatted title; otherwise a plain
        // info string is used.
        binding.txtTitle.text = if (!motivationText.isNullOrEmpty())
            Html.fromHtml(getString(R.string.set_daily_motivation_reminders, motivationText))
        else
            getString(R.string.onboarding_reminder_info)

        // Takes the first routine; an empty list makes first() throw NoSuchElementException.
        routine = RoutineManager.getRoutines().first()

        loadSounds()
        updateRoutineViews(routine)
    }

    /**
     * Both call sites pass the routine field itself, so the parameter and this.routine point to
     * the same object.
     */
    private fun updateRoutineViews(routine: Routine) {
        binding.txtRemindersCount.text = getString(R.string.reminders_number, routine.count)

        // With no reminders the start row fades to 0.4 alpha over 250 ms and both times show "-".
        if (this.routine.count == 0) {
            binding.relativeTimeStart.fadeView(250, 0, 0.4f)
            binding.txtTimeLabel.text = getString(R.string.time)
            binding.txtTimeStart.text = "-"
            binding.txtTimeEnd.text = "-"
        }
        // With one reminder the end row is dimmed and only the start time is shown.
        if (this.routine.count == 1) {
            binding.relativeTimeEnd.fadeView(250, 0, 0.4f)
            fadeIn(binding.relativeTimeStart, 250, 0)
            binding.txtTimeLabel.text = getString(R.string.time)
            binding.txtTimeStart.text = this.routine.start?.let { DateFormatter.format(it, "HH:mm") }
            binding.txtTimeEnd.text = "-"
        }
        // With two or more the end row fades back to full alpha and the label changes to a range.
        if (this.routine.count >= 2) {
            binding.relativeTimeEnd.animate().setDuration(250).setStartDelay(0L).alpha(1f)
            binding.txtTimeLabel.text = getString(R.string.reminder_editor_time_startsat)
            binding.txtTimeStart.text = this.routine.start?.let { DateFormatter.format(it, "HH:mm") }
            binding.txtTimeEnd.text = this.routine.end?.let { DateFormatter.format(it, "HH:mm") }
        }
    }

    private fun trackReminderSaved() {
        // An inactive routine is reported with a count of 0, whatever its stored count.
        val count = if (routine.isActive) routine.count else 0
        Analytics.logEvent(
            "Onboarding - Reminder Saved", mapOf(
                "Count" to count,
                "Time" to "${routine.startDate} - ${routine.endDate}"
            )
        )
    }

    /**
     * The analytics event is logged first, so it is sent even if navigation then stops at the help
     * dialog.
     */
    private fun saveAndContinue() {
        trackReminderSaved()
        if (routine.isActive) {
            ReminderHelper.scheduleAlarms(applicationContext)
            // Even after scheduling, notifications may still be off on Android 13 and later, so
            // the help dialog explains how to turn them on.
            if (DeviceInfo.isAndroid13OrLater() && !ReminderHelper.areNotificationsEnabled()) {
                showNotificationsHelpDialog()
            } else {
                navigateToThemeSelection()
            }
        } else {
            navigateToThemeSelection()
        }
    }

    fun playSelectedSound() {
        // The sound id is also the name of a raw resource, looked up by name through
        // getIdentifier.
        val sound = sounds[soundIndex].id
        binding.txtSoundName.text = sounds[soundIndex].name
        // The previous player is stopped if still playing and released before a new one is
        // created, so two never overlap.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
            mediaPlayer = null
        }
        // Indexes 0 and 1 only stop any current playback; the choice is still logged and saved.
        if (soundIndex > 1) {
            val player = MediaPlayer.create(
                this, this.resources.getIdentifier(
                    sound, "raw",
                    this.packageName
                )
            )
            player.start()
            mediaPlayer = player
        }

        Analytics.logEventWithProperty("Play Reminder Sound", "Sound" to sound)

        // The routine is replaced by a copy with the new sound, and the copy is persisted.
        routine = routine.copy(sound = sound)
        RoutineManager.persistRoutine(routine, true)
    }

    fun animateIn() {

        // The title fades in over 800 ms after an 800 ms delay; later items follow at 1500, 1800,
        // 2100 and 2500 ms, so the Continue button appears last.
        fadeIn(binding.txtTitle, 800, 800)

        fadeIn(binding.viewDivider, 300, 1500)
        fadeIn(binding.relativeTimeStart, 300, 1500)
        fadeIn(binding.relativeTimeEnd, 300, 1500)
        fadeIn(binding.relativeHowMany, 300, 1800)
        fadeIn(binding.relativeSound, 300, 2100)
        fadeIn(binding.btnContinue, 300, 2500)
    }
}
