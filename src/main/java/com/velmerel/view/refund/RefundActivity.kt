/*
 * Shows the refund screen, submits refund requests through the view model, and turns each result
 * it publishes into analytics events and a success or error bottom sheet. The composable collects
 * uiState, and one keyed effect handles each new result: it logs it, raises a sheet flag and
 * clears the result in the view model. Two further effects log a view when a sheet flag turns
 * true. Each sheet's primary button logs a tap, hides the sheet and calls closeScreen.
 */
package com.velmerel.view.refund

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import app.view.components.LoadingDialog
import components.refundErrorBottomSheet
import components.refundSuccessBottomSheet
import app.refund.RefundScreen
import app.resources.StringRes
import app.theme.AppTheme
import app.transition.BaseActivity

class RefundActivity : BaseActivity() {


    /**
     * Obtained through viewModels(), so the composable and the click handlers share one instance
     * that outlives configuration changes.
     */
    private val viewModel: RefundViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { composeActivityContent() }
    }

    @Composable
    private fun composeActivityContent() {
        AppTheme {
            composeRefundContent()
        }
    }

    @Composable
    private fun composeRefundContent() {
        val uiState by viewModel.uiState.collectAsState()
        // Plain remember rather than rememberSaveable, so the sheet flags and the error code start
        // over when the activity is recreated.
        val successSheetVisible = remember { mutableStateOf(false) }
        val errorSheetVisible = remember { mutableStateOf(false) }
        val errorCode = remember { mutableStateOf<Int?>(null) }

        val result = uiState.result

        // Keyed on the result, so the block restarts whenever the view model publishes a result
        // that is not equal to the previous one.
        LaunchedEffect(result) {
            // The effect reads the latest state when it runs, not the key it was started with
            when (val latestResult = uiState.result) {
                is RefundResult.SuccessResult -> {
                    val props = mutableMapOf<String, Any>().apply {
                        latestResult.orderId?.let { this["orderId"] = it }
                        latestResult.userId?.let { this["UserId"] = it }
                    }
                    AnalyticsManager.registerAction("Refund Screen - Request Refund Succeded", props)
                    successSheetVisible.value = true
                    viewModel.clearResult()
                }

                is RefundResult.ErrorResult -> {
                    // Only non-null fields enter the map. For ErrorResult(orderId="A1",
                    // userId=null, code=409, message=null), this logs {orderId=A1, Code=409}.
                    val props = mutableMapOf<String, Any>().apply {
                        latestResult.orderId?.let { this["orderId"] = it }
                        latestResult.userId?.let { this["UserId"] = it }
                        latestResult.code?.let { this["Code"] = it }
                        latestResult.message?.let { this["Error"] =it }
                    }
                    AnalyticsManager.registerAction("Refund Screen - Request Refund Failed", props)
                    // The code is stored before the flag is raised, so the effect watching
                    // errorSheetVisible and the sheet both see it.
                    errorCode.value = latestResult.code
                    errorSheetVisible.value = true
                    viewModel.clearResult()
                }

                null -> Unit
            }
        }

        // Restarts whenever the flag changes, but only the change to true logs a view, so hiding
        // the sheet logs nothing.
        LaunchedEffect(successSheetVisible.value) {
            if (successSheetVisible.value) {
                AnalyticsManager.registerAction(
                    "Bottom Sheet - Viewed" , mapOf("type" to "Refund Success")
                )
            }
        }

        // Mirrors the success effect and adds the stored error code when there is one.
        LaunchedEffect(errorSheetVisible.value) {
            if (errorSheetVisible.value) {
                AnalyticsManager.registerAction(
                    "Bottom Sheet - Viewed",
                    mutableMapOf<String, Any>().apply {
                        this["type"] = "Refund Error"
                        errorCode.value?.let { this["Code"] = it }
                    }
                )
            }
        }

        // Tapping refund calls resetRequest, which only submits a new refund, and close goes to
        // finishScreen.
        RefundScreen(
            onRefundClicked = ::resetRequest,
            onClose = ::finishScreen
        )

        // Drawn over the screen for as long as the view model reports loading.
        if (uiState.isLoading) {
            LoadingDialog(message = stringResource(StringRes.loading))
        }

        if (successSheetVisible.value) {
            refundSuccessBottomSheet(
                onPrimaryClick = { onSuccessPrimaryClick(successSheetVisible) },
            )
        }

        if (errorSheetVisible.value) {
            refundErrorBottomSheet(
                errorCode = errorCode.value,
                onPrimaryClick = { onErrorPrimaryClick(errorCode, errorSheetVisible) },
            )
        }
    }

    private fun resetRequest() {
        viewModel.submitRefund()
    }

    private fun finishScreen() {
        closeScreen(this)
    }

    private fun onSuccessPrimaryClick(successSheetVisible: MutableState<Boolean>) {
        // The tap is logged before the sheet is hidden and closeScreen runs.
        AnalyticsManager.registerAction(
            "Bottom Sheet - Primary Button Tapped", mapOf("type" to "Refund Success")
        )
        successSheetVisible.value = false
        closeScreen(this)
    }

    /**
     * Receives the remembered holders so it can hide the sheet from outside the composable.
     */
    private fun onErrorPrimaryClick(
        errorCode: MutableState<Int?>,
        errorSheetVisible: MutableState<Boolean>
    ) {

        val props = mutableMapOf<String, Any>().apply{
            this["type"] = "Refund Error"
            errorCode.value?.let { this["Code"] = it }
        }
        AnalyticsManager.registerAction(
            "Bottom Sheet - Primary Button Tapped",
            props
        )

        errorSheetVisible.value = false
        closeScreen(this)
    }
}
