package app.dao

/** The local saved-quote favorites DAO of the Supabase cache database, under the name its callers import. */
typealias UserDao = dao.UserQuoteFavoriteDao
