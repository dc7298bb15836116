package com.velmerel.managers

/** The subscription status under the name the billing code uses: the same enum as [SubscriptionState]. */
typealias SubscriptionStatus = SubscriptionState
