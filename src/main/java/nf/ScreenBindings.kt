package nf

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/** The screen's view binding, inflated on first read (from the main thread only). */
fun <T : ViewBinding> AppCompatActivity.viewBinding(inflate: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, inflate)

/** Starts the screen for a result, opening from the bottom. */
fun ActivityResultLauncher<Intent>.launch(context: Context, intent: Intent) =
    ActivityLauncher.launch(this, context, intent)
