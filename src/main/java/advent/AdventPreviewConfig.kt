/*
 * A holder for a preview's provider class, order, preview string and analytics type.
 */
package advent

internal class AdventPreviewConfig(
    val provider: Class<*>,
    val order: Int,
    val preview: String,
    val analyticsType: String
)
