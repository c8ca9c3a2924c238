/*
 * Receives deep-link returns and forwards them to the matching payment activity inside the loaded
 * SDK, then finishes itself. Links with scheme stripesdk and host payment_return_url go to
 * Stripe's browser proxy return activity, the scheme <package>.braintree goes to the Braintree
 * activity, and any other link is dropped.
 */
package com.taptap.payment.shell;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * For receive scheme return
 */

public class IntentReceiveActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String scheme = getIntent().getScheme();
    String host = getIntent().getData().getHost();
    Intent intent = null;
    if (scheme.equals("stripesdk") && host.equals("payment_return_url")) {
      // The received intent is reused with its data and extras kept, and only its component is
      // retargeted; it is started through the SDK implementation rather than this activity's own
      // startActivity.
      intent = getIntent();
      intent.setComponent(new ComponentName(
          getPackageName(), "com.stripe.android.payments.StripeBrowserProxyReturnActivity"));
    } else if (scheme.equals(getPackageName() + ".braintree")) {
      intent = getIntent();
      intent.setComponent(new ComponentName(
          getPackageName(), "com.taptap.payment.sdk.payments.BraintreeActivity"));
    }
    if (intent != null) {
      ((TapPaymentDynamicImpl) TapPaySDKLoader.getSDK()).startActivity(this, intent);
    }
    finish();
  }
}
