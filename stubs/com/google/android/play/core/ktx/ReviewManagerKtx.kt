// Stand-in for Play In-App Review KTX (com.google.android.play:review-ktx), which the registry does
// not serve: suspend wrappers over the real com.google.android.play:review 2.0.2 classes.
package com.google.android.play.core.ktx

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.tasks.await

/** Requests the review flow info; throws the task's failure (e.g. ReviewException). */
suspend fun ReviewManager.requestReview(): ReviewInfo = requestReviewFlow().await()

/** Launches the review flow and suspends until it finishes. */
suspend fun ReviewManager.launchReview(activity: Activity, reviewInfo: ReviewInfo) {
    launchReviewFlow(activity, reviewInfo).await()
}
