package app.menu.own

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.batchpicker.formatCountLabel
import app.collection.batchpicker.getDefaultLabel
import app.quotes2.withoutWordTypes
import app.quotes2.wordTypeOf
import app.resources.StringRes
import app.utils.createLocalizedContext
import app.utils.logError
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * View model of the import screen: turns pasted lines into saved user quotes.
 */
class ImportOwnContentViewModel : ViewModel() {

    private val uiState: MutableStateFlow<ImportOwnContentState> = MutableStateFlow(ImportOwnContentState())

    /** Guards the once-per-session view tracking. */
    private var importViewed: Boolean = false

    /** Origin the import funnel was entered from. Empty until the first tracked view. */
    private var origin: String = ""

    fun getUiState(): StateFlow<ImportOwnContentState> {
        return uiState
    }

    private fun getAppContext(): Context {
        // The localized context makes the messages follow the app language.
        return AppContextHolder.getContext().createLocalizedContext()
    }

    /**
     * Produces the dedup key for a raw line: the text before " @", trimmed and lowercased,
     * so casing or tail differences do not defeat the duplicate check.
     */
    private fun normalizeQuote(raw: String): String {
        // The key is the text before " @", trimmed and lowercased, so a resolved line such as
        // "Apple @ noun a fruit" and a pasted "apple " both give "apple".
        return raw.substringBefore(" @").trim().lowercase()
    }

    /**
     * Looks the line up as a word. When the first exact-word match has a definition, returns
     * the `word @ type definition` string with `true`. Returns the line with `false` when
     * nothing matches or the definition is empty, and the line with `true` for apps that do
     * not look words up.
     */
    private fun resolveLine(raw: String): Pair<String, Boolean> {
        // Only vocabulary apps look lines up as words
        val isLocal: Boolean = listOf("vocabulary", "silbo").contains("facts")
        if (!isLocal) return raw to true

        /*1. Search the word */
        val searchResults: List<UserQuote> = QuotesManager.searchWord(raw)

        /*2. Take the first entry whose word matches, ignoring case */
        val quote: UserQuote? = searchResults.firstOrNull { userQuote ->
            userQuote.toQuote().word.trim().equals(raw, ignoreCase = true)
        }
        if (quote == null) return raw to false

        /*3. If there is a quote, extract the type and definition */
        val plainDefinition: String = quote.toQuote().withoutWordTypes().trim()
        if (plainDefinition.isEmpty()) return raw to false

        val type: String = quote.wordTypeOf().label
        return (raw + " @ " + type + " " + plainDefinition) to true
    }

    /**
     * Builds the completion message: nothing added, added with some lines lacking a
     * definition, or added.
     */
    private fun buildDefinitionMessage(addedCount: Int, missingDefinitionCount: Int): String {
        val context: Context = getAppContext()
        return when {
            // Checked first, so a zero count shows the nothing-added message whatever the missing
            // count is.
            addedCount == 0 -> context.getString(StringRes.import_nothing_added)

            missingDefinitionCount > 0 -> context.getString(
                StringRes.import_added_missing_definition,
                context.formatCountLabel(addedCount),
                missingDefinitionCount
            )

            else -> context.getString(StringRes.import_added, context.formatCountLabel(addedCount))
        }
    }

    /**
     * Polls the saved quotes every 200 ms for up to five seconds until all the given lines
     * show up, then returns the lines found.
     */
    private suspend fun awaitSavedQuotes(lines: List<String>): Set<String> {
        val deadline: Long = System.currentTimeMillis() + 5_000L
        var saved: Set<String> = emptySet<String>()
        while (true) {
            val current: Set<String>? = withContext(Dispatchers.Default) {
                try {
                    RaltaTorManager.getAllQuotes().map { quote: UserQuote ->
                        quote.quote
                    }.toSet()
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                    /* Unreadable store: logged, treated as unknown */
                    logError(ex)
                    null
                }
            }
            // A failed read keeps the last known set instead of clearing it, so one bad read does
            // not undo lines already seen.
            if (current != null) {
                // Lines are matched against the stored text exactly, not by the dedup key, so a
                // line counts only once its resolved text is stored.
                saved = lines.filter { current.contains(it) }.toSet()
            }
            // Duplicates count once, so two equal lines need a single stored match.
            val wantedCount = lines.toSet().size
            if (saved.size == wantedCount) return saved
            // The deadline is checked only after a read, so at least one read always happens. With
            // 200 ms pauses that is about 25 polls before the partial set is returned.
            if (System.currentTimeMillis() >= deadline) return saved
            delay(timeMillis = 200L)
        }
    }

