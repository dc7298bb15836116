package app.favorites

import com.velmerel.supabase.database.SupabaseDatabase
import dao.PendingOperationDao

/**
 * The queue of changes waiting for Supabase in the given cache database, as the favorites
 * pending-operation helper (app.database.AppDatabase) takes it.
 */
class CloudQuoteDao(database: SupabaseDatabase) : PendingOperationDao by database.getPendingOperationDao()
