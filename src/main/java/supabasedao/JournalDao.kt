package supabasedao

import androidx.room.Dao

/**
 * Room DAO of the Supabase cache database for the journal records; SupabaseDatabase exposes it and
 * no caller queries it yet.
 */
@Dao
interface JournalDao
