package ce

import android.content.Context
import app.categories.DiskContentSortDatasource
import com.velmerel.content.sort.ContentSortIndex

/**
 * Saves a sort index to filesDir/[pathTemplate] for [language], the file DiskContentSortDatasource
 * reads first.
 */
class ContentSortWriter(
    private val context: Context,
    private val pathTemplate: String,
    private val language: String
) {
    fun write(index: ContentSortIndex) {
        DiskContentSortDatasource(context, pathTemplate, language).saveIndex(index)
    }
}
