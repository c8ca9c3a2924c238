// Stand-in for androidx.fragment:fragment (FragmentManager), not served as a jar here: adds
// fragments' views to containers and drives their lifecycle with its activity's.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity host;
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean resumed;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    /** Creates the fragment's view in the container and brings it to the host's state. */
    void add(Fragment f, ViewGroup container) {
        f.manager = this;
        fragments.add(f);
        if (!f.created) {
            f.created = true;
            f.onCreate(null);
        }
        f.view = f.onCreateView(LayoutInflater.from(container.getContext()), container, null);
        if (f.view != null) {
            if (f.view.getParent() instanceof ViewGroup) ((ViewGroup) f.view.getParent()).removeView(f.view);
            container.addView(f.view);
            f.onViewCreated(f.view, null);
        }
        if (resumed) resume(f);
    }

    /** Removes the fragment's view; the fragment may be added again later. */
    void remove(Fragment f) {
        if (!fragments.remove(f)) return;
        if (f.resumed) {
            f.resumed = false;
            f.onPause();
        }
        if (f.view != null) {
            if (f.view.getParent() instanceof ViewGroup) ((ViewGroup) f.view.getParent()).removeView(f.view);
            f.onDestroyView();
            f.view = null;
        }
        f.manager = null;
    }

    private static void resume(Fragment f) {
        if (!f.resumed) {
            f.resumed = true;
            f.onResume();
        }
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment f : getFragments()) resume(f);
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment f : getFragments()) {
            if (f.resumed) {
                f.resumed = false;
                f.onPause();
            }
        }
    }

    void dispatchDestroy() {
        for (Fragment f : getFragments()) {
            remove(f);
            f.created = false;
            f.onDestroy();
        }
    }
}
