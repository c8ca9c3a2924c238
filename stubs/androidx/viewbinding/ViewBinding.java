// Stand-in for androidx.databinding:viewbinding (ViewBinding), not served as a jar here.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
