/*
 * Five settings screens each edit one profile field by rendering a list of single-select chips
 * through the shared ProfileFieldScreenContent. Each screen reads its starting value from
 * ProfileRepository.loadProfile() once, maps its choices to ProfileFieldOption id/label pairs, and
 * passes a callback. On a tap, that callback updates local state so the highlight moves at once,
 * saves the new value with updateProfile and a copy of the profile, and logs an analytics event.
 * The shared content adds the top bar, the view tracking and back tracking for both the toolbar
 * button and system back.
 */
package app.menu.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.profile2.AgeRange
import app.profile2.FaithDenomination
import app.profile2.ProfileRepository
import app.profile2.RelationshipStatus
import app.profile2.ReligiousView
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.screenTopBar
import onboarding.dynamic.singleSelectionChip
import com.velmerel.managers.AgeRangeManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PersonaTagRepository

/**
 * Option ids are ReligiousView constant names, so valueOf in the callback turns a tapped id back
 * into the same constant. Only ReligiousView.options is listed, so a saved value outside it leaves
 * no chip highlighted.
 */
@Composable
fun BeliefsScreen(onBackClicked: () -> Unit) {
    // remember has no key, so the profile is read only on first composition. Later edits made
    // elsewhere are not picked up while this screen stays composed.
    val beliefState = remember { mutableStateOf(ProfileRepository.loadProfile().religious) }
    ProfileFieldScreenContent(
        title = stringResource(StringRes.ri),
        question = stringResource(StringRes.ae),
        options = ReligiousView.options.map { ProfileFieldOption(it.name, stringResource(it.resId)) },
        selected = beliefState.value?.name,
        screenName = "Beliefs Edit",
        viewedAction = "Beliefs Edit Screen - Viewed",
        onOptionSelected = { option ->
            val religiousView = ReligiousView.valueOf(option.id)
            beliefState.value = religiousView
            ProfileRepository.updateProfile { it.copy(religious = religiousView) }
            AnalyticsManager.logEvent(
                "Beliefs Edit Screen - Button Tapped",
                "Religious" to religiousView.label
            )
        },
        onBackClicked = onBackClicked
    )
}

@Composable
fun DenominationScreen(onBackClicked: () -> Unit) {
    // Holds the saved denomination or null. Null matches no option id, so nothing starts
    // highlighted.
    val denominationState = remember { mutableStateOf(ProfileRepository.loadProfile().faithDenomination) }
    ProfileFieldScreenContent(
        title = stringResource(StringRes.ti),
        question = stringResource(StringRes.ob),
        options = FaithDenomination.entries.map { ProfileFieldOption(it.name, stringResource(it.resId)) },
        selected = denominationState.value?.name,
        screenName = "Denomination Edit",
        viewedAction = "Edit Denomination View",
        onOptionSelected = { option ->
            val denomination = FaithDenomination.valueOf(option.id)
            denominationState.value = denomination
            ProfileRepository.updateProfile { it.copy(faithDenomination = denomination) }
            AnalyticsManager.logEvent(
                "Edited Denomination",
                "Denomination" to denomination.label
            )
        },
        onBackClicked = onBackClicked
    )
}

/**
 * Unlike the enum-backed screens, the level is a plain string id stored directly in
 * vocabularyLevel, so no conversion happens on selection.
 */
@Composable
fun LevelScreen(onBackClicked: () -> Unit) {
    // LocalContext.current can only be read during composition, so it is captured here for use in
    // the label lookup below.
    val context = LocalContext.current
    val levelState = remember { mutableStateOf(ProfileRepository.loadProfile().vocabularyLevel) }
    // Built once per composition with no keys, so the persona level list and its labels are not
    // rebuilt on recomposition. A null id or name becomes an empty string.
    val options = remember {
        PersonaTagRepository.getPersonaLevels().map {
            ProfileFieldOption(
                id = it.id.orEmpty(),
                label = PersonaTagRepository.getStringByName(it.name.orEmpty(), context)
            )
        }
    }

    ProfileFieldScreenContent(
        title = stringResource(StringRes.Ai),
        question = stringResource(StringRes.wc),
        options = options,
        selected = levelState.value,
        screenName = "Level Edit",
        viewedAction = "Level Edit Screen - Viewed",
        onOptionSelected = { option ->
            levelState.value = option.id
            ProfileRepository.updateProfile { it.copy(vocabularyLevel = option.id) }
            AnalyticsManager.logEvent(
                "Level Edit Screen - Button Tapped",
                "Vocabulary Level" to option.id.replaceFirstChar { char ->
                    char.uppercase()
                }
            )
        },
        onBackClicked = onBackClicked
    )
}

