/*
 * Tracks muted words, topics and authors held by MutedManager, derives their tag keys and turns
 * them into the filter state the feed uses. Every change to the muted list bumps a version counter
 * that observers watch, and it marks the topic snapshot dirty so a later refresh() reloads the
 * feed once. A per-language topic snapshot is rebuilt in the background and saved through
 * MutedTopicStore. It is stamped with the database version and language, and a stale stamp on read
 * triggers scheduleRefresh. Author candidates are parsed from stored quotes and cached in memory
 * under the same stamp.
 */
package com.velmerel.managers.muted

import com.velmerel.RoomProvider
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import com.velmerel.managers.FeedManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import app.content.local.ContentEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.utils.logDebug

object MutedContentManager {

    private const val TAG = "MutedContentManager"

/* ---------------- SNAPSHOTS & CACHES ---------------- */

    @Volatile
    private var cachedSnapshot: Pair<String, List<MutedAuthorCandidate>>? = null


    /**
     * Set by removeMutedContent, addTerm and setTopicMuted, and cleared only inside refresh(), so
     * several edits made in between cost a single feed reload.
     */
    @Volatile
    private var snapshotDirty = false

/* ---------------- THREADING ---------------- */

    private val refreshScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default.limitedParallelism(1)
    )

    /**
     * Unlike refreshScope, which limitedParallelism(1) confines to one task at a time, this scope
     * uses the general pool, so snapshot rebuilds don't queue behind launched blocks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Lets scheduleRefresh skip starting a second rebuild while one is still active.
     */
    private var refreshJob: Job? = null

/* ---------------- REACTIVE STATE ---------------- */

    private val version = MutableStateFlow(0)

    /**
     * Only changes in the value matter; each increment signals that muted state changed.
     */
    val versionFlow = version.asStateFlow()

    /**
     * Falls back to an empty filter when buildSnapshotState returns null, so callers never see
     * null.
     */
    val currentState: MutedCategoryFilter
        get() = buildSnapshotState()?.phraseFilter ?: MutedCategoryFilter(emptyList())

/* ---------------- DELEGATED SERVICES ---------------- */

    val repository: MutedContentCatalog
        get() = MutedContentCatalog.defaultCatalogLazy

