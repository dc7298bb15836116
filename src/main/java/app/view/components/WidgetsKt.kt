/*
 * Builds the Compose cards that show each widget type, in two forms: a tappable gallery card with
 * a selected or unselected badge, and a static configuration preview drawn over a frame image.
 * WidgetGalleryCard and WidgetConfigurationPreviewCard pick the private card to draw from the
 * widget's CategoryType: fortune cookie, streak, quiz, word of the day, or a base card for every
 * other type. Themed cards take a ThemeDetail and draw it through WidgetPreviewBackground and
 * WidgetPreviewText. Streak and fortune cookie cards use fixed colours instead. Both forms share
 * the card shape, shadow colour and typography from AppTheme.
 */
package app.view.components

import app.view.components.ThemeComponents.Companion.WidgetPreviewBackground
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.model.Widget
import app.model.CategoryType
import app.model.Priority
import app.model.ReactionType
import app.model.parseReaction
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.theme.AppTheme
import app.theme.ThemedContent
import app.quote.model.ThemeDetail
import app.quote.model.themeTextColor
import quiz2.AnswerStatus
import quiz2.QuizAnswerButton

/**
 * Gallery entry point that routes to one card per widget type. previewTheme reaches only the
 * word-of-day and base cards, and streakCount reaches only the streak card. It defaults to 1, so
 * callers that never show a streak card can leave it out. modifier and onClick are passed through
 * unchanged, so the chosen card decides the size and the click area.
 */
@Composable
fun WidgetGalleryCard(
    previewTheme: ThemeDetail,
    selected: Boolean,
    widgetType: CategoryType,
    streakCount: Int = 1,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each branch tests the type in turn, and the first match wins. Any type without its own
    // branch, including types added later, falls through to BaseWidgetGalleryCard.
    when {
        widgetType == CategoryType.fortuneCookie -> {
            FortuneCookieWidgetGalleryCard(
                modifier = modifier,
                selected = selected,
                onClick = onClick,
            )
        }
        widgetType == CategoryType.streak -> {
            StreakWidgetGalleryCard(
                modifier = modifier,
                streakCount = streakCount,
                selected = selected,
                onClick = onClick,
            )
        }
        widgetType == CategoryType.quiz -> {
            QuizWidgetGalleryCard(
                modifier = modifier,
                selected = selected,
                onClick = onClick,
            )
        }
        widgetType == CategoryType.wordOfDay -> {
            WordOfDayWidgetGalleryCard(
                modifier = modifier,
                previewTheme = previewTheme,
                selected = selected,
                onClick = onClick,
            )
        }
        else -> {
            BaseWidgetGalleryCard(
                modifier = modifier,
                previewTheme = previewTheme,
                selected = selected,
                onClick = onClick,
            )
        }
    }
}

/**
 * Pill that shows a localized selected or unselected label. Every gallery card here uses it except
 * the advent card, which builds its own badge with different colours and text.
 */
@Composable
fun WidgetStatusBadge(
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    val statusLabel = if (selected) {
        stringResource(StringIds.selectedLabel)
    } else {
        stringResource(StringIds.unselectedLabel)
    }

    // The badge shape is clipped before the white background, so the background fills only the
    // pill. The inner padding comes last, so it spaces the text from the pill's edge and not from
    // the caller's position.
    Box(
        modifier = modifier
            .clip(AppTheme.shapes.badge)
            .background(Color.White)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = statusLabel,
            color = Color.Black,
            style = AppTheme.typography.label,
        )
    }
}

/**
 * Gallery card for the streak widget. It is full width and 180 dp tall, with its background and
 * accent colours read from colour resources rather than a theme. The title is centered, the
 * flame-style icon and count sit at the bottom left, and the badge sits at the bottom right.
 */
