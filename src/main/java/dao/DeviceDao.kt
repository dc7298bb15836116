package dao

/** The local collections DAO of the Supabase cache database, under the name its callers import. */
typealias DeviceDao = UserCollectionDao
