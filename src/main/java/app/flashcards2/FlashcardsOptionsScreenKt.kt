/*
 * Renders the flashcard settings screen as a stateless composable. It reads one FlashcardsOptions
 * value and reports each switch tap by calling onChange with an updated options value. The caller
 * must pass that value back in before the switches show the change. FlashcardsOptionsScreen builds
 * a scrolling column with an autoplay switch, a faceSection for the Front face and one for the
 * Back face, and a per-set repeat switch with a hint. Every switch is drawn through optionRow
 * inside an optionsGroup card.
 */
package app.flashcards2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R as Res
import app.view.components.backNavigationIcon
import app.view.components.hairlineDivider
import app.view.components.screenTopBar
import app.view.components.switchDetailCell
import app.theme.AppTheme

    @Composable
        private fun sectionTitle(text: String): Unit {
            Text(
                text = text,
                style = AppTheme.typography.titleMedium,
                color = AppTheme.colorScheme.onSurface,
                modifier = Modifier.fillMaxWidth(),
            )

        }

        /**
         * Because this when is used as an expression with no else branch, it must cover every
         * FlashcardsField case, so adding a field will not compile until a label branch is added
         * here.
         */
        private fun labelRes(field: FlashcardsField): Int {
            return(
                when (field) {
    FlashcardsField.Word -> Res.string.flashcards_label_word
    FlashcardsField.Pronunciation -> Res.string.flashcards_label_pronunciation
    FlashcardsField.Definition -> Res.string.flashcards_label_definition
    FlashcardsField.Example -> Res.string.flashcards_label_example
}

            )
        }

    @Composable
        private fun faceSection(label: String, face: FlashcardsFace, options: FlashcardsOptions, onChange: (FlashcardsOptions) -> Unit): Unit {
            // Read once per composition, this snapshot both drives the checked states and is the
            // base each toggle builds on.
            val faceOptions = options.getFaceOptions(face = face)
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                sectionTitle(text = label)
                optionsGroup {
                    // Rows follow the declaration order of FlashcardsField. A divider goes before
                    // every row except the first, so four fields give three dividers.
                    FlashcardsField.entries.forEachIndexed { index, field ->
                        if (index > 0) {
                            hairlineDivider()
                        }

                        optionRow(
                            text = stringResource(labelRes(field = field)),
                            checked = faceOptions.isFieldEnabled(field = field),
                            testTag = "flashcards.options.toggle.${face.key}.${field.key}",
                            onToggle = {
                                onChange(
                                    options.withFace(face = face, config = faceOptions.withField(field = field, enabled = !faceOptions.isFieldEnabled(field = field))),
                                )
                            },
                        )

                    }

                }

            }

        }

    @Composable
        private fun optionRow(
            text: String,
            checked: Boolean,
            testTag: String,
            onToggle: () -> Unit,
        ): Unit {
            // The padding sits inside fillMaxWidth, so the padded area counts as part of the cell
            // and carries the test tag.
            switchDetailCell(
                text = text,
                checked = checked,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .testTag(tag = testTag),
                onValueChange = onToggle,
            )

        }

    @Composable
        private fun optionsGroup(fullWidth: Boolean = false, content: @Composable () -> Unit): Unit {
            // Groups that hold a single row pass fullWidth and get fully rounded ends from the 50
            // percent corner radius. Multi-row groups use the theme's medium shape instead.
            val shape = (if (fullWidth) {
                RoundedCornerShape(percent = 50)
            } else {
                AppTheme.shapes.medium
            })
            // The clip comes before the background, so the surface colour follows the rounded
            // outline rather than filling a plain rectangle.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape = shape)
                    .background(color = AppTheme.colorScheme.surface),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                content()
            }

        }

    @Composable
        public fun FlashcardsOptionsScreen(options: FlashcardsOptions, onBack: () -> Unit, onChange: (FlashcardsOptions) -> Unit): Unit {
            // System back calls the same onBack as the top bar icon, so both ways of leaving the
            // screen behave the same.
            BackHandler(onBack = onBack)
            // Inside content, the Scaffold padding is applied before verticalScroll so the top bar
            // never covers the list. The 16 and 24 dp paddings come after the scroll, so they
            // scroll with the content and give spacing at its top and bottom ends.
            Scaffold(
                topBar = {
                    screenTopBar(
                        title = stringResource(Res.string.flashcards_options),
                        navigationIcon = { backNavigationIcon(onClick = onBack) }
                    )
                },
                containerColor = AppTheme.colorScheme.background,
                content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues = padding)
                    .verticalScroll(state = rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .padding(
                        top = 16.dp,
                        bottom = 24.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // Autoplay is a single row, so it uses the pill shape. Its toggle sends a copy
                // with only pronunciationAutoplay negated.
                optionsGroup(
                    content = {
                        optionRow(
                            text = stringResource(Res.string.flashcards_options_autoplay),
                            checked = options.pronunciationAutoplay,
                            testTag = "flashcards.options.toggle.autoplay",
                            onToggle = { onChange(options.copy(pronunciationAutoplay = !options.pronunciationAutoplay)) },
                        )
                    },
                    fullWidth = true
                )

                // Both face sections receive the same options and onChange. Each rewrites only its
                // own face through withFace, so toggling a front field leaves the back settings as
                // they were.
                faceSection(
                    label = stringResource(Res.string.flashcards_options_section_front),
                    face = FlashcardsFace.Front,
                    options = options,
                    onChange = onChange
                )

                faceSection(
                    label = stringResource(Res.string.flashcards_options_section_back),
                    face = FlashcardsFace.Back,
                    options = options,
                    onChange = onChange
                )

                // This nested Column spaces the title, switch and hint 8 dp apart, tighter than
                // the 24 dp between outer sections, so they read as one group.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    sectionTitle(text = stringResource(Res.string.flashcards_options_section_per_set))
                    optionsGroup(
                        content = {
                            optionRow(
                                text = stringResource(Res.string.flashcards_options_repeat_unknown),
                                checked = options.repeatUnknown,
                                testTag = "flashcards.options.toggle.repeatunknown",
                                onToggle = { onChange(options.copy(repeatUnknown = !options.repeatUnknown)) },
                            )
                        },
                        fullWidth = true
                    )

                    // The hint keeps the onSurface colour and is dimmed to 60 percent opacity with
                    // alpha, not given a separate colour.
                    Text(
                        text = stringResource(Res.string.flashcards_options_per_set_hint),
                        style = AppTheme.typography.bodySmall,
                        color = AppTheme.colorScheme.onSurface,
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .alpha(0.6f),
                    )

                }

            }
                },
            )

        }
