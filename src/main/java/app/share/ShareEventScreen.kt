/*
 * Builds a Compose share screen. A scaffold holds a top bar with only a close icon, and its body
 * stacks a rounded image card, an optional title and message block, and a horizontal row of share
 * options. All data comes in as parameters and flows down unchanged, so the screen keeps no state
 * of its own. User input reaches the caller only through two callbacks: onNavigationClick from the
 * close icon, and onShareAction, which receives whichever ShareItem was tapped in the row.
 */
package app.share

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.ShareItem
import app.theme.AppTheme
import app.view.components.closeNavigationIcon
import app.view.components.screenTopBar
import app.view.components.shareItem
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * This is the public entry point. It only wires its parameters into the scaffold, and it hands the
 * scaffold's paddingValues to the content so the body is laid out below the top bar.
 */
@Composable
@Suppress("kotlin:S107")
fun ShareEventScreen(
    title: String,
    message: String,
    imageUrl: String,
    shareItems: List<ShareItem>,
    onNavigationClick: () -> Unit,
    onShareAction: (ShareItem) -> Unit,
) {
    Scaffold(
        topBar = {
            ShareEventScreenTopBar(
                onNavigationClick = onNavigationClick,
            )
        },
        containerColor = AppTheme.colorScheme.backgroundColor(),
    ) { paddingValues ->
        ShareEventScreenContent(
            title = title,
            message = message,
            imageUrl = imageUrl,
            shareItems = shareItems,
            onShareAction = onShareAction,
            paddingValues = paddingValues,
        )
    }
}

@Composable
private fun ShareEventScreenTopBar(
    onNavigationClick: () -> Unit,
) {
    // The first argument is an empty string. Everything visible in the bar comes from the
    // navigation icon lambda.
    screenTopBar(
        "",
        navigationIcon = { ShareEventScreenNavIcon(onNavigationClick) }
    )
}

@Composable
private fun ShareEventScreenNavIcon(onNavigationClick: () -> Unit) {
    closeNavigationIcon(
        onClick = onNavigationClick
    )
}

@Composable
private fun ShareEventScreenContent(
    title: String,
    message: String,
    shareItems: List<ShareItem>,
    onShareAction: (ShareItem) -> Unit,
    imageUrl: String,
    paddingValues: PaddingValues,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the card whatever height is left once the unweighted children (text
        // block, options row and both spacers) have been measured. A long message therefore
        // shrinks the image instead of pushing the share row off screen. The 46dp side padding
        // keeps the card narrower than the 24dp-padded text block.
        Card(
            modifier = Modifier
                .padding(start = 46.dp, end = 46.dp, bottom = 16.dp)
                .fillMaxWidth()
                .weight(1f),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = AppTheme.colorScheme.backgroundColor(),
            ),
            elevation = CardDefaults.cardElevation(16.dp),
        ) {
            ShareEventImageCard(
                imageUrl = imageUrl
            )
        }

        // isBlank is true for empty or whitespace-only strings. With title "  " and message "",
        // the whole block is skipped, including its 12dp vertical padding.
        if (!title.isBlank() || !message.isBlank()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Title and message are checked separately. spacedBy(8.dp) adds a gap only between
                // children that are actually drawn, so a lone title or lone message gets no extra
                // spacing.
                if (!title.isBlank()) {
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colorScheme.primaryTextColor(),
                        style = AppTheme.typography.titleStyle(),
                        textAlign = TextAlign.Center,
                    )
                }
                if (!message.isBlank()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(AppTheme.colorScheme.secondaryBackgroundColor())
                            .padding(horizontal = 16.dp, vertical = 22.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = message,
                            modifier = Modifier.fillMaxWidth(),
                            color = AppTheme.colorScheme.secondaryTextColor(),
                            style = AppTheme.typography.bodyStyle(),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }

        // These are fixed gaps around the options row. Because they are unweighted, they are
        // measured before the weighted image card takes the rest of the height.
        Spacer(modifier = Modifier.height(8.dp))

        ShareEventOptionsRow(
            shareItems = shareItems,
            onShareAction = onShareAction,
        )

        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * It is declared on ColumnScope, so it can only be called where that scope is the receiver, here
 * inside the Card's content lambda.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun ColumnScope.ShareEventImageCard(
    imageUrl: String,
) {
    // The border is applied before the clip. The stroke is drawn at the full rounded bounds, while
    // the background and image are clipped to the same 24dp shape, so the image corners never poke
    // past the border.
    Box(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = AppTheme.colorScheme.borderColor(),
                shape = RoundedCornerShape(24.dp),
            )
            .clip(RoundedCornerShape(24.dp))
            .background(
                color = AppTheme.colorScheme.backgroundColor(),
            )
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // A blank URL skips the Glide request and leaves only the bordered background box.
        // contentDescription is null, so the image is treated as decorative for accessibility.
        if (!imageUrl.isBlank()) {
            GlideImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
private fun ShareEventOptionsRow(
    shareItems: List<ShareItem>,
    onShareAction: (ShareItem) -> Unit,
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The row composes one shareItem per list entry, and only as entries scroll into view.
        // Each tap forwards that entry to onShareAction unchanged.
        items(shareItems) { item ->
            shareItem(shareItem = item, onShareAction = onShareAction)
        }
    }
}
