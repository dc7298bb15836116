/*
 * Outcome of a refund request: success, or error with a code and message, every field nullable.
 */
package com.velmerel.view.refund

sealed class RefundResult {

    data class SuccessResult(
        val orderId: String?,
        val userId: String?,
    ) : RefundResult() {
        /**
         * Prints the same fields as the data class default, under a shorter name.
         */
        override fun toString(): String {
            return "Success(orderId=$orderId, userId=$userId)"
        }
    }

    data class ErrorResult(
        val orderId: String?,
        val userId: String?,
        val code: Int?,
        val message: String?
    ) : RefundResult() {
        override fun toString(): String {
            return "Error(orderId=$orderId, userId=$userId, code=$code, message=$message)"
        }
    }
}
