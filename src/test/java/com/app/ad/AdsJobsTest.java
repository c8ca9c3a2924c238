/*
 * Drives the ad layer inside a Robolectric activity. setUp resets the static SDK, level and timer
 * state so each test starts like a freshly started app that is past privacy consent. Each test
 * then takes one ad path through AppAd, through a dialog that grants a reward, or straight through
 * the adapter's listener callbacks. Cool-downs are measured on the main looper's clock, so
 * ShadowLooper.idleMainLooper moves time forward between checks. Screens.idle gives queued UI work
 * time to run after each step.
 */
package com.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.app.ad.adapter.gro.more.GroMoreAdapter;
import com.app.ad.adapter.gro.more.SplashActivity;
import com.app.ad.controller.AdControllerB;
import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;
import com.app.ad.manager.TempLifeContainer;
import com.app.brain.num.match.dialog.AppDialog;
import com.app.brain.num.match.dialog.TipGiftDialog;
import com.weltalia.together.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.CoreSdk;
import app.gesture.LandSettings;
import app.manager.ActivityManager;
import app.manager.DelayedManager;
import app.imagezoom.GameSettings;
import com.app.sdk.AppSdk;
import listener.AdEventListener;

/**
 * Listing the controller package in instrumentedPackages makes Robolectric instrument its classes,
 * so the test can write the splash controller's static flag directly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = {"com.app.ad.controller"})
public class AdsJobsTest {
    private Activity activity;

    /** A started app after privacy consent, past level 11 of Together, with one screen open. */
    @Before
    public void setUp() {
        // Setting no-ads time to 0 keeps the no-ads window from holding ads back; only
        // noAdsTimeHoldsBackTogethersAdsOnly raises it.
        LandSettings.INSTANCE.setLevels(12);
        LandSettings.INSTANCE.setNoAdsTime(0);
        // Static state outlives a test here; each test starts as a fresh process would: its
        // first splash skips the cool-down, no load retry is pending, and the lifecycle
        // callbacks that AppSdk registered on the first app instance see this activity.
        AdControllerB.CtrlConfig.SplashCtrl._isFirst = true;
        DelayedManager.clearAll();
        // The activity is built and registered as created and resumed before the SDK calls below,
        // so the SDK finds a current activity when it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.onCreate(activity);
        ActivityManager.onResume(activity);
        // Consent is set on CoreSdk first, then given to AppSdk, and only then does AppSdk see
        // onCreate and onResume.
        CoreSdk.setAgreePrivacy(true);
        AppSdk.agreePrivacy(activity);
        AppSdk.onCreate(activity);
        AppSdk.onResume(activity);
        Screens.idle(200);
    }

    @Test
    public void rewardedVideoOfTheTipGiftGrantsFourTips() throws Exception {
        // The later casts and listener calls depend on the installed adapter being this type.
        assertTrue(AppAd.getAdapter() instanceof GroMoreAdapter);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Initialising AppDialog with the content root gives the gift dialog a container to attach
        // to.
        AppDialog.Companion.init(root);
        int tips = GameSettings.INSTANCE.getToolsTipNum();
        TipGiftDialog gift = new TipGiftDialog(activity);
        gift.show();
        Screens.idle(500);
        Screens.save("ads_tip_gift");
        gift.findViewById(com.app.brain.num.match.R.id.btReceive).performClick();
        Screens.idle(500);
        // Receiving the rewarded video adds exactly four to the tip count read before the dialog
        // opened, and it closes the dialog.
        assertEquals(tips + 4, GameSettings.INSTANCE.getToolsTipNum());
        assertTrue(gift.isDismissed());
    }

    @Test
    public void interstitialWaitsForTheCoolDown() {
        SceneInfo scene = new SceneInfo.Builder().setSceneId("together").build();
        List<AdInfo> closed = new ArrayList<>();
        // Right after start the scene is still inside its first cool-down, so the show is refused
        // and nothing is added to closed. Advancing 61 s of looper time passes it.
        assertFalse(AppAd.showInterstitial(activity, scene, closed::add));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(AppAd.showInterstitial(activity, scene, closed::add));
        Screens.idle(200);
        // The close callback fires once and carries an AdInfo of type "interstitial".
        assertEquals(1, closed.size());
        assertEquals("interstitial", closed.get(0).getType());
        // The close starts the 120 s cool-down: a second interstitial waits again.
        Screens.idle(1_000);
        assertFalse(AppAd.showInterstitial(activity, scene, closed::add));
    }

    @Test
    public void splashShowsInItsActivityAndClosesIntoTheCallback() throws Exception {
        List<Boolean> closes = new ArrayList<>();
        // showSplash only starts SplashActivity. Robolectric does not launch started activities,
        // so the test builds one from the captured intent.
        assertTrue(AppAd.showSplash(activity, (info, ok) -> closes.add(ok)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        Screens.save("ads_splash");
        Screens.idle(200);
        // The splash closes by itself: the callback gets ok = true once, and the splash activity
        // is finishing.
        assertEquals(List.of(true), closes);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void defaultSceneKeepsItsCoolDownBetweenChecks() {
        // No config for the default scene: it gets the 30 s first cool-down, counted from the
        // first check, not restarted by each check.
        assertFalse(AppAd.showDefaultInterstitial(activity));
        // The clock keeps running from the first check. After 20 s the show is still refused, and
        // 20 + 11 = 31 s is past the 30 s.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(AppAd.showDefaultInterstitial(activity));
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(AppAd.showDefaultInterstitial(activity));
    }

    @Test
    public void skippedVideoClosesWithoutTheReward() {
        GroMoreAdapter gro = (GroMoreAdapter) AppAd.getAdapter();
        List<Boolean> rewards = new ArrayList<>();
        // The listener records the rewardVerify flag that arrives with onAdClose.
        TempLifeContainer.create("video", new SceneInfo(), new AdEventListener<AdInfo>() {
            @Override
            public void onAdClose(AdInfo info, boolean rewardVerify) {
                rewards.add(rewardVerify);
            }
        });
        GroMoreAdapter.RewardInteractionListener video =
                gro.new RewardInteractionListener(gro.getConfig().getParameter("video"));
        // The reward is verified before the skip, yet the close reports false: the skip cancels
        // the verified reward.
        video.onAdShow();
        video.onRewardVerify(true, 1, "reward", 0, null);
        video.onSkippedVideo();
        video.onAdClose();
        assertEquals(List.of(false), rewards);
    }

    @Test
    public void noAdsTimeHoldsBackTogethersAdsOnly() {
        // A 600 s no-ads window is set. A banner for another scene ("NumPop") is still allowed,
        // but after 61 s the "together" interstitial, banner and splash are all refused. Clearing
        // the window allows the interstitial again.
        LandSettings.INSTANCE.setNoAdsTime(600);
        assertTrue(AppAd.canShowBanner(activity, new SceneInfo.Builder().setSceneId("NumPop").build()));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        SceneInfo together = new SceneInfo.Builder().setSceneId("together").build();
        assertFalse(AppAd.canShowInterstitial(activity, together));
        assertFalse(AppAd.canShowBanner(activity, together));
        assertFalse(AppAd.showSplash(activity, null));
        LandSettings.INSTANCE.setNoAdsTime(0);
        assertTrue(AppAd.canShowInterstitial(activity, together));
    }
}
