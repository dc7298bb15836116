package app.dao

/** The local own-quote favorites DAO of the Supabase cache database, under the name its callers import. */
typealias NoteDao = dao.UserOwnQuoteFavoriteDao
