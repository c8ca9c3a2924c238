/*
 * Under Robolectric with a plain Application, checks that a view carrying a NoOpClickListener
 * reports its click as handled.
 */
package view;

import android.app.Application;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoOpClickListenerTest {
    @Test
    public void consumesClicks() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new NoOpClickListener());
        // performClick returns true whenever any click listener is set, whatever that listener
        // does.
        assertTrue(view.performClick());
    }
}
