/*
 * Holds a shared composable card body that shows DormeroUpdateGateOverrideRow inside a column.
 */
package app.dormero

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

public object ToolkitSingletons {
    public val cardContent: @Composable ColumnScope.() -> Unit =
        {
            DormeroUpdateGateOverrideRow()
        }
}
