package common

import android.content.Context
import android.content.Intent
import app.utils.startActivityVertical

/** Presents a screen modally: it opens with the app's vertical transition. */
fun presentActivity(context: Context, intent: Intent) = context.startActivityVertical(intent)
