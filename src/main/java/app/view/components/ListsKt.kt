/*
 * Builds the shared list-screen pieces: a header card with an optional follow button and action
 * row, a selectable row wrapper with its round checkbox, an inline title field, a dropdown menu,
 * shortcut cards, a selection action bar and two lazy quote lists. SelectableQuotesListContent
 * puts a header slot, an optional empty slot and deduplicated quote rows into one LazyColumn,
 * wrapping each row in SelectableRow. The caller owns all selection state: it passes the selection
 * mode and the set of selected keys, and it gets toggles and actions back through callbacks.
 * buildQuoteDisplayText supplies each row's accessibility label.
 */
package app.view.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.model.QuoteUtils
import app.model.QuoteState as VocabularyState
import app.resources.StringIds
import app.theme.AppTheme
import app.theme.outlinedButtonColors
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote

/**
 * Renders a pill that is 32dp tall and calls onFollowClick on tap. The border and background
 * colours are read as delegated state values from the theme's outlined-button colours.
 */
@Composable
private fun ContentListFollowButton(item: ContentListFollow, onFollowClick: () -> Unit, modifier: Modifier = Modifier) {
    val shape = AppTheme.shapes.button
    val buttonColors = outlinedButtonColors(AppTheme.colors)
    val borderColor by buttonColors.borderColor(false)
    val backgroundColor by buttonColors.backgroundColor(false)
    val borderWidth = AppTheme.dimens.borderWidth
    // The border modifier is added only when the theme width is above zero, so a zero width draws
    // no border at all.
    Row(
        modifier = modifier
            .height(32.dp)
            .clip(shape)
            .background(backgroundColor)
            .then(if (borderWidth > 0.dp) Modifier.border(borderWidth, borderColor, shape) else Modifier)
            .appClickable(onClick = onFollowClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The lock icon sits before the title and is shown only for locked follow items.
        if (item.isLocked) {
            Icon(
                painter = painterResource(StringIds.lock),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors.text,
            )
        }
        Text(
            text = item.title,
            color = AppTheme.colors.text,
            style = AppTheme.typography.button,
        )
    }
}

/**
 * Lays out a centred card from top to bottom: an optional follow button, the caller's title slot,
 * the subtitle, and then the actions area. Both the shortcut cards and the read-in-feed button
 * report through onShortcutClick, so the caller handles them in one place.
 */
@Composable
fun ContentListHeader(
    subtitle: String,
    follow: ContentListFollow?,
    actions: ContentListHeaderActions,
    onFollowClick: () -> Unit,
    onShortcutClick: (StudyMode) -> Unit,
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
) {
    val shape = AppTheme.shapes.header
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppTheme.colors.headerBackground)
            .border(1.dp, AppTheme.colors.headerBorder, shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When follow is null, no button and no padding are added, so the title moves up to the
        // top of the card.
        if (follow != null) {
            ContentListFollowButton(
                item = follow,
                onFollowClick = onFollowClick,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            title()
        }
        Text(
            text = subtitle,
            color = AppTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
        // The actions area animates in and out. Its visibility depends only on whether actions is
        // None.
        AnimatedVisibility(visible = actions !is ContentListHeaderActions.None) {
            when (actions) {
                is ContentListHeaderActions.Shortcuts -> {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp, bottom = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Every shortcut card gets weight 1f, so the row is split into equal
                        // widths. For example, three shortcuts each take a third of the width,
                        // less the 8dp gaps.
                        for (shortcut in actions.shortcuts) {
                            ContentListShortcutCard(
                                title = shortcut.title,
                                image = shortcut.image,
                                onClick = { onShortcutClick(shortcut.kind) },
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
                is ContentListHeaderActions.ReadInFeed -> {
                    // The button reports StudyMode.ReadInFeed through the same callback as the
                    // shortcuts, instead of using a callback of its own.
                    PrimaryButton(
                        actions.label,
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        onClick = { onShortcutClick(StudyMode.ReadInFeed) },
                    )
                }
                // The None case draws nothing. The AnimatedVisibility above already hides the area
                // for this case.
                ContentListHeaderActions.None -> {
                }
            }
        }
    }
}

/**
 * Wraps content in a row that, when selected is true, shows an animated checkbox and places a
 * toggle overlay over the whole row. The enabled flag is the checked state shown by the checkbox
 * and reported by the overlay. When selected is false, only the content is drawn and it keeps its
 * own click handling.
 */
@Composable
fun SelectableRow(
    selected: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    content: @Composable () -> Unit,
) {
    // A null or blank label becomes null here. Because of this, the row's semantics are cleared
    // and a description is set only when there is real text.
    val description = if (label != null && !label.isBlank()) label else null
    Box(modifier = modifier.fillMaxWidth()) {
        // In selection mode the whole row is read as one toggle with the label as its description
        Row(
            modifier = if (selected && description != null) Modifier.clearAndSetSemantics { } else Modifier,
            horizontalArrangement = Arrangement.spacedBy(if (selected) 12.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Expanding and shrinking horizontally slides the content sideways as the checkbox
            // appears or disappears. The 12dp gap applies only while the checkbox is shown.
            AnimatedVisibility(
                visible = selected,
                enter = fadeIn() + expandHorizontally(),
                exit = fadeOut() + shrinkHorizontally(),
            ) {
                SelectionCheckbox(selected = enabled)
            }
            // The weight makes the content take all the width left over after the checkbox.
            Box(modifier = Modifier.weight(1f)) {
                content()
            }
        }
        // The overlay is drawn after the row and matches its size, so in selection mode it sits on
        // top and receives taps instead of the content.
        if (selected) {
            // The toggleable modifier reports the current checked state. Its onValueChange ignores
            // the proposed new value and calls onToggle, so the caller must flip membership
            // itself. The indication is set to null, so the row shows no ripple.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .toggleable(
                        value = enabled,
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        role = Role.Checkbox,
                        onValueChange = { onToggle() },
                    )
                    .semantics {
                        // With no description, the overlay carries only the checkbox role and
                        // state. In that case the Row's own semantics were not cleared, so the
                        // content remains readable.
                        if (description != null) {
                            contentDescription = description
                        }
                    },
            )
        }
    }
}

/**
 * Draws a 32dp round checkbox. When checked, it is a filled accent circle with a check icon. When
 * unchecked, it is an outlined circle.
 */
@Composable
fun SelectionCheckbox(selected: Boolean, modifier: Modifier = Modifier) {
    val fillColor = AppTheme.colors.accent
    val outlineColor = AppTheme.colors.outline
    Box(modifier = modifier.size(32.dp), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.matchParentSize()) {
            if (selected) {
                drawCircle(color = fillColor)
            } else {
                // A stroke is centred on its path, so the radius is reduced by half the stroke
                // width on each side. For example, with a 32dp box and a 1.5dp stroke, the radius
                // is (32 − 1.5) / 2 = 15.25dp, and the outer edge lands exactly on 16dp.
                val strokeWidth = 1.5.dp.toPx()
                drawCircle(
                    color = outlineColor,
                    radius = (size.minDimension - strokeWidth) / 2f,
                    style = Stroke(width = strokeWidth),
                )
            }
        }
        if (selected) {
            Icon(
                painter = painterResource(StringIds.check),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AppTheme.colors.onAccent,
            )
        }
    }
}

/**
 * Provides a single-line, centred title editor with no border. The default FocusRequester is
 * remembered for each call site. A caller can pass its own FocusRequester to request focus
 * programmatically.
 */
@Composable
fun ContentListInlineTitleField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = remember { FocusRequester() },
) {
    val titleStyle = AppTheme.typography.title
    // Pressing the IME Done key calls onDone. Because singleLine is set, Enter cannot insert a
    // newline.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        textStyle = titleStyle.copy(color = AppTheme.colors.text, textAlign = TextAlign.Center),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        singleLine = true,
        cursorBrush = SolidColor(AppTheme.colors.text),
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The placeholder and the inner text field are stacked in the same centred Box.
                // The placeholder is drawn only while the value is empty, so the cursor appears
                // over it.
                if (value.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = AppTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = titleStyle,
                    )
                }
                innerTextField()
            }
        },
    )
}

