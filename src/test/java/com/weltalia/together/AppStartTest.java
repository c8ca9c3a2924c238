/*
 * Checks the app's start-up and the privacy consent gate under Robolectric. appStartsWhole reads
 * the static flags and fields that App's start sets. The two consent tests first reset stored
 * consent to false and mark AppSdk as awaiting agreement, then click PrivacyDialog buttons by id:
 * one path ends in onExit with nothing stored, the other in onAccept, after which consent is
 * stored, queued lifecycle calls are empty and the third-party tracker is started. A later
 * showPrivacyDialog answers onAccept without showing a dialog.
 */
package com.weltalia.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import app.core.CoreSdk;
import app.manager.ActivityManager;
import app.report.AppEventTracker;

import callback.PrivacyListener;

import com.app.ad.AppAd;
import com.app.common.PrivacyDialog;
import com.app.config.ABTestConfig2;
import com.app.sdk.AppSdk;
import com.cyvanix.framework.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /** The manifest's App starts the SDKs, the ad controller and the framework. */
    @Test
    public void appStartsWhole() {
        // Robolectric builds this Application from the manifest and has already run its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertEquals("Together", app.getString(R.string.app_name));
        assertTrue(AppSdk.initialized.get());
        assertTrue(ABTestConfig2.initialized.get());
        assertTrue(AppEventTracker.initialized.get());
        assertTrue(CoreSdk.isInChina());
        assertEquals("YOUR_APP_ID", CoreSdk.getAppId());
        assertTrue(AppAd.controller instanceof App.AppAdController);
        assertTrue(BaseApplication.getContext() instanceof App);
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was shown and when the latest one has closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * On a fresh install refusing leaves without consent; accept stores consent and
     * starts what waited for it (the held lifecycle, the third-party trackers); then no more
     * dialog. ActivityManager follows the activities through AppSdk's callbacks.
     */
    @Test
    public void privacyConsentFlow() throws Exception {
        // A fresh install: no consent stored yet.
        CoreSdk.setAgreePrivacy(false);
        // Both flags are static and can outlive earlier tests, so they are reset here.
        AppSdk.privacyAgreePending = true;

        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PrivacyListener listener = new PrivacyListener() {
            @Override
            public void onAccept() {
                calls.add("accept");
            }

            @Override
            public void onExit() {
                calls.add("exit");
            }
        };
        AppSdk.showPrivacyDialog(plain, listener);
        Dialog privacy = showingDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        // The first click leaves a second dialog showing; the click on its R.id.j then ends in
        // onExit.
        privacy.findViewById(com.app.common.R.id.j).performClick();
        showingDialog().findViewById(com.app.common.R.id.j).performClick();
        assertEquals(List.of("exit"), calls);
        // After the exit, consent is still not stored.
        assertFalse(CoreSdk.isAgreePrivacy());
        // Closes the dialog left showing so it is not taken for the next privacy dialog.
        showingDialog().dismiss();

        // The SDK starts once per process; an earlier test's App may have started it and holds
        // its activity callbacks, so this test's App gets them as its start would.
        Application app = RuntimeEnvironment.getApplication();
        if (CoreSdk.getContext() != app) {
            AppSdk.registerLifecycleCallbacks(app);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity tracker sees the new activity through the lifecycle callbacks registered
        // either by App's start or just above.
        assertSame(host, ActivityManager.getNowActivity());
        // Before consent this call is queued, so pendingLifecycles is not empty afterwards.
        AppSdk.onCreate(host);
        assertFalse(AppSdk.pendingLifecycles.isEmpty());
        calls.clear();
        AppSdk.showPrivacyDialog(host, listener);
        Screens.idle(300);
        Screens.save("core_privacy");
        // Accepting runs the queued call and the tracker start, which empties the queue.
        showingDialog().findViewById(com.app.common.R.id.i).performClick();
        assertEquals(List.of("accept"), calls);
        assertTrue(CoreSdk.isAgreePrivacy());
        assertTrue(AppEventTracker.thirdPartyInitialized.get());
        assertTrue(AppSdk.pendingLifecycles.isEmpty());

        // With consent stored, onAccept comes at once and no dialog is shown.
        AppSdk.showPrivacyDialog(host, listener);
        assertEquals(List.of("accept", "accept"), calls);
        assertTrue(showingDialog() == null);
    }

    /** On the launcher: the privacy dialog over TogetherActivity; after accept the home page; then no dialog. */
    @Test
    public void privacyDialogOverTogether() throws Exception {
        // Same reset as in the test above, so the launcher's start sees no consent.
        CoreSdk.setAgreePrivacy(false);
        AppSdk.privacyAgreePending = true;
        com.dravorio.island.together.TogetherActivity first =
                Robolectric.buildActivity(com.dravorio.island.together.TogetherActivity.class).setup().get();
        // The dialog is looked up only after the looper has run, since the start may post it.
        Screens.idle(500);
        Dialog privacy = showingDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        Screens.save("core_privacy_together");
        privacy.findViewById(com.app.common.R.id.i).performClick();
        Screens.idle(500);
        assertTrue(CoreSdk.isAgreePrivacy());
        assertTrue(AppSdk.pendingLifecycles.isEmpty());
        Screens.save("core_together_home");

        // A second launch with consent stored must show no PrivacyDialog; other dialogs still pass
        // the instanceof check.
        Robolectric.buildActivity(com.dravorio.island.together.TogetherActivity.class).setup();
        Screens.idle(500);
        assertFalse(showingDialog() instanceof PrivacyDialog);
    }
}
