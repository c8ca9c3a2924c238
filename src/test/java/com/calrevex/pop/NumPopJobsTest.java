/*
 * Drives NumPopGameActivity end to end under Robolectric with native graphics. It covers the level
 * list and its stars from the pop_num_level_config store, opening a level, popping pairs, the
 * hammer, the last-move result dialog and the first-level help. The helpers reach the board
 * through GameViewRulesTest's reflective blocks and drag, and reach the activity's private fields
 * by reflection to force steps and score. Each test calls start itself, so prefs written first
 * shape the first screen. tearDown resets the SDK statics so the next test begins like a fresh
 * install.
 */
package com.calrevex.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.CoreSdk;
import app.util.PrefsStore;
import com.app.ad.AppAd;
import com.app.sdk.AppSdk;
import com.weltalia.together.Screens;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import ui.CloseDialog;
import ui.PopLevelManager;
import ui.StarResultDialog;

/** NumPop from the plugin row: level list, play, help on the first level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NumPopJobsTest {
    private ActivityController<NumPopGameActivity> controller;
    private NumPopGameActivity activity;
    private PrefsStore prefs;

    @Before
    public void setUp() {
        // Tests write star counts and the help flag into this store before start, so the screens
        // built afterwards see them.
        prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication(), "pop_num_level_config");
    }

    /** Opens the game as the plugin row does, after consent was given on the hub's privacy dialog. */
    private void start() {
        controller = Robolectric.buildActivity(NumPopGameActivity.class).setup();
        activity = controller.get();
        // Consent is given only after the activity is set up. settle(300) then runs six rounds (t
        // = 0, 50, …, 250).
        AppSdk.agreePrivacy(activity);
        settle(300);
    }

    @After
    public void tearDown() {
        // The ad SDK keeps the current activity in statics: leave it as a closed screen does.
        controller.pause().stop().destroy();
        // The next test's App starts the SDK again, as a new process would, on a fresh install.
        AppSdk.initialized.set(false);
        // These statics go back to their starting values: initialized flags off, consent
        // withdrawn, consent pending again, and a no-op ad adapter.
        CoreSdk.setAgreePrivacy(false);
        AppSdk.privacyAgreePending = true;
        AppAd.initialized.set(false);
        AppAd.adapter = new adapter.NoOpAdapter();
    }

    /** Lets the level-building thread finish and the main looper run. */
    private static void settle(long millis) {
        // t steps by 50 while each round sleeps only 10 ms of real time. So settle(800) makes 16
        // rounds, about 160 ms of wall time, with 50 passed to Screens.idle each round.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so the test fails instead of going on with
                // an unsettled screen.
                throw new IllegalStateException(e);
            }
            Screens.idle(50);
        }
    }

    /**
     * The generic return lets callers assign to any View type without a cast; a wrong type fails
     * at that assignment with a ClassCastException.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView list() {
        return view(R.id.level_list);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void openLevel(int position) {
        // position is a child index among the laid-out rows, not an adapter position, so only rows
        // currently on screen can be opened.
        list().getChildAt(position).performClick();
        settle(800);
    }

    private static int resOf(ImageView star) {
        // Compares stars by the drawable resource they were created from, not by pixels.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared on NumPopGameActivity itself, not inherited
        // ones.
        Field f = NumPopGameActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    private void setField(String name, int value) throws Exception {
        Field f = NumPopGameActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        // setInt needs an int field; it is used to force stepsLeft and score to values normal play
        // would take long to reach.
        f.setInt(activity, value);
    }

    private void popPairAt(int first, int second) {
        GameView game = view(R.id.game_view);
        GameView.BlockInfo[] b = GameViewRulesTest.blocks(game);
        // 2 and 8 sum to 10, which the chain rule accepts. Clearing special keeps the pop to
        // exactly these two cells. The two cells must be neighbours for the drag to chain.
        b[first].setValue(2);
        b[first].setSpecial(0);
        b[second].setValue(8);
        b[second].setSpecial(0);
        GameViewRulesTest.drag(game, first, second);
        settle(100);
    }

    @Test
    public void levelListShowsSeventyLevelsWithTheirStars() throws Exception {
        // star_3 is written before start, so the list is built with it. The third row (child 2)
        // shows drawable w on its first two star views and v on the third.
        prefs.putInt("star_3", 2);
        start();
        assertEquals(70, list().getAdapter().getItemCount());
        View third = list().getChildAt(2);
        assertEquals("03", ((TextView) third.findViewById(R.id.u)).getText().toString());
        assertEquals(R.drawable.w, resOf(third.findViewById(R.id.i)));
        assertEquals(R.drawable.w, resOf(third.findViewById(R.id.j)));
        assertEquals(R.drawable.v, resOf(third.findViewById(R.id.k)));
        Screens.save("numpop_list");

        prefs.putBoolean("help", false);
        // The level is read before opening, so the check works relative to whatever earlier tests
        // left: opening adds one.
        int played = PopLevelManager.INSTANCE.getLevel();
        openLevel(0);
        assertEquals(View.VISIBLE, view(R.id.game_view).getVisibility());
        assertEquals(View.INVISIBLE, list().getVisibility());
        // Level 1 starts with 25 moves, and the later tests count down from this.
        assertEquals("25", text(R.id.steps_text));
        assertEquals(played + 1, PopLevelManager.INSTANCE.getLevel());
        Screens.save("numpop_board");
    }

    @Test
    public void aChainPopsFallsRefillsAndCostsAMove() throws Exception {
        prefs.putBoolean("help", false);
        start();
        openLevel(0);
        GameView game = view(R.id.game_view);
        GameView.BlockInfo top = GameViewRulesTest.blocks(game)[1];
        // On a six-wide board, 7 = 1*6+1 and 13 = 2*6+1, so both cells are in column 1, rows 1 and
        // 2.
        popPairAt(7, 13);
        assertEquals("24", text(R.id.steps_text));
        // Only the part after the colon is checked, so the label text in front of it is free to
        // change.
        assertTrue(text(R.id.score_text).endsWith(":4"));
        // Column 1 lost rows 1 and 2: the block from row 0 fell to row 2 and new blocks came in.
        GameView.BlockInfo[] b = GameViewRulesTest.blocks(game);
        assertSame(top, b[13]);
        for (GameView.BlockInfo block : b) {
            assertTrue(block.getValue() > 0);
        }
        Screens.save("numpop_popped");
    }

    @Test
    public void theHammerRemovesOneBlockWithoutAMove() throws Exception {
        prefs.putBoolean("help", false);
        start();
        openLevel(0);
        GameView game = view(R.id.game_view);
        // Cell 20 is row 3, column 2, and cell 14 sits directly above it. After the hammer, the
        // block from 14 should drop into 20.
        GameView.BlockInfo hit = GameViewRulesTest.blocks(game)[20];
        GameView.BlockInfo above = GameViewRulesTest.blocks(game)[14];
        view(R.id.hammer_button).performClick();
        GameViewRulesTest.drag(game, 20);
        settle(100);
        // The hammer count drops to 1 while the steps stay at 25, so using the hammer costs no
        // move.
        assertEquals("1", text(R.id.hammer_count_text));
        assertEquals("25", text(R.id.steps_text));
        assertNotSame(hit, GameViewRulesTest.blocks(game)[20]);
        assertSame(above, GameViewRulesTest.blocks(game)[20]);
        assertEquals(0, hit.getValue());

        // On a 6x10 level a finger on the bottom row, given to the window, reaches the board.
        view(R.id.back_button).performClick();
        settle(300);
        list().scrollToPosition(20);
        settle(300);
        // After a scroll, child order need not match adapter order, so the loop finds the child at
        // adapter position 20 (level 21) before opening it.
        for (int i = 0; i < list().getChildCount(); i++) {
            if (list().getChildAdapterPosition(list().getChildAt(i)) == 20) openLevel(i);
        }
        GameView.CanvasConfig c = game.getCanvasConfig();
        assertEquals(10, c.getRows());
        // 9*6+2 = 56 is row 9, column 2, the bottom row of a ten-row board six cells wide.
        GameView.BlockInfo bottom = GameViewRulesTest.blocks(game)[9 * 6 + 2];
        view(R.id.hammer_button).performClick();
        int[] at = new int[2];
        game.getLocationInWindow(at);
        // Board coordinates are shifted by the view's place in the window, because the events go
        // to the decor view and must be routed down to the board.
        float x = at[0] + c.colLeft(2) + c.getCellSize() / 2, y = at[1] + c.rowTop(9) + c.getCellSize() / 2;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        settle(100);
        assertEquals(0, bottom.getValue());
        Screens.save("numpop_6x10");
    }

    @Test
    public void theLastMoveShowsTheStarsWhichTheListKeeps() throws Exception {
        prefs.putBoolean("help", false);
        start();
        openLevel(0);
        // With one move left and 200 points, the popPairAt below is the last move.
        setField("stepsLeft", 1);
        setField("score", 200);
        popPairAt(0, 1);
        // The extra settle gives the result dialog time to appear after the last move.
        settle(700);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StarResultDialog);
        StarResultDialog result = (StarResultDialog) dialog;
        // 204 points reach the first threshold of level 1 (120) but not the second (260).
        assertEquals("就差一点点了", result.getTitleText().getText().toString());
        assertEquals(R.drawable.w, resOf(result.getLeftStar()));
        assertEquals(R.drawable.v, resOf(result.getMiddleStar()));
        // The one-star result is kept under star_1, which the list reads when it is shown again.
        assertEquals(1, prefs.getInt("star_1", 0));
        Screens.save("numpop_result");

        // The rewarded video gives three more moves and play goes on.
        result.getSecondaryButton().performClick();
        settle(300);
        assertFalse(result.isShowing());
        // The rewarded video sets stepsLeft to 3; the next pop takes it to 2.
        assertEquals(3, field("stepsLeft"));
        popPairAt(0, 1);
        assertEquals(2, field("stepsLeft"));

        // Back to the list, which shows the star.
        setField("stepsLeft", 1);
        popPairAt(0, 1);
        settle(700);
        ((StarResultDialog) ShadowDialog.getLatestDialog()).getPrimaryButton().performClick();
        settle(600);
        assertEquals(View.VISIBLE, list().getVisibility());
        // Child 0 is level 1. Its first star view now uses the same drawable w as the result
        // dialog's left star.
        assertEquals(R.drawable.w, resOf(list().getChildAt(0).findViewById(R.id.i)));

        // Back before the result is due leaves no result dialog over the list.
        openLevel(0);
        setField("stepsLeft", 1);
        // The pair is dragged here directly instead of through popPairAt, so no settle runs before
        // back is pressed and the result is still due.
        GameView.BlockInfo[] b = GameViewRulesTest.blocks(view(R.id.game_view));
        b[0].setValue(2);
        b[0].setSpecial(0);
        b[1].setValue(8);
        b[1].setSpecial(0);
        GameViewRulesTest.drag(view(R.id.game_view), 0, 1);
        activity.onBackPressed();
        settle(700);
        assertEquals(View.VISIBLE, list().getVisibility());
        // The latest dialog may be one shown earlier; the check is only that none is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFirstLevelShowsTheHelpOnce() throws Exception {
        start();
        openLevel(0);
        // The help flag is not written in this test, and opening level 1 shows a CloseDialog at
        // once.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof CloseDialog);
        assertTrue(help.isShowing());
        Screens.save("numpop_help");
        help.findViewById(R.id.c).performClick();
        assertFalse(help.isShowing());

        activity.onBackPressed();
        settle(600);
        openLevel(1);
        // The latest dialog is still the same help object, so opening another level after closing
        // it created no new dialog.
        assertSame(help, ShadowDialog.getLatestDialog());
    }
}