@Composable
private fun StreakWidgetGalleryCard(
    modifier: Modifier = Modifier,
    streakCount: Int,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val streakBackground = colorResource(ColorIds.streakBackground)
    val streakAccent = colorResource(ColorIds.streakAccent)

    // The order of the modifiers matters. The shadow comes before clip and sets clip = false, so
    // it is drawn outside the card's outline. If clip came first, the shadow would be cut away.
    // Clip then bounds the background, and clickable comes after clip so its ripple stays inside
    // the card shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow,
            )
            .clip(AppTheme.shapes.card)
            .background(streakBackground)
            .clickable(onClick = onClick),
    ) {
        // fillMaxSize followed by wrapContentHeight lets the text take the whole card width while
        // centering its measured height vertically. The horizontal padding is applied inside that,
        // and alpha 0.8 softens the title.
        Text(
            text = stringResource(StringIds.streakTitle),
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .padding(horizontal = 24.dp)
                .alpha(0.8f),
            color = streakAccent,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )

        // The row sits at the bottom left, and its 16 dp padding insets it from the card's rounded
        // corner.
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Color.Unspecified makes the Material3 Icon skip tinting, so the drawable keeps its
            // own colours.
            Icon(
                painter = painterResource(DrawableIds.streakIcon),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = Color.Unspecified,
            )

            Text(
                text = streakCount.toString(),
                color = streakAccent,
                style = AppTheme.typography.counter,
            )
        }

        // The badge is aligned bottom end in the same Box, so it overlaps the card content rather
        // than taking layout space.
        WidgetStatusBadge(
            selected = selected,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp),
        )
    }
}

/**
 * Square gallery card for the fortune cookie. It has a solid themed background with a cookie image
 * and title centered, and the badge centered below them.
 */
@Composable
private fun FortuneCookieWidgetGalleryCard(
    modifier: Modifier = Modifier,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // fillMaxWidth(0.5f) with aspectRatio(1f) gives a square half the offered width. For example,
    // 360 dp available gives 180 × 180 dp. This card skips the .background call used by the others
    // and paints its colour in a child Box instead.
    Box(
        modifier = modifier
            .fillMaxWidth(fraction = 0.5f)
            .aspectRatio(1f)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow,
            )
            .clip(AppTheme.shapes.card)
            .clickable(onClick = onClick),
    ) {
        // This full-size child Box is drawn first, so it sits under the Column and acts as the
        // card's background. It is still clipped by the parent's card shape.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.fortuneCookieBackground),
        )

        // The Column stacks the image, title and badge vertically and centers them horizontally.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
        ) {
            // This spacer and the matching one after the title split the leftover height equally,
            // which keeps the image and title centered. The badge stays pinned below the lower
            // spacer.
            Spacer(modifier = Modifier.weight(1f))

            Image(
                painter = painterResource(DrawableIds.fortuneCookieImage),
                contentDescription = null,
                modifier = Modifier.size(70.dp),
            )

            Text(
                text = stringResource(StringIds.fortuneTitle),
                style = AppTheme.typography.cardTitle,
                color = Color.White,
                textAlign = TextAlign.Center,
            )

            // Together with its padding, the badge takes its own height at the bottom. This is why
            // the centered block sits slightly above the card's true middle.
            Spacer(modifier = Modifier.weight(1f))

            WidgetStatusBadge(
                selected = selected,
                modifier = Modifier.padding(
                    start = 12.dp,
                    top = 6.dp,
                    end = 12.dp,
                    bottom = 12.dp,
                ),
            )
        }
    }
}

/**
 * Gallery card for advent content. It shows a caller-supplied title and drawable, wrapped in
 * ThemedContent with fixed arguments. previewImage is a drawable resource id. The badge here reads
 * adventSelectedLabel when selected, instead of the shared selected label.
 */
