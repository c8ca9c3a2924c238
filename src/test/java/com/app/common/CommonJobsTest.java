/*
 * Exercises the shared dialogs and services against a local GameServer, in an activity built for
 * each test. setUp and tearDown clear CoreSdk's and AppSdk's private "initialized" flags by
 * reflection, so CoreSdk is set up again on each test's Application with the app id and token.
 * Server calls and the word filter finish in the background, so the helpers poll the main looper
 * until a condition, a toast text or a fixed settling time is reached. Dialogs are picked up with
 * ShadowDialog.getLatestDialog, and results are checked both on screen and in what the server
 * recorded.
 */
package com.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.DialogFacade;
import app.dialog3.FeedbackDialog;
import app.service.RankingService;
import com.app.common.api.info.RankNowInfo;
import app.util.PrefsStore;

import app.core.CoreSdk;
import com.weltalia.together.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonJobsTest {
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // CoreSdk keeps the first test's Application across tests; start it again on this one.
        initializedFlag(CoreSdk.class).set(false);
        CoreSdk.init(RuntimeEnvironment.getApplication());
        CoreSdk.setAppId("test_app");
        CoreSdk.setAppToken("YOUR_APP_TOKEN"); // App's token, 14 bytes
        CoreSdk.setInChina(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The next test's App starts the SDKs on its own Application again.
        initializedFlag(CoreSdk.class).set(false);
        initializedFlag(com.app.sdk.AppSdk.class).set(false);
    }

    /**
     * The flag is a private static AtomicBoolean, read with a null receiver. Callers set it to
     * false so that the next init is not skipped.
     */
    private static AtomicBoolean initializedFlag(Class<?> sdk) throws ReflectiveOperationException {
        Field initialized = sdk.getDeclaredField("initialized");
        initialized.setAccessible(true);
        return (AtomicBoolean) initialized.get(null);
    }

    /** Runs the main looper while background work (word filter, service calls) goes on, until cond holds (or 10 s pass). */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            Screens.idle(50);
        }
        // One more idle after the condition holds lets UI updates posted alongside it run before
        // the final check.
        Screens.idle(50);
        assertTrue(cond.getAsBoolean());
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet. Otherwise it reads the text from the
        // toast's view, which must be a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(lastToast()));
    }

    /** Lets the background work started by typing (the word filter) run its course. */
    private static void settle() throws InterruptedException {
        // Runs a fixed 20 rounds of about 80 ms without any condition, because the filter leaves
        // nothing to poll.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            Screens.idle(50);
        }
    }

    private static void tapStars(RatingBar bar, int stars) {
        // Aims at the middle of the chosen star. For example, a 500 px bar with 5 stars and stars
        // = 2 gives 500 × 1.5 / 5 = 150 px.
        float x = bar.getWidth() * (stars - 0.5f) / bar.getNumStars();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void ageTipAndIndulgeCallBack() throws Exception {
        AtomicBoolean continued = new AtomicBoolean();
        AgeTipDialog.Companion.show(activity, () -> continued.set(true));
        Dialog age = ShadowDialog.getLatestDialog();
        Screens.idle(100);
        Screens.save("common_age_tip");
        assertTrue(((TextView) age.findViewById(R.id.b)).getText().toString().contains("8周岁"));
        // Tapping R.id.c runs the continue callback and closes the dialog.
        age.findViewById(R.id.c).performClick();
        assertTrue(continued.get());
        assertFalse(age.isShowing());

        AtomicBoolean exited = new AtomicBoolean();
        IndulgeDialog.Companion.show(activity, () -> exited.set(true));
        Dialog indulge = ShadowDialog.getLatestDialog();
        Screens.idle(100);
        Screens.save("common_indulge");
        // On the indulge dialog the same button id runs the exit callback and closes that dialog.
        indulge.findViewById(R.id.c).performClick();
        assertTrue(exited.get());
        assertFalse(indulge.isShowing());
    }

    @Test
    public void updateDialogShowsOnlyForNewerVersion() throws Exception {
        UpdateDialog.Companion.checkAndShow(activity);
        // With no update published, no dialog appears even after half a second of real time.
        Thread.sleep(500);
        Screens.idle(300);
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The server's version code is set one above the app's, so the check treats the update as
        // newer.
        server.publishUpdate(CoreSdk.getAdHelper().getVerCode() + 1, "1.1", "https://apk.example/app-1.1.apk", "新增关卡");
        UpdateDialog.Companion.checkAndShow(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        Screens.save("common_update");
        assertEquals("发现新版本 1.1", ((TextView) update.findViewById(R.id.ranking_last_text)).getText().toString());
        // The secondary button opens the published download address as a view intent.
        update.findViewById(R.id.secondary_button).performClick();
        assertEquals("https://apk.example/app-1.1.apk",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void realNameVerifiesOnServerOnce() throws Exception {
        AtomicBoolean result = new AtomicBoolean();
        // The verified flag is cleared so that check shows the form instead of returning at once.
        PrefsStore.Companion.putBoolean("app_common_realname_verified", false);
        RealnameDialog.Companion.check(activity, result::set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.u)).setText("张三");
        ((EditText) dialog.findViewById(R.id.v)).setText("110105194912310021");
        // The server refuses the first number. A failure toast follows, and the dialog stays open
        // for a new attempt.
        dialog.findViewById(R.id.primary_button).performClick();
        awaitToast("实名认证失败，请检查姓名和身份证号");
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.v)).setText("11010519491231002X");
        Screens.save("common_realname");
        dialog.findViewById(R.id.primary_button).performClick();
        await(result::get);
        assertFalse(dialog.isShowing());
        // The accepted attempt closes the dialog, reports true, and the server has stored the
        // entered name.
        assertEquals("张三", server.realNames.get(0).get("idName"));

        result.set(false);
        // Once verified, check reports true right away, and the latest dialog is still the earlier
        // one.
        RealnameDialog.Companion.check(activity, result::set);
        assertTrue(result.get());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateLowOpensFeedbackHighOpensStore() throws Exception {
        DialogFacade.RateDialogFacade.showRate(activity);
        Dialog rate = ShadowDialog.getLatestDialog();
        Screens.idle(100);
        // Two stars make button R.id.r visible, and after a low rating it closes the rate dialog
        // and opens feedback.
        tapStars(rate.findViewById(R.id.B), 2);
        assertEquals(View.VISIBLE, rate.findViewById(R.id.r).getVisibility());
        Screens.save("common_rate");
        rate.findViewById(R.id.r).performClick();
        assertFalse(rate.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);

        DialogFacade.RateDialogFacade.showRate(activity);
        rate = ShadowDialog.getLatestDialog();
        Screens.idle(100);
        tapStars(rate.findViewById(R.id.B), 5);
        rate.findViewById(R.id.r).performClick();
        // After five stars the same button starts a store intent for this app's package, sent
        // through the Application and aimed at one store package.
        Intent store = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.taptap", store.getComponent().getPackageName());
    }

    @Test
    public void feedbackRefusesBadInputAndSendsGoodInput() throws Exception {
        DialogFacade.TipDialogFacade.showTipDialog(activity);
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.q);
        // Each submit fails on the first rule broken, in this order: empty email, bad character in
        // the email (&), empty content, then bad character in the content (%). None of them
        // reaches the server.
        dialog.getContentView().setText("关卡太难了");
        submit.performClick();
        assertEquals("邮箱不能为空", lastToast());
        dialog.getEmailView().setText("a&b@example.com");
        submit.performClick();
        assertEquals("邮箱不能包含非法字符", lastToast());
        dialog.getEmailView().setText("player@example.com");
        dialog.getContentView().setText("");
        submit.performClick();
        assertEquals("反馈内容不能为空", lastToast());
        dialog.getContentView().setText("100% 太难");
        submit.performClick();
        assertEquals("反馈内容不能包含非法字符", lastToast());
        assertTrue(server.feedbacks.isEmpty());

        dialog.getContentView().setText("关卡太难了");
        Screens.idle(100);
        Screens.save("common_feedback");
        submit.performClick();
        // A valid submit sends both fields, shows the thanks toast and closes the dialog.
        awaitToast("您的反馈我们已收到，很快就会进行处理");
        assertEquals("关卡太难了", server.feedbacks.get(0).get("content"));
        assertEquals("player@example.com", server.feedbacks.get(0).get("email"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rankingRegistersNameAndListsSubmittedScore() throws Exception {
        // Clearing the stored name makes the ranking start without a registered player.
        PrefsStore.Companion.putString("app_common_ranking_name", null);
        AppRankingDialog ranking = DialogFacade.RankingDialogFacade.showRankingDialog(activity, "levels_test", "肝帝先锋榜", true);
        TextView empty = ranking.findViewById(R.id.ranking_first_text);
        // The empty-list text appears once the first, empty fetch returns.
        await(() -> empty.getVisibility() == View.VISIBLE);

        ranking.findViewById(R.id.ranking_app_compat_text).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.edit_text);
        name.setText("管理员小明");
        // A name containing a filtered word gets a toast and the field is emptied.
        awaitToast("名称包含敏感词，请重新输入");
        assertEquals("", name.getText().toString());
        name.setText("小明");
        // The filter runs on every change, so the test lets it finish before saving the accepted
        // name.
        settle();
        edit.findViewById(R.id.secondary_button).performClick();
        await(() -> !server.names.isEmpty());
        assertEquals("小明", ((TextView) ranking.findViewById(R.id.ranking_app_compat_text)).getText().toString());

        // The submitted score has to reach the server before the list tab is opened, so that the
        // list shows this player at rank 1 with 120.
        DialogFacade.RankingDialogFacade.saveRanking("levels_test", 120);
        await(() -> server.scores.size() == 1);
        ranking.findViewById(R.id.ranking_second_text).performClick();
        RecyclerView list = ranking.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 1);
        Screens.save("common_ranking");
        View row = list.getChildAt(0);
        assertEquals("小明", ((TextView) row.findViewById(R.id.E)).getText().toString());
        assertEquals("120", ((TextView) row.findViewById(R.id.H)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.G)).getText().toString());
    }

    @Test
    public void rankNowCountsBetterPlayersInTheChosenDirection() throws Exception {
        String[] players = {"p1", "p2", "p3"};
        int[] scores = {50, 80, 30};
        for (int i = 0; i < players.length; i++) {
            // Changing the uuid before each submit makes the three scores belong to three
            // different players.
            CoreSdk.getAppInfo().setUuid(players[i]);
            RankingService.INSTANCE.submitScore("levels_rule", scores[i]);
            int submitted = i + 1;
            await(() -> server.scores.size() == submitted);
        }
        AtomicReference<RankNowInfo> desc = new AtomicReference<>();
        AtomicReference<RankNowInfo> asc = new AtomicReference<>();
        // Against 60 in descending order only 80 is better, so the rank is 2 of 3. In ascending
        // order 50 and 30 are better, so the rank is 3.
        RankingService.INSTANCE.fetchRankNow("week", "levels_rule", 60, true, info -> { desc.set(info); return null; });
        RankingService.INSTANCE.fetchRankNow("today", "levels_rule", 60, false, info -> { asc.set(info); return null; });
        await(() -> desc.get() != null && asc.get() != null);
        assertEquals(2, desc.get().getRank());
        assertEquals(3, desc.get().getCount());
        assertEquals(3, asc.get().getRank());
    }

    @Test
    public void rateOfferedOncePerDayAndNeverAfterAGoodRating() {
        // The last rating and the last show date are cleared so the checks start fresh.
        PrefsStore.Companion.putInt("app_common_rate_last_rate_num", -1);
        PrefsStore.Companion.putString("app_common_rate_last_show_date", null);
        // The offer is refused at a count of 2 and shown at 3. A second check on the same day is
        // refused even at 30.
        assertFalse(RateDialog.Companion.checkAndShow(activity, 2));
        assertTrue(RateDialog.Companion.checkAndShow(activity, 3));
        assertFalse(RateDialog.Companion.checkAndShow(activity, 30));
        // Even with an earlier show date, a last rating of 4 stops any further offer.
        PrefsStore.Companion.putString("app_common_rate_last_show_date", "2000-01-01");
        PrefsStore.Companion.putInt("app_common_rate_last_rate_num", 4);
        assertFalse(RateDialog.Companion.checkAndShow(activity, 30));
    }

    @Test
    public void privacyActivityOpensTheLinkedPage() {
        for (String page : new String[]{"privacy", "term"}) {
            // For both pages the view intent's last path segment chooses which asset page the
            // WebView loads.
            Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("exampleapp://" + activity.getPackageName() + "/" + page));
            Activity shown = Robolectric.buildActivity(PrivacyActivity.class, link).setup().get();
            android.webkit.WebView web = shown.findViewById(R.id.m);
            assertEquals("file:///android_asset/html/" + page + ".htm", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        }
    }
}
