/*
 * Holds whether a refund is loading and its result, which defaults to null.
 */
package app.refund

import com.velmerel.view.refund.RefundResult

data class RefundScreenState(
    val isLoading: Boolean = false,
    val result: RefundResult? = null,
)
