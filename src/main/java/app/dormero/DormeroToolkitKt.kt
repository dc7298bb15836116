/*
 * Builds a debug screen of cards whose rows switch environment flags, premium, trial and
 * update-gate overrides, start navigation callbacks, or fill local storage with generated test
 * data. ToolkitScreen composes the shared card and row helpers below, and each row reads its
 * current value straight from a manager object and writes changes back through it. The staging
 * switches and the seed buttons run on a coroutine scope remembered by the screen. The staging
 * switches raise a loading flag that shows a dialog until the parameter download finishes.
 * seedData does all its storage writes on the IO dispatcher.
 */
package app.dormero

import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import com.velmerel.managers.CollectionsManager
import app.theme.AppTheme
import app.update2.GateState
import app.update2.InAppUpdateManager
import app.utils.logDebug
import app.view.components.BackButton
import app.view.components.LoadingDialog
import app.view.components.SecondaryButton
import app.view.components.DormeroChip as SelectionChip
import app.view.components.SwitchRow
import components.TopBar
import com.velmerel.managers.AppSettings
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.StagingFlag
import com.velmerel.managers.ToastManager
import com.velmerel.managers.TriState
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

@Composable
fun ToolkitScreen(
    onBack: () -> Unit,
    onTestVariants: () -> Unit = { },
    onSubscription: () -> Unit = { }
) {
    // Tied to this composable's lifetime, so launched switch and seed jobs are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    val context = LocalContext.current
    // Walks the ContextWrapper chain through baseContext until it meets a ComponentActivity.
    // ComponentActivity is itself a ContextWrapper, so the check sits inside the loop. If the
    // chain ends without an activity, composition fails with IllegalStateException. The walk runs
    // on every recomposition.
    val activity = context.let { current ->
        var ctx = current
        while (ctx is ContextWrapper) {
            if (ctx is ComponentActivity) {
                return@let ctx
            }
            ctx = ctx.baseContext
        }
        throw IllegalStateException("No activity found")
    }

    // True only while a staging flag's parameters are being fetched. While it is true, the
    // LoadingDialog at the bottom of the Scaffold is shown.
    var isLoading by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopBar(
                title = "Debug Tools",
                navigationIcon = { BackButton(onClick = { onBack() }) }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Quick Actions Section
            DormeroCard(title = "Quick Actions") {
                DormeroActionRow(
                    label = "Change Test Variants",
                    onClick = onTestVariants
                )
                // Passes the resolved activity, not the raw context, to
                // EnvironmentManager.resetOnboarding.
                DormeroActionRow(
                    label = "Skip Onboarding",
                    onClick = { EnvironmentManager.resetOnboarding(activity) }
                )
                // checked = true only draws this label in the primary colour. It is not a toggle
                // state.
                DormeroActionRow(
                    label = "Reset Onboarding",
                    checked = true,
                    onClick = { EnvironmentManager.clearAppData(context) }
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Subscription Section
            DormeroCard(title = "Subscription") {
                DormeroActionRow(label = "Subscription Screens", onClick = onSubscription)
                // The population number is read once per composition. The row does not observe
                // later changes to it.
                DormeroPopulationRow(label = "Current Population", value = AppSettings.getAbPopulation())
                DormeroPremiumOverrideRow()
                DormeroTrialOverrideRow()
                DormeroBillingStackOverrideRow()
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Update gate override
            DormeroCard(title = "Update gate (PID-981)") {
                DormeroUpdateGateOverrideRow()
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Staging Environments Section
            DormeroCard(title = "Staging Environments") {
                // One switch per StagingFlag entry. The checked value is read from
                // EnvironmentFlags on each composition rather than held in Compose state.
                StagingFlag.entries.forEach { flag ->
                    SwitchRow(
                        title = flag.label,
                        checked = EnvironmentFlags.isEnabled(flag),
                        modifier = Modifier
                            .heightIn(min = 52.dp)
                            .padding(horizontal = 16.dp),
                        onClick = {
                            val enabled = !EnvironmentFlags.isEnabled(flag)
                            scope.launch {
                                // The new value is computed at click time from the stored flag.
                                // For example, a flag that is off becomes enabled = true, is saved
                                // as true, and is set back to false only if fetchParameters
                                // returns a failure.
                                isLoading = true
                                EnvironmentFlags.setEnabled(flag, enabled)
                                // Revert the switch when its parameters can't be downloaded
                                if (EnvironmentFlags.fetchParameters(flag).exceptionOrNull() != null) {
                                    // Restores the value from before the click so the stored flag
                                    // never stays on a state whose parameters failed to download.
                                    EnvironmentFlags.setEnabled(flag, !enabled)
                                    ToastManager.postMessage("Download failed — switch reverted")
                                }
                                // Cleared on both the success and the failure path, which hides
                                // the dialog.
                                isLoading = false
                            }
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Test Data Section
            DormeroCard(title = "Test data") {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "Generate Own Quotes, Collections and Favorites",
                        style = AppTheme.typography.labelLarge
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        SecondaryButton(
                            text = "Small",
                            modifier = Modifier.weight(1f),
                            onClick = {
                                scope.launch {
                                    // The toast is posted only after seedData returns, because the
                                    // call suspends until the IO work completes.
                                    seedData(big = false)
                                    ToastManager.postMessage("Data generated successfully")
                                }
                            }
                        )
                        SecondaryButton(
                            text = "Big",
                            modifier = Modifier.weight(1f),
                            onClick = {
                                scope.launch {
                                    seedData(big = true)
                                    ToastManager.postMessage("Data generated successfully")
                                }
                            }
                        )
                    }
                }
            }
        }

        if (isLoading) {
            LoadingDialog(stringResource(StringRes.none))
        }
    }
}

/**
 * Builds three collections from freshly generated UUIDs, saves them, then marks favorites, own
 * quotes and reads. Small mode takes up to 10 quotes, 3 of them favorites. Big mode takes up to
 * 1000 quotes, 200 of them favorites. Each call adds new collections with fresh ids and does not
 * replace earlier ones.
 */
private suspend fun seedData(big: Boolean) {
    // All storage calls below run on the IO dispatcher, so the launching UI coroutine is not
    // blocked.
    withContext(Dispatchers.IO) {
        // take only caps the count: if the sequence yields fewer items, every list built from
        // quotes is shorter.
        val quotes = QuotesManager.getQuoteFlow(2000)
            .asSequence()
            .take(if (big) 1000 else 10)
            .toList()

        // Create collection of favorites
        val collectionFav = Collection(
            id = UUID.randomUUID().toString(),
            name = "Collection of Favorites (${randomToken()})",
            userQuotes = quotes.take(if (big) 200 else 3)
        )

        // Create collection of own quotes
        val collectionOwn = Collection(
            id = UUID.randomUUID().toString(),
            name = "Collection of Own",
            userQuotes = (0..200).map {
                // The range 0..200 is inclusive, so the own collection always holds 201 quotes, in
                // both small and big mode.
                val id = UUID.randomUUID().toString()
                UserQuote(
                    quote = "My Own quote ${randomToken()}",
                    id = id
                )
            }
        )

        // Create collection of quotes
        val collectionQuotes = Collection(
            id = UUID.randomUUID().toString(),
            name = "Collection of Quotes (${randomToken()})",
            userQuotes = quotes
        )

        // Saves the three collections in order: favorites, then own quotes, then all the fetched
        // quotes.
        CollectionsManager.saveCollection(collectionFav)
        CollectionsManager.saveCollection(collectionOwn)
        CollectionsManager.saveCollection(collectionQuotes)
        // Favorites and own quotes are registered from the saved collections' quotes(). Read
        // actions below come from the raw quotes list.
        collectionFav.quotes().forEach { FavoritesManager.saveFavorite(it) }
        collectionOwn.quotes().forEach { RaltaTorManager.addQuote(it) }

        // Logs how many Read actions will be registered; there is one per fetched quote.
        logDebug("ToolkitActivity", "Saving ${quotes.size} reads")
        quotes.forEach { quote ->
            QuoteActionsManager.registerAction(quote, QuoteActionsManager.ActionType.Read)
        }
    }
}

// Short random fragment of a UUID
private fun randomToken(): String =
    UUID.randomUUID().toString().split("-").shuffled().take(1).first()

@Composable
fun DormeroBillingStackOverrideRow() {
}

/**
 * The trial switch's value and enabled state are both read on each composition from
 * EnvironmentManager.
 */
@Composable
fun DormeroTrialOverrideRow() {
    // The trial switch is only usable while the premium state is No
    val enabled = EnvironmentManager.getEnvironmentState() == TriState.No
    // checked shows the debug flag, and each click writes its inverse back through
    // setDebugFlagEnabled.
    val trialAvailable = EnvironmentManager.isDebugFlagEnabled()
    // The alpha drops to 0.4 as well as passing enabled = false, so a locked switch is visibly
    // dimmed.
    SwitchRow(
        title = "Trial available",
        checked = trialAvailable,
        modifier = Modifier
            .alpha(if (enabled) 1f else 0.4f)
            .heightIn(min = 52.dp)
            .padding(horizontal = 16.dp),
        enabled = enabled,
        onClick = {
            EnvironmentManager.setDebugFlagEnabled(!EnvironmentManager.isDebugFlagEnabled())
        }
    )
}

@Composable
fun DormeroPremiumOverrideRow() {
    // The chip whose TriState matches this value is drawn selected. For example, a state of No
    // highlights only the No chip.
    val selected = EnvironmentManager.getEnvironmentState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Premium",
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.titleMedium
        )
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // One chip per TriState entry, labelled with the enum name. A click hands the plan to
            // selectPremiumPlan, and the highlight follows whatever getEnvironmentState returns on
            // the next composition.
            TriState.entries.forEach { plan ->
                SelectionChip(
                    label = plan.name,
                    selected = selected == plan,
                    onClick = { EnvironmentManager.selectPremiumPlan(plan) }
                )
            }
        }
    }
}

@Composable
fun DormeroUpdateGateOverrideRow() {
    // Unlike the other override rows, this one keeps the selection in remembered state seeded from
    // the stored gate. Each chip updates both, so the highlight moves at once while the stored
    // value changes too.
    var gate by remember { mutableStateOf(InAppUpdateManager.getStoredGateState()) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "State",
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.titleMedium
        )
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // The null gate is shown as Default, and choosing it stores null.
            SelectionChip(
                label = "Default",
                selected = gate == null,
                onClick = {
                    gate = null
                    InAppUpdateManager.setGateState(null)
                }
            )
            // Only these three GateState values are offered as explicit overrides.
            listOf(GateState.Soft, GateState.Force, GateState.Blocked).forEach { state ->
                SelectionChip(
                    label = state.name,
                    selected = gate == state,
                    onClick = {
                        gate = state
                        InAppUpdateManager.setGateState(state)
                    }
                )
            }
        }
    }
}

