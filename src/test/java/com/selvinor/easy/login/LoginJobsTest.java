/*
 * Checks LoginEasy's login flows on a bare Activity by answering its name prompt dialog by hand.
 * The listener appends each callback to results as a string: a success adds account type, name and
 * id joined by colons, and the other callbacks add one word. The WeChat test completes the round
 * trip by building WXActivity from the intent the login started. Tests that log in call logout at
 * the end, since the session is kept until then.
 */
package com.selvinor.easy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.selvinor.easy.login.activity.WXActivity;
import com.selvinor.easy.login.info.AccountInfo;
import com.selvinor.easy.login.listener.LoginEasyListener;
import com.weltalia.together.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {
    /**
     * Filled by the listener in call order; tests check both its size and its entries.
     */
    private final List<String> results = new ArrayList<>();

    private final LoginEasyListener listener = new LoginEasyListener() {
        @Override
        public void onCancel() {
            results.add("cancel");
        }

        @Override
        public void onSuccess(AccountInfo info) {
            // For example, a type 6 account gives an entry starting with "6:", then the typed name
            // and the id; tests compare only a prefix, so only the start of the id is checked.
            results.add(info.getAccountType() + ":" + info.getName() + ":" + info.getId());
        }

        @Override
        public void onFail() {
            results.add("fail");
        }

        @Override
        public void onLogout() {
            results.add("logout");
        }
    };

    private AlertDialog prompt() {
        // The cast holds only while the latest dialog is an AlertDialog, which the login prompt
        // is.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void tapTapLoginAnswersWithTheAccountTyped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginEasy loginEasy = new LoginEasy(activity, listener);
        loginEasy.login(AccountInfo.TYPE_TAPTAP);
        AlertDialog dialog = prompt();
        ((EditText) shadowOf(dialog).getView()).setText("Mira");
        Screens.idle(100);
        Screens.save("ads_login_prompt");
        // The positive button submits the typed name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals(1, results.size());
        // Compares the first 11 characters only: type, name and the start of the id.
        assertEquals("6:Mira:tap_", results.get(0).substring(0, 11));
        // The session is kept until logout.
        assertTrue(new LoginEasy(activity, listener).isLogin(AccountInfo.TYPE_TAPTAP));
        // Without its profile the kept session can't answer, so the caller is told to log in again.
        com.taptap.sdk.TapLoginHelper.setCurrentProfile(null);
        assertFalse(new LoginEasy(activity, listener).checkAndLogin());
        // The check reports only through its return value and adds no callback.
        assertEquals(1, results.size());
        // The lambda returns kotlin.Unit because logout takes a Kotlin function type, called here
        // from Java.
        loginEasy.logout(ok -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void cancelledLoginReportsAFailureAndNoAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginEasy loginEasy = new LoginEasy(activity, listener);
        loginEasy.login(AccountInfo.TYPE_TAPTAP);
        // The negative button leads to onFail, not onCancel.
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(100);
        assertEquals(List.of("fail"), results);
        // No TDS user may remain after the cancel.
        assertNull(com.tapsdk.bootstrap.account.TDSUser.currentUser());
    }

    @Test
    public void weChatAnswerComesBackThroughWXActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package under WeChat's package name so the package manager reports it as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        LoginEasy loginEasy = new LoginEasy(activity, listener);
        loginEasy.login(AccountInfo.TYPE_WECHAT);
        AlertDialog dialog = prompt();
        ((EditText) shadowOf(dialog).getView()).setText("Lin");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // The submit starts an activity; its intent is taken here and handed to WXActivity.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // create() alone is enough for the answer to reach the listener and for the activity to
        // finish itself.
        WXActivity wx = Robolectric.buildActivity(WXActivity.class, answer).create().get();
        assertEquals(1, results.size());
        // 10 characters: type 1, a null name and the start of the id.
        assertEquals("1:null:wx_", results.get(0).substring(0, 10));
        assertTrue(wx.isFinishing());
        loginEasy.logout(ok -> kotlin.Unit.INSTANCE);
    }
}
