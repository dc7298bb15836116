package com.velmerel.receivers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.Toast
import com.velmerel.facts.R

/**
 * Registered by a screen that downloads content while it is open: tells the user when the device
 * loses its connection. Each loss is shown once, until the connection comes back.
 */
class NetworkChangeReceiver(private val activity: Activity) : BroadcastReceiver() {

    private var wasConnected = true

    override fun onReceive(context: Context, intent: Intent) {
        val connected = isConnected(context)
        if (!connected && wasConnected && !activity.isFinishing) {
            Toast.makeText(activity, R.string.no_connection_message, Toast.LENGTH_SHORT).show()
        }
        wasConnected = connected
    }

    private fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
