package content

/** The content repository under the name some callers import. */
typealias ContentRepository = content.repository.ContentRepository
