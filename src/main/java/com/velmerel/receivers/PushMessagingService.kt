package com.velmerel.receivers

import androidx.core.app.NotificationManagerCompat
import app.notification2.RemoteNotification
import app.notify.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the Firebase Cloud Messaging messages of the topics FirebaseTopicsManager subscribes to and posts each as
 * a [RemoteNotification]. Nothing is posted while notifications are blocked.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        if (!NotificationHelper.canPostNotifications(this)) return
        val manager = NotificationManagerCompat.from(this)
        manager.notify(NotificationHelper.currentTimeId(), RemoteNotification(message).createNotification(this, manager))
    }
}
