package managers

import app.model.PartOfSpeech
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.Quote
import content.repository.ContentRepository

/**
 * The definitions the content holds for a word. Vocabulary entries are stored as
 * "word @ (type) definition", for example "run @ (v.) to move fast".
 */
object DefinitionLookup {

    private val repository: ContentRepository by lazy {
        AppContextHolder.getDependencies()[ContentRepository::class]?.value as ContentRepository
    }

    /** The entries of exactly this word (ignoring case), each read into its word, type and definition. */
    fun findDefinitions(word: String): List<Quote> {
        if (word.isBlank()) return emptyList()
        return repository.searchQuotes(word.trim())
            .mapNotNull { toDefinition(it.quote) }
            .filter { it.word.equals(word.trim(), ignoreCase = true) }
    }

    private fun toDefinition(entry: String): Quote? {
        val parts = entry.substringAfterLast(" %% ").split(" @ ")
        if (parts.size < 2) return null
        var definition = parts[1].trim()
        val type = PartOfSpeech.values().firstOrNull { definition.startsWith(it.label) }
        if (type != null) definition = definition.removePrefix(type.label).trim()
        return Quote(text = definition).apply {
            this.word = parts[0].trim()
            this.partOfSpeech = type?.label.orEmpty()
            this.definition = definition
        }
    }
}
