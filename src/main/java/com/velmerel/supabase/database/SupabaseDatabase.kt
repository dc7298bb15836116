package com.velmerel.supabase.database

import androidx.room.RoomDatabase
import supabasedao.AlbumDao
import supabasedao.BookmarkDao
import supabasedao.CommentDao
import supabasedao.DeviceDao
import supabasedao.FeedDao
import supabasedao.GoalDao
import supabasedao.HabitDao
import supabasedao.JournalDao
import supabasedao.NoteDao
import supabasedao.SettingsDao
import supabasedao.TagDao
import supabasedao.UserDao

/**
 * Twelve DAO accessors supplied by a subclass. Callers pick a DAO by its return type, and each new
 * DAO needs another abstract getter here.
 */
abstract class SupabaseDatabase : RoomDatabase() {
    abstract fun getSettingsDao(): SettingsDao
    abstract fun getUserDao(): UserDao
    abstract fun getNoteDao(): NoteDao
    abstract fun getJournalDao(): JournalDao
    abstract fun getTagDao(): TagDao
    abstract fun getAlbumDao(): AlbumDao
    abstract fun getBookmarkDao(): BookmarkDao
    abstract fun getCommentDao(): CommentDao
    abstract fun getHabitDao(): HabitDao
    abstract fun getDeviceDao(): DeviceDao
    abstract fun getFeedDao(): FeedDao
    abstract fun getGoalDao(): GoalDao
}
