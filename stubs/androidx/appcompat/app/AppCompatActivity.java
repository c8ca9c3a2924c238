// Stand-in for androidx.appcompat:appcompat (AppCompatActivity), not served as a jar here: the
// FragmentActivity stand-in, with the content layout constructor.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
        super();
    }

    public AppCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
    }
}
