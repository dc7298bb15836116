package dao

/** The local saved-quote collection links DAO of the Supabase cache database, under the name its callers import. */
typealias SettingsDao = UserQuoteCollectionDao
