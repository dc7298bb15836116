package app.formdata

import androidx.room.RoomDatabase
import app.content.local.executeWrite
import app.content.local.queryRows
import app.content.local.string
import com.velmerel.room.user.UserDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Theme and mix covers (theme_covers), keyed by theme id or mix section id. */
interface CoversDatasource {
    suspend fun saveCovers(covers: List<ThemeSwatch>)

    suspend fun getCover(id: String): ThemeSwatch?
}

/** Implementation of [CoversDatasource] in the form Room generates: each method runs its SQL. */
class CoversDatasource_Impl(private val __db: RoomDatabase) : CoversDatasource {

    override suspend fun saveCovers(covers: List<ThemeSwatch>) = withContext(Dispatchers.IO) {
        covers.forEach { cover ->
            __db.executeWrite(
                "INSERT OR REPLACE INTO `theme_covers` (`id`,`name`,`type`,`value`,`averageColor`) VALUES (?,?,?,?,?)",
                cover.id, cover.name, cover.type, cover.value, cover.averageColor,
            )
        }
    }

    override suspend fun getCover(id: String): ThemeSwatch? = withContext(Dispatchers.IO) {
        __db.queryRows("SELECT * FROM theme_covers WHERE id = :id LIMIT 1", mapOf("id" to id)) {
            ThemeSwatch(
                id = it.string("id") ?: "",
                name = it.string("name") ?: "",
                type = it.string("type") ?: "",
                value = it.string("value") ?: "",
                averageColor = it.string("averageColor") ?: "",
            )
        }.firstOrNull()
    }
}

/** The covers DAO of the user database. */
fun UserDatabase.coversDatasource(): CoversDatasource = CoversDatasource_Impl(this)
