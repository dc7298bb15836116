/*
 * Shows the user's reminder routines in a list and routes each tap either to the reminder editor
 * or to the premium screen, depending on premium status and on whether the routine is premium.
 * Adapter events are handled in one callback: toggling a routine saves it, rebuilds the list and
 * reschedules reminders. `refreshRoutines` rebuilds the list from `RoutinesManager` and also sets
 * the "not working" banner and the add button label. It runs on create, after a toggle, and
 * whenever the editor returns.
 */
package com.velmerel.view.menu.reminders

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts

import com.velmerel.managers.AnalyticsManager as Analytics
import cf.PremiumUtils
import managers.ReminderUtils
import com.velmerel.managers.RoutinesManager

import com.velmerel.facts.R
import com.velmerel.model.Routine
import com.velmerel.utils.gone
import com.velmerel.utils.visible
import com.velmerel.view.premium.PremiumActivity

import app.transition.BaseActivity

import nf.IntentExtras
import nf.isPermissionGranted
import nf.launchWithTransition
import nf.lazyInit
import nf.notifyBackPressed
import nf.notifyClosePressed

import pf.ItemSpacingDecoration

import te.RoutinesBinding

import com.velmerel.view.menu.reminders.adapters.RoutinesAdapter

class RoutinesActivity : BaseActivity() {

    private var adapter: RoutinesAdapter? = null

    private val binding by lazyInit { getBinding() }

    /**
     * All three launchers are registered as field initializers, so registration happens before the
     * activity starts, which the activity result API requires.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // Scheduling runs only when the permission is granted; a denial leaves things as they
            // are.
            onNotificationPermissionResult(it)
        }

    private var premiumLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only the adapter receives the new premium flag here; the add button label is updated
            // only by `refreshRoutines`.
            refreshPremiumState()
        }

    private var reminderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // This runs for any result code, because the callback never checks it, so the list
            // refresh and the toast also happen when the editor closes without saving.
            onReminderScheduled()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        Analytics.logEvent("Edit Reminder View")
        Analytics.logEvent("Reminders Screen - Viewed")

        setupAdapter()
        setupListeners()

        refreshRoutines()

        // `POST_NOTIFICATIONS` is a runtime permission only from API 33, so older devices are
        // never asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    private fun setupAdapter() {
        adapter = RoutinesAdapter(PremiumUtils.isPremium()) {
            when (it) {
                is RoutinesAdapter.Event.Open -> {
                    // Any user can open a free routine, but a routine flagged premium opens only
                    // for premium users; everyone else is sent to the premium screen.
                    if (PremiumUtils.isPremium() || !it.routine.isPremium) openReminder(it.routine)
                    else openPremium()
                }
                is RoutinesAdapter.Event.Toggle -> {
                    // The new state is saved first, so the rebuilt list and the rescheduled
                    // reminders both read the updated routine.
                    RoutinesManager.updateRoutine(it.routine, it.enabled)
                    refreshRoutines()
                    ReminderUtils.scheduleReminders(this)
                }
                is RoutinesAdapter.Event.Add -> {
                    if (PremiumUtils.isPremium()) openReminder()
                    else openPremium()
                }
            }
        }.also {
            binding.listRoutines.adapter = it
            // The decoration is added once because this method runs only from `onCreate`; calling
            // it again would stack the spacing.
            binding.listRoutines.addItemDecoration(
                ItemSpacingDecoration(
                    spacing = resources.getDimensionPixelOffset(R.dimen.size_04)
                )
            )
        }
    }

    private fun setupListeners() {
        val b = binding

        // This callback replaces the default back handling, so the activity closes without its
        // exit transition.
        onBackPressedDispatcher.addCallback {
            notifyBackPressed()
            finishWithoutTransition()
        }

        b.buttonClose.setOnClickListener { onCloseClicked() }
        b.imageAdd.setOnClickListener { onPremiumAddClicked() }
        b.buttonAdd.setOnClickListener { onPremiumUnlockClicked() }
        binding.linearNotWorking.setOnClickListener { onInfoClicked() }
    }

    private fun refreshPremiumState() {
        adapter?.setPremium(PremiumUtils.isPremium())
    }

    /**
     * The add image and the add/unlock button share the same routing. A premium user opens a new
     * default routine; any other user opens the premium screen.
     */
    private fun onPremiumUnlockClicked() {
        if (!PremiumUtils.isPremium()) openPremium()
        else openReminder()
    }

    private fun onPremiumAddClicked() {
        if (!PremiumUtils.isPremium()) openPremium()
        else openReminder()
    }

    private fun onReminderScheduled() {
        refreshRoutines()
        Analytics.logEvent("Show reminders scheduled HUD")
        Toast.makeText(
            applicationContext,
            getString(R.string.reminder_manager_reminder_scheduled_title),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onNotificationPermissionResult(granted: Boolean) {
        if (granted) ReminderUtils.scheduleReminders(this)
    }

    private fun refreshRoutines() {
        updateNotWorkingVisibility()
        // Each routine is wrapped as a `RoutineItem` in the order `RoutinesManager` returns them.
        adapter?.submitList(RoutinesManager.getRoutines().map { it.toListItem() })
        // The label is chosen from premium status at refresh time: "add" for premium users,
        // "unlock" for everyone else.
        binding.buttonAdd.setText(
            getString(
                if (PremiumUtils.isPremium()) R.string.reminders_add
                else R.string.reminders_unlock
            )
        )
    }

    private fun updateNotWorkingVisibility() {
        if (!ReminderUtils.areRemindersWorking(this))
            binding.linearNotWorking.visible()
        else
            binding.linearNotWorking.gone()
    }

    private fun openPremium() {
        Intent(this, PremiumActivity::class.java).apply {
            putExtra(IntentExtras.EXTRA_FROM, "Reminders")
        }.also { premiumLauncher.launch(it) }
    }

    private fun openReminder(routine: Routine? = null) {
        Intent(this, ReminderActivity::class.java).apply {
            // With no routine passed, a default routine from `RoutinesManager` is sent, so the
            // editor always receives one in the extra.
            putExtra(IntentExtras.EXTRA_ROUTINE, routine ?: RoutinesManager.createDefaultRoutine())
        }.also { reminderLauncher.launchWithTransition(this, it) }
    }

    private fun onCloseClicked() {
        notifyClosePressed()
        finishWithoutTransition()
    }

    private fun onInfoClicked() {
        Intent(this, RemindersInformationActivity::class.java)
            .also { startActivity(it) }
        // This is called after `startActivity`, so it applies to the information screen that was
        // just launched.
        openWithoutTransition()
    }

    private fun Routine.toListItem() = RoutinesAdapter.Item.RoutineItem(this)

    @JvmName("inflateBinding")
    private fun getBinding() = RoutinesBinding.inflate(layoutInflater)
}
