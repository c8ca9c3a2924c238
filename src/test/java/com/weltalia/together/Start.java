package com.weltalia.together;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric is the host. It creates the Application from the
 * manifest, launches the activity named by -Dstart.activity (the launcher, TogetherActivity, by
 * default), runs the main looper for -Dstart.seconds seconds and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty() || name.startsWith("$")) {
            name = "com.dravorio.island.together.TogetherActivity";
        }
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Robolectric.buildActivity(type).setup();
        Screens.idle(seconds * 1000);
        System.out.println("screen: " + Screens.save("start").getAbsolutePath());
    }
}
