/*
 * Keeps ready-made composable lambdas in one object, so callers can pass a shared instance to slot
 * parameters instead of writing a new lambda at each call site. Some emit nothing, one draws a
 * themed back icon, and the private ones call other components with no-op handlers and fixed
 * string and drawable resources.
 */
package app.view.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme

object CommonComposables {

    /**
     * Emits nothing and fits any slot typed as a plain composable lambda.
     */
    val placeholderLambda: @Composable () -> Unit = {

    }

    /**
     * The RowScope receiver lets it fill parameters typed as row content. It emits nothing.
     */
    val emptyContentLambda: @Composable RowScope.() -> Unit = {

    }

    val emptyScopeLambda: @Composable RowScope.() -> Unit = {

    }

    /**
     * The icon is a fixed 30 dp, and its colour comes from the theme's icon tint.
     */
    val backIconLambda: @Composable () -> Unit = {

        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = "Back",
            modifier = Modifier
                .size(30.dp),
            tint = AppTheme.colorScheme.iconTint
        )
    }

    private val actionButtonLambda: @Composable () -> Unit = {

        TintedIconButton(onClick = {})
    }


    private val secondaryActionLambda: @Composable () -> Unit = {

        ActionButton {}
    }

    private val addButtonLambda: @Composable RowScope.() -> Unit = {

        TopBarTextButton("Add") {}
    }

    private val iconButtonLambda: @Composable () -> Unit = {

        ActionButton {}
    }

    /**
     * Calls InfoMessage with the fixed title, text and icon resources.
     */
    private val progressIndicatorLambda: @Composable () -> Unit = {

        InfoMessage(
            stringResource(R.string.message_title),
            stringResource(R.string.message_text),
            R.drawable.message_icon
        )
    }

    /**
     * Stacks two ToggleItem calls, the first given true and the second false, in a column padded
     * by 16 dp.
     */
    private val chipRowLambda: @Composable () -> Unit = {

        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            ToggleItem(true, {})
            // The 12 dp spacer keeps the two items apart vertically.
            Spacer(modifier = Modifier.height(12.dp))
            ToggleItem(false, {})
        }
    }
}
