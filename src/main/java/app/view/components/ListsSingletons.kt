/*
 * Provides fixed composable content for list components, built from sample quotes and literal
 * strings, with every callback left empty so interaction never changes what is shown. Small
 * private composables each draw one piece: a quote row, a title, or an empty collection-name
 * field. Two larger composables place those pieces in padded columns on the theme background. One
 * shows a selection action bar above two selectable rows, and the other shows two list headers.
 * Each column is wrapped in a composable lambda stored on the object, so every reference gets the
 * same lambda instance, created once when the object initializes.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme

object ListsSingletons {
    /**
     * Таблица цитат вкладки избранного с первой цитатой из примеров
     */
    @Composable
    private fun favoritesChipContent() {
        // Shows the first sample quote; first() throws if QuoteSamples.getQuotes() is empty.
        QuoteListItem(
            section = CollectionTab.Favorites,
            item = QuoteSamples.getQuotes().first(),
            onQuoteAction = { }
        )
    }

    @Composable
    private fun favoritesLabelContent() {
        ContentListTitle(text = "Favorites")
    }

    /**
     * Пустое поле ввода названия коллекции
     */
    @Composable
    private fun collectionNameContent() {
        ContentListInlineTitleField(
            value = "",
            onValueChange = { },
            onDone = { },
            placeholder = "Collection name"
        )
    }

    /**
     * Draws the same first sample quote as favoritesChipContent; in menuContent it fills the row
     * that is not in selection mode.
     */
    @Composable
    private fun favoritesButtonContent() {
        QuoteListItem(
            section = CollectionTab.Favorites,
            item = QuoteSamples.getQuotes().first(),
            onQuoteAction = { }
        )
    }

    /**
     * Панель действий над выбранными элементами и строки выбора
     */
    @Composable
    private fun menuContent() {
        // Background comes before padding in the modifier chain, so the theme color also fills the
        // 16dp padded border.
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each action has an id, a label and an icon; the move and add labels end in an
            // ellipsis.
            SelectionActionBar(
                items = listOf(
                    SelectionActionItem("move", "Move to\u2026", R.drawable.ic_move),
                    SelectionActionItem("add", "Add to\u2026", R.drawable.ic_add),
                    SelectionActionItem("remove", "Remove", R.drawable.ic_remove)
                ),
                onAction = { }
            )
            // Both rows are selected and differ only in selectionMode, so the same quote appears
            // with selection mode on and off, one above the other.
            selectableRow(
                isSelected = true,
                selectionMode = true,
                onClick = { }
            ) { favoritesChipContent() }
            selectableRow(
                isSelected = true,
                selectionMode = false,
                onClick = { }
            ) { favoritesButtonContent() }
        }
    }

    /**
     * Заголовки списка: с подпиской и с ярлыками режимов
     */
    @Composable
    private fun followContent() {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Shows a header with a follow button label and a single read-in-feed action, using
            // the plain Favorites title as its title slot.
            ContentListHeader(
                subtitle = "12 quotes",
                follow = ContentListFollow(title = "Follow"),
                actions = ContentListHeaderActions.ReadInFeed(label = "Read in feed"),
                onFollowClick = { },
                onShortcutClick = { },
                title = { favoritesLabelContent() }
            )
            // Passes no follow object and uses a list of two study-mode shortcuts instead of the
            // single action, with the empty name field as its title.
            ContentListHeader(
                subtitle = "3/12 words selected",
                follow = null,
                actions = ContentListHeaderActions.Shortcuts(
                    shortcuts = listOf(
                        ContentListShortcut(
                            kind = StudyMode.Practice,
                            title = "Practice",
                            image = R.drawable.ic_practice
                        ),
                        ContentListShortcut(
                            kind = StudyMode.ReadInFeed,
                            title = "Read in feed",
                            image = R.drawable.ic_read_in_feed
                        )
                    )
                ),
                onFollowClick = { },
                onShortcutClick = { },
                title = { collectionNameContent() }
            )
        }
    }

    /**
     * Пустая затычка по умолчанию
     */
    @Composable
    private fun emptyContent() {}

    /**
     * Public lambda that renders nothing, for slots that require content but should show none.
     */
    val emptyBlock: @Composable () -> Unit = { emptyContent() }

    private val followLambda: @Composable () -> Unit = { followContent() }

    private val menuLambda: @Composable () -> Unit = { menuContent() }
}
