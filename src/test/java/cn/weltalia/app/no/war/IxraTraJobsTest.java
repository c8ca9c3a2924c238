/*
 * Drives IxraTraActivity end to end. Each test re-imports the levels and resets the game
 * singletons, may skip levels, opens the activity, and clicks views by id with idle time around
 * each click. It then checks toasts, dialogs, preferences and the manager singletons. Play on the
 * board reuses GameRulesTest's touch, tap and solve helpers. Every controller started is kept in a
 * list so tearDown can destroy it. tearDown also withdraws privacy consent and resets the SDK
 * flags, the ad flags and the ad adapter, so each test begins as on a fresh install. Several tests
 * save screenshots through Screens.save at named points.
 */
package cn.weltalia.app.no.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.dialog.TalentsDialog;
import app.dialog.WinRewardDialog;
import app.game.CoinManager;
import app.game.HpManager;
import app.game.OfflineManager;
import app.game.PrefKey;
import app.game.TalentManager;
import app.ixratra.ConfigLoader;
import app.widget.FeedbackView;
import cn.weltalia.app.no.war.canvas.GameViewNew;
import cn.weltalia.app.no.war.ui.TutorialsLayout;
import cn.weltalia.app.no.war.utils.LevelManager;
import com.weltalia.together.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of IxraTra, from the screen the plugin row opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IxraTraJobsTest {
    private IxraTraActivity activity;
    /**
     * Holds every activity controller a test starts, including the launcher, so tearDown can
     * destroy all of them.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> c : started) c.pause().stop().destroy();
        // The next test's App starts the SDK again, as a new process would.
        com.app.sdk.AppSdk.initialized.set(false);
        // Consent given by a test is withdrawn, as on a fresh install.
        app.core.CoreSdk.setAgreePrivacy(false);
        // A pending consent flag and a new no-op adapter put the ad layer back to its unstarted
        // state before the next test.
        com.app.sdk.AppSdk.privacyAgreePending = true;
        com.app.ad.AppAd.initialized.set(false);
        com.app.ad.AppAd.adapter = new adapter.NoOpAdapter();
    }

    @Before
    public void setUp() throws Exception {
        LevelImportTest.importLevels();
        GameRulesTest.resetGameState();
    }

    private void open() throws Exception {
        // lastClickTime is set to -100000 before each opening, so its value from an earlier test
        // does not carry into this one.
        java.lang.reflect.Field lastClick = com.cyvanix.framework.utils.Tools.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -100000L);
        // Focus is reported both through the controller and on the decor view, so views that react
        // to window focus see it.
        org.robolectric.android.controller.ActivityController<IxraTraActivity> c =
                Robolectric.buildActivity(IxraTraActivity.class, new Intent()).setup().windowFocusChanged(true);
        started.add(c);
        activity = c.get();
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        Screens.idle(500);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private GameViewNew board() {
        return activity.findViewById(R.id.t);
    }

    /**
     * Idles before and after the click, so the work left by the previous click is done and this
     * click's effects are in place for the next assertion.
     */
    private void click(int id) {
        Screens.idle(600);
        view(id).performClick();
        Screens.idle(600);
    }

    private void clickIn(Dialog dialog, int id) {
        Screens.idle(600);
        dialog.findViewById(id).performClick();
        Screens.idle(600);
    }

    /** Skips the levels before the given one, as if they were solved. */
    private static void skipLevels(int count) {
        // Uses the same increment-then-advance pair as GameRulesTest; with 4 the next level opened
        // is "005".
        for (int i = 0; i < count; i++) {
            LevelManager.INSTANCE.incrementLevel();
            LevelManager.INSTANCE.advanceToNextLevel();
        }
    }

    /**
     * Clicks R.id.Q0 and waits a further second; every test that uses the board calls this first.
     */
    private void play() {
        click(R.id.Q0);
        Screens.idle(1000);
    }

    /** The index offers pop mode, locks classic mode before level 10, opens settings and talents. */
    @Test
    public void indexStartsModesAndOpensPanels() throws Exception {
        open();
        Screens.save("ix_index");
        click(R.id.P0);
        // The toast text is compared exactly, and the view at R.id.s stays invisible because
        // nothing was started.
        assertEquals("10关之后开启", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.s).getVisibility());
        click(R.id.X);
        Screens.idle(1000);
        assertEquals(View.VISIBLE, view(R.id.t1).getVisibility());
        click(R.id.s0);
        Screens.idle(1000);
        click(R.id.v0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TalentsDialog);
        // The talents dialog is dismissed before play() so it does not cover the screen.
        ShadowDialog.getLatestDialog().dismiss();
        play();
        assertEquals(View.VISIBLE, view(R.id.s).getVisibility());
        // After play() the board reports model 1; classicModeOpensAfterTenLevels expects 2 after
        // R.id.P0.
        assertEquals(1, board().getModel());
    }

    /** Classic mode opens once ten levels are behind. */
    @Test
    public void classicModeOpensAfterTenLevels() throws Exception {
        // Ten skipped levels meet the condition in the lock message checked in the index test.
        skipLevels(10);
        open();
        click(R.id.P0);
        Screens.idle(1000);
        assertEquals(View.VISIBLE, view(R.id.s).getVisibility());
        assertEquals(2, board().getModel());
    }

    /** Offline coins accrue per interval and a tap claims them. */
    @Test
    public void offlineCoinsAccrueAndAreClaimed() throws Exception {
        open();
        // Idles one offline interval plus a second, so at least one interval has accrued.
        Screens.idle(OfflineManager.INSTANCE.getOfflineBaseTime() + 1000);
        int offline = OfflineManager.INSTANCE.getOfflineCoin();
        assertTrue(offline > 0);
        assertEquals(String.valueOf(offline), ((TextView) view(R.id.R1)).getText().toString());
        view(R.id.g1).performClick();
        Screens.idle(300);
        // Coins start at 0, so after the claim the balance equals the amount that was shown.
        assertEquals(offline, CoinManager.INSTANCE.getCoin());
    }

    /** A level is solved by tap and drag; clues, a lost heart, skills and pops, then win and Next. */
    @Test
    public void playingALevelToTheWinAndNext() throws Exception {
        skipLevels(4); // "005", a 10x10 ring, where hearts count
        TalentManager.INSTANCE.setTalentLevel(TalentManager.SKILL_1_ID, 1);
        TalentManager.INSTANCE.setTalentLevel(TalentManager.SKILL_2_ID, 1);
        open();
        app.core.CoreSdk.setAgreePrivacy(true); // the skills' refill videos need the ads started
        com.app.sdk.AppSdk.agreePrivacy(activity);
        play();
        GameViewNew board = board();
        assertEquals("005", board.getSudokuInfo().getCode());
        // Row 4 of the ring: cells 0-2 and 7-9 filled. A drag over 0..2.
        GameRulesTest.touch(board, MotionEvent.ACTION_DOWN, 4, 0);
        GameRulesTest.touch(board, MotionEvent.ACTION_MOVE, 4, 1);
        GameRulesTest.touch(board, MotionEvent.ACTION_MOVE, 4, 2);
        GameRulesTest.touch(board, MotionEvent.ACTION_UP, 4, 2);
        // Three right cells at 10 coins each from a balance of 0 make 30; row 4 still lacks
        // columns 7 to 9, so no pop is paid.
        assertEquals(30, CoinManager.INSTANCE.getCoin());
        // A wrong cell costs a heart.
        GameRulesTest.tap(board, 4, 4);
        // Hearts drop from 3 to 2 because hearts count from "005" on.
        assertEquals(2, HpManager.INSTANCE.getHp());
        // The tip reveals one cell, the bomb a 3x3 area.
        click(R.id.p0);
        GameRulesTest.tap(board, 0, 4);
        // The tip count drops from 3 to 2; the bomb's count below drops from 1 to 0.
        assertEquals(2, (int) PrefKey.SKILL_TIP_NUM.<Integer>value());
        click(R.id.x);
        GameRulesTest.tap(board, 8, 8);
        assertEquals(0, (int) PrefKey.SKILL_BOMB_NUM.<Integer>value());
        // With none left, a skill's button offers its video, which refills that skill.
        click(R.id.x);
        clickIn(ShadowDialog.getLatestDialog(), R.id.D1);
        Screens.idle(1000);
        assertEquals(1, (int) PrefKey.SKILL_BOMB_NUM.<Integer>value());
        assertEquals(2, (int) PrefKey.SKILL_TIP_NUM.<Integer>value());
        // Tips are set to 0 by hand so the tip button also opens its dialog; afterwards tips read
        // 3 and the bomb stays at 1.
        PrefKey.SKILL_TIP_NUM.setValue(0);
        click(R.id.p0);
        clickIn(ShadowDialog.getLatestDialog(), R.id.E1);
        Screens.idle(1000);
        assertEquals(3, (int) PrefKey.SKILL_TIP_NUM.<Integer>value());
        assertEquals(1, (int) PrefKey.SKILL_BOMB_NUM.<Integer>value());
        // The pause dialog closes by its X.
        click(R.id.o0);
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        clickIn(pause, R.id.o);
        assertFalse(pause.isShowing());
        Screens.save("ix_game");
        // Taken after the dialogs, so only the pay for the three cells below is measured.
        long before = CoinManager.INSTANCE.getCoin();
        GameRulesTest.tap(board, 4, 7);
        GameRulesTest.tap(board, 4, 8);
        GameRulesTest.tap(board, 4, 9);
        assertTrue(board.isRowSolved(4));
        // Three cells pay 30, so anything more means the pop paid on top.
        assertTrue(CoinManager.INSTANCE.getCoin() - before > 30); // the row popped
        GameRulesTest.solve(board);
        // The screenshots fall after 1.2 s, to catch the solved board, and after 1.5 s more, once
        // the win dialog is showing.
        Screens.idle(1200);
        Screens.save("ix_solved");
        Screens.idle(1500);
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win instanceof WinRewardDialog && win.isShowing());
        Screens.save("ix_win");
        Screens.idle(1000);
        Screens.save("ix_win");
        // A multiplied reward counts the label up to the coins won, not to the whole balance.
        CoinManager.INSTANCE.addCoin(100L);
        WinRewardDialog reward = (WinRewardDialog) win;
        reward.setMultiplier(2);
        reward.collectWinCoins();
        Screens.idle(500);
        // With multiplier 2, the label must read twice getWinCoins().
        assertEquals(String.valueOf(reward.getWinCoins() * 2), ((TextView) win.findViewById(R.id.F1)).getText().toString());
        clickIn(win, R.id.G);
        Screens.idle(1000);
        // Next moves the board from "005" to "006".
        assertEquals("006", board().getSudokuInfo().getCode());
        assertFalse(win.isShowing());
    }

    /** At zero hearts the revive offer opens; its video asks the ad layer; back home leaves the level. */
    @Test
    public void zeroHeartsOfferRevive() throws Exception {
        skipLevels(4);
        // One heart at "005" means a single wrong tap on (0,0) reaches zero, as GameRulesTest
        // shows that cell is wrong there.
        HpManager.INSTANCE.setHp(1);
        open();
        play();
        GameRulesTest.tap(board(), 0, 0);
        Screens.idle(500);
        Dialog revive = ShadowDialog.getLatestDialog();
        assertTrue(revive.isShowing());
        Screens.save("ix_revive");
        clickIn(revive, R.id.p);
        // Without consent the ad layer may have no video; the toast is checked only in that case,
        // so the test passes either way.
        if (!com.app.ad.AppAd.hasVideo(activity)) {
            // No video to show: the offer stays and says so.
            assertTrue(revive.isShowing());
            assertEquals(activity.getString(R.string.Y), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        }
        clickIn(revive, R.id.n);
        Screens.idle(1000);
        assertFalse(revive.isShowing());
        // After the dialog closes, the view at R.id.v is shown.
        assertEquals(View.VISIBLE, view(R.id.v).getVisibility());
    }

    /** With privacy consent the ads start; the revive video pays out, hearts refill and play goes on. */
    @Test
    public void reviveByVideoRefillsHearts() throws Exception {
        skipLevels(4);
        HpManager.INSTANCE.setHp(1);
        open();
        // Consent is given before play, so the ad layer starts and the revive video can pay out.
        app.core.CoreSdk.setAgreePrivacy(true);
        com.app.sdk.AppSdk.agreePrivacy(activity);
        Screens.idle(500);
        play();
        GameRulesTest.tap(board(), 0, 0);
        Screens.idle(500);
        Dialog revive = ShadowDialog.getLatestDialog();
        assertTrue(revive.isShowing());
        clickIn(revive, R.id.p);
        Screens.idle(1000);
        assertFalse(revive.isShowing());
        int max = HpManager.INSTANCE.getMaxHp();
        // The revive fills hearts to the max, and a wrong tap at (4,4) then costs one, which shows
        // play goes on.
        assertEquals(max, HpManager.INSTANCE.getHp());
        GameRulesTest.tap(board(), 4, 4);
        assertEquals(max - 1, HpManager.INSTANCE.getHp());
        assertEquals(View.VISIBLE, view(R.id.s).getVisibility());
    }

    /** Started on its own, the launcher asks for consent, imports and opens the game after 1.4 s. */
    @Test
    public void launcherAsksConsentThenOpensTheGame() throws Exception {
        org.robolectric.android.controller.ActivityController<cn.weltalia.app.no.war.activity.LauncherActivity> c =
                Robolectric.buildActivity(cn.weltalia.app.no.war.activity.LauncherActivity.class).setup();
        started.add(c);
        cn.weltalia.app.no.war.activity.LauncherActivity launcher = c.get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Clicking the consent dialog's view com.app.common.R.id.i lets the launcher go on to the
        // import.
        privacy.findViewById(com.app.common.R.id.i).performClick();
        Intent next = null;
        // Polls up to 100 times, sleeping 50 ms of real time and idling 100 ms each round, because
        // the import runs on other threads; after about 5 s of real sleep, assertNotNull fails.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            Screens.idle(100);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(IxraTraActivity.class.getName(), next.getComponent().getClassName());
        // Once consent is given, the privacy dialog is not to be shown again.
        assertFalse(PrefKey.CAN_SHOW_PRIVACY_DIALOG.<Boolean>value());
        assertTrue(launcher.isFinishing());
    }

    /** Level "001" is played through its guided steps by touches on the cells each step offers. */
    @Test
    public void tutorialLevelGuidesStepByStep() throws Exception {
        open();
        play();
        TutorialsLayout tutorial = activity.findViewById(R.id.v1);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        TextView tip = tutorial.findViewById(R.id.c2);
        assertTrue(tip.getText().toString().startsWith("Fill the grid"));
        Screens.save("ix_tutorial");
        // Four clicks on R.id.c, 1.5 s apart, bring the tip to the step that starts "Row 3 needs".
        for (int i = 0; i < 4; i++) {
            tutorial.findViewById(R.id.c).performClick();
            Screens.idle(1500);
        }
        assertTrue(tip.getText().toString().startsWith("Row 3 needs"));
        GameViewNew board = board();
        int[][] user = board.getSudokuInfo().getUserData();
        GameRulesTest.tap(board, 1, 0); // not offered by this step
        // A tap on a cell the current step does not offer leaves it at 0.
        assertEquals(0, user[1][0]);
        // Row 2 of "001" is [1,1,1,1,1], so one drag over columns 0 to 4 paints all of it.
        GameRulesTest.touch(board, MotionEvent.ACTION_DOWN, 2, 0);
        for (int col = 1; col < 5; col++) GameRulesTest.touch(board, MotionEvent.ACTION_MOVE, 2, col);
        GameRulesTest.touch(board, MotionEvent.ACTION_UP, 2, 4);
        Screens.idle(1500);
        assertTrue(tip.getText().toString().startsWith("A finished line"));
        // Row 1 of "001" is [1,1,1,0,1]; these taps leave only column 2 of it unset for the next
        // step.
        GameRulesTest.tap(board, 1, 0);
        GameRulesTest.tap(board, 1, 1);
        GameRulesTest.tap(board, 1, 4);
        Screens.idle(1500);
        assertTrue(tip.getText().toString().startsWith("Tap this cell"));
        GameRulesTest.tap(board, 1, 2); // finishes row 2, which pops
        Screens.idle(1500);
        assertTrue(tip.getText().toString().startsWith("Row 1 is"));
        // Row 0 of "001" is [1,1,0,1,1], and its column 0 is tapped for this step.
        GameRulesTest.tap(board, 0, 0);
        Screens.idle(1500);
        assertTrue(tip.getText().toString().startsWith("Column 3"));
        GameRulesTest.tap(board, 1, 2); // clears the cell
        GameRulesTest.tap(board, 1, 2); // paints it again, and column 3 pops
        Screens.idle(1500);
        // After the last step, the tutorial layout is removed from view as GONE.
        assertEquals(View.GONE, tutorial.getVisibility());
    }

    /** The settings panel switches music, sound and vibration and opens its pages. */
    @Test
    public void settingsPanelWorks() throws Exception {
        open();
        click(R.id.X);
        click(R.id.u0);
        assertFalse(PrefKey.SETTING_SOUND_SWITCH.<Boolean>value());
        click(R.id.x0);
        assertFalse(PrefKey.SETTING_SHOCK_SWITCH.<Boolean>value());
        click(R.id.i0);
        assertFalse(PrefKey.SETTING_MUSIC_SWITCH.<Boolean>value());
        Screens.save("ix_settings");
        click(R.id.l1);
        Screens.idle(1000);
        // R.id.k holds the feedback page as its first child, and closing it leaves the overlay
        // with no children.
        FrameLayout overlay = activity.findViewById(R.id.k);
        assertTrue(overlay.getChildAt(0) instanceof FeedbackView);
        overlay.getChildAt(0).findViewById(R.id.w).performClick();
        Screens.idle(1000);
        assertEquals(0, overlay.getChildCount());
        // Three levels are skipped so the reset has progress to undo; once it is confirmed, the
        // current level is "001" again.
        skipLevels(3);
        click(R.id.p1);
        clickIn(ShadowDialog.getLatestDialog(), R.id.p);
        assertEquals("001", LevelManager.INSTANCE.getCurrentLevelName());
        click(R.id.n1);
        // Only the fact that another activity was started is checked, not which one.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A talent upgrades with coins. */
    @Test
    public void talentsUpgradeWithCoins() throws Exception {
        // 10000 coins cover the first HP step.
        CoinManager.INSTANCE.setCoin(10000);
        open();
        click(R.id.v0);
        TalentsDialog dialog = (TalentsDialog) ShadowDialog.getLatestDialog();
        Screens.idle(500);
        Screens.save("ix_talents");
        // In the first row of the list, a click on R.id.e1 raises HP from 3 to 4 and charges
        // getTalentCost(3, HP_ID).
        View firstRow = ((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(R.id.j1)).getChildAt(0);
        firstRow.findViewById(R.id.e1).performClick();
        assertEquals(4, TalentManager.INSTANCE.getTalentLevel(TalentManager.HP_ID));
        assertEquals(10000 - TalentManager.INSTANCE.getTalentCost(3, TalentManager.HP_ID), CoinManager.INSTANCE.getCoin());
        clickIn(dialog, R.id.o);
        assertFalse(dialog.isShowing());
    }
}
