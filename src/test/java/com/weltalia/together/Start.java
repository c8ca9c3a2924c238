package com.weltalia.together;

import android.app.Activity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric is the host. It creates the Application from the
 * manifest, launches the activity named by -Dstart.activity (the launcher, TogetherActivity, by
 * default), runs the main looper for -Dstart.seconds seconds and writes target/start.png. The
 * stand-in game server (stubs/server) runs beside it, unless -Dhttp.proxyHost names one already.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @BeforeClass
    public static void server() throws Exception {
        if (System.getProperty("http.proxyHost", "").isEmpty()) {
            server.GameServer.start();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty() || name.startsWith("$")) {
            name = "com.dravorio.island.together.TogetherActivity";
        }
        String secondsText = System.getProperty("start.seconds", "");
        long seconds = secondsText.matches("\\d+") ? Long.parseLong(secondsText) : 3;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Robolectric.buildActivity(type).setup();
        Screens.idle(seconds * 1000);
        System.out.println("screen: " + Screens.save("start").getAbsolutePath());
    }
}
