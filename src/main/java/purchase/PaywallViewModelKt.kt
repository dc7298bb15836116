package purchase

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.premium2.PaywallViewModel
import app.premium2.PlanType
import app.utils.AppConstants

/** The intent extra that carries the plan selected on a paywall sheet into the next paywall screen. */
const val EXTRA_SELECTED_PLAN = "extra_selected_plan"

/**
 * A [PaywallViewModel] for a paywall shown inside another screen (a sheet), tracked with [origin]
 * and [placement] as its origin and sub-origin. One instance per origin and placement.
 */
@Composable
fun paywallViewModel(origin: String, placement: String): PaywallViewModel =
    viewModel(
        key = "paywall_${origin}_$placement",
        factory = viewModelFactory {
            initializer {
                PaywallViewModel(
                    SavedStateHandle(
                        mapOf(
                            AppConstants.EXTRA_ORIGIN to origin,
                            AppConstants.EXTRA_SUBORIGIN to placement,
                        )
                    )
                )
            }
        },
    )

/** The extras that carry [plan] to the next paywall screen. */
fun planExtras(plan: PlanType): Bundle = bundleOf(EXTRA_SELECTED_PLAN to plan.name)
