/*
 * Draws a "complete the word" board: a row of answer slots above a row of letter tiles taken from
 * the question's tray. The only state is `placed`, the tray indices in slot order, plus the
 * `answered` flag; both are keyed on the question, so a new question starts an empty board. A tile
 * tap appends its index, and a slot tap removes that entry. When `placed` reaches the solution's
 * length, the board locks and reports the result once. `TileRow` caps each row's width, and
 * `LetterTile` gives every cell an equal share of it.
 */
package journey.game

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.journey.JourneyQuestion
import app.journey.VibrationHelper
import app.theme.AppTheme

/**
 * One shape shared by every slot and tray tile.
 */
private val TileShape = RoundedCornerShape(10.dp)

/**
 * "Complete the word": the word's letters are dealt as tiles in [JourneyQuestion.tray] order. A tap
 * on a tile moves it into the next free slot, a tap on a filled slot sends its letter back. Once
 * every slot is filled, [onSolved] reports whether the slots spell [JourneyQuestion.solution].
 */
@Composable
fun TileAnswerBoard(
    question: JourneyQuestion,
    haptics: VibrationHelper,
    onSolved: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Tray positions in slot order.
    val placed = remember(question) { mutableStateListOf<Int>() }
    // Once true, every slot and tile is disabled, so a full board cannot be edited or reported
    // twice.
    var answered by remember(question) { mutableStateOf(false) }
    // The solution length sets both the number of slots drawn and the count of placed tiles that
    // ends the round.
    val slotCount = question.solution.size
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        TileRow(slotCount) {
            for (slot in 0 until slotCount) {
                // Slots at or past `placed.size` are still empty, so `getOrNull` yields null there
                // and the slot is blank and not clickable.
                val trayIndex = placed.getOrNull(slot)
                LetterTile(
                    letter = trayIndex?.let { question.tray.getOrNull(it) },
                    highlighted = trayIndex != null,
                    enabled = !answered && trayIndex != null,
                ) {
                    haptics.tapLight()
                    // `removeAt` shifts later slots left: with `placed` [2, 0, 3], a tap on slot 0
                    // leaves [0, 3], and tray tile 2 reappears below.
                    placed.removeAt(slot)
                }
            }
        }
        TileRow(question.tray.size) {
            // A tile whose index is already in a slot is drawn blank and disabled, so each tray
            // index is placed at most once.
            question.tray.forEachIndexed { index, letter ->
                val used = index in placed
                LetterTile(
                    letter = if (used) null else letter,
                    highlighted = false,
                    enabled = !answered && !used,
                ) {
                    haptics.tapLight()
                    placed.add(index)
                    // Checked after every add: with tray [t, a, c] and solution [c, a, t], taps on
                    // tiles 2, 1 and 0 give `placed` [2, 1, 0], which reads c, a, t and reports
                    // true.
                    if (placed.size == slotCount) {
                        answered = true
                        onSolved(placed.map { question.tray[it] } == question.solution)
                    }
                }
            }
        }
    }
}

@Composable
private fun TileRow(count: Int, content: @Composable RowScope.() -> Unit) {
    // The row is at most 46dp per cell, for example 230dp for 5 tiles; `coerceAtLeast(1)` keeps a
    // row with no cells at 46dp instead of 0.
    Row(
        modifier = Modifier
            .widthIn(max = 46.dp * count.coerceAtLeast(1))
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        content = content,
    )
}

@Composable
private fun RowScope.LetterTile(
    letter: Char?,
    highlighted: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colors
    // Weight 1f splits the row's width equally between its tiles.
    Box(
        modifier = Modifier
            .weight(1f)
            .height(48.dp)
            .background(if (highlighted) colors.primary else colors.chipBackground, TileShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A null letter, as in an empty slot or a used tray tile, leaves the tile as a blank
        // coloured box.
        if (letter != null) {
            Text(
                text = letter.toString(),
                color = if (highlighted) colors.onPrimary else colors.text,
                style = AppTheme.typography.title,
            )
        }
    }
}
