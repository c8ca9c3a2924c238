package com.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import app.core.CoreSdk;
import com.weltalia.together.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonJobsTest {
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        CoreSdk.init(RuntimeEnvironment.getApplication());
        CoreSdk.setAppId("test_app");
        CoreSdk.setAppToken("test_token");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until a dialog other than the given one shows (or 5 s pass). */
    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != previous && d.isShowing()) return d;
            Thread.sleep(50);
            Screens.idle(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void ageTipAndIndulgeCallBack() throws Exception {
        AtomicBoolean continued = new AtomicBoolean();
        AgeTipDialog.Companion.show(activity, () -> continued.set(true));
        Dialog age = ShadowDialog.getLatestDialog();
        Screens.idle(100);
        Screens.save("common_age_tip");
        assertTrue(((TextView) age.findViewById(R.id.b)).getText().toString().contains("8周岁"));
        age.findViewById(R.id.c).performClick();
        assertTrue(continued.get());
        assertFalse(age.isShowing());

        AtomicBoolean exited = new AtomicBoolean();
        IndulgeDialog.Companion.show(activity, () -> exited.set(true));
        Dialog indulge = ShadowDialog.getLatestDialog();
        Screens.idle(100);
        Screens.save("common_indulge");
        indulge.findViewById(R.id.c).performClick();
        assertTrue(exited.get());
        assertFalse(indulge.isShowing());
    }

    @Test
    public void updateDialogShowsOnlyForNewerVersion() throws Exception {
        UpdateDialog.Companion.checkAndShow(activity);
        Thread.sleep(500);
        Screens.idle(300);
        assertEquals(null, ShadowDialog.getLatestDialog());

        server.publishUpdate(CoreSdk.getAdHelper().getVerCode() + 1, "1.1", "https://apk.example/app-1.1.apk", "新增关卡");
        UpdateDialog.Companion.checkAndShow(activity);
        Dialog update = awaitDialog(null);
        Screens.save("common_update");
        assertEquals("发现新版本 1.1", ((TextView) update.findViewById(R.id.ranking_last_text)).getText().toString());
        update.findViewById(R.id.secondary_button).performClick();
        assertEquals("https://apk.example/app-1.1.apk",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
