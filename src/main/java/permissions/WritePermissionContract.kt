package permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for the storage write permission that saving into the gallery needs before Android 10.
 * From Android 10 on nothing is asked and the result is granted at once.
 */
class WritePermissionContract : ActivityResultContract<Unit, Boolean>() {

    private val request = ActivityResultContracts.RequestPermission()

    override fun createIntent(context: Context, input: Unit): Intent =
        request.createIntent(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun getSynchronousResult(context: Context, input: Unit): SynchronousResult<Boolean>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) SynchronousResult(true)
        else request.getSynchronousResult(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = request.parseResult(resultCode, intent)
}
