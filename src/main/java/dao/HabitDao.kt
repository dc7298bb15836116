package dao

/** The local own-quote collection links DAO of the Supabase cache database, under the name its callers import. */
typealias HabitDao = UserOwnQuoteCollectionDao
