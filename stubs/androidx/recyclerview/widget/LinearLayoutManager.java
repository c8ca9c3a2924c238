// Stand-in for androidx.recyclerview:recyclerview (LinearLayoutManager), not served as a jar here:
// one item per row of the stand-in RecyclerView (vertical lists).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
