package dao

/** The local saved quotes DAO of the Supabase cache database, under the name its callers import. */
typealias TagDao = UserQuoteDao
