package onboarding.dynamic

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.view.components.onboardingCheck

/** One option of a single-choice dynamic screen. */
@Composable
internal fun singleSelectionChip(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
    onSelect: () -> Unit,
) = onboardingCheck(text = text, selected = isSelected, onClick = onSelect, modifier = modifier)

/** The same option, as the profile screens name its parameters. */
@Composable
internal fun singleSelectionChip(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = onboardingCheck(text = title, selected = selected, onClick = onClick, modifier = modifier)

/** One option of a multiple-choice dynamic screen; tapping toggles it. */
@Composable
internal fun multipleSelectionChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = onboardingCheck(text = text, selected = selected, onClick = onClick, modifier = modifier)

/** A selectable option row; the same row as the single-choice options. */
@Composable
internal fun onboardingSelectionCheck(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) = onboardingCheck(text = text, selected = selected, onClick = onClick)
