// Stand-in for com.google.android.material:material (AppBarLayout), not served as a jar here: a
// LinearLayout (vertical unless android:orientation says otherwise) at the top of a
// CoordinatorLayout; siblings with app:layout_behavior are placed below it.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // vertical unless the layout says otherwise
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }
}
