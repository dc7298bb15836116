package app.inappupdate

import app.update2.InAppUpdateManager

/**
 * The in-app update steps every screen runs at its lifecycle points, on top of [InAppUpdateManager].
 */
object InUpdateActions {
    /**
     * Starts loading the update info and policy once per process.
     */
    fun onActivityCreated() {
        InAppUpdateManager.startRepositoryJob()
    }

    /**
     * Reloads the update policy when a new prompt is due.
     */
    fun onActivityResumed() {
        InAppUpdateManager.maybeRefreshPolicy()
    }

    /**
     * Re-resolves the update gate so observers see the current state.
     */
    fun refreshState() {
        InAppUpdateManager.resolveGateState()
    }

    /**
     * Installs a flexible update that finished downloading.
     */
    fun checkForUpdate() {
        InAppUpdateManager.checkForUpdates()
    }

    /**
     * True when the update flow of the given type was declined and the update is required, so the
     * app has to close.
     */
    fun shouldFinishAfterResult(resultCode: Int, updateType: Int): Boolean =
        InAppUpdateManager.onBottomSheetResult(resultCode, updateType)
}
