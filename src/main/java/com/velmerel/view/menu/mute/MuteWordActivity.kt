/*
 * Shows the muted words kept in MutedWordsStore and lets the user add, edit or remove them. Every
 * change path ends in refreshList, which rereads the store, switches between the empty-state and
 * list layouts, and submits a copy to the adapter. Adding and editing both run AddMuteWordActivity
 * through one result launcher, and only an OK result marks the screen changed and reloads it. On
 * back or Done, the changed flag decides whether to return to the home screen or simply close.
 */
package com.velmerel.view.menu.mute

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.TooltipCompat
import com.velmerel.managers.AnalyticsManager as Analytics
import cf.MutedWordsStore
import cf.Navigator
import com.velmerel.facts.R
import com.velmerel.utils.hide
import com.velmerel.utils.setupRecyclerDivider
import com.velmerel.utils.show
import com.velmerel.view.quotes.QuotesHomeActivity
import app.transition.BaseActivity
import helpers.applyEnterTransition as animateScreenTransition
import nf.ActivityUtils
import nf.IntentExtras
import app.utils.toArrayList
import pf.CollectionItemDecoration
import pf.ItemSpacingDecoration
import sg.MuteWordAdapter
import com.velmerel.cheerleader.databinding.ActivityMuteWordBinding

class MuteWordActivity : BaseActivity(), MuteWordAdapter.Listener {

    private val binding by lazy { ActivityMuteWordBinding.inflate(layoutInflater) }
    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which the result API requires.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult(it) }
    private var adapter: MuteWordAdapter? = null
    /**
     * Snapshot of the store that maps adapter positions to words; each refresh replaces it rather
     * than mutating it.
     */
    private var mutedWords = arrayListOf<String>()
    /**
     * Set by any OK result or deletion and never reset here, so once it is true, leaving always
     * goes through home navigation.
     */
    private var changed = false

    private fun onResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            changed = true
            refreshList()
        }
    }

    private fun setupList() {
        binding.listMutedWords.addItemDecoration(ItemSpacingDecoration())
        binding.listMutedWords.addItemDecoration(CollectionItemDecoration(this, 0))
        adapter = MuteWordAdapter(this)
        binding.listMutedWords.setupRecyclerDivider(lifecycle, binding.linearDivider)
        binding.listMutedWords.adapter = adapter
    }

    private fun setupViews() {
        TooltipCompat.setTooltipText(binding.btnAddWord, "Test Tooltip")
        binding.btnAddWord.setOnClickListener { onAddClicked() }
        binding.btnEmptyAdd.setOnClickListener { onAddClicked() }
        // After the shared back hook, the home screen is reached only if words changed; otherwise
        // the screen just closes.
        onBackPressedDispatcher.addCallback {
            ActivityUtils.onBackNavigation(this@MuteWordActivity)
            if (changed) {
                Navigator.navigateHome(this@MuteWordActivity)
            } else {
                closeScreen(this@MuteWordActivity)
            }
        }
        binding.btnNext.setOnClickListener { onDoneClicked() }
        binding.listMutedWords.setupRecyclerDivider(lifecycle, binding.linearDivider)
    }

    private fun onAddClicked() {
        launcher.launch(Intent(this, AddMuteWordActivity::class.java))
        animateScreenTransition()
    }

    private fun onDoneClicked() {
        ActivityUtils.onDoneNavigation(this)
        if (changed) {
            // SINGLE_TOP with CLEAR_TOP reuses a home instance already in the task and drops the
            // activities above it, while the extra asks it to load home content.
            val intent = Intent(this, QuotesHomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(IntentExtras.MAIN_LOAD_HOME, true)
            startActivity(intent)
        } else {
            closeScreen(this@MuteWordActivity)
        }
    }

    private fun showOptions(position: Int) {
        AlertDialog.Builder(this, R.style.DialogStyleSmall)
            .setItems(R.array.options_list_mute_word) { _, index ->
                onOptionSelected(position, index)
            }
            .create()
            .show()
    }

    /**
     * The index follows the order of options_list_mute_word: 0 opens the editor with the whole
     * list and the tapped position, 1 deletes the word, and any other index does nothing.
     */
    private fun onOptionSelected(position: Int, index: Int) {
        when(index) {
            0 -> {
                val intent = Intent(this, AddMuteWordActivity::class.java)
                intent.putExtra(IntentExtras.EXTRA_MUTED_WORDS, mutedWords)
                intent.putExtra(IntentExtras.EXTRA_POSITION, position)
                launcher.launch(intent)
                animateScreenTransition()
            }
            1 -> {
                changed = true
                // The position indexes the snapshot from the last refresh, so it must still match
                // the adapter's list.
                MutedWordsStore.removeWord(mutedWords[position])
                refreshList()
            }
        }
    }

    private fun refreshList() {
        // When the store is empty, for example after the last word is removed, the empty layout
        // and the add button show and the list hides.
        mutedWords = MutedWordsStore.getWords().toArrayList()
        if (mutedWords.isEmpty()) {
            binding.linearEmpty.show()
            binding.btnAddWord.show()
            binding.linearMutedWords.hide()
        } else {
            binding.linearEmpty.hide()
            binding.btnAddWord.hide()
            binding.linearMutedWords.show()
        }
        // A separate copy is submitted so the adapter never holds the mutable field, and
        // decorations are recomputed once the new list is applied.
        adapter?.submitList(mutedWords.toList()) {
            binding.listMutedWords.invalidateItemDecorations()
        }
    }

    /**
     * setupList must run before refreshList, because refreshList skips submitting while the
     * adapter is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Settings - Muted words")
        setupViews()
        setupList()
        refreshList()
    }

    override fun onItemSelected(position: Int) {

    }

    override fun onMoreClicked(position: Int) {
        showOptions(position)
    }

}
