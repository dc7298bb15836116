package collections

/** The Room-backed collection store under the name the migration worker uses. */
typealias LocalCollectionStore = CollectionDataSource
