package app.content

// Table and column names of the user database, shared by its entities and queries.

const val QUOTES_TABLE = "quotes"
const val QUOTES_ID_COLUMN = "id"
const val QUOTES_QUOTE_COLUMN = "quote"

const val COLLECTIONS_TABLE = "collections"
const val COLLECTIONS_ID_COLUMN = "id"
const val COLLECTIONS_DATE_COLUMN = "createdAt"

const val COLLECTION_QUOTES_TABLE = "collection_quotes"
const val COLLECTION_QUOTE_COLLECTION_ID_COLUMN = "collectionId"
const val COLLECTION_QUOTE_QUOTE_ID_COLUMN = "quoteId"
const val COLLECTION_QUOTE_NAME_PLACEHOLDER_COLUMN = "placeholderName"
const val COLLECTION_QUOTE_DATE_COLUMN = "createdAt"
