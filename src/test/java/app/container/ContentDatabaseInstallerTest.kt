/*
 * Checks that, with no container asset available, the installer falls back to the legacy asset.
 * The file it writes must then open through Room as a ContentDatabase and answer the media DAO's
 * queries by language and by category.
 */
package app.container

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.velmerel.room.content.ContentDatabase
import net.zetetic.database.sqlcipher.SQLiteConnection
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentDatabaseInstallerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A database hook that does nothing before or after a connection is keyed.
     */
    private val hook = object : SQLiteDatabaseHook {
        override fun preKey(connection: SQLiteConnection) {}
        override fun postKey(connection: SQLiteConnection) {}
    }

    @Test
    fun legacyAssetIsInstalledAndServesQuotesByTopic() {
        // Installed under another name than the app's own content database, which the app's startup has open.
        val installer = ContentDatabaseInstaller(context, "installed.sqlite", false, "", hook)
        // The container asset has to be absent here, because that is the case that sends the
        // installer down the legacy path this test checks.
        assertFalse(installer.hasContainerAsset())
        assertEquals(ContentDatabaseInstaller.AssetSource.LEGACY, installer.installLegacy().source)

        val db = Room.databaseBuilder(context, ContentDatabase::class.java, "installed.sqlite").allowMainThreadQueries().build()
        val dao = db.getMediaDao()
        // The "en" limit of 50 is well above the nine quotes expected, so the check counts quotes
        // and is not capped by the limit; an unknown language code returns an empty list.
        assertTrue(dao.getQuotesForLanguage("en", 50).size >= 9)
        val nature = dao.getQuotesByCategories(listOf("nature"), "en").map { it.quote }
        assertTrue("Octopuses have three hearts." in nature)
        assertTrue(nature.none { it.startsWith("Light from the Sun") })
        assertTrue(dao.getQuotesForLanguage("xx", 50).isEmpty())
        db.close()
    }
}