@Composable
fun RelationshipScreen(onBackClicked: () -> Unit) {
    val relationshipState = remember { mutableStateOf(ProfileRepository.loadProfile().relationship) }
    // Only the featured statuses are offered, but the saved value can be any constant. A saved value
    // outside this list leaves no chip highlighted.
    ProfileFieldScreenContent(
        title = stringResource(StringRes.Fi),
        question = stringResource(StringRes.Kd),
        options = RelationshipStatus.featured.map { ProfileFieldOption(it.name, stringResource(it.resId)) },
        selected = relationshipState.value?.name,
        screenName = "Relationship Edit",
        viewedAction = "Relationship Edit Screen - Viewed",
        onOptionSelected = { option ->
            val relationship = RelationshipStatus.valueOf(option.id)
            relationshipState.value = relationship
            ProfileRepository.updateProfile { it.copy(relationship = relationship) }
            AnalyticsManager.logEvent(
                "Relationship Edit Screen - Button Tapped",
                "Relationship" to relationship.label
            )
        },
        onBackClicked = onBackClicked
    )
}

/**
 * Age ids come from AgeRange.id rather than the constant name, so the callback finds the tapped
 * entry by matching id among AgeRange.entries.
 */
@Composable
fun AgeRangeScreen(onBackClicked: () -> Unit) {
    // Read during composition because the onClick callback that calls applyAgeRange cannot read
    // composition locals itself.
    val context = LocalContext.current
    val ageState = remember { mutableStateOf(ProfileRepository.loadProfile().age) }
    ProfileFieldScreenContent(
        title = stringResource(StringRes.qi),
        question = stringResource(StringRes.Ra),
        options = AgeRange.entries.map { ProfileFieldOption(it.id, stringResource(it.resId)) },
        selected = ageState.value?.id,
        screenName = "Age Edit",
        viewedAction = "Age Edit Screen - Viewed",
        onOptionSelected = { option ->
            val ageRange = AgeRange.entries.first { it.id == option.id }
            ageState.value = ageRange
            ProfileRepository.updateProfile { it.copy(age = ageRange) }
            AgeRangeManager.applyAgeRange(context, ageRange)
            AnalyticsManager.logEvent(
                "Age Edit Screen - Button Tapped",
                "Age" to ageRange.label
            )
        },
        onBackClicked = onBackClicked
    )
}

/**
 * Stateless: the caller owns the selection and passes it in as selected. A chip is highlighted
 * when its id equals selected, so a null value highlights nothing.
 */
@Composable
fun ProfileFieldScreenContent(
    title: String,
    question: String,
    options: List<ProfileFieldOption>,
    selected: String?,
    screenName: String,
    viewedAction: String,
    onOptionSelected: (ProfileFieldOption) -> Unit,
    onBackClicked: () -> Unit
) {
    // Logs viewedAction under the name for this edit screen. Each caller passes its own action
    // string.
    TrackScreenViewed(viewedAction)
    Scaffold(
        topBar = {
            screenTopBar(
                title = title,
                navigationIcon = {
                    backNavigationIcon(
                        onClick = {
                            AnalyticsManager.trackBackButtonTapped(screenName)
                            onBackClicked()
                        }
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            introductionTitle(question)
            // weight(1f) gives the list all height left below the question title, so long option
            // lists scroll within it instead of pushing the layout.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Options are keyed by their id so selection changes keep item identity
                items(options, key = { it.id }) { option ->
                    singleSelectionChip(
                        title = option.label,
                        selected = option.id == selected,
                        onClick = { onOptionSelected(option) },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
    // Handles system back separately from the toolbar icon, passing screenName for tracking and
    // calling the same onBackClicked.
    TrackedBackHandlerSimple(
        screenName = screenName,
        onBack = onBackClicked
    )
}
