// Stand-in for androidx.core:core (ViewCompat), not served as a jar here: forwards to the View API.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