@Composable
fun AdventWidgetGalleryCard(
    title: String,
    previewImage: Int,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Everything inside is read from AppTheme within this ThemedContent scope, so surface,
    // onSurface and textPrimary resolve under its settings rather than the caller's.
    ThemedContent(null, true) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(180.dp)
                .shadow(
                    elevation = 8.dp,
                    shape = AppTheme.shapes.card,
                    clip = false,
                    ambientColor = AppTheme.colors.shadow,
                    spotColor = AppTheme.colors.shadow,
                )
                .clip(AppTheme.shapes.card)
                .background(AppTheme.colors.surface)
                .clickable(onClick = onClick),
        ) {
            // A resource id of 0 means there is no preview image
            if (previewImage != 0) {
                // The 40 dp bottom padding keeps the image clear of the title and badge, which are
                // aligned to the bottom edge of the 180 dp card.
                Image(
                    painter = painterResource(previewImage),
                    contentDescription = title,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = 12.dp,
                            top = 12.dp,
                            end = 12.dp,
                            bottom = 40.dp,
                        ),
                )
            }

            // The title reuses the 16 dp bottom-start inset of the streak counter, so the two card
            // styles line up.
            Text(
                text = title,
                style = AppTheme.typography.label,
                color = AppTheme.colors.textPrimary,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp),
            )

            // The badge is built inline with inverted colours: onSurface for the fill and surface
            // for the text. It is not the white and black WidgetStatusBadge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(12.dp)
                    .clip(AppTheme.shapes.badge)
                    .background(AppTheme.colors.onSurface)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(if (selected) StringIds.adventSelectedLabel else StringIds.unselectedLabel),
                    color = AppTheme.colors.surface,
                    style = AppTheme.typography.label,
                )
            }
        }
    }
}

/**
 * Gallery card that mimics the quiz widget. It shows a question over three equal answer buttons on
 * the theme surface, with the status badge at the bottom right.
 */
@Composable
private fun QuizWidgetGalleryCard(
    modifier: Modifier = Modifier,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow,
            )
            .clip(AppTheme.shapes.card)
            .background(AppTheme.colors.surface)
            .clickable(onClick = onClick),
    ) {
        // The vertical padding of 32 dp leaves room at the bottom for the overlaid badge.
        // spacedBy(12.dp) adds a gap between each child on top of the weighted spacers.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 32.dp),
        ) {
            Text(
                text = stringResource(StringIds.quizQuestion),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically),
                color = AppTheme.colors.onSurface,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )

            // This spacer and the one after the row take equal shares of the leftover height, so
            // the answer row floats midway between the question and the bottom padding.
            Spacer(modifier = Modifier.weight(1f))

            // Each button has weight 1, so the row splits into three equal widths after two 6 dp
            // gaps. For example, a 300 dp row gives each button (300 − 12) / 3 = 96 dp.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The card's own onClick is passed as each button's last argument, so the buttons
                // forward to the same callback as the card. Every button is shown in the Neutral
                // status.
                QuizAnswerButton(
                    stringResource(StringIds.quizAnswerFirst),
                    AnswerStatus.Neutral,
                    Modifier.weight(1f),
                    false,
                    onClick,
                )
                QuizAnswerButton(
                    stringResource(StringIds.quizAnswerSecond),
                    AnswerStatus.Neutral,
                    Modifier.weight(1f),
                    false,
                    onClick,
                )
                QuizAnswerButton(
                    stringResource(StringIds.quizAnswerThird),
                    AnswerStatus.Neutral,
                    Modifier.weight(1f),
                    false,
                    onClick,
                )
            }

            Spacer(modifier = Modifier.weight(1f))
        }

        WidgetStatusBadge(
            selected = selected,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp),
        )
    }
}

/**
 * Configuration-screen entry point. It renders one static preview per widget type, with no click
 * handling and no badge. It dispatches on widget.type in the same order as WidgetGalleryCard. Only
 * the streak, word-of-day and base previews read the Widget itself.
 */
@Composable
fun WidgetConfigurationPreviewCard(
    widget: Widget,
    streakCount: Int = 1,
) {
    when {
        widget.type == CategoryType.fortuneCookie -> {
            FortuneCookieConfigurationPreviewCard()
        }
        widget.type == CategoryType.streak -> {
            StreakWidgetConfigurationPreviewCard(widget, streakCount)
        }
        widget.type == CategoryType.quiz -> {
            QuizWidgetConfigurationPreviewCard()
        }
        widget.type == CategoryType.wordOfDay -> {
            WordOfDayConfigurationPreviewCard(widget)
        }
        else -> {
            BaseWidgetConfigurationPreviewCard(widget)
        }
    }
}