/**
 * Shows a dropdown in which each entry is either a non-clickable header caption or a clickable
 * item. Destructive items are tinted with the error colour. Selected items show a trailing check.
 */
@Composable
fun ContentListMenu(expanded: Boolean, onDismissRequest: () -> Unit, items: List<ContentListMenuItem>) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = Modifier.background(AppTheme.colors.surface),
    ) {
        // Items are drawn in list order. A header appears exactly where it sits in the list and
        // does not group entries by itself.
        for (i in items) {
            if (i.isHeader) {
                Text(
                    text = i.title,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption,
                )
            } else {
                // The same tint is applied to the item's text, its leading icon and its trailing
                // check, so a destructive item is red throughout.
                val tintColor = if (i.isDestructive) {
                    AppTheme.colors.error
                } else {
                    AppTheme.colors.text
                }
                // The icon is copied into a local val so that it can be smart-cast from a nullable
                // value to non-null inside the lambda.
                val icon = i.icon
                val leadingIcon: (@Composable () -> Unit)? = if (icon == null) {
                    null
                } else {
                    {
                        Icon(
                            painter = painterResource(icon),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = tintColor,
                        )
                    }
                }
                val trailingIcon: (@Composable () -> Unit)? = if (i.isSelected) {
                    {
                        Icon(
                            painter = painterResource(StringIds.check),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = tintColor,
                        )
                    }
                } else {
                    null
                }
                // On click, the menu is dismissed first and the item's action runs afterwards.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = i.title,
                            color = tintColor,
                            style = AppTheme.typography.body,
                        )
                    },
                    onClick = {
                        onDismissRequest()
                        i.onClick()
                    },
                    leadingIcon = leadingIcon,
                    trailingIcon = trailingIcon,
                )
            }
        }
    }
}

