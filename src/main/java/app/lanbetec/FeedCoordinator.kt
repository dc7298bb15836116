/*
 * Keeps a feed of quotes, each paired with a theme, and publishes it through the state flow that
 * `quotes` exposes. Each public entry point launches a coroutine on a Default-dispatcher scope.
 * That coroutine turns a `FeedOperation` plus a theme list into an `OperationResult` via
 * `process`, which reads the current `state`. `observeQuotes` then runs the result through
 * `FeedManager` and writes it back to `state`. Add, update and refresh each run one pass with
 * `operationMutex` held throughout. `initialize` and `refreshTheme` run one pass per emission of
 * `observeThemes`, taking the mutex for each emission.
 */
package app.lanbetec

import com.velmerel.managers.FeedManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.themes2.ThemeCycler
import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.utils.AppLogger
import app.utils.logDebug
import app.utils.orDefault
import app.utils.splitAtIndex

class FeedCoordinator(
    private val themeSynchronizer: ThemeSynchronizer = ThemeSynchronizer()
) {

    /**
     * Index passed to `splitAtIndex` in `process`: the first part is kept as a stub, and only the
     * second part is re-themed by most operations.
     */
    private var themeLimit = 0

    fun setThemeLimit(limit: Int) {
        themeLimit = limit
    }

    /**
     * Replace sets new quotes, Merge puts new quotes ahead of the existing ones, and Append puts
     * them after the stub. ApplyTheme and ReplaceTheme re-theme existing quotes, and Refresh keeps
     * the list as it is.
     */
    private sealed interface FeedOperation {
        class Merge(val quotes: List<UserQuote>) : FeedOperation
        class Append(val quotes: List<UserQuote>) : FeedOperation
        class Replace(val quotes: List<UserQuote>) : FeedOperation
        data object ApplyTheme : FeedOperation
        data object Refresh : FeedOperation
        data object ReplaceTheme : FeedOperation
    }

    private class OperationResult(
        val operation: FeedOperation,
        val result: List<QuotePageState>
    )

    private val scope = CoroutineScope(Dispatchers.Default)
    private val state = MutableStateFlow(emptyList<QuotePageState>())
    private var selection: ThemeSelection? = null
    private var refreshJob: Job? = null
    private val operationMutex = Mutex()

    /**
     * The lock is taken per upstream value, not while waiting for the next one. Because `emit`
     * runs the downstream `map`/`onEach` inline, each value's processing and write to `state`
     * happen inside the lock, serialised against the other operations.
     */
    private fun <T> Flow<T>.withFeedLock(): Flow<T> = flow {
        this@withFeedLock.collect { value -> operationMutex.withLock { emit(value) } }
    }

    val quotes: Flow<List<QuotePageState>>
        get() = state

    fun addUserQuote(userQuote: List<UserQuote>) {
        scope.launch {
            // Combining two single-value flows calls `process` exactly once. Holding the lock
            // around `collect` keeps the read of `state` in `process` and the write in `propagate`
            // from interleaving with other operations.
            operationMutex.withLock { observeQuotes(
                combine(
                    flowOf(FeedOperation.Merge(userQuote)),
                    flowOf(themeSynchronizer.snapshot),
                    ::process
                )
            ).collect() }
        }
    }

    fun updateQuotes(userQuotes: List<UserQuote>) {
        scope.launch {
            operationMutex.withLock { observeQuotes(
                combine(
                    flowOf(FeedOperation.Append(userQuotes)),
                    flowOf(themeSynchronizer.snapshot),
                    ::process
                )
            ).collect() }
        }
    }

    fun refresh() {
        scope.launch {
            // `zip` of two single-value flows also yields exactly one `process` call.
            operationMutex.withLock { observeQuotes(
                flowOf(FeedOperation.Refresh).zip(
                    flowOf(themeSynchronizer.snapshot),
                    ::process
                )
            ).collect() }
        }
    }

    fun refreshTheme(selection: ThemeSelection) {
        for (logger in AppLogger.loggers) {
            logger.logEvent("FeedCoordinator", "refreshTheme with ${selection.javaClass.simpleName}")
        }
        this.selection = selection
        themeSynchronizer.updateSelection(selection)
        // Stored so that `initialize` and `dispose` can stop this long-lived theme observation.
        refreshJob = scope.launch {
            // The first theme emission is processed as ReplaceTheme, and every later one as
            // ApplyTheme.
            observeQuotes(
                flowOf(FeedOperation.ReplaceTheme).pair(
                    themeSynchronizer.observeThemes(selection).withFeedLock(),
                    FeedOperation.ApplyTheme,
                    ::process
                )
            ).collect()
        }
    }

    fun initialize(selection: ThemeSelection, initialQuotes: List<UserQuote>) {
        logDebug("FeedCoordinator", "Init with $selection and ${initialQuotes.size}")
        this.selection = selection
        // Stops the theme observation started by `refreshTheme` before a new one begins.
        refreshJob?.cancel()
        themeSynchronizer.updateSelection(selection)
        scope.launch {
            observeQuotes(
                flowOf(FeedOperation.Replace(initialQuotes)).pair(
                    themeSynchronizer.observeThemes(selection).withFeedLock(),
                    FeedOperation.ApplyTheme,
                    ::process
                )
            ).collect()
        }
    }

    fun dispose() {
        refreshJob?.cancel()
        scope.cancel()
        logDebug("FeedCoordinator", "FeedCoordinator disposed, background downloads may continue")
    }

    /**
     * Collects this flow into a list, then pairs each value of [otherFlow] with the next
     * collected item (or [fallback] once they run out) and emits [transform] of the pair.
     */
    fun <T, R, V> Flow<T>.pair(otherFlow: Flow<R>, fallback: T, transform: (T, R) -> V): Flow<V> = flow {
        var index = 0
        // The receiver is fully collected first, so it must complete. Example: items [Replace]
        // with theme emissions t1 and t2 gives (Replace, t1), then (ApplyTheme, t2).
        val items = this@pair.toList()
        otherFlow
            .map { items.getOrNull(index++).orDefault(fallback) to it }
            .collect { (first, second) -> emit(transform(first!!, second)) }
    }

    private suspend fun decorate(result: OperationResult): List<QuotePageState> {
        logDebug("FeedCoordinator", "FeedManager.decorate")
        // Only Refresh loads through `loadFeedWithDefaults`, and every other operation uses
        // `loadFeed`.
        val items = if (result.operation is FeedOperation.Refresh) {
            FeedManager.loadFeedWithDefaults(result.result)
        } else {
            FeedManager.loadFeed(result.result)
        }
        return items
    }

    private fun observeQuotes(source: Flow<OperationResult>): Flow<List<QuotePageState>> {
        return source
            .map { decorate(it) }
            .onEach { propagate(it) }
    }

    private fun propagate(quotes: List<QuotePageState>) {
        logDebug("FeedCoordinator", "Emit updated content ${quotes.size}")
        // Retries until `compareAndSet` succeeds. The value written is always `quotes`, whatever
        // the current value is.
        do {
            val currentValue = state.value
            val newCount = quotes
        } while (!state.compareAndSet(currentValue, newCount))
        logDebug("FeedCoordinator", "Finish operation")
        logDebug("FeedCoordinator", "=================")
    }

    // Enriching functional

    private fun attachThemes(quotes: List<UserQuote>, themes: Iterator<ThemeDetail>): List<QuotePageState> {
        // Backgrounds are enabled only when a selection exists and it is not
        // `ThemeSelection.Single`.
        val renderBackground = selection != null && selection !is ThemeSelection.Single
        // Takes one theme from the iterator for each quote, in list order.
        return quotes.map { quote ->
            QuotePageState(
                quote = quote,
                theme = themes.next(),
                renderBackground = renderBackground
            )
        }
    }

    private fun process(operation: FeedOperation, themes: List<ThemeDetail>): OperationResult {
        logDebug("FeedCoordinator", "Executing ${operation.javaClass.simpleName} with ${themes.size} themes")
        // Reads the latest published list. Under the lock this is the result of the previous
        // operation.
        val (currentStub, currentQuotes) = state.value.splitAtIndex(themeLimit)
        // If the stub is non-empty, the cycler is first moved with `skipTo` to the stub's last
        // theme. With an empty stub it starts unmoved.
        val nextTheme = ThemeCycler(themes).also {
            val lastTheme = currentStub.lastOrNull()?.theme
            lastTheme?.let { last -> it.skipTo(last) }
        }
        val result: List<QuotePageState> = when (operation) {
            is FeedOperation.Replace -> {
                attachThemes(operation.quotes, nextTheme)
            }
            is FeedOperation.ReplaceTheme -> {
                // Re-themes the stub as well: the whole list is rebuilt from its quotes.
                attachThemes((currentStub + currentQuotes).map { it.quote }, nextTheme)
            }
            is FeedOperation.Merge -> {
                // Example: stub [a], rest [b, c], new [x] gives [a, x, b, c], where x, b and c all
                // get fresh themes and a keeps its own.
                buildList {
                    addAll(currentStub)
                    addAll(attachThemes(operation.quotes + currentQuotes.map { it.quote }, nextTheme))
                }
            }
            is FeedOperation.Append -> {
                // The result is the stub followed by the new quotes only. Non-stub quotes already
                // in `state` are not carried over.
                currentStub + attachThemes(operation.quotes, nextTheme)
            }
            is FeedOperation.ApplyTheme -> {
                // Keeps the same quotes but gives the non-stub part new themes from the latest
                // theme list.
                currentStub + attachThemes(currentQuotes.map { it.quote }, nextTheme)
            }
            is FeedOperation.Refresh -> {
                // The list is left unchanged. Refresh differs only in how `decorate` loads it.
                currentStub + currentQuotes
            }
        }
        return OperationResult(operation, result)
    }

    companion object
}