/**
 * Streak preview drawn over the shared frame image. It is a scaled-down copy of the streak gallery
 * card, with a smaller title style, a 22 dp icon and body-style count text.
 */
@Composable
private fun StreakWidgetConfigurationPreviewCard(
    widget: Widget,
    streakCount: Int,
) {
    val streakBackground = colorResource(ColorIds.streakBackground)
    val streakAccent = colorResource(ColorIds.streakAccent)
    // The frame image is 290 × 200 dp. The widget box is 140 dp tall and padded by 22 dp on the
    // top and sides, so the visible card is 246 × 118 dp.
    val previewWidth = 290.dp
    val previewHeight = 200.dp
    val widgetHeight = 140.dp

    // This Box takes its height from the tallest child, the 200 dp frame, and centers the 140 dp
    // widget box in it. That puts the widget box's top 30 dp down, and the padded card's top 52 dp
    // down.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Frame image drawn behind the widget preview
        Image(
            painter = painterResource(DrawableIds.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(previewHeight)
                .width(previewWidth),
        )

        // Padding is applied before clip and background. The frame therefore shows through the 22
        // dp margins, and only the inner area gets the card shape and streak colour.
        Box(
            modifier = Modifier
                .height(widgetHeight)
                .width(previewWidth)
                .padding(
                    start = 22.dp,
                    top = 22.dp,
                    end = 22.dp,
                )
                .clip(AppTheme.shapes.card)
                .background(streakBackground),
        ) {
            // The title is centered the same way as in the gallery card, by filling the size and
            // then wrapping the height.
            Text(
                text = stringResource(StringIds.streakTitle),
                style = AppTheme.typography.compactTitle,
                color = streakAccent,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .alpha(0.8f),
            )

            // The insets here are 8 dp, versus 16 dp in the gallery card, to fit the shorter 118
            // dp card.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(8.dp),
            ) {
                Icon(
                    painter = painterResource(DrawableIds.streakIcon),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = Color.Unspecified,
                )

                Text(
                    text = streakCount.toString(),
                    color = streakAccent,
                    style = AppTheme.typography.body,
                )
            }
        }
    }
}

/**
 * Fortune cookie preview. It is a 140 dp square drawn over the frame and aligned to the start side
 * rather than centered. It has no badge and no spacers, so the image and title are centered by the
 * Column's arrangement alone.
 */
