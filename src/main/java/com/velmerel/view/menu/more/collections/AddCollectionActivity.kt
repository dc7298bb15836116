/*
 * Hosts a Compose screen for creating or editing a collection, which can start with a quote and a
 * source tag taken from the launching intent. onCreate copies the intent extras into the three
 * fields before setContent, so the state built in buildContent sees them on first composition. The
 * screen calls back either to close or to save, and saving passes the screen's intent back as the
 * result.
 */
package com.velmerel.view.menu.more.collections

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.managers.CollectionsManager
import collections.ui.AddCollectionScreen
import collections.ui.AddCollectionState
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

class AddCollectionActivity: BaseActivity() {

    private var quote: UserQuote? = null
    private var collection: Collection? = null

    private var source: String? = "fromMenu"

    @Composable
    private fun buildScreen() {
        AppTheme {
            buildContent()
        }
    }

    @Composable
    private fun buildContent() {
        // remember builds the state once, from the field values at first composition, and keeps it
        // across recompositions. Later changes to the fields do not reach it.
        val addState = remember {
            AddCollectionState(collection, quote, source ?: "fromMenu")
        }

        AddCollectionScreen(
            state = addState,
            onClose = { closeScreen() },
            onSaveResult = { saveResultAndClose(it) }
        )
    }


    private fun closeScreen() = closeScreen(this)

    private fun saveResultAndClose(intent: Intent) {
        // The result is set before closeScreen so the caller gets RESULT_OK and this intent.
        setResult(RESULT_OK, intent)
        closeScreen(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each extra is read only when present, so an intent with no extras leaves quote and
        // collection null and source as "fromMenu".
        if (intent.hasExtra(AppConstants.EXTRA_QUOTE)) {
            quote = IntentCompat.getParcelableExtra(intent, AppConstants.EXTRA_QUOTE, UserQuote::class.java)
        }

        if (intent.hasExtra(AppConstants.EXTRA_FROM)) {
            // From API 33 the typed getter is used; older versions use the untyped call and an as?
            // cast, so a non-String value gives null there instead of throwing.
            source = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(AppConstants.EXTRA_FROM, String::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(AppConstants.EXTRA_FROM) as? String
            }
        }

        if (intent.hasExtra(AppConstants.editCollectionKey)) {
            val id = intent.getStringExtra(AppConstants.editCollectionKey)
            // A present key whose value is null is looked up as the empty id.
            collection = CollectionsManager.getCollectionById(id ?: "")
        }

        setContent {
            buildScreen()
        }
    }

}