/* ---------------- PUBLIC API ---------------- */

    fun removeMutedContent(content: MuteSource) {
        MutedManager.removeMuted(content)
        snapshotDirty = true
        version.update { it + 1 }
    }

    /**
     * Counts are always reported, but the version bump and feed reload happen only when the
     * current key set differs from previous.
     */
    fun notifyTopicsChanged(previous: Set<String>) {
        reportMutedCounts()
        if (getTermKeys() == previous) {
            return
        }
        version.update { it + 1 }
        FeedManager.reloadFeed()
    }

    // Rebuilds the stored topic snapshot in the background when its stamp is stale.
    fun scheduleRefresh() {
        if (refreshJob?.isActive == true) {
            return
        }
        refreshJob = scope.launch {
            runCatching {
                // Touch the database so it is ready before it is checked
                RoomProvider.contentDatabase
                // Leaves the stored stamp stale, so a later readSnapshot schedules another
                // attempt.
                if (!RoomProvider.isUpToDate()) {
                    return@launch
                }
                val languageCode = SettingsManager.getLanguage()
                val cacheKey = withPrefix(languageCode)
                val existingSnapshot = MutedTopicStore.loadSnapshot(AppContextHolder.appContext)
                // The stamp is the database version and language joined by a dash; for example,
                // version 7 with "de" gives "7-de". A match means the stored snapshot is current.
                if (existingSnapshot?.stamp == cacheKey) {
                    return@launch
                }
                val snapshot = buildSnapshot(cacheKey, languageCode)
                MutedTopicStore.saveSnapshot(AppContextHolder.appContext, snapshot)
                version.update { it + 1 }
                // Only muted topics read the snapshot in buildSnapshotState, so the feed is
                // reloaded only when some topic is muted.
                if (getMutedTopics().isNotEmpty()) {
                    FeedManager.reloadFeed()
                }
            }.onFailure {
                logDebug(TAG, "Topic snapshot failed: $it")
            }
        }
    }

    fun reportMutedCounts() {
        val mutedTopics = getMutedTopics()
        // The terms count includes every active item with a mute key, authors count only
        // author-tagged items, and the filter list keeps enum declaration order.
        AnalyticsManager.broadcastEventPairsLogged(
            "Muted Terms Count" to getActiveContent().count { getMuteKey(it) != null },
            "Muted Topics Count" to mutedTopics.size,
            "Muted Authors Count" to getTermEntries().size,
            "Content Filters Active" to MutedTopicCategory.entries
                .filter { it in mutedTopics }
                .map(MutedTopicCategory::label)
        )
    }

    /** Sends the muted content counts as user properties. */
    fun updateUserProperties() = reportMutedCounts()

    /**
     * Returns false for blank input or a name that matches an existing author case-insensitively
     * after trimming; "  ann " is rejected when "Ann" is already muted.
     */
    fun addTerm(name: String): Boolean {
        val normalizedName = name.trim()
        if (normalizedName.isEmpty()) {
            return false
        }
        // Holding the lock makes the duplicate check and the add one step with respect to
        // setTopicMuted.
        synchronized(MutedManager) {
            val hasDuplicate = getTermEntries().any { existing ->
                existing.first.equals(normalizedName, ignoreCase = true)
            }
            if (hasDuplicate) {
                return false
            }
            MutedManager.addWord(MutedContentTags.authorTag(normalizedName))
        }
        snapshotDirty = true
        version.update { it + 1 }
        return true
    }

    fun refresh() {
        launchBlock {
            // Runs on the single-task scope, so the check and reset of the flag don't interleave
            // with other launched blocks.
            if (snapshotDirty) {
                snapshotDirty = false
                FeedManager.reloadFeed()
            }
        }
    }

    fun launchBlock(block: () -> Unit): Job = refreshScope.launch {
        // Failures are logged and swallowed, so the caller gets a completed Job rather than an
        // exception.
        runCatching { block() }.onFailure { throwable ->
            logDebug(TAG, "Muted content change failed: $throwable")
        }
    }

    fun setTopicMuted(topic: MutedTopicCategory, muted: Boolean) {
        val tag = MutedContentTags.topicTag(topic)
        synchronized(MutedManager) {
            // Collects every item whose key equals this topic tag, so unmuting removes duplicates
            // too.
            val existing = MutedManager.mutedItems.filter { getMuteKey(it) == tag }
            when {
                // This return leaves the whole function, so an already muted topic causes no
                // version bump or refresh.
                muted && existing.isNotEmpty() -> return
                muted -> MutedManager.addWord(tag)
                else -> existing.forEach { MutedManager.removeMuted(it) }
            }
        }
        snapshotDirty = true
        version.update { it + 1 }
        scheduleRefresh()
    }

    fun logWordAdded(term: String, suborigin: MutedSuborigin) {
        AnalyticsManager.trackEvent(
            "Muted word added",
            mapOf(
                "Muted Term" to term,
                "Suborigin" to suborigin.label,
                "Origin" to "Muted Words",
                "Outcome" to "Applied"
            )
        )
    }

    fun logWordDeleted(term: String, suborigin: MutedSuborigin) {
        AnalyticsManager.trackEvent(
            "Muted word deleted",
            mapOf(
                "Muted Term" to term,
                "Suborigin" to suborigin.label,
                "Origin" to "Muted Words",
                "Outcome" to "Removed"
            )
        )
    }

    fun getActiveContent(): List<MuteSource> =
        MutedManager.mutedItems.filter { it.isMuted }

    fun isMuteAvailable(): Boolean {
        // English returns true without looking at the keys; other languages need at least one
        // topic or author key.
        if (AppSettings.language == "en") {
            return true
        }
        return getMutedKeys().any { key ->
            MutedContentTags.extractTopicId(key) != null ||
                    MutedContentTags.extractAuthor(key) != null
        }
    }

    /**
     * Items without a key or without an author tag are dropped, and each remaining name is paired
     * with its source item.
     */
    fun getTermEntries(): List<Pair<String, MuteSource>> =
        MutedManager.mutedItems.mapNotNull { item ->
            getMuteKey(item)?.let { key ->
                MutedContentTags.extractAuthor(key)?.let { name ->
                    name to item
                }
            }
        }

    /**
     * Ids that findById can't resolve are dropped, and the set collapses repeats.
     */
    fun getMutedTopics(): Set<MutedTopicCategory> =
        getMutedKeys()
            .mapNotNull(MutedContentTags::extractTopicId)
            .mapNotNull(MutedTopicCategory::findById)
            .toSet()

    private fun getMutedKeys(): List<String> =
        MutedManager.mutedItems.mapNotNull(::getMuteKey)

    fun getTermKeys(): Set<String> =
        getMutedKeys().toSet()

    suspend fun loadTopics(): List<MutedAuthorCandidate> {
        // Returns before touching the cache when the catalog has no author support.
        if (!repository.supportsAuthors) {
            return emptyList()
        }
        return withContext(Dispatchers.Default) {
            // Touch the database so it is ready before reading from it
            RoomProvider.contentDatabase
            val languageCode = SettingsManager.getLanguage()
            val cacheKey = withPrefix(languageCode)
            val cachedTopics = cachedSnapshot
            // A hit requires an unchanged database version and language; otherwise the quotes are
            // parsed again and the result is cached.
            if (cachedTopics?.first == cacheKey) {
                return@withContext cachedTopics.second
            }
            val topics = parseTerms(languageCode)
            cachedSnapshot = cacheKey to topics
            return@withContext topics
        }
    }

    /**
     * Runs the block on the single-task scope and suspends until it finishes; an exception thrown
     * by the block reaches the caller through await.
     */
    suspend fun <T> awaitBlock(block: () -> T): T =
        refreshScope.async { block() }.await()

    fun buildSnapshotState(): MutedTopicFilter? {
        val muteKeys = getMutedKeys()
        val hasTopics = muteKeys.any { MutedContentTags.extractTopicId(it) != null }
        val hasNames = muteKeys.any { MutedContentTags.extractAuthor(it) != null }
        // Returns null when no key is a topic or author tag, and also when the built filter is
        // empty.
        if (!hasTopics && !hasNames) {
            return null
        }
        // The snapshot is read only when topics are muted, because only topic matching needs it.
        val capture = if (hasTopics) readSnapshot() else null
        val state = MutedTopicFilter(muteKeys, capture)
        return state.takeUnless { it.isEmpty() }
    }

