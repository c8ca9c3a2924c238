package view;

import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoOpClickListenerTest {
    @Test
    public void consumesClicks() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new NoOpClickListener());
        assertTrue(view.performClick());
    }
}
