/*
 * Shows a scrollable settings page made of titled sections, each built from a string resource and
 * a list of items from SettingsItemFactory. The section list is held in Compose state and rebuilt
 * by loadSections on first composition and again on every lifecycle resume. Replacing it triggers
 * recomposition of the column of section groups. Back presses and item clicks are only forwarded
 * to the caller's callbacks.
 */
package com.velmerel.view.menu.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velmerel.facts.R
import app.model.MenuItemType as SettingType
import settings.SettingsItemFactory
import app.view.components.backNavigationIcon as SettingsBackButton
import components.tableViewMenu as SettingsSectionGroup
import app.view.components.screenTopBar as SettingsTopBar
import app.theme.AppTheme
import sections.SettingsSection

@Composable
fun SettingsScreen(
    onBackClicked: () -> Unit,
    onSectionClicked: (SettingType) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Filled once on first composition. Later updates come only from the resume observer, so the
    // list is not rebuilt when context changes without a resume.
    var sections by remember { mutableStateOf(loadSections(context)) }

    // Reload the sections every time the screen resumes.
    DisposableEffect(lifecycleOwner) {
        // Adding this observer to a lifecycle that is already resumed makes it receive onResume
        // straight away, so on first display the sections are usually loaded twice: once here and
        // once by remember.
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                sections = loadSections(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the screen leaves composition, or when lifecycleOwner changes
        // and the effect restarts, stops writes to state that is no longer shown.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The Scaffold's innerPadding and the fixed 16.dp padding add up, and both sit inside the
    // scrolled content because padding comes after verticalScroll.
    Scaffold(
        topBar = {
            SettingsTopBar(
                title = stringResource(R.string.profile_settings_cell_general),
                navigationIcon = { SettingsBackButton(onClick = onBackClicked) }
            )
        },
        containerColor = AppTheme.colors.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Groups are drawn in list order and nothing is filtered, so a section whose factory
            // returns no items is still passed on.
            sections.forEach { section ->
                SettingsSectionGroup(
                    title = section.title,
                    items = section.items,
                    onItemClick = onSectionClicked
                )
            }
        }
    }
}

/**
 * Returns exactly seven sections in a fixed order. Each header string and item list is read from
 * context at call time, so a reload picks up changes made while the screen was paused.
 */
private fun loadSections(context: Context): List<SettingsSection> {
    return listOf(
        SettingsSection(
            context.getString(R.string.PROFILE_SETTINGS_HEADER_PREMIUM),
            SettingsItemFactory.getPremiumItems(context)
        ),
        SettingsSection(
            context.getString(R.string.PROFILE_SETTINGS_HEADER_MAKE_IT_YOURS),
            SettingsItemFactory.getMakeItYoursItems(context)
        ),
        SettingsSection(
            context.getString(R.string.settings_section_account),
            SettingsItemFactory.getAccountItems(context)
        ),
        SettingsSection(
            context.getString(R.string.PROFILE_SETTINGS_HEADER_SUPPORT_US),
            SettingsItemFactory.getSupportUsItems(context)
        ),
        SettingsSection(
            context.getString(R.string.PROFILE_SETTINGS_HEADER_HELP),
            SettingsItemFactory.getHelpItems(context)
        ),
        SettingsSection(
            context.getString(R.string.PROFILE_SETTINGS_HEADER_FOLLOW_US),
            SettingsItemFactory.getFollowUsItems(context)
        ),
        SettingsSection(
            context.getString(R.string.PROFILE_SETTINGS_HEADER_OTHER),
            SettingsItemFactory.getOtherItems(context)
        )
    )
}
