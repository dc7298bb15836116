/*
 * Lets the user choose which quote collections are selected, showing them in a list where each tap
 * toggles that collection's id in QuoteCollectionsViewModel. The view model's state flow drives
 * the list, so the adapter only renders what the flow emits. Adding a collection opens
 * AddCollectionActivity, and a RESULT_OK return makes the view model save its changes. The save
 * button and back press both hand the selected ids back before navigating away.
 */
package com.velmerel.view.menu.collections

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.velmerel.managers.Analytics
import app.transition.BaseActivity
import com.velmerel.utils.addDecorations
import databinding.ActivityEditQuoteCollectionsBinding
import pf.CollectionItemDecoration
import pf.ItemSpacingDecoration
import nf.IntentExtras
import app.utils.getMetaDataString
import nf.launch
import extensions.saveResult
import extensions.saveResultOnBack
import helpers.navigateBack
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import kotlinx.coroutines.launch
import quotecollections.CollectionsAdapter
import quotecollections.QuoteCollectionsViewModel

class EditQuoteCollectionsActivity : BaseActivity() {

    private val binding by lazy { ActivityEditQuoteCollectionsBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<QuoteCollectionsViewModel>()

    /**
     * Registered as a field so it exists before the activity reaches STARTED, as the result API
     * requires; any other result code leaves the view model untouched.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            viewModel.saveChanges()
        }
    }

    private var adapter: CollectionsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        adapter = CollectionsAdapter().apply {
            setListener {
                viewModel.toggleCollection(it.id)
            }
        }

        binding.recyclerView.addDecorations(
            CollectionItemDecoration(this, 0),
            ItemSpacingDecoration()
        )
        binding.recyclerView.adapter = adapter

        binding.addButton.setOnClickListener {
            // Logs the current selection, then passes this screen's screen_name meta-data on as
            // the new screen's name extra.
            val intent = Intent(this, AddCollectionActivity::class.java).apply {
                Analytics.logEvent(
                    "Edit Quote Collections - Add New Collection Touched",
                    viewModel.selectedIds()
                )
                putExtra(IntentExtras.SCREEN_NAME, this@EditQuoteCollectionsActivity.getMetaDataString("screen_name"))
            }
            resultLauncher.launch(this, intent)
        }

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return, so
            // the list is not updated while hidden.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    adapter?.submitList(state.collections)
                }
            }
        }

        binding.saveButton.setOnClickListener {
            saveResult(
                collectionIds = viewModel.selectedIds()
            )
            navigateBack()
        }

        // An enabled callback replaces the default back action, so navigateBack here is what
        // leaves the screen.
        onBackPressedDispatcher.addCallback {
            this@EditQuoteCollectionsActivity.saveResultOnBack(
                collectionIds = viewModel.selectedIds()
            )
            navigateBack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the tap listener, which refers back to this activity's view model.
        adapter?.setListener(null)
    }

}
