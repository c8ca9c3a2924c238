/*
 * Runs the in-app review flow in two asynchronous steps. requestReview asks a ReviewManager for a
 * ReviewInfo. When that task completes, onReviewFlowReady launches the review flow with it.
 * onReviewFinished then reports the launch task's success. If the first request fails, the
 * callback gets false at once.
 */
package app.review

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

object ReviewHelper {
    @JvmStatic
    fun requestReview(
        activity: Activity,
        callback: ReviewCallback
    ) {
        // The same manager is passed on to the completion listener, so the launch reuses it.
        val manager = ReviewManagerFactory.create(activity)
        val requestFlow = manager.requestReviewFlow()
        requestFlow.addOnCompleteListener { task ->
            onReviewFlowReady(manager, activity, callback, task)
        }
    }

    private fun onReviewFlowReady(
        manager: ReviewManager,
        activity: Activity,
        callback: ReviewCallback,
        task: Task<ReviewInfo>,
    ) {
        if (task.isSuccessful) {
            val info = task.result
            val flow: Task<Void> = manager.launchReviewFlow(activity, info)
            flow.addOnCompleteListener { finished ->
                onReviewFinished(callback, finished)
            }
        } else {
            // A failed request ends here, and no review UI is launched.
            callback.onResult(false)
        }
    }

    private fun onReviewFinished(callback: ReviewCallback, finished: Task<*>) {
        callback.onResult(finished.isSuccessful)
    }

    interface ReviewCallback {
        fun onResult(isSuccess: Boolean)
    }
}
