/*
 * Edits one reminder routine that arrives in the launching intent: how many reminders, start and
 * end times, weekdays, sound and categories, and it can also delete the routine. Each control
 * changes the in-memory routine, saves it through RoutineUtils.updateRoutine and redraws the
 * screen through refreshViews. Categories and sound are picked in child screens, and their result
 * callbacks write the choice back into the routine. The routine is lateinit, so onCreate must
 * assign it before setupViews or any callback reads it.
 */
package com.velmerel.view.menu.reminders

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.velmerel.managers.AnalyticsManager as Analytics
import managers.CategoryUtils
import cf.PremiumUtils
import managers.ReminderUtils
import managers.RoutineUtils
import managers.ViewUtils
import com.velmerel.facts.R
import com.velmerel.model.Category
import com.velmerel.model.Routine
import com.velmerel.model.orderedWeekDays
import com.velmerel.utils.fadeTo
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.view.categories.CategoriesSelectorMixActivity
import com.velmerel.view.premium.PremiumActivity
import app.transition.BaseActivity
import nf.ActivityLauncher
import helpers.applyOpenTransition
import nf.ActivityUtils
import nf.DateFormatter
import nf.IntentExtras
import nf.ListUtils
import databinding.ActivityReminderBinding
import java.util.concurrent.TimeUnit

class ReminderActivity : BaseActivity() {

	private val binding: ActivityReminderBinding by lazy { ActivityReminderBinding.inflate(layoutInflater) }

	private lateinit var routine: Routine

	/**
	 * Runs only for a RESULT_OK result that carries the categories extra. It clears the routine's
	 * categories and then refills them with the first category for each id, so ids [3, 5, 3]
	 * become [3, 5]. An empty or missing list leaves the routine with no categories. The detail
	 * text is refreshed whatever the result code was.
	 */
	private val categoriesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
		if (it.resultCode == Activity.RESULT_OK) {
			if (it.data!!.hasExtra(IntentExtras.EXTRA_CATEGORIES)) {
				val routineClean = it.data?.extras?.get(IntentExtras.EXTRA_CATEGORIES) as? ArrayList<Category>
				routine.clearCategoriesRoutine()
				if (!routineClean.isNullOrEmpty()) {
					// keep only the first category for each id
					routine.categoriesRoutine = ListUtils.toArrayList(
						routineClean.groupBy { category -> category.id }.map { entry -> entry.value.first() }
					)
				}
				RoutineUtils.updateRoutine(routine, true)
			}
		}

