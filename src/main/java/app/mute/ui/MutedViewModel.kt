/*
 * Keeps the state for muting authors: chips, query, suggestions and search results in one state
 * flow, backed by MutedContentManager. Each repository change runs inside awaitBlock and is
 * followed by fetchChips. fetchChips rereads the term entries and calls refreshState, which
 * recomputes filtered suggestions and fuzzy results from the current query.
 */
package app.mute.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.muted.FuzzyKeywordMatcher
import com.velmerel.managers.muted.MutedAuthorCandidate
import com.velmerel.managers.muted.MutedContentManager
import com.velmerel.managers.muted.MutedContentManager.MutedSuborigin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MutedViewModel : ViewModel() {
  private val repository = MutedContentManager
  private val state = MutableStateFlow(MutedAuthorsState())
  val uiState = state.asStateFlow()
  private var suggestions: List<String> = emptyList()
  private var mutedSources: List<MutedAuthorCandidate> = emptyList()

  init {
    viewModelScope.launch {
      // fetchChips has to finish before computeSuggestions, because computeSuggestions reads
      // mutedAuthors from the state to exclude existing chips.
      fetchChips()
      mutedSources = repository.loadTopics()
      suggestions = computeSuggestions()
      refreshState()
    }
  }

  /**
   * Removes the chip's source, logs the deletion under Authors and reports counts, all in one
   * awaitBlock, then reloads the chips.
   */
  fun muteChip(chip: MutedAuthorChip) {
    viewModelScope.launch {
      repository.awaitBlock {
        repository.removeMutedContent(chip.content)
        repository.logWordDeleted(chip.name, MutedSuborigin.Authors)
        repository.reportMutedCounts()
      }
      fetchChips()
    }
  }

  fun muteAuthor(name: String) {
    val trimmedName = name.trim()
    viewModelScope.launch {
      val didAdd = repository.awaitBlock {
        repository.addTerm(trimmedName)
          .also { success ->
            if (success) {
              repository.logWordAdded(trimmedName, MutedSuborigin.Authors)
              repository.reportMutedCounts()
            }
          }
      }

      // When addTerm reports failure, the typed query stays and the chips are not reloaded.
      if (!didAdd) return@launch

      state.update { it.copy(query = "") }
      fetchChips()
    }
  }

  fun setQuery(query: String) {
    state.update { it.copy(query = query) }
    refreshState()
  }

  /**
   * Does nothing when results is empty, which is always the case while the query is blank.
   */
  fun muteFirstChip() {
    state.value.results
      .firstOrNull()
      ?.let(::muteAuthor)
  }

  private suspend fun fetchChips() {
    val chips = repository.awaitBlock {
      repository.getTermEntries().map { (term, mute) ->
        MutedAuthorChip(term, mute)
      }
    }
    state.update { it.copy(mutedAuthors = chips) }
    refreshState()
  }

  private fun refreshState() {
    state.update { current ->
      val trimmedQuery = current.query.trim()
      // Matching is case-insensitive: a chip named "Ana" hides the suggestion "ana".
      val lowercaseChips = current.mutedAuthors.map { it.name.lowercase() }.toSet()
      val cleanedSuggestions = suggestions.filter { it.lowercase() !in lowercaseChips }
      val results = if (trimmedQuery.isEmpty()) {
        emptyList()
      } else {
        searchSuggestions(trimmedQuery, lowercaseChips)
      }
      current.copy(
        suggestions = cleanedSuggestions,
        results = results,
      )
    }
  }

  private fun computeSuggestions(): List<String> {
    val topics = repository.repository.topMutedAuthors
    val chipSet = state.value.mutedAuthors.map { it.name }
    val exclude = (topics + chipSet).map { it.lowercase() }.toSet()
    // Only the first 40 candidates are considered. Names already among the top authors or the
    // chips are dropped, and three random survivors are added after every top author.
    val additional = mutedSources.take(40)
      .map { it.name }
      .filter { it.lowercase() !in exclude }
    return topics + additional.shuffled().take(3)
  }

  private fun searchSuggestions(query: String, excludedLowercase: Set<String>): List<String> {
    val matcher = FuzzyKeywordMatcher(query)
    // Keeps candidates with a positive score and ranks them by score, breaking ties by higher
    // quoteCount, then keeps 20 names. Two scores of 0.8 with quote counts 2 and 5 put the count-5
    // name first.
    val matches = mutedSources.asSequence()
      .filterNot { it.name.lowercase() in excludedLowercase }
      .mapNotNull { candidate ->
        matcher.score(candidate.name)
          .takeIf { it > 0 }
          ?.let { score -> candidate to score }
      }
      .sortedWith(compareByDescending<Pair<MutedAuthorCandidate, Double>> { it.second }.thenByDescending { it.first.quoteCount })
      .take(20)
      .map { it.first.name }
      .toList()
    // For the query "ab", a match "Abby" sets hasPrefix, so "ab" itself is not appended.
    val hasPrefix = matches.any { it.startsWith(query, ignoreCase = true) }
    val isExcluded = query.lowercase() in excludedLowercase
    // Offer the typed query itself unless a match already covers it or it is already muted
    return if (hasPrefix || isExcluded) matches else matches + query
  }

  private companion object
}
