/*
 * Hosts the discount offer journey by rendering JourneyContent inside the app theme, with a view
 * model scoped to this activity.
 */
package com.velmerel.view.premium.discount

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.transition.BaseActivity
import discountscreen.DiscountJourneyViewModel
import app.theme.AppTheme

class DiscountJourneyActivity : BaseActivity() {
    /**
     * The viewModels delegate creates this lazily and keeps it across configuration changes.
     */
    private val viewModel: DiscountJourneyViewModel by viewModels()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                JourneyContent(this@DiscountJourneyActivity, viewModel).invoke()
            }
        }
    }
}