/* ---------------- INTERNALS ---------------- */

    private fun withPrefix(languageCode: String) =
        "${RoomProvider.currentVersion}-$languageCode"

    private fun readSnapshot(): MutedTopicSnapshot? {
        val snapshot = MutedTopicStore.loadSnapshot(AppContextHolder.appContext)
        val languageCode = SettingsManager.getLanguage()
        // A stale or missing snapshot is still returned while a rebuild is scheduled, so filtering
        // uses old data until the new snapshot is saved.
        if (snapshot?.stamp != withPrefix(languageCode)) {
            scheduleRefresh()
        }
        return snapshot
    }

    private fun parseTerms(languageCode: String): List<MutedAuthorCandidate> {
        val seenKeys = mutableSetOf<String>()
        val locations = mutableMapOf<String, Pair<String, Int>>()
        val contentDatabase = RoomProvider.contentDatabase
        val candidateEntities =
            contentDatabase.mediaDao.findByDelimiter(" @ ", languageCode)
        candidateEntities.forEach { entity ->
            if (!seenKeys.add(entity.id)) {
                return@forEach
            }
            val displayName = MutedSnapshotUtils.extractAuthorName(entity.quote) ?: return@forEach
            // Strips whitespace and dashes from both ends, so "— Jane Doe " becomes "Jane Doe".
            val trimmedName = displayName.trim { it.isWhitespace() || it in "—–-" }
            if (!isValidTerm(trimmedName)) {
                return@forEach
            }
            // Names are merged case-insensitively and the first spelling seen is kept, so "Jane",
            // "JANE", "Jane" yields ("Jane", 3).
            val key = trimmedName.lowercase()
            val existing = locations[key]
            locations[key] =
                (existing?.first ?: trimmedName) to ((existing?.second ?: 0) + 1)
        }
        val names = locations.values.map { (name, count) ->
            MutedAuthorCandidate(name, count)
        }
        // Orders by quote count descending, then by name ascending.
        return names.sortedWith(TopicTieBreakComparator(TopicCountComparator()))
    }

    private fun buildSnapshot(stamp: String, languageCode: String): MutedTopicSnapshot {
        val mediaDao = RoomProvider.contentDatabase.mediaDao
        val snapshotTopics = mutableMapOf<String, MutedTopicSnapshot.Topic>()
        repository.mappedTopics.forEach { topic ->
            val relatedCodes = mutableListOf<String>()
            // Each slug expands to six codes; with slug "war" and language "de" they are war,
            // war-f, war-m, war-de, war-de-f and war-de-m.
            repository.getCategorySlugs(topic).forEach { category ->
                relatedCodes.addAll(
                    listOf(
                        category,
                        "$category-f",
                        "$category-m",
                        "$category-$languageCode",
                        "$category-$languageCode-f",
                        "$category-$languageCode-m"
                    )
                )
            }
            // Only non-religious topics with codes get quotes looked up; other topics keep their
            // codes but store empty id and text lists.
            val relatedContent = if (topic.isNonReligious && relatedCodes.isNotEmpty()) {
                mediaDao.findByCategorySlugs(relatedCodes.distinct(), languageCode)
            } else {
                emptyList()
            }
            snapshotTopics[topic.id] = MutedTopicSnapshot.Topic(
                categorySlugs = relatedCodes,
                quoteIds = relatedContent.map(ContentEntity::id),
                quoteTexts = relatedContent.map { entity ->
                    MutedTopicFilter.normalizeQuote(entity.quote)
                },
                keywords = if (languageCode == "en") {
                    // Keywords are stored only for English snapshots.
                    repository.getKeywordsFor(topic)
                } else {
                    emptyList()
                }
            )
        }
        return MutedTopicSnapshot(
            stamp = stamp,
            topics = snapshotTopics
        )
    }

    /**
     * Accepts names of 2 to 40 characters that contain no digit and aren't "unknown", "anonymous"
     * or "anon"; "Al" passes and "2Pac" fails.
     */
    private fun isValidTerm(value: String): Boolean =
        value.length in 2..40 &&
                value.none(Char::isDigit) &&
                value.lowercase() !in setOf("unknown", "anonymous", "anon")

    class TopicCountComparator : Comparator<MutedAuthorCandidate> {
        override fun compare(left: MutedAuthorCandidate, right: MutedAuthorCandidate): Int {
            // The arguments are swapped so that higher counts sort first.
            return compareValues(
                right.quoteCount,
                left.quoteCount
            )
        }
    }

    class TopicTieBreakComparator(
        private val comparator: Comparator<MutedAuthorCandidate>
    ) : Comparator<MutedAuthorCandidate> {
        override fun compare(left: MutedAuthorCandidate, right: MutedAuthorCandidate): Int {
            val primary = comparator.compare(left, right)
            return if (primary != 0) {
                primary
            } else {
                // Ties fall back to String compareTo, which is case-sensitive.
                compareValues(left.name, right.name)
            }
        }
    }

    /**
     * Each label is sent as the "Suborigin" value in the word added and word deleted events.
     */
    enum class MutedSuborigin(val label: String) {
        WordList("Word List"),
        Topics("Topics"),
        Authors("Authors")
    }
}
