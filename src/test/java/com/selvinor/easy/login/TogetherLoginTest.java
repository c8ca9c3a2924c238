/*
 * Logs in through the game's own start: TogetherActivity launches with consent given, the login
 * prompt shown at start is cancelled, and an analytics event then opens a second prompt whose
 * submitted name must end up in LandSettings' account info. prompt() runs the looper for 200 ms
 * first so a dialog posted by the previous step is showing before it is read.
 */
package com.selvinor.easy.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dravorio.island.together.TogetherActivity;
import com.weltalia.together.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.CoreSdk;
import app.gesture.LandSettings;
import event.Analytics;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TogetherLoginTest {
    private static AlertDialog prompt() {
        Screens.idle(200);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void loginFromTheSettingsSavesTheAccountName() throws Exception {
        CoreSdk.setAgreePrivacy(true);
        // Only setup() is needed; the activity itself is never read.
        Robolectric.buildActivity(TogetherActivity.class).setup();
        // The start asks for a TapTap login; the player cancels it.
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The settings' login row posts this event.
        Analytics.postEvent("main", "login");
        AlertDialog login = prompt();
        ((EditText) shadowOf(login).getView()).setText("Mira");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(200);
        // LandSettings is a Kotlin object, reached from Java through INSTANCE.
        assertEquals("Mira", LandSettings.INSTANCE.getAccountInfo().getName());
    }
}
