// Stand-in for Play Core's ReviewInfo: a granted review request of one package.
package com.google.android.play.core.review;

public final class ReviewInfo {
    public final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