@Composable
private fun FortuneCookieConfigurationPreviewCard() {
    val previewWidth = 290.dp
    val previewHeight = 200.dp
    val widgetSize = 140.dp

    // CenterStart keeps the frame and the square against the start edge and centers them
    // vertically in the 200 dp height taken from the frame.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterStart,
    ) {
        Image(
            painter = painterResource(DrawableIds.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(previewHeight)
                .width(previewWidth),
        )

        // Padding comes before size, so it acts as an outer offset. The Box measures 162 × 184 dp,
        // and centering it in 200 dp adds 8 dp. The square's top therefore lands 52 dp down and 22
        // dp in, matching the other previews' card top.
        Box(
            modifier = Modifier
                .padding(
                    start = 22.dp,
                    top = 44.dp,
                )
                .size(widgetSize)
                .clip(AppTheme.shapes.card),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.fortuneCookieBackground),
            )

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 8.dp),
            ) {
                Image(
                    painter = painterResource(DrawableIds.fortuneCookieImage),
                    contentDescription = null,
                    modifier = Modifier.size(70.dp),
                )

                Text(
                    text = stringResource(StringIds.fortuneTitle),
                    style = AppTheme.typography.cardTitle,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Quiz preview with the same frame and 246 × 118 dp card geometry as the streak preview. Its
 * answer buttons get empty lambdas, so taps on them do nothing.
 */
@Composable
private fun QuizWidgetConfigurationPreviewCard() {
    val previewWidth = 290.dp
    val previewHeight = 200.dp
    val widgetHeight = 140.dp

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(DrawableIds.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(previewHeight)
                .width(previewWidth),
        )

        // Padding comes before clip and background, so the surface colour covers only the inner
        // card and the frame stays visible around it.
        Box(
            modifier = Modifier
                .height(widgetHeight)
                .width(previewWidth)
                .padding(
                    start = 22.dp,
                    top = 22.dp,
                    end = 22.dp,
                )
                .clip(AppTheme.shapes.card)
                .background(AppTheme.colors.surface),
        ) {
            // Tighter 12 dp padding and 8 dp spacing than the gallery card let the question and
            // the row of buttons fit in 118 dp.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = 12.dp,
                        vertical = 12.dp,
                    ),
            ) {
                Text(
                    text = stringResource(StringIds.quizQuestion),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = AppTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.label,
                )

                Spacer(modifier = Modifier.weight(1f))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The arguments match the gallery card's buttons except for the no-op
                    // callback, so the preview looks the same but ignores input.
                    QuizAnswerButton(
                        stringResource(StringIds.quizAnswerFirst),
                        AnswerStatus.Neutral,
                        Modifier.weight(1f),
                        false,
                        {},
                    )
                    QuizAnswerButton(
                        stringResource(StringIds.quizAnswerSecond),
                        AnswerStatus.Neutral,
                        Modifier.weight(1f),
                        false,
                        {},
                    )
                    QuizAnswerButton(
                        stringResource(StringIds.quizAnswerThird),
                        AnswerStatus.Neutral,
                        Modifier.weight(1f),
                        false,
                        {},
                    )
                }

                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Word-of-day gallery card. It layers the theme background, a small word label at the top and the
 * base label centered, then adds the status badge. Unlike the base card, the text and background
 * come entirely from previewTheme, and no fixed colours are used.
 */
@Composable
private fun WordOfDayWidgetGalleryCard(
    modifier: Modifier = Modifier,
    previewTheme: ThemeDetail,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow,
            )
            .clip(AppTheme.shapes.card)
            .clickable(onClick = onClick),
    ) {
        // This is drawn first so it sits under both labels. It fills the whole clipped card.
        WidgetPreviewBackground(
            previewTheme,
            Modifier.fillMaxSize(),
            false,
        )

        // The top label is pinned to TopCenter, faded to 0.6 and passed Priority.low. The centered
        // label below uses WidgetPreviewText's default priority and 0.8 alpha.
        WidgetPreviewText(
            stringResource(StringIds.wordLabel),
            previewTheme,
            Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                .alpha(0.6f),
            Priority.low,
        )

        // The label is centered vertically by filling the size and then wrapping the height, the
        // same approach the streak title uses.
        WidgetPreviewText(
            stringResource(StringIds.baseLabel),
            previewTheme,
            Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .padding(horizontal = 24.dp)
                .alpha(0.8f),
        )

        WidgetStatusBadge(
            selected = selected,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp),
        )
    }
}

/**
 * Word-of-day configuration preview. It uses the frame and 246 × 118 dp card of the other
 * previews, and its theme comes from the Widget rather than from a caller argument.
 */
@Composable
private fun WordOfDayConfigurationPreviewCard(
    widget: Widget,
) {
    // The preview theme is cached across recompositions and read again only when
    // widget.themeSelected changes.
    val previewTheme = remember(widget.themeSelected) { widget.widgetPreview }
    val previewWidth = 290.dp
    val previewHeight = 200.dp
    val backgroundWidth = 250.dp
    val widgetHeight = 140.dp

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(DrawableIds.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(previewHeight)
                .width(previewWidth),
        )

        // Here the card is only padded and clipped, with no background. The colour comes entirely
        // from WidgetPreviewBackground.
        Box(
            modifier = Modifier
                .height(widgetHeight)
                .width(previewWidth)
                .padding(
                    start = 22.dp,
                    top = 22.dp,
                    end = 22.dp,
                )
                .clip(AppTheme.shapes.card),
        ) {
            // The requested 250 × 140 dp is coerced by the 246 × 118 dp constraints of the padded
            // box, and any overflow is cut by the card clip.
            WidgetPreviewBackground(
                previewTheme,
                Modifier
                    .height(widgetHeight)
                    .width(backgroundWidth),
            )

            WidgetPreviewText(
                stringResource(StringIds.wordLabel),
                previewTheme,
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp)
                    .alpha(0.6f),
                Priority.low,
            )

            // Both labels in this preview pass Priority.low, while the gallery version passes it
            // only for the top label.
            WidgetPreviewText(
                stringResource(StringIds.baseLabel),
                previewTheme,
                Modifier
                    .fillMaxSize()
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .alpha(0.8f),
                Priority.low,
            )
        }
    }
}