/**
 * Draws a 110dp-tall tile. An 82dp clickable card is anchored at the bottom, with the title near
 * its lower edge. An 80dp image is anchored at the top.
 */
@Composable
fun ContentListShortcutCard(title: String, image: Int, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val shape = AppTheme.shapes.card
    // The image is 80dp tall and the card starts 110 − 82 = 28dp from the top, so the image
    // overlaps the top 52dp of the card.
    Box(modifier = modifier.height(110.dp), contentAlignment = Alignment.BottomCenter) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(82.dp)
                .clip(shape)
                .background(AppTheme.colors.surface)
                .border(1.dp, AppTheme.colors.border, shape)
                .appClickable(onClick = onClick),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 14.dp),
                color = AppTheme.colors.text,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.cardTitle,
            )
        }
        // The image is declared after the card, so it is drawn on top of it.
        Image(
            painter = painterResource(image),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .size(80.dp),
        )
    }
}

/**
 * Shows a centred title that is cut off with an ellipsis after three lines.
 */
@Composable
fun ContentListTitle(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = AppTheme.colors.text,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = AppTheme.typography.title,
    )
}

/**
 * Shows quotes in a plain lazy list without a header or selection. Each row is a QuoteListItem.
 */
@Composable
fun QuotesListContent(
    quotes: List<VocabularyState>,
    section: CollectionTab,
    modifier: Modifier = Modifier,
    onQuoteAction: (VocabularyState) -> Unit,
) {
    // LazyColumn keys must be unique, so duplicate ids are removed first. distinctBy keeps the
    // first occurrence: for ids [a, b, a], the list shows a and b.
    val unique = quotes.distinctBy { it.quote.id }
    LazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        items(unique, key = { item -> item.quote.id }) { item ->
            QuoteListItem(
                item = item,
                section = section,
                onQuoteAction = onQuoteAction,
            )
        }
    }
}

