package app.account

import androidx.compose.runtime.Composable
import app.auth.LoginPreferences
import app.auth.SupabaseMigrationManager
import app.favorites2.RoomFavoritesSource
import app.raltator.RaltaTorStore
import app.utils.logDebug
import app.view.components.AppAlertDialog
import app.view.components.CloseButton
import collections.CollectionDataSource
import com.velmerel.RoomProvider
import com.velmerel.managers.muted.MutedManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/** The close (x) button of the login top bar. */
@Composable
fun CloseIconButton(onClick: () -> Unit) = CloseButton(onClick)

/** An alert with a [title], a [message] and one button, its label and action. */
@Composable
fun InfoAlertDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
) = AppAlertDialog(
    onDismissRequest = onDismissRequest,
    title = title,
    message = message,
    primaryAction = confirmButton,
)

/** Each emitted value as a success; an error thrown upstream ends the flow with one failure. */
fun <T> Flow<T>.toResultFlow(): Flow<Result<T>> =
    map { Result.success(it) }.catch { emit(Result.failure(it)) }

/** Whether anything the migration would upload is stored on the device. */
fun LoginPreferences.hasLocalData(): Boolean =
    RaltaTorStore(RoomProvider.userDatabase.getOwnContentDao()).loadAll().isNotEmpty() ||
        CollectionDataSource(RoomProvider.userDatabase.collectionDao()).getAllCollections().isNotEmpty() ||
        RoomFavoritesSource(RoomProvider.userDatabase.favoriteDao()).getAll().isNotEmpty() ||
        MutedManager.getMutedItems().isNotEmpty()

/** Uploads the local data to the account. */
fun SupabaseMigrationManager.migrate() = runAllMigrations()

/** First login with nothing stored locally: no upload, only the skip is logged. */
fun SupabaseMigrationManager.skipMigration() {
    logDebug("SupabaseMigrationManager", "Migration skipped: no local data")
}
