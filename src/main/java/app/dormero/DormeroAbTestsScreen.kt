/*
 * Renders a debug screen that lists the A/B tests from ABTestManager and lets a tester pin any
 * test to a chosen variant or clear that pin. The outer composable loads the tests, filters them
 * by the search text, and builds one AbTestCard per match. Each card gets the test's current
 * variant, override and variant names, plus callbacks that write back to ABTestManager. Each card
 * then renders from those values alone.
 */
package app.dormero

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.BackNavigationIcon
import app.view.components.DormeroChip
import app.view.components.Search
import com.velmerel.managers.ABTestManager
import com.velmerel.model.ABTestRemote

@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun DormeroAbTestsScreen(onExit: () -> Unit) {
    // The test list is read once and kept for as long as this composable stays in composition, so
    // tests added later appear only after the screen is reopened.
    val tests = remember { ABTestManager.getAllTests() }
    // This is read again on every recomposition, unlike the list above, and it keys the card block
    // below.
    val overridesVersion = ABTestManager.getOverridesVersion()
    var query by remember { mutableStateOf("") }
    val filtered =
        remember(tests, query) {
            // A query of only spaces counts as blank, so every test is shown.
            if (query.isBlank()) {
                tests
            } else {
                // The query is trimmed and matched case-insensitively anywhere in the name, so "
                // Pay " matches a test named "new_paywall".
                tests.filter { it.name.contains(query.trim(), ignoreCase = true) }
            }
        }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = onExit,
                    )
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = AppTheme.colorScheme.background,
                    ),
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        Column(
            modifier =
                Modifier
                    .padding(paddingValues)
                    .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // With no tests at all, the search field is not shown either, only this message.
            if (tests.isEmpty()) {
                Text(
                    text = "No A/B tests found for this flavor.",
                    color = AppTheme.colorScheme.onSurfaceVariant,
                    style = AppTheme.typography.bodyMedium,
                )
            } else {
                Search(
                    modifier = Modifier.fillMaxWidth(),
                    query = query,
                    onQueryChange = { query = it },
                )
                if (filtered.isEmpty()) {
                    // The message quotes the query as typed, untrimmed, even though matching used
                    // the trimmed text.
                    Text(
                        text = "No tests match \"$query\".",
                        color = AppTheme.colorScheme.onSurfaceVariant,
                        style = AppTheme.typography.bodyMedium,
                    )
                } else {
                    // weight(1f) gives the list only the height left below the search field, so
                    // long lists scroll inside it.
                    Column(
                        modifier =
                            Modifier
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // When the value from getOverridesVersion differs from the last
                        // composition, the cards are rebuilt instead of updated in place, and the
                        // reads below run again.
                        key(overridesVersion) {
                            for (test in filtered) {
                                // These are plain calls, so they run only when this block is
                                // composed.
                                val active = ABTestManager.getCurrentVariant(test.name)
                                val override = ABTestManager.getOverride(test.name)
                                val variants = ABTestManager.getVariantNames(test)
                                // Selecting a chip writes an override for this test name, and
                                // Clear removes it. The card itself holds no state.
                                AbTestCard(
                                    test = test,
                                    active = active,
                                    override = override,
                                    variants = variants,
                                    onSelect = { variant -> ABTestManager.setOverride(test.name, variant) },
                                    onClear = { ABTestManager.removeOverride(test.name) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one test card: the name, a status line, then either the variant chips or a hint when no
 * variant names are known yet.
 */
@Composable
private fun AbTestCard(
    test: ABTestRemote,
    active: String?,
    override: String?,
    variants: List<String>,
    onSelect: (String) -> Unit,
    onClear: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(AppTheme.colorScheme.surface)
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = test.name,
            color = AppTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = AppTheme.typography.titleMedium,
        )
        // A null active variant shows as "—". For example, status RUNNING with active "B" and an
        // override gives "Status: RUNNING · Active: B  (override)".
        Text(
            text =
                "Status: ${test.status} · Active: ${active ?: "—"}" +
                    if (override != null) "  (override)" else "",
            color = AppTheme.colorScheme.onSurfaceVariant,
            style = AppTheme.typography.bodySmall,
        )

        // With no variant names there are no chips and no Clear button, even if an override is
        // set.
        if (variants.isEmpty()) {
            Text(
                text = "Variants not loaded yet — open the app once with network to fetch remote config.",
                color = AppTheme.colorScheme.onSurfaceVariant,
                style = AppTheme.typography.bodySmall,
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                variants.forEach { variant ->
                    val selected = (override ?: active) == variant
                    DormeroChip(
                        label = variant,
                        selected = selected,
                        onClick = { onSelect(variant) },
                    )
                }

                // Clear appears only while an override exists, so tapping it hides the button on
                // the next rebuild.
                if (override != null) {
                    Box(
                        modifier =
                            Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(AppTheme.colorScheme.background)
                                .clickable { onClear() }
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                                .wrapContentSize(),
                    ) {
                        Text(
                            text = "Clear",
                            color = AppTheme.colorScheme.primary,
                            style = AppTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}

/** The A/B tests screen under the name the toolkit activity uses. */
@Composable
fun dormeroAbTestsScreen(closePaywall: () -> Unit) = DormeroAbTestsScreen(onExit = closePaywall)