/**
 * A full-width text row that runs onClick when tapped.
 */
@Composable
fun DormeroActionRow(
    label: String,
    checked: Boolean = false,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the padded area is part of the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = if (checked) AppTheme.colorScheme.primary else AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.titleMedium
        )
    }
}

/**
 * Shows a label with an integer value in a fixed 44 by 36 dp rounded badge. A value with many
 * digits still has to fit in that size.
 */
@Composable
fun DormeroPopulationRow(label: String, value: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.titleMedium
        )
        Box(
            modifier = Modifier
                .size(44.dp, 36.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = value.toString(),
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Draws a titled section: the title sits above a full-width, rounded surface Column that hosts the
 * caller's rows.
 */
@Composable
fun DormeroCard(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // The 8 dp gap here separates the title from the card body. The rows inside the card get no
    // spacing from this Column.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = title,
            style = AppTheme.typography.titleLarge
        )
        // clip comes before background so the surface colour follows the 12 dp rounded corners.
        // The content lambda runs in this Column's scope.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(AppTheme.colorScheme.surface),
            content = content
        )
    }
}

/** The toolkit's main screen under the name the toolkit activity uses. */
@Composable
fun showToolkitScreen(
    onBackClick: () -> Unit,
    onOpenAbTests: () -> Unit,
    onOpenSubscriptionScreens: () -> Unit
) = ToolkitScreen(onBack = onBackClick, onTestVariants = onOpenAbTests, onSubscription = onOpenSubscriptionScreens)
