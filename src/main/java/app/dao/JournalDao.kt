package app.dao

/** The local own quotes DAO of the Supabase cache database, under the name its callers import. */
typealias JournalDao = dao.UserOwnQuoteDao
