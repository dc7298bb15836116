/*
 * Forwards a result to the view model, turning any success value into Unit and keeping failures.
 */
package app.themes

internal class DownloadAssetsForwarder(
    private val viewModel: ThemesViewModel,
) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) { viewModel.onResult(result.map { }) }
}
