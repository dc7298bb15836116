/*
 * Shows a settings screen that lists language options and marks the current one, and moves the app
 * to a new language when the user taps one. LanguageScreen keeps the selection as remembered state
 * and passes it down through LanguageScreenContent, languageList and languageItem, which draw one
 * grouped column of checkable rows. A tap launches a coroutine that stores the language and
 * rewrites the category ids kept in the user's own mix, routines and widgets. It then resets
 * content and widget state, applies the app locale, schedules a categories worker, refreshes
 * text-to-speech and finally calls the caller's callback. resolveCategory is shared by the three
 * translate functions and picks a category for each id, falling back to a default category.
 */
package app.menu.settings

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.LocaleListCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import content.repository.ContentLanguage
import app.model.LocaleOption
import app.resources.R
import app.theme.AppTheme
import app.utils.toArrayList
import app.view.components.TableCheck
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.hairlineDivider
import app.view.components.oldCheckCheck
import app.view.components.screenTopBar
import app.view.components.tableCellShape
import app.view.components.tableGroupElevation
import com.velmerel.content.worker.CategoriesResourceWorker
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentDataStore
import com.velmerel.managers.ContentManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SlugProcessor
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.managers.VoicePlayer
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * selectedLanguage is read from SettingsManager once and afterwards changed only by
 * onLanguageClicked, so the checkmark follows taps made on this screen.
 */
@Composable
fun LanguageScreen(onBackClicked: () -> Unit, onChangeLanguageClicked: () -> Unit) {

    val context = LocalContext.current
    val application = context.applicationContext as Application
    val scope = rememberCoroutineScope()

    val selectedLanguage = remember { mutableStateOf(SettingsManager.getLanguage()) }
    // The options are built once per composition lifetime, so a language change made while the
    // screen is shown does not rebuild this list.
    val languageOptions = remember { LanguageManager.getLanguageOptions(context) }

    LanguageScreenContent(
        selected = selectedLanguage.value,
        list = languageOptions,
        onItemClicked = {
            onLanguageClicked(
                scope = scope,
                context = context,
                application = application,
                onChangeLanguageClicked = onChangeLanguageClicked,
                selected = selectedLanguage,
                language = it
            )
        },
        onClose = onBackClicked
    )
}

/**
 * All work runs in the composition's coroutine scope, one step after another, so each later step
 * sees the settings written by the earlier ones.
 */
private fun onLanguageClicked(
    scope: CoroutineScope,
    context: Context,
    application: Application,
    onChangeLanguageClicked: () -> Unit,
    selected: MutableState<String>,
    language: LocaleOption
) {
    scope.launch {
        // The checkmark moves at once, before the slower migration below begins.
        selected.value = language.code

        // This compares against the stored setting, not the UI state, so tapping the already saved
        // language stops here with no analytics event and no migration.
        if (language.code == SettingsManager.getLanguage()) return@launch

        AnalyticsManager.trackEvent(
            "Languages Screen - Language Selected",
            "Language" to language.code
        )

        val newLanguage = language.code

        SettingsManager.setLanguage(newLanguage)

        // The language is saved before the translate calls, and the first-time language flag is
        // turned off at the same point.
        SettingsManager.disableLanguageFirst()

        // Categories, routines and widgets are rewritten before setDataVersion and refreshWidgets,
        // so the widgets are reset and redrawn with ids that already match the new language.
        translateCategories(newLanguage = language, context = context)
        translateRoutines(newLanguage = language, context = context)
        translateWidgets(newLanguage = language, context = context)

        ContentDataStore.setDataVersion(0)
        refreshWidgets(application = application)

        // toLocale may return null, and then applyLocale changes nothing, leaving the app locale
        // as it was.
        val locale = LanguageManager.toLocale(newLanguage)
        applyLocale(locale)

        // The last-update marker is cleared and a one-time CategoriesResourceWorker is enqueued,
        // and WorkManager runs that worker apart from this coroutine and screen.
        SettingsManager.setCategoriesLastUpdate(null)

        WorkManager
            .getInstance(context)
            .enqueue(listOf(OneTimeWorkRequest.Builder(CategoriesResourceWorker::class.java).build()))

        TextToSpeechManager.refreshLanguage()

        if (listOf("vocabulary", "silbo").contains("facts")) {
            SettingsManager.setSelectedAiVoice(
                value = VoicePlayer.getVoiceKeyForLanguage(language = language.code)
            )
        }

        // The callback is reached only when the language actually changed, and only after every
        // step above has finished.
        onChangeLanguageClicked()
    }
}

@Composable
fun LanguageScreenContent(
    selected: String,
    list: List<LocaleOption>,
    onItemClicked: (LocaleOption) -> Unit,
    onClose: () -> Unit
) {
    // Both screen-view names are reported for the same screen.
    TrackScreenViewed("Languages View")
    TrackScreenViewed("Languages Screen - Viewed")

    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(R.string.languages),
                navigationIcon = { topBarNavIcon(onClose) }
            )
        },
        containerColor = AppTheme.colorScheme.background,
        content = { paddingValues ->
            languageList(
                list = list,
                selected = selected,
                onItemClicked = onItemClicked,
                paddingValues = paddingValues
            )
        }
    )

    // System back goes through the same onClose as the top bar arrow, but it is tracked under its
    // own handler.
    TrackedBackHandlerSimple(screenName = "Languages Screen", onBack = onClose)
}