    /**
     * Loads the saved quotes once, resolves every line, then saves. A line already saved
     * is skipped without a save call. Each one carries whether it has a definition at
     * import time, surfaced by the completion message.
     */
    private fun importLines(lines: List<String>): Pair<List<ImportedLine>, List<String>> {
        // Read the store once before the loop; the lines saved in this pass are never added to
        // this set.
        val savedQuotes: Set<String>? = try {
            RaltaTorManager.getAllQuotes().map { quote: UserQuote ->
                normalizeQuote(quote.quote)
            }.toSet()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            /* Unreadable store: logged, treated as unknown */
            logError(ex)
            null
        }
        // If the store can't be read, nothing is saved and every line comes back as failed, so all
        // of them stay in the input.
        if (savedQuotes == null) return emptyList<ImportedLine>() to lines
        val saved: MutableList<ImportedLine> = mutableListOf<ImportedLine>()
        val failed: MutableList<String> = mutableListOf<String>()
        for (line: String in lines) {
            val dedupKey: String = normalizeQuote(line)
            // A line already in the store is neither saved nor failed, so it is silently dropped
            // from the input and never counted.
            if (!savedQuotes.contains(dedupKey)) {
                val imported: ImportedLine? = try {
                    val resolved: Pair<String, Boolean> = resolveLine(line)
                    val quote: String = resolved.first
                    val hasDefinition: Boolean = resolved.second
                    val localId: String = UUID.randomUUID().toString()
                    RaltaTorManager.addQuote(
                        UserQuote(
                            quote = quote,
                            id = localId
                        )
                    )
                    ImportedLine(line, quote, hasDefinition)
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Exception) {
                    /* Failed save: logged, line kept as failed */
                    logError(ex)
                    null
                }
                if (imported != null) {
                    saved.add(imported)
                } else {
                    failed.add(line)
                }
            }
        }
        return saved to failed
    }

    fun reset() {
        // A reset during a save would be overwritten by the save result, so it is ignored.
        if (uiState.value.isSaving) return

        // Clearing the flag lets the next screen view be tracked again.
        importViewed = false
        uiState.value = ImportOwnContentState()
    }

    /** Clears the failure message. */
    fun clearError() {
        uiState.update { state: ImportOwnContentState ->
            state.copy(failure = null)
        }
    }

    /**
     * Appends a chunk of pasted text to the input, on its own line, so a paste never overwrites
     * what the user already wrote.
     */
    fun appendText(pasted: String) {
        val pastedText: String = pasted.trim()
        if (pastedText.isEmpty()) return
        // While a save runs the input is frozen, because the result replaces the text when it
        // finishes.
        if (uiState.value.isSaving) return

        uiState.update { state: ImportOwnContentState ->
            val nextText: String = if (state.text.isBlank()) {
                pastedText
            } else {
                "${state.text}\n$pastedText"
            }
            state.copy(text = nextText)
        }
    }

    fun save() {
        val state: ImportOwnContentState = uiState.value
        if (!state.shouldImport) return

        /* Show progress while every line is resolved and saved */
        uiState.update { currentState: ImportOwnContentState ->
            currentState.copy(isSaving = true)
        }

        viewModelScope.launch {
            val imported: List<ImportedLine>
            val failed: List<String>
            val resolved: Pair<List<ImportedLine>, List<String>> = withContext(Dispatchers.Default) {
                importLines(lines = state.distinctKeywords)
            }
            imported = resolved.first
            failed = resolved.second
            // With nothing imported the poll is skipped, which avoids a wait of up to five
            // seconds.
            val saved: Set<String> = if (imported.isEmpty()) emptySet() else awaitSavedQuotes(imported.map { line: ImportedLine -> line.quote })
            val created: List<ImportedLine> = imported.filter { line: ImportedLine -> line.quote in saved }
            // Failures are the lines that threw, plus imported lines whose stored text never
            // showed up, mapped back to the original input line.
            val failures: Set<String> = failed.toSet() + imported.filterNot { line: ImportedLine -> line.quote in saved }.map { line: ImportedLine -> line.line }
            // Uses the snapshot taken before the launch and keeps the input order, so the rebuilt
            // text lists the failed lines as they were typed.
            val remaining: List<String> = state.distinctKeywords.filter { line: String ->
                line in failures
            }
            val createdWithoutDefinition: Int = created.count { line: ImportedLine -> !line.hasDefinition }

            AnalyticsManager.registerAction(
                "Edit Add Your Own Screen - Save Tapped",
                mapOf(
                    "Suborigin" to "Import",
                    "Count" to created.size,
                    "Missing Definition" to createdWithoutDefinition,
                    "Origin" to origin
                )
            )

            uiState.update { currentState: ImportOwnContentState ->
                // Lines that failed stay in the input with a failure message; otherwise the
                // result message is shown.
                if (remaining.isEmpty()) {
                    currentState.copy(
                        isSaving = false,
                        result = this@ImportOwnContentViewModel.buildDefinitionMessage(
                            addedCount = created.size,
                            missingDefinitionCount = createdWithoutDefinition
                        )
                    )
                } else {
                    currentState.copy(
                        text = remaining.joinToString(separator = "\n"),
                        isSaving = false,
                        failure = this@ImportOwnContentViewModel.getAppContext().getDefaultLabel()
                    )
                }
            }
        }
    }

    fun updateInput(value: String) {
        // Edits are ignored while a save runs, for the same reason as in appendText.
        if (uiState.value.isSaving) return

        uiState.update { state: ImportOwnContentState ->
            state.copy(text = value)
        }
    }

    fun trackScreenView(origin: String) {
        if (importViewed) return

        importViewed = true
        this.origin = origin
        // The first tracked view starts from an empty state, so text from an earlier session does
        // not show.
        uiState.value = ImportOwnContentState()
        AnalyticsManager.registerAction(
            "Import Own Content Screen - Viewed",
            mapOf("Origin" to origin)
        )
    }

    /**
     * One line the import saved. Carries whether the lookup returned a definition, so the
     * completion message reports lines missing one.
     */
    private data class ImportedLine(
        val line: String,
        val quote: String,
        val hasDefinition: Boolean
    )

    private companion object
}
