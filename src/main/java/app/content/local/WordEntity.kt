package app.content.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the Words table. synonyms, examples and antonyms are stored as JSON string lists.
 */
@Entity(tableName = "Words")
data class WordEntity(
    @PrimaryKey
    @ColumnInfo("id") val id: String,
    @ColumnInfo("word") val word: String,
    @ColumnInfo("synonyms") val synonyms: String?,
    @ColumnInfo("examples") val examples: String?,
    @ColumnInfo("antonyms") val antonyms: String?,
    @ColumnInfo("etymology") val etymology: String?,
    @ColumnInfo("respelling") val respelling: String?,
    @ColumnInfo("ipa") val ipa: String?,
    @ColumnInfo("practice_correct_ratio") val practiceCorrectRatio: Double?,
)