@Composable
private fun topBarNavIcon(onClose: () -> Unit) {
    backNavigationIcon(onClick = onClose.trackBackClick())
}

/**
 * This wraps the callback so the back-tap event is logged first and navigation runs after it.
 */
private fun (() -> Unit).trackBackClick(): () -> Unit {
    return {
        AnalyticsManager.trackBackButtonTapped(screenName = "Languages Screen")
        this()
    }
}

@Composable
private fun languageList(
    list: List<LocaleOption>,
    selected: String,
    onItemClicked: (LocaleOption) -> Unit,
    paddingValues: PaddingValues
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues)
            .padding(16.dp)
    ) {
        buildLanguageItems(
            list = list,
            selected = selected,
            onItemClicked = onItemClicked
        )
    }
}

/**
 * Every row goes into one lazy item, so the whole list composes as a single grouped block instead
 * of loading row by row.
 */
private fun LazyListScope.buildLanguageItems(
    list: List<LocaleOption>,
    selected: String,
    onItemClicked: (LocaleOption) -> Unit
) {
    item(content = {
        languageItem(
            list = list,
            selected = selected,
            onItemClicked = onItemClicked
        )
    })
}

@Composable
private fun languageItem(
    list: List<LocaleOption>,
    selected: String,
    onItemClicked: (LocaleOption) -> Unit
) {
    Column(
        modifier = tableGroupElevation(Modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // tableCellShape receives the whole index range plus the row index, so each row's shape
        // can depend on its position. With three options there are two dividers, after rows 0 and
        // 1 only.
        list.forEachIndexed { index, language ->
            TableCheck(
                title = getLanguageTag(language),
                onClick = { onItemClicked(language) },
                checked = language.code == selected,
                position = tableCellShape(list.indices, index),
                selectionIcon = {
                    languageSelectedIndicator(
                        language = language,
                        selected = selected
                    )
                }
            )

            if (index != list.lastIndex) {
                hairlineDivider()
            }
        }
    }
}

@Composable
private fun languageSelectedIndicator(
    language: LocaleOption,
    selected: String
) {
    // The indicator uses the same code comparison as the row's checked flag, so the two always
    // agree.
    oldCheckCheck(
        isSelected = language.code == selected,
        modifier = Modifier.size(26.dp)
    )
}

fun getLanguageTag(language: LocaleOption) = language.name

/**
 * A null locale is ignored, and a non-null one becomes a one-item LocaleListCompat for AppCompat.
 */
fun applyLocale(locale: Locale?) {
    locale?.let { AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(it)) }
}

/**
 * Each id in the own mix is mapped in order through resolveCategory, and the resulting Category
 * objects replace the whole mix in one update.
 */
fun translateCategories(newLanguage: LocaleOption, context: Context) {
    val newCategories =
        CategoryManager.getOwnMix().map { category ->
            resolveCategory(
                categoryId = category,
                newLanguage = newLanguage,
                context = context
            )
        }

    CategoryManager.updateOwnMix(newCategories.toArrayList())
}

/**
 * Routines store Category objects, so their ids are resolved. Each routine is then saved on its
 * own through updateRoutineActive.
 */
fun translateRoutines(newLanguage: LocaleOption, context: Context) {
    val routines = RoutineRepository.loadRoutines()

    for (routine in routines) {
        val newCategories =
            routine.categories.map { category ->
                resolveCategory(
                    categoryId = category.id,
                    newLanguage = newLanguage,
                    context = context
                )
            }

        routine.categories = newCategories.toArrayList()

        RoutineRepository.updateRoutineActive(routineUpdate = routine)
    }
}

/**
 * Widgets store plain ids, so the resolved categories are turned back into ids and saved on a copy
 * of each widget.
 */
fun translateWidgets(newLanguage: LocaleOption, context: Context) {
    val currentWidgets = WidgetManager.loadWidgets()

    for (widget in currentWidgets) {
        val newCategories =
            widget.categories.map { category ->
                resolveCategory(
                    categoryId = category,
                    newLanguage = newLanguage,
                    context = context
                )
            }

        val newWidget =
            widget.copy(categories = newCategories.map { category -> category.id }.toArrayList())

        WidgetManager.updateWidget(widgetUpdate = newWidget)
    }
}

/**
 * The widgets are reset first and then redrawn for the whole application.
 */
fun refreshWidgets(application: Application) {
    WidgetManager.resetWidgets()
    WidgetManager.updateAllWidgets(application = application)
}

/**
 * A system category is returned unchanged. When ContentLanguage is disabled and the id does not
 * match the default id, the id is looked up as a slug with no language. Otherwise the id is
 * refined into a slug and searched together with the new language code. Each of the last two paths
 * falls back to the default category when nothing is found.
 */
fun resolveCategory(
    categoryId: String,
    newLanguage: LocaleOption,
    context: Context
): Category = when {
    CategoryManager.isSystemCategory(categoryId = categoryId) ->
        CategoryManager.getCategory(categoryId = categoryId, context = context)

    ContentLanguage.isDisabled && !ContentLanguage.matchesDefaultId(categoryId) ->
        ContentManager.getCategoryBySlug(slug = categoryId)
            ?: ContentManager.fetchDefaultCategory()!!

    else ->
        ContentManager.findCategory(
            criteria = SlugProcessor.buildSlugInfo(
                slug = SlugProcessor.refineSlug(slug = categoryId),
                language = newLanguage.code
            )
        ) ?: ContentManager.fetchDefaultCategory()!!
}