/**
 * Default gallery card for every type without its own branch. It draws the theme background and
 * the centered base label, then the status badge.
 */
@Composable
private fun BaseWidgetGalleryCard(
    modifier: Modifier = Modifier,
    previewTheme: ThemeDetail,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow,
            )
            .clip(AppTheme.shapes.card)
            .clickable(onClick = onClick),
    ) {
        WidgetPreviewBackground(
            previewTheme,
            Modifier.fillMaxSize(),
            false,
        )

        // No priority is passed here, so WidgetPreviewText uses its default. The configuration
        // preview passes Priority.low.
        WidgetPreviewText(
            stringResource(StringIds.baseLabel),
            previewTheme,
            Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .padding(horizontal = 24.dp)
                .alpha(0.8f),
        )

        WidgetStatusBadge(
            selected = selected,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp),
        )
    }
}

/**
 * Default configuration preview. It shows the theme background and the base label, an optional
 * border, and reaction icons chosen from widget.actions. The border and the icons use
 * themeTextColor, so they follow the selected theme.
 */
@Composable
private fun BaseWidgetConfigurationPreviewCard(
    widget: Widget,
) {
    // The theme is cached and re-read only when widget.themeSelected changes.
    val previewTheme = remember(widget.themeSelected) { widget.widgetPreview }
    val previewWidth = 290.dp
    val previewHeight = 200.dp
    val backgroundWidth = 250.dp
    val widgetHeight = 140.dp

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(DrawableIds.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(previewHeight)
                .width(previewWidth),
        )

        Box(
            modifier = Modifier
                .height(widgetHeight)
                .width(previewWidth)
                .padding(
                    start = 22.dp,
                    top = 22.dp,
                    end = 22.dp,
                )
                .clip(AppTheme.shapes.card)
                .then(
                    if (widget.showBorder) {
                        // The border uses the same card shape as the clip, so it traces the
                        // rounded outline. It is 3 dp wide in the theme's text colour. When
                        // showBorder is false, the bare Modifier adds nothing.
                        Modifier.border(3.dp, themeTextColor(previewTheme), AppTheme.shapes.card)
                    } else {
                        Modifier
                    },
                ),
        ) {
            WidgetPreviewBackground(
                previewTheme,
                Modifier
                    .height(widgetHeight)
                    .width(backgroundWidth),
            )

            WidgetPreviewText(
                stringResource(StringIds.baseLabel),
                previewTheme,
                Modifier
                    .fillMaxSize()
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .alpha(0.8f),
                Priority.low,
            )

            // The favourite icon appears at the bottom right for both Like and LikeAndShare. For
            // any other parsed reaction, neither icon is drawn.
            if (listOf(
                    ReactionType.Like,
                    ReactionType.LikeAndShare,
                ).contains(widget.actions.parseReaction())
            ) {
                Icon(
                    painter = painterResource(DrawableIds.favoriteIcon),
                    tint = themeTextColor(previewTheme),
                    contentDescription = "Favorite",
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(8.dp)
                        .size(20.dp),
                )
            }

            // Only LikeAndShare adds the share icon, at the bottom left. The two icons sit in
            // opposite corners, so they never overlap.
            if (widget.actions.parseReaction() == ReactionType.LikeAndShare) {
                Icon(
                    painter = painterResource(DrawableIds.shareIcon),
                    tint = themeTextColor(previewTheme),
                    contentDescription = "Share",
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(8.dp)
                        .size(20.dp),
                )
            }
        }
    }
}
