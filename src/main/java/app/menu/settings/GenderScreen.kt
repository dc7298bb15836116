/*
 * Shows a settings screen where the user picks one gender option from a list of chips.
 * GenderScreen holds the selection state, seeded from GenderRepository. It passes that state, the
 * option list and a change callback into GenderScreenContent, which only renders the chips and
 * reports taps. A tap flows back up, updates the state, stores the value and reports it to billing
 * and analytics. Back presses from the toolbar or from the system both end in onBackClicked.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.Gender
import app.model.label
import app.profile2.GenderRepository
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.screenTopBar
import onboarding.dynamic.singleSelectionChip
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.UserAttribute

@Composable
fun GenderScreen(onBackClicked: () -> Unit) {
    // Because of remember, the saved value is read only when this enters composition. The stored
    // string is matched against each entry's value, and a stored "others" also maps to
    // Gender.Other. If nothing matches, the state is null and no chip shows as selected.
    var selectedGender by remember {
        val savedGender = GenderRepository.getSavedGender()
        mutableStateOf(
            Gender.entries.find { it.value == savedGender || it == Gender.Other && savedGender == "others" }
        )
    }

    // Gender options and their order per app
    val genders = remember {
        if (listOf("biblewidgets").contains("facts")) {
            listOf(Gender.Female, Gender.Male, Gender.NotToSay)
        } else if ("facts" == "motivation") {
            listOf(Gender.Female, Gender.Male, Gender.Other, Gender.NotToSay)
        } else {
            listOf(Gender.Male, Gender.Female, Gender.Other, Gender.NotToSay)
        }
    }

    // The callback sets the local state before persisting, so the tapped chip is highlighted on
    // the next recomposition. The same gender.value string is then saved, sent as a user attribute
    // and attached to the "Gender Touched" event.
    GenderScreenContent(
        gender = selectedGender,
        genders = genders,
        onGenderChanged = { gender ->
            selectedGender = gender
            GenderRepository.setGender(gender.value)
            BillingManager.forwardCustomerInfo(UserAttribute.Gender to gender.value)
            AnalyticsManager.trackEvent(
                "Gender Touched",
                "Gender" to gender.value
            )
        },
        onBackClicked = onBackClicked
    )
}

@Composable
fun GenderScreenContent(
    gender: Gender?,
    genders: List<Gender>,
    onGenderChanged: (Gender) -> Unit,
    onBackClicked: () -> Unit
) {
    // Captured here because label needs a Context inside the lazy item lambdas.
    val context = LocalContext.current
    // Reports two view events under two different names.
    TrackScreenViewed("Gender Identity View")
    TrackScreenViewed("Gender Identity Screen - Viewed")
    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.genderScreenTitle),
                navigationIcon = {
                    backNavigationIcon {
                        // Toolbar back records the back event before handing navigation to the
                        // caller.
                        AnalyticsManager.trackScreenBack("Gender Identity")
                        onBackClicked()
                    }
                }
            )
        }
    ) { paddings ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddings)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            introductionTitle(stringResource(StringRes.genderScreenDescription))
            // weight(1f) lets the list take the height left under the title, so it scrolls within
            // that space.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A chip is selected by equality with gender, so when gender is null no chip is
                // selected.
                items(genders) { genderItem ->
                    singleSelectionChip(
                        title = genderItem.label(context),
                        selected = genderItem == gender,
                        onClick = { onGenderChanged(genderItem) },
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                }
            }
        }
    }
    // Routes the system back gesture to the same callback, tagged with the same screen name as the
    // toolbar path.
    TrackedBackHandlerSimple(
        screenName = "Gender Identity",
        onBack = onBackClicked
    )
}
