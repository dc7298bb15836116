/*
 * Submits a refund request and exposes its progress and outcome as a state flow for the UI.
 * submitRefund first sets loading and clears any earlier result. It then identifies the purchase
 * by the synced transaction id, falling back to the analytics distinct id only when no transaction
 * id comes back. It posts that body with the current API language and folds success, HTTP error or
 * thrown exception into one result. clearResult lets the UI drop that result once it has been
 * shown.
 */
package com.velmerel.view.refund

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.content.sources.QuoteRepository
import com.velmerel.managers.BillingManager
import com.velmerel.managers.SettingsManager
import app.content.data.ContentApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.refund.RefundScreenState

class RefundViewModel : ViewModel() {

    private val repository = ContentApi.createApi()

    /**
     * Kept private so only this class can change the state. The UI reads it through the read-only
     * uiState view.
     */
    private val mutableState = MutableStateFlow(RefundScreenState())
    val uiState: StateFlow<RefundScreenState> = mutableState

    fun clearResult() {
        mutableState.update { it.copy(result = null) }
    }

    fun submitRefund() {
        viewModelScope.launch {
            // Clearing the old result here keeps a stale outcome from showing while the new
            // request runs.
            mutableState.update {
                it.copy(
                    isLoading = true,
                    result = null
                )
            }

            val transactionId = BillingManager.syncPurchases()
            // The distinct id is read only when there is no transaction id, so the body carries
            // one identifier and never both.
            val userId = if (transactionId == null) SettingsManager.mixpanelDistinctId else null
            val body = if (transactionId != null) {
                RefundRequestBody(orderId = transactionId)
            } else {
                RefundRequestBody(mixpanelUserId = userId)
            }

            val language = QuoteRepository.apiLanguage()

            // A thrown error becomes an ErrorResult with a null code, so the update below still
            // clears isLoading.
            val result = runCatching {
                repository.postRefund(
                    app = "facts",
                    language = language,
                    body = body
                )
            }.fold(
                onSuccess = { response ->
                    if (response.isSuccessful) {
                        RefundResult.SuccessResult(transactionId, userId)
                    } else {
                        // A non-successful response, for example code 404, gives code 404 and the
                        // message "Refund request failed: 404".
                        RefundResult.ErrorResult(
                            transactionId,
                            userId,
                            response.code(),
                            "Refund request failed: ${response.code()}"
                        )
                    }
                },
                onFailure = { throwable ->
                    RefundResult.ErrorResult(
                        transactionId,
                        userId,
                        null,
                        throwable.message
                    )
                }
            )

            mutableState.update {
                it.copy(
                    isLoading = false,
                    result = result
                )
            }
        }
    }
}