		updateCategoriesDetail()
	}
	/**
	 * The sound is replaced only when the picker sends back a "selected" extra. onResume then
	 * redraws the sound detail once this screen is visible again.
	 */
	private val soundsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
		val data = it.data
		if (data?.getStringExtra("selected") != null) {
			routine.sound = data.getStringExtra("selected")!!
			RoutineUtils.updateRoutine(routine)
		}

		updateCategoriesDetail()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(binding.root)
		Analytics.logEvent("Edit Reminder View")
		val intent = intent
		// From API 33 the typed overload is used. Older versions use the untyped call followed by
		// a safe cast.
		val routineJson = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent.getSerializableExtra(IntentExtras.EXTRA_ROUTINE, Routine::class.java)
		} else {
			intent.getSerializableExtra(IntentExtras.EXTRA_ROUTINE) as? Routine
		}

		// The launching intent must carry a Routine under EXTRA_ROUTINE. If it does not, this
		// throws before any view is set up.
		routine = routineJson!!

		setupViews()
	}

	/**
	 * Reminders are rescheduled only for an active routine, so edits made here take effect when
	 * the screen is left.
	 */
	override fun onPause() {
		if (routine.isActive) {
			ReminderUtils.scheduleReminders(applicationContext)
		}
		super.onPause()
	}

    /**
     * Runs after a return from the category or sound picker, so both detail lines reflect what was
     * chosen there.
     */
    override fun onResume() {
        super.onResume()
        updateCategoriesDetail()
        updateSoundDetail()
    }

	/**
	 * Shows the general label for 0 categories, that category's title for 1 (empty text if the
	 * title is null), and the mix label for 2 or more.
	 */
	private fun updateCategoriesDetail() {
		when (routine.categoriesRoutine.size) {
			0 -> {
				binding.categories.detail = getString(R.string.profile_settings_cell_general)
			}
			1 -> {
				binding.categories.detail = routine.categoriesRoutine[0].title ?: ""
			}
			else -> {
				binding.categories.detail = getString(R.string.type_mix)
			}
		}
	}

	private fun updateSoundDetail() {
		val soundsNames = resources.getStringArray(R.array.sounds_names).toList()
		val soundsIds = resources.getStringArray(R.array.sounds_ids).toList()
		// sounds_ids and sounds_names are parallel arrays, so an id's position gives its display
		// name. A routine with no sound set yet shows the first entry, the system default.
		val index = soundsIds.indexOf(routine.sound).coerceAtLeast(0)
		binding.reminderSound.detail = soundsNames[index]
	}

	/**
	 * A featured routine hides the category, count, end time and weekday controls, so only the
	 * start time and sound stay visible.
	 */
	private fun setupViews() {
		if (routine.isFeatured) {
			binding.categories.isVisible = false
			binding.reminderNumber.isVisible = false
			binding.reminderEnd.isVisible = false
			binding.weekDays.isVisible = false
		}

		setupListeners()
		updateCalendarLocale()

		refreshViews()
	}

	private fun setupListeners() {
		// Back and the close button follow the same rule. While the start equals the end, leaving
		// is refused and a toast is shown, although the exit preparation call has already run.
		onBackPressedDispatcher.addCallback {
			ActivityUtils.prepareBackExit(this@ReminderActivity)
			if (routine.startDate == routine.endDate) {
				ActivityUtils.showToast(this@ReminderActivity, getString(R.string.startValidMsg))
			} else {
				closeScreen(this@ReminderActivity)
			}
		}

		binding.btnClose.setOnClickListener {
			ActivityUtils.prepareExit(this)
			if (routine.startDate == routine.endDate) {
				ActivityUtils.showToast(this, getString(R.string.startValidMsg))
			} else {
				closeScreen(this@ReminderActivity)
			}
		}

		// Adds one reminder. This code sets no upper limit.
		binding.reminderNumber.setSecondButtonCallback {
			routine.number = routine.number + 1
			refreshViews()
			RoutineUtils.updateRoutine(routine, true)
		}

		// The count never drops below 1. The screen is still redrawn and saved when the count is
		// already 1.
		binding.reminderNumber.setFirstButtonCallback {
			if (routine.number > 1) {
				routine.number = routine.number - 1
			}
			refreshViews()
			RoutineUtils.updateRoutine(routine)
		}

		// The start and end times move in 30-minute steps in either direction.
		binding.reminderStart.setSecondButtonCallback {
			routine.modifyStartDate(TimeUnit.MINUTES, 30)
			refreshViews()
			RoutineUtils.updateRoutine(routine, true)
		}

		binding.reminderStart.setFirstButtonCallback {
			routine.modifyStartDate(TimeUnit.MINUTES, -30)
			refreshViews()
			RoutineUtils.updateRoutine(routine, true)
		}

		binding.reminderEnd.setSecondButtonCallback {
			routine.modifyEndDate(TimeUnit.MINUTES, 30)
			refreshViews()
			RoutineUtils.updateRoutine(routine, true)
		}

		binding.reminderEnd.setFirstButtonCallback {
			routine.modifyEndDate(TimeUnit.MINUTES, -30)
			refreshViews()
			RoutineUtils.updateRoutine(routine, true)
		}

		// Only premium users can open the mixed category picker; everyone else is sent to the
		// premium screen. An empty category list is sent with the default category added, so the
		// picker always starts with one selection.
		binding.categories.setOnClickListener {
			if (PremiumUtils.isPremium()) {
				Analytics.logEvent("Reminders Mix View")
				val intent = Intent(this, CategoriesSelectorMixActivity::class.java)
				val categories: ArrayList<Category> = routine.categories
				if (categories.isEmpty()) categories.add(CategoryUtils.getDefaultCategory())
				intent.putExtra(IntentExtras.EXTRA_CATEGORIES, categories)
				intent.putExtra(IntentExtras.EXTRA_ROUTINE, routine)
				categoriesLauncher.launch(intent)
				applyOpenTransition()
			} else {
				openPremium()
			}
		}

		binding.reminderSound.setOnClickListener {
			val soundsIntent = Intent(this, SoundsRemindersActivity::class.java)
			soundsIntent.putExtra("selected", routine.sound)
			ActivityLauncher.launchWithTransition(soundsLauncher, this, soundsIntent)
		}

		// The view reports a display position, and orderedWeekDays turns that position into a
		// weekday. That weekday's ordinal indexes the routine's day flags, so position 0 flips the
		// flag at orderedWeekDays[0].ordinal. The array is assigned back so the routine's setter
		// runs.
		binding.weekDays.onDaySelected = {
			val days = routine.days
			val day = orderedWeekDays[it]
			days[day.ordinal] = !days[day.ordinal]
			routine.days = days
			RoutineUtils.updateRoutine(routine)
			refreshViews()
		}

		binding.txtDelete.setOnClickListener { showDeleteDialog() }
	}

	/**
	 * Confirming deletes the routine and closes the screen. Cancel only dismisses the dialog.
	 */
	private fun showDeleteDialog() {
		AlertDialog
			.Builder(this, R.style.AlertDialogCustom)
			.setTitle(getString(R.string.delete_routine))
			.setMessage(getString(R.string.delete_routine_confirm))
			.setPositiveButton(android.R.string.ok) { _, _ ->
				RoutineUtils.deleteRoutine(routine)
				closeScreen(this@ReminderActivity)
			}
			.setNegativeButton(android.R.string.cancel, null)
			.show()
	}

	/**
	 * The delete button is visible only to premium users. A count of 0 or 1 labels the start row
	 * as a single time. A count of 1 also fades out and hides the end row, and a count of 2 or
	 * more shows it and fades it in. The end text is null when the routine has no end.
	 */
	private fun refreshViews() {
		if (PremiumUtils.isPremium()) {
			binding.txtDelete.show()
		} else {
			binding.txtDelete.hide()
		}

		binding.reminderNumber.textCounter = getString(R.string.reminders_number, routine.number)

		if (routine.number == 0) {
			binding.reminderStart.title = getString(R.string.time)
		}

		if (routine.number == 1) {
			binding.reminderStart.title = getString(R.string.time)
			binding.reminderEnd.fadeTo(250, 0, 0f)
			binding.reminderEnd.hide()
		}

		if (routine.number >= 2) {
			binding.reminderEnd.show()
			binding.reminderEnd.fadeTo(250, 0, 1f)
			binding.reminderEnd.title = getString(R.string.endRemonderAt)
		}

		binding.reminderStart.textCounter = DateFormatter.format(routine.start, "HH:mm")
		binding.reminderEnd.textCounter = if (routine.end != null) DateFormatter.format(routine.end!!, "HH:mm") else null

		updateDaysView()
		updateSoundDetail()
		updateCategoriesDetail()
	}

	/**
	 * The flags are listed in display order so each one lines up with its position in the weekday
	 * view.
	 */
	private fun updateDaysView() {
        binding.weekDays.values = orderedWeekDays.map { routine.days[it.ordinal] }
    }

	/**
	 * The weekday view is given the locale that matches the language setting.
	 */
	private fun updateCalendarLocale() {
		val locale = ViewUtils.getLocale(PremiumUtils.getLanguage())
		binding.weekDays.calendarLocale = locale
	}

	/**
	 * Tags the premium screen with "Reminders" as its origin and opens it with a bottom-to-top
	 * slide.
	 */
	private fun openPremium() {
		val intent = Intent(this, PremiumActivity::class.java)
		intent.putExtra(IntentExtras.EXTRA_ORIGIN, "Reminders")
		startActivity(intent)
		overridePendingTransition(R.anim.slide_enter_bottom_to_top, R.anim.empty_animation)
	}

	companion object

}
