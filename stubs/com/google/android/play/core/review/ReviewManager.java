// Stand-in for Play Core's ReviewManager (no Play Core here). The in-app review needs the Play
// Store app: without it installed the request fails, as it does on such a device.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    private boolean hasPlayStore() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Task<ReviewInfo> requestReviewFlow() {
        boolean ok = hasPlayStore();
        return new Task<>(ok ? new ReviewInfo(context.getPackageName()) : null, ok);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, info != null && hasPlayStore());
    }
}
