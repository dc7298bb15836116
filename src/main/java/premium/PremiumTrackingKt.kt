/*
 * Carries premium tracking values through Bundles and a SavedStateHandle, and builds a
 * PaywallViewModel from a composable. premiumViewModel merges origin and sub-origin into the store
 * owner's default arguments Bundle before requesting the view model. toBundle writes each
 * PremiumTrackingInfo field under the keys that toPremiumTrackingInfo reads, so its Bundle can be
 * read back once it becomes a SavedStateHandle's contents. FROM_SPLASH is the only key defined
 * here.
 */
package premium

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.premium2.PaywallViewModel
import app.utils.AppConstants

/**
 * Helper function to create our Premium viewmodel using a Bundle as an argument.
 * The origin and the suborigin are also used as the key of the view model.
 * */
@Composable
fun premiumViewModel(
    origin: String,
    subOrigin: String? = null
): PaywallViewModel {
    // Throws IllegalStateException when the composition provides no store owner.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner for the paywall"
    }

    // Owners without a default factory give Empty, so the argument lookup below finds nothing and
    // a fresh Bundle is used.
    val defaultViewModelCreationExtras =
        if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }

    val previousExtras =
        defaultViewModelCreationExtras[DEFAULT_ARGS_KEY]
    // Copying the existing arguments leaves the owner's Bundle unchanged; a null sub-origin is
    // still written, as a null value under its key.
    val bundle = Bundle(previousExtras ?: Bundle()).apply {
        putAll(
            bundleOf(
                AppConstants.EXTRA_ORIGIN to origin,
                AppConstants.EXTRA_SUBORIGIN to subOrigin
            )
        )
    }

    // Origin "settings" with no sub-origin gives "AppPremiumViewModel:settings:null", so each pair
    // gets its own instance, and a repeat call returns the existing one with its original
    // arguments.
    val viewModelKey = "AppPremiumViewModel:$origin:$subOrigin"
    // Copies every default extra and replaces only the arguments entry.
    val viewModelCreationExtras = MutableCreationExtras(defaultViewModelCreationExtras).apply {
        set(DEFAULT_ARGS_KEY, bundle)
    }

    return viewModel<PaywallViewModel>(
        viewModelStoreOwner = viewModelStoreOwner,
        key = viewModelKey,
        extras = viewModelCreationExtras
    )
}

/**
 * Null fields become keys with null values rather than missing keys.
 */
fun PremiumTrackingInfo.toBundle(): Bundle {
    return bundleOf(
        Pair(AppConstants.EXTRA_ORIGIN, origin),
        Pair(AppConstants.EXTRA_ORIGIN_CATEGORY, originCategory),
        Pair(AppConstants.EXTRA_ORIGIN_THEME, originTheme),
        Pair(AppConstants.EXTRA_SUBORIGIN, subOrigin),
        Pair(FROM_SPLASH, fromSplash),
        Pair(AppConstants.EXTRA_ENTRY_POINT, entryPoint)
    )
}


/**
 * Reads the tracking info stored in the saved state handle.
 * */
fun SavedStateHandle.toPremiumTrackingInfo(): PremiumTrackingInfo {
    val origin = get<String>(AppConstants.EXTRA_ORIGIN)
    val originCategory = get<String>(AppConstants.EXTRA_ORIGIN_CATEGORY)
    val originTheme = get<String>(AppConstants.EXTRA_ORIGIN_THEME)
    val subOrigin = get<String>(AppConstants.EXTRA_SUBORIGIN)
    // An absent flag reads as false, since the constructor needs a non-null Boolean.
    val fromSplash = get<Boolean>(FROM_SPLASH) ?: false
    val entryPoint = get<String>(AppConstants.EXTRA_ENTRY_POINT)
    return PremiumTrackingInfo(
        origin,
        originCategory,
        originTheme,
        subOrigin,
        fromSplash,
        entryPoint
    )
}

const val FROM_SPLASH: String = "from_splash"