/**
 * Builds the selectable list. A fixed header item comes first, then an empty-state item if there
 * are no quotes, then one SelectableRow per quote.
 */
@Composable
fun SelectableQuotesListContent(
    quotes: List<VocabularyState>,
    section: CollectionTab,
    selectionMode: Boolean,
    selectedIds: Set<Any>,
    onToggle: (VocabularyState) -> Unit,
    onQuoteAction: (VocabularyState) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    header: @Composable () -> Unit,
    emptyContent: @Composable () -> Unit = {},
) {
    // Deduplication uses the same selectionKey that later serves as the item key and as the lookup
    // in selectedIds. Because of this, each key maps to exactly one row and one selection entry.
    val unique = quotes.distinctBy { QuoteUtils.selectionKey(it.quote) }
    LazyColumn(
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header is emitted before the empty check, so it still shows when the list is empty.
        item(key = "content_list_header") {
            header()
        }
        // The empty content is added only when no quotes remain after deduplication. Otherwise it
        // is not added at all.
        if (unique.isEmpty()) {
            item(key = "content_list_empty") {
                emptyContent()
            }
        }
        // A row shows as checked when its selectionKey is in selectedIds. The accessibility label
        // is built from the quote's display text.
        items(unique, key = { item -> QuoteUtils.selectionKey(item.quote) }) { item ->
            SelectableRow(
                selected = selectionMode,
                enabled = QuoteUtils.selectionKey(item.quote) in selectedIds,
                onToggle = { onToggle(item) },
                label = buildQuoteDisplayText(item.quote),
            ) {
                QuoteListItem(
                    item = item,
                    section = section,
                    onQuoteAction = onQuoteAction,
                )
            }
        }
    }
}

/**
 * Renders a rounded bar of action buttons. Each button reports its item's id through onAction.
 */
@Composable
fun SelectionActionBar(items: List<SelectionActionItem>, onAction: (String) -> Unit, modifier: Modifier = Modifier) {
    val shape = AppTheme.shapes.actionBar
    Row(
        modifier = modifier
            .clip(shape)
            .background(AppTheme.colors.surface)
            .border(1.dp, AppTheme.colors.border, shape)
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A divider is drawn only before items after the first, so n items get n − 1 dividers. For
        // example, three actions have two dividers.
        items.forEachIndexed { idx, i ->
            if (idx > 0) {
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(20.dp)
                        .background(AppTheme.colors.divider),
                )
            }
            // Destructive actions tint both the icon and the label with the error colour.
            val tintColor = if (i.isDestructive) {
                AppTheme.colors.error
            } else {
                AppTheme.colors.text
            }
            // A weight of 1f with fill set to false lets the buttons share the width without being
            // stretched. The single-line label is cut off with an ellipsis when space runs short.
            Row(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .height(44.dp)
                    .appClickable(onClick = { onAction(i.id) })
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(i.icon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = tintColor,
                )
                Text(
                    text = i.title,
                    color = tintColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.button,
                )
            }
        }
    }
}

/**
 * Joins the non-blank word and text of the formatted quote with ". ". For example, "Hello" and
 * "World" give "Hello. World", and a blank text leaves just "Hello".
 */
internal fun buildQuoteDisplayText(quote: UserQuote): String {
    val formatted = quote.toQuote(1)
    val joined = listOf(
        formatted.word,
        formatted.text,
    ).filter { !it.isBlank() }.joinToString(". ")
    // When both parts are blank, the joined string is empty, so the function returns the raw quote
    // string instead.
    if (joined.isBlank()) {
        return quote.quote
    } else {
        return joined
    }
}
