/*
 * Shows a reminders troubleshooting screen that reveals a warning card for each detected blocker:
 * battery optimization, missing exact-alarm permission on Android 12 and later, and disabled
 * notifications. onCreate wires the buttons, checks each condition once through the system
 * services, and logs the three conditions, read through ReminderUtils, as one analytics event.
 * Each button logs its own event, then opens the matching system settings page or the
 * notifications FAQ, and finally applies the app's directional transition.
 */
package com.velmerel.view.menu.reminders

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.addCallback
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import app.transition.BaseActivity
import app.utils.getDirectionalDimensions
import com.velmerel.facts.R
import com.velmerel.utils.showView
import com.velmerel.view.menu.FaqNotifications
import databinding.RemindersInformationBinding
import nf.ActivityUtils
import com.velmerel.managers.AnalyticsManager as Analytics
import managers.ReminderUtils

class RemindersInformationActivity : BaseActivity() {

    private val binding by lazy { RemindersInformationBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setupListeners()
        refreshWarnings()
        logDiagnostics()
    }

    // ── Setup ─────────────────────────────────────────────────────────────────

    private fun setupListeners() = with(binding) {
        // Back finishes directly after the back transition, while the close button goes through
        // closeScreen with the close transition.
        onBackPressedDispatcher.addCallback(onBackPressed = {
            ActivityUtils.backTransition(this@RemindersInformationActivity)
            finish()
        })
        btnClose.setOnClickListener { onCloseClicked() }
        btnBattery.setOnClickListener { onBatteryClicked() }
        btnFaq.setOnClickListener { onFaqClicked() }
        btnExactAlarm.setOnClickListener { onExactAlarmClicked() }
        btnNotifications.setOnClickListener { onNotificationsClicked() }
    }

    // ── Click handlers ─────────────────────────────────────────────────────────

    private fun onCloseClicked() {
        ActivityUtils.closeTransition(this)
        closeScreen(this@RemindersInformationActivity)
    }

    private fun onBatteryClicked() {
        openBatterySettings()
    }

    private fun onFaqClicked() {
        openFaq()
    }

    private fun onExactAlarmClicked() {
        // The exact-alarm settings action exists only from API 31 (S), so on older versions the
        // tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openExactAlarmSettings()
        }
    }

    private fun onNotificationsClicked() {
        openAppSettings()
    }

    // ── Refresh warning cards ──────────────────────────────────────────────────

    private fun refreshWarnings() {

        // Both info texts get the app name filled in even when their cards stay hidden.
        binding.textBatteryInfo.text = getString(
            R.string.battery_optimization_step1,
            getString(R.string.app_name)
        )

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Cards are only revealed, never hidden, and the checks run once in onCreate, so returning
        // from settings does not update them.
        if (!powerManager.isIgnoringBatteryOptimizations("com.velmerel.facts")) {
            binding.linearBattery.showView()
        }

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // canScheduleExactAlarms exists only from API 31, so below that no alarm warning is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                binding.linearAlarmPermission.isVisible = true
            }
        }

        binding.textNotificationsInfo.text = getString(
            R.string.notifications_disabled_info,
            getString(R.string.app_name)
        )

        val notificationManager = NotificationManagerCompat.from(this)
        if (!notificationManager.areNotificationsEnabled()) {
            binding.linearNotifications.showView()
        }
    }

    // ── System settings intents ────────────────────────────────────────────────

    private fun openAppSettings() {
        Analytics.logEvent("Reminders Troubleshooting - Notifications Enabled")

        // A package URI built from the runtime package name points the details page at this app.
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
        leaveScreen()
    }

    private fun openBatterySettings() {
        Analytics.logEvent("Reminders Troubleshooting - Battery")

        val intent = Intent()
        // This action opens the general battery optimization list, so no package URI is attached.
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        startActivity(intent)
        leaveScreen()
    }

    private fun openExactAlarmSettings() {
        Analytics.logEvent("Reminders Troubleshooting - Exact Alarm")

        val intent = Intent()
        intent.setAction(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
        // The package URI scopes the exact-alarm settings page to this app.
        val uri = Uri.fromParts("package", packageName, null)
        intent.setData(uri)
        startActivity(intent)
        leaveScreen()
    }

    private fun openFaq() {
        Analytics.logEvent("Reminders Troubleshooting - Faq")
        val intent = Intent(this, FaqNotifications::class.java)
        startActivity(intent)
        leaveScreen()
    }

    // ── Diagnostics ────────────────────────────────────────────────────────────

    private fun logDiagnostics() {
        // One event carries all three conditions as named parameters, with the exact-alarm and
        // notification flags sent as strings.
        val params = mapOf(
            "Battery Optimization" to ReminderUtils.isIgnoringBatteryOptimizations(this),
            "Permission Exact Alarm" to ReminderUtils.canScheduleExactAlarms(this).toString(),
            "Notifications Enabled" to ReminderUtils.areNotificationsEnabled(this).toString(),
        )

        Analytics.logEvent("Reminders Troubleshooting", params)
    }

    /** Plays the app's horizontal opening animation for the settings screen just started. */
    @Suppress("DEPRECATION")
    private fun leaveScreen() {
        // Destructures the enter and exit animations returned by getDirectionalDimensions.
        val (enter, exit) = getDirectionalDimensions()
        overridePendingTransition(enter, exit)
    }
}
