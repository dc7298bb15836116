/*
 * Hosts the paywall, whose Compose UI comes from the PremiumContent extension. Companion
 * extensions expose the private view model and openNextScreen to that content.
 */
package com.velmerel.view.premium

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.transition.BaseActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import app.theme.AppTheme
import paywall.PremiumViewModel

class PremiumActivity : BaseActivity() {

    private val viewModel by viewModels<PremiumViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                PremiumContent()
            }
        }
    }

    override fun configureScreen() {
        super.configureScreen()
    }

    private fun openNextScreen() {
        // When premiumArgs asks for home, it starts the quotes home screen and finishes this one;
        // otherwise closeScreen handles leaving.
        if (viewModel.premiumArgs.shouldOpenHome) {
            startActivity(Intent(this, QuotesHomeActivity::class.java))
            finish()
        } else {
            closeScreen(this)
        }
    }

    companion object {
        fun PremiumActivity.viewModelOf(): PremiumViewModel = viewModel

        fun PremiumActivity.continueFromPremium() = openNextScreen()
    }
}
