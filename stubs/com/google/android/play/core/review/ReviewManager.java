// Stand-in for Play in-app review's ReviewManager. There is no store here: the review flow
// is granted and completes at once, with nothing shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * Play Core's ReviewManager is an interface, not a class.
 */
public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
