/*
 * Checks two behaviours of the union layer under Robolectric. Once privacy consent is set,
 * UnionSdk.onCreate brings up the channel configured from manifest meta-data and offers no exit
 * dialog. IntentReceiveActivity forwards an incoming VIEW link to the activity that matches its
 * scheme, then finishes. Each test builds its own activities.
 */
package com.app.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taptap.payment.shell.IntentReceiveActivity;
import com.tapsdk.bootstrap.TapBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.CoreSdk;
import app.union.UnionSdk;

@RunWith(RobolectricTestRunner.class)
public class UnionJobsTest {
    @Test
    public void tapTapUnionStartsAfterConsentAndHasNoExitDialog() {
        // Consent is set before onCreate, the order the test name states, and the config checked
        // below is read after that call.
        CoreSdk.setAgreePrivacy(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSdk.onCreate(activity);
        // The TapTap channel was picked and set up from the manifest's meta-data.
        assertEquals("together_client", TapBootstrap.getConfig().clientId);
        assertEquals("https://tds.example.invalid", TapBootstrap.getConfig().serverUrl);
        List<Boolean> exits = new ArrayList<>();
        // The callback collects into a list instead of doing nothing, so any call to it would show
        // up as an entry.
        assertFalse(UnionSdk.callExitDialog(activity, exits::add));
        assertTrue(exits.isEmpty());
    }

    @Test
    public void paymentReturnLinkIsForwardedToThePaymentActivity() {
        Uri link = Uri.parse("stripesdk://payment_return_url?payment_intent=pi_1");
        Activity receiver = Robolectric.buildActivity(IntentReceiveActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).create().get();
        // Only create() has run on the receiver, so the forwarding intent was started during
        // creation.
        Intent forwarded = shadowOf(receiver).getNextStartedActivity();
        assertEquals("com.stripe.android.payments.StripeBrowserProxyReturnActivity",
                forwarded.getComponent().getClassName());
        assertEquals(link, forwarded.getData());
        assertTrue(receiver.isFinishing());

        // A link with a different scheme must reach a different target, so the target is chosen
        // per link.
        Uri braintree = Uri.parse("com.weltalia.together.braintree://onetouch/v1/success");
        receiver = Robolectric.buildActivity(IntentReceiveActivity.class,
                new Intent(Intent.ACTION_VIEW, braintree)).create().get();
        assertEquals("com.taptap.payment.sdk.payments.BraintreeActivity",
                shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
    }
}
