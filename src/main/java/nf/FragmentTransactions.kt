package nf

import android.content.Context
import androidx.fragment.app.FragmentTransaction
import app.utils.getDirectionalDimensions

/** Gives a fragment change the app's horizontal screen transition for the layout direction. */
fun FragmentTransaction.setupTransaction(context: Context): FragmentTransaction {
    val (enter, exit) = context.getDirectionalDimensions()
    return setCustomAnimations(enter, exit)
}
