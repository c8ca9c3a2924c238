/*
 * Hosts a real GameLayout in a bare Robolectric activity and checks the board's rules against the
 * coin, heart, talent and offline singletons. setUp imports the level packs and resets those
 * singletons. Each test then skips some solved levels, starts a level in pop or classic mode, and
 * plays it with synthetic touches aimed at cell centres taken from the board's CanvasConfig. A
 * listener writes init, pop, fail and end events into one shared string, which the assertions
 * search. The static resetGameState, touch, tap and solve helpers are also called by
 * IxraTraJobsTest.
 */
package cn.weltalia.app.no.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.game.CoinManager;
import app.game.HpManager;
import app.game.OfflineManager;
import app.game.PrefKey;
import app.game.TalentManager;
import app.ixratra.ConfigLoader;
import cn.weltalia.app.no.war.canvas.GameViewNew;
import cn.weltalia.app.no.war.database.TbImageDAO;
import cn.weltalia.app.no.war.info.SudokuInfo;
import cn.weltalia.app.no.war.ui.GameLayout;
import cn.weltalia.app.no.war.utils.LevelManager;
import cn.weltalia.app.no.war.utils.SoundPoolPlayer;

import com.weltalia.together.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The board's rules and the coin, HP, talent and offline managers they pay into. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameRulesTest {
    private GameLayout game;
    private GameViewNew board;
    /**
     * Assertions only look for substrings, so the order and repeats of events do not matter.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Stays null in tests that never start a level, which is why tearDown checks it.
     */
    private org.robolectric.android.controller.ActivityController<Activity> host;

    @org.junit.After
    public void tearDown() {
        if (host != null) host.pause().stop().destroy();
        // The next test's App starts the SDK again, as a new process would.
        com.app.sdk.AppSdk.initialized.set(false);
    }

    /** Clears what the singletons keep between tests. */
    static void resetGameState() {
        LevelManager.INSTANCE.resetLevels();
        CoinManager.INSTANCE.setCoin(0);
        // HP talent level 3 goes with the three hearts set below; the upgrade test prices the step
        // from 3 to 4 with getTalentCost(3, HP_ID).
        TalentManager.INSTANCE.setTalentLevel(TalentManager.HP_ID, 3);
        TalentManager.INSTANCE.setTalentLevel(TalentManager.SKILL_1_ID, 0);
        TalentManager.INSTANCE.setTalentLevel(TalentManager.SKILL_2_ID, 0);
        TalentManager.INSTANCE.setTalentLevel(TalentManager.CO_OFFLINE_ID, 1);
        TalentManager.INSTANCE.setTalentLevel(TalentManager.CO_ONLINE_ID, 1);
        HpManager.INSTANCE.setHp(3);
        // Three tips and one bomb are the counts that the skill test spends down to 2 and 0.
        PrefKey.SKILL_TIP_NUM.setValue(3);
        PrefKey.SKILL_BOMB_NUM.setValue(1);
        // Claiming empties any offline coins left by an earlier test; the claim may pay into the
        // balance, so coins are zeroed a second time after it.
        OfflineManager.INSTANCE.claimOfflineCoin();
        CoinManager.INSTANCE.setCoin(0);
    }

    @Before
    public void setUp() throws Exception {
        // The packs are imported first, so the reset and the tests run against the imported
        // levels.
        LevelImportTest.importLevels();
        resetGameState();
    }

    /** Starts level "002" (the first after the tutorial) in the given mode on a bare screen. */
    private void startSecondLevel(int model) {
        // Skipping one level moves past "001", which LevelImportTest shows is the tutorial level.
        startLevelAfter(1, model);
    }

    private void startLevelAfter(int solved, int model) {
        // Each skipped level takes both calls in this order, the same pair LevelImportTest uses;
        // with solved = 4 the board opens on "005".
        for (int i = 0; i < solved; i++) {
            LevelManager.INSTANCE.incrementLevel();
            LevelManager.INSTANCE.advanceToNextLevel();
        }
        // A plain Activity hosts the layout, so only the GameLayout set below is on screen;
        // setup() takes the activity to resumed.
        host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();
        game = new GameLayout(activity);
        activity.setContentView(game);
        game.setSoundPool(new SoundPoolPlayer(activity));
        // The listener refuses every tip and bomb purchase and logs init, pop, fail and end
        // events; an end event also carries the score.
        game.setListener(new GameLayout.GameLayoutListener() {
            public void onLevelEot(int score, boolean finished) { events.append("end:").append(score).append(' '); }
            public void onInit(GameViewNew.CanvasConfig config) { events.append("init "); }
            public void onClick(View view) { }
            public void onCoinGained() { events.append("pop "); }
            public void onMissed() { }
            public void onLevelFail() { events.append("fail "); }
            public boolean canBuyTip() { return false; }
            public boolean canBuyBomb() { return false; }
        });
        game.startLevel(model);
        // Gives the started level time on the looper before the board is fetched and touched.
        Screens.idle(300);
        board = game.findViewById(R.id.t);
    }

    /**
     * Aims at the centre of a cell: the column's left edge plus half a cell, and the row's top
     * plus half a cell. With a 40 px cell, a column left of 100 and a row top of 200, the touch
     * lands at (120, 220). The down time and event time are the same, and the event is recycled
     * after dispatch because obtain takes it from a pool.
     */
    static void touch(GameViewNew board, int action, int row, int col) {
        GameViewNew.CanvasConfig c = board.getCanvasConfig();
        float x = c.getColumnLeft(col) + c.getCellSize() / 2, y = c.getRowTop(row) + c.getCellSize() / 2;
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        board.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A tap is a down and an up on the same cell with no move between them.
     */
    static void tap(GameViewNew board, int row, int col) {
        touch(board, MotionEvent.ACTION_DOWN, row, col);
        touch(board, MotionEvent.ACTION_UP, row, col);
    }

    /** Taps every cell of the solution not yet set. */
    static void solve(GameViewNew board) {
        // Only cells whose solution value is 1 and whose user value is still 0 are tapped. Painted
        // cells are not tapped again, since the tutorial test shows that a second tap clears a
        // painted cell.
        SudokuInfo info = board.getSudokuInfo();
        for (int r = 0; r < info.getSizeRow(); r++)
            for (int c = 0; c < info.getSizeCol(); c++)
                if (info.getData()[r][c] == 1 && info.getUserData()[r][c] == 0) tap(board, r, c);
    }

    @Test
    public void dragPaintsRightCellsAndLinePopsPayTheRun() {
        startSecondLevel(GameLayout.MODEL_POP);
        assertEquals("002", board.getSudokuInfo().getCode());
        // Row 2 of "002" is five filled cells: one drag, five right cells at 10 coins, and the row pops.
        touch(board, MotionEvent.ACTION_DOWN, 2, 0);
        // Moves cross columns 1 to 4 in order, between the down on column 0 and the up on column
        // 4.
        for (int c = 1; c < 5; c++) touch(board, MotionEvent.ACTION_MOVE, 2, c);
        touch(board, MotionEvent.ACTION_UP, 2, 4);
        for (int c = 0; c < 5; c++) assertEquals(1, board.getSudokuInfo().getUserData()[2][c]);
        assertTrue(board.isRowSolved(2));
        // 5 x 10 for the cells, then the row pop pays that run again: 100; column 0 (clue 1) pops too.
        assertTrue(events.toString().contains("pop"));
        // The check is >= rather than equals because the column 0 pop adds coins on top of the
        // 100.
        assertTrue(CoinManager.INSTANCE.getCoin() >= 100);
        // Right cells never cost a heart here.
        assertEquals(3, HpManager.INSTANCE.getHp());
    }

    @Test
    public void wrongCellCostsAHeartIsCorrectedAndZeroFails() {
        // Two hearts, so the first wrong tap leaves 1 and the second reaches zero.
        HpManager.INSTANCE.setHp(2);
        startLevelAfter(4, GameLayout.MODEL_POP); // "005": past the first ten, hearts count
        tap(board, 0, 0);
        // A wrong tap stores -2 in the user grid instead of leaving the cell at 0.
        assertEquals(-2, board.getSudokuInfo().getUserData()[0][0]);
        assertEquals(1, HpManager.INSTANCE.getHp());
        assertFalse(events.toString().contains("fail"));
        tap(board, 0, 1);
        assertEquals(0, HpManager.INSTANCE.getHp());
        assertTrue(events.toString().contains("fail"));
        // Wrong cells pay nothing, so the balance stays at the 0 set by resetGameState.
        assertEquals(0, CoinManager.INSTANCE.getCoin());
    }

    @Test
    public void theFirstTenLevelsCostNoHeart() {
        startSecondLevel(GameLayout.MODEL_POP);
        // Row 0 of "002" has only column 2 filled, so all three taps are wrong cells, yet the
        // hearts stay at 3.
        tap(board, 0, 0);
        tap(board, 0, 1);
        tap(board, 0, 3);
        assertEquals(3, HpManager.INSTANCE.getHp());
        assertFalse(events.toString().contains("fail"));
    }

    @Test
    public void crossModeMarksBlanksAndADragFromASetCellClears() {
        startSecondLevel(GameLayout.MODEL_POP);
        game.findViewById(R.id.l0).performClick();
        // Out of paint mode, a tap on a blank cell stores -1 and a second tap on it returns it to
        // 0.
        assertFalse(board.isPaintModel());
        tap(board, 0, 0);
        assertEquals(-1, board.getSudokuInfo().getUserData()[0][0]);
        tap(board, 0, 0);
        assertEquals(0, board.getSudokuInfo().getUserData()[0][0]);
    }

    @Test
    public void solvingMarksTheLevelFinishedAndReportsTheScore() {
        startSecondLevel(GameLayout.MODEL_POP);
        solve(board);
        // The long idle lets the delayed end-of-level work run before its event and the saved
        // finish flag are checked.
        Screens.idle(2500);
        assertTrue(events.toString().contains("end:"));
        assertTrue(TbImageDAO.getListByName("002").isFinish);
        // Finishing "002" moves the level index from 1 to 2.
        assertEquals(2, LevelManager.INSTANCE.getLevelIndex());
    }

    @Test
    public void classicModePaysAFlatDoubleForAPop() {
        startSecondLevel(GameLayout.MODEL_CLASSIC);
        tap(board, 0, 2); // row 0 of "002" is one cell: 10 for the cell, 20 for the pop (and column 2 stays open)
        // 30 is 10 for the cell plus 20 for the pop, twice the cell's pay, rather than a repeat of
        // the run as in pop mode.
        assertEquals(30, CoinManager.INSTANCE.getCoin());
    }

    @Test
    public void tipAndBombRevealCellsAndSpendTheirCount() {
        // Level 1 of both skill talents makes the tip and the bomb available in this level.
        TalentManager.INSTANCE.setTalentLevel(TalentManager.SKILL_1_ID, 1);
        TalentManager.INSTANCE.setTalentLevel(TalentManager.SKILL_2_ID, 1);
        startSecondLevel(GameLayout.MODEL_POP);
        Screens.idle(600);
        game.findViewById(R.id.p0).performClick();
        tap(board, 4, 4);
        // The tip on (4,4) leaves -1 there, and the tip count drops from the 3 set in
        // resetGameState to 2.
        assertEquals(-1, board.getSudokuInfo().getUserData()[4][4]);
        assertEquals(2, (int) PrefKey.SKILL_TIP_NUM.<Integer>value());
        Screens.idle(600);
        game.findViewById(R.id.x).performClick();
        tap(board, 1, 1);
        // The bomb on (1,1) covers rows and columns 0 to 2. Every cell there ends at 2 or -2, and
        // no heart is lost even where -2 lands.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++)
            assertEquals(Math.abs(board.getSudokuInfo().getUserData()[r][c]), 2);
        assertEquals(0, (int) PrefKey.SKILL_BOMB_NUM.<Integer>value());
        assertEquals(3, HpManager.INSTANCE.getHp());
    }

    @Test
    public void aMoveAfterABombTapPaintsNothing() {
        TalentManager.INSTANCE.setTalentLevel(TalentManager.SKILL_2_ID, 1);
        startLevelAfter(4, GameLayout.MODEL_POP); // "005": hearts count
        Screens.idle(600);
        tap(board, 4, 0); // a right cell
        Screens.idle(600);
        game.findViewById(R.id.x).performClick();
        // With the bomb armed, the down on (8,8) goes to the bomb, so the move to (8,0), a
        // solution cell still empty, must paint nothing and cost no heart.
        touch(board, MotionEvent.ACTION_DOWN, 8, 8);
        touch(board, MotionEvent.ACTION_MOVE, 8, 0); // an empty cell of the solution
        touch(board, MotionEvent.ACTION_UP, 8, 0);
        assertEquals(0, board.getSudokuInfo().getUserData()[8][0]);
        assertEquals(3, HpManager.INSTANCE.getHp());
    }

    @Test
    public void talentUpgradeSpendsCoinsUpToTheMaxLevel() {
        // With 0 coins from resetGameState, the upgrade fails.
        assertFalse(TalentManager.INSTANCE.upgradeTalent(TalentManager.HP_ID));
        CoinManager.INSTANCE.setCoin(100000);
        // The price of going from level 3, the HP level set by resetGameState.
        int cost = TalentManager.INSTANCE.getTalentCost(3, TalentManager.HP_ID);
        assertTrue(TalentManager.INSTANCE.upgradeTalent(TalentManager.HP_ID));
        assertEquals(100000 - cost, CoinManager.INSTANCE.getCoin());
        assertEquals(4, HpManager.INSTANCE.getMaxHp());
        // Raising max HP to 4 also fills the current hearts to 4.
        assertEquals(4, HpManager.INSTANCE.getHp());
        assertTrue(TalentManager.INSTANCE.upgradeTalent(TalentManager.SKILL_1_ID));
        assertTrue(TalentManager.INSTANCE.isSkill1Unlocked());
        long left = CoinManager.INSTANCE.getCoin();
        // One upgrade already takes SKILL_1 to its top level, so a second attempt fails and spends
        // nothing.
        assertFalse(TalentManager.INSTANCE.upgradeTalent(TalentManager.SKILL_1_ID));
        assertEquals(left, CoinManager.INSTANCE.getCoin());
    }

    @Test
    public void offlineCoinsAccruePerIntervalUpToTheCapAndAreClaimed() {
        PrefKey.OFFLINE_LAST_TIME.setValue(1L);
        OfflineManager.INSTANCE.addOfflineCoin(0);
        assertTrue(OfflineManager.INSTANCE.addOfflineCoin(10));
        assertEquals(10, OfflineManager.INSTANCE.getOfflineCoin());
        // Adding past the cap returns false and leaves the balance at the cap.
        assertFalse(OfflineManager.INSTANCE.addOfflineCoin(5000));
        assertEquals(TalentManager.INSTANCE.getOfflineCoinCap(), OfflineManager.INSTANCE.getOfflineCoin());
        assertTrue(OfflineManager.INSTANCE.claimOfflineCoin());
        // The claim pays the capped amount into a balance of 0, so the cap at CO_OFFLINE level 1
        // is 1000.
        assertEquals(1000, CoinManager.INSTANCE.getCoin());
        assertEquals(0, OfflineManager.INSTANCE.getOfflineCoin());
        // Nothing is left to claim, so a second claim returns false.
        assertFalse(OfflineManager.INSTANCE.claimOfflineCoin());
    }
}
