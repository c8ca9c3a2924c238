/*
 * Plays NumberMatch screens in Robolectric against a local GameServer, with Paper storage
 * initialised for each test. Helpers write a board into the "main_thread" archive that the index's
 * Continue button loads. Taps are sent as down/up touch events at a cell's centre, and each is
 * followed by Screens.idle so animations and posted work finish. Because the app treats taps less
 * than 550 ms of wall-clock time apart as one, click and touch sleep first. Every launched
 * activity is tracked and destroyed in tearDown, and the static SDK and ad flags are reset so the
 * next test's Application starts them again.
 */
package com.app.brain.num.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.brain.num.match.canvas.GameView;
import com.app.brain.num.match.dialog.IndexCompleteDialog;
import com.app.brain.num.match.info.GameArchiveInfo;
import com.app.brain.num.match.info.GameInfo;
import com.app.brain.num.match.utils.CalendarInfo;
import com.weltalia.together.R;
import com.weltalia.together.Screens;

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

import java.util.ArrayList;
import java.util.List;

import app.imagezoom.GameSettings;
import io.paperdb.Paper;
import server.GameServer;

/**
 * The NumberMatch jobs, driven through the game screen: the index, the board (taps on cells as
 * touch events), the calendar, the country ranking and the splash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class NumberMatchJobsTest {
    private GameServer server;
    /**
     * The list is static because the static launch helper adds to it. tearDown empties it after
     * destroying each controller.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        Paper.init(RuntimeEnvironment.getApplication());
        // The tutorial and the calendar tip are switched off and ads disabled, so start() lands on
        // a plain index screen.
        GameSettings.INSTANCE.setCanShowTutorial(false);
        GameSettings.INSTANCE.setCanShowCalendarTip(false);
        GameSettings.INSTANCE.setNoAds(true);
    }

    @After
    public void tearDown() {
        // Each activity is paused, stopped and destroyed in lifecycle order before the server goes
        // away.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        started.clear();
        server.stop();
        // The next test's Application sets the SDK up again, as on a fresh install.
        com.app.sdk.AppSdk.initialized.set(false);
        app.core.CoreSdk.setAgreePrivacy(false);
        com.app.sdk.AppSdk.privacyAgreePending = true;
        com.app.ad.AppAd.initialized.set(false);
        // The ad layer returns to a no-op adapter and an uninitialised state, so one test's ad
        // setup does not reach the next.
        com.app.ad.AppAd.adapter = new adapter.NoOpAdapter();
    }

    private static <T extends android.app.Activity> T launch(ActivityController<T> controller) {
        // setup() runs the activity through create, start and resume; the controller is kept so
        // tearDown can destroy it.
        started.add(controller.setup());
        return controller.get();
    }

    private static NumberMatchActivity start() {
        NumberMatchActivity activity = launch(Robolectric.buildActivity(NumberMatchActivity.class));
        Screens.idle(500);
        return activity;
    }

    /** Taps closer than 550 ms of wall-clock time count as one (DeviceUtil2, ContactHelper). */
    private static void pause() {
        try {
            Thread.sleep(560);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void click(View view) {
        assertNotNull(view);
        pause();
        view.performClick();
        // The 1500 ms idle lets screen changes and animations started by the click finish before
        // the test reads any state.
        Screens.idle(1500);
    }

    private static GameView board(NumberMatchActivity activity) {
        // The board view sits inside the game container R.id.F.
        return activity.findViewById(R.id.F).findViewById(R.id.H);
    }

    private static List<GameInfo> cells(GameView view) {
        return view.getConfig().getGameInfoList();
    }

    /** Taps a cell with a down and an up event at its centre. */
    static void tap(GameView view, int index) {
        float x = view.getCellCenterX(index);
        float y = view.getCellCenterY(index);
        // Both events share one down time, and the up comes 40 ms later at the same point, which
        // forms a single tap on the cell.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(1200);
    }

    /** Presses and lifts a finger on a view's centre. */
    private static void touch(View view) {
        pause();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(600);
    }

    /** Saves a main board of the given digits, 0 standing for a cleared cell. */
    private static void saveBoard(int addNumber, int... nums) {
        GameArchiveInfo archive = new GameArchiveInfo();
        for (int i = 0; i < nums.length; i++) {
            GameInfo cell = new GameInfo();
            cell.setIndex(i);
            cell.setNum(nums[i] == 0 ? 5 : nums[i]);
            cell.setState(nums[i] == 0 ? 2 : 0);
            archive.getGameInfoList().add(cell);
        }
        archive.setName("main_thread");
        archive.setScore(10);
        archive.setAddNumber(addNumber);
        // Continue and loadGame("main_thread") read the board from this key in the "game_config"
        // book.
        Paper.book("game_config").write("main_thread", archive);
    }

    /** Opens the board saved by saveBoard through the index's Continue button. */
    private static GameView resume() {
        NumberMatchActivity activity = start();
        View resume = activity.findViewById(R.id.btnIndexContinue);
        // Continue is visible only when a board has been saved, and the assertion checks that
        // saveBoard took effect.
        assertEquals(View.VISIBLE, resume.getVisibility());
        click(resume);
        return board(activity);
    }

    @Test
    public void newGameDealsABoard() throws Exception {
        // With the book destroyed there is no saved board, so Continue stays hidden.
        Paper.book("game_config").destroy();
        NumberMatchActivity activity = start();
        assertTrue(activity.findViewById(R.id.btnIndexContinue).getVisibility() != View.VISIBLE);
        Screens.save("nm_index");
        click(activity.findViewById(R.id.btnIndexNewGame));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.F).getVisibility());
        List<GameInfo> dealt = cells(board(activity));
        // A new deal has 27 cells, that is three rows of nine, each holding a digit from 1 to 9.
        assertEquals(27, dealt.size());
        for (GameInfo cell : dealt) assertTrue(cell.getNum() >= 1 && cell.getNum() <= 9);
        // The deal's fade ends with no live cell covered by its fill.
        for (GameInfo cell : dealt) assertEquals(0f, cell.getFillAlpha(), 0.01f);
        Screens.save("nm_new_game");
    }

    @Test
    public void pairsClearAndScoreRowsVanishAddsAndHint() throws Exception {
        // Row 0 holds only two live 3s, at indices 7 and 8, and row 1 is full. Clearing the 3s
        // empties row 0, so the row is removed and 9 cells remain. The pair is touching, so it
        // earns the level (1): 10 + 1 = 11.
        saveBoard(4, 0, 0, 0, 0, 0, 0, 0, 3, 3,
                1, 2, 4, 1, 7, 5, 6, 8, 2);
        GameView view = resume();
        TextView score = ((View) view.getParent().getParent()).findViewById(R.id.j1);
        tap(view, 7);
        tap(view, 8);
        // The pair empties row 0, which vanishes; touching cells score the level (1).
        assertEquals(9, cells(view).size());
        assertEquals(11, view.getConfig().getScore());
        assertEquals("11", score.getText().toString());

        // The ones at 0 and 3 have live digits between them: nothing clears.
        tap(view, 0);
        tap(view, 3);
        assertEquals(0, cells(view).get(3).getState());

        View root = (View) view.getParent().getParent().getParent();
        // The add button (R.id.d) appends the 9 live digits again, giving 18 cells. It uses one
        // add (4 to 3), and cell 9 repeats the first digit, 1.
        click(root.findViewById(R.id.d));
        Screens.idle(1500);
        assertEquals(18, cells(view).size());
        assertEquals(3, view.getConfig().getAddNumber());
        assertEquals(1, cells(view).get(9).getNum());

        int tips = GameSettings.INSTANCE.getToolsTipNum();
        // The hint button (R.id.q) stores a tip that must be one of the board's current matching
        // pairs, and it uses up one tip.
        click(root.findViewById(R.id.q));
        int[] tip = view.getConfig().getTipArray();
        assertNotNull(tip);
        assertTrue(view.getAllMatchPairs().stream().anyMatch(p -> p[0] == tip[0] && p[1] == tip[1]));
        assertEquals(tips - 1, GameSettings.INSTANCE.getToolsTipNum());
        Screens.save("nm_play");
    }

    @Test
    public void lostBoardOpensTheResultDialog() throws Exception {
        // With no adds left, clearing 1 + 9 leaves 2 and 4, which cannot pair, so the game is lost
        // and the result dialog ends up on top of the dialog layout.
        saveBoard(0, 1, 9, 2, 4);
        GameView view = resume();
        tap(view, 0);
        tap(view, 1);
        Screens.idle(1000);
        ViewGroup dialogs = ((View) view.getRootView()).findViewById(R.id.dialogLayout);
        assertTrue(dialogs.getChildCount() > 0);
        assertTrue(dialogs.getChildAt(dialogs.getChildCount() - 1) instanceof IndexCompleteDialog);
        Screens.save("nm_lost");
    }

    @Test
    public void calendarDayStartsWithTargetAndCounts() throws Exception {
        // Today's date is read first, because the calendar names the day's archive with it.
        String today = CalendarInfo.Companion.getInfo().getFormattedDate();
        Paper.book("game_config").destroy();
        NumberMatchActivity activity = start();
        click(activity.findViewById(R.id.B0));
        View calendar = activity.findViewById(R.id.s);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        TextView count = calendar.findViewById(R.id.c1);
        // The calendar count starts at "0/" because the storage was just destroyed.
        assertTrue(count.getText().toString().startsWith("0/"));
        Screens.save("nm_calendar");

        click(calendar.findViewById(R.id.e));
        GameView view = board(activity);
        GameArchiveInfo day = view.getConfig();
        assertEquals(today, day.getName());
        // The day's target score lies between 400 and 600, in steps of 50.
        assertTrue(day.getTargetScore() >= 400 && day.getTargetScore() <= 600 && day.getTargetScore() % 50 == 0);

        // A completed archive stored under today's key makes the calendar count that day when the
        // screen returns to it.
        GameArchiveInfo done = new GameArchiveInfo();
        done.setName(today);
        done.setComplete(true);
        done.setScore(500);
        Paper.book("game_config").write(today, done);
        activity.onBackPressed();
        Screens.idle(1500);
        assertTrue(count.getText().toString().startsWith("1/"));
    }

    @Test
    public void countryRankingListsTeamsAndChoosesOne() throws Exception {
        CountryRankActivity activity = launch(Robolectric.buildActivity(CountryRankActivity.class));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is filled from the server off the main thread, so the loop waits up to 40
        // rounds of 50 ms before expecting three rows.
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            Screens.idle(50);
        }
        assertEquals(3, list.getAdapter().getItemCount());

        click(activity.findViewById(R.id.tvChooseTeam));
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView teams = chooser.findViewById(R.id.Q0);
        for (int i = 0; i < 40 && teams.getChildCount() == 0; i++) {
            Thread.sleep(50);
            Screens.idle(50);
        }
        // The second row of the chooser is picked, and the loop below waits until the activity's
        // team name shows that row's name.
        String name = ((TextView) teams.getChildAt(1).findViewById(R.id.tvName)).getText().toString();
        teams.getChildAt(1).findViewById(R.id.layoutItem).performClick();
        TextView team = activity.findViewById(R.id.tvTeamName);
        for (int i = 0; i < 40 && !name.equals(team.getText().toString()); i++) {
            Thread.sleep(50);
            Screens.idle(50);
        }
        assertEquals(name, team.getText().toString());
        Screens.save("nm_country_rank");
    }

    @Test
    public void splashOpensTheGameAfterPrivacy() throws Exception {
        // The "mode" extra must reach the game activity, as the last assertion shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("mode", "together");
        SplashActivity splash = launch(Robolectric.buildActivity(SplashActivity.class, intent));
        Screens.idle(300);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Accepting the privacy dialog is what lets the splash start NumberMatchActivity.
        click(privacy.findViewById(com.app.common.R.id.i));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NumberMatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("together", next.getStringExtra("mode"));
    }

    /**
     * Loads a board of the given digits (0 = cleared), taps a then b, and returns the score the
     * pair gave, or -1 when the two cells stayed on the board.
     */
    private static int pair(GameView view, int a, int b, int... nums) {
        // The board is saved again and reloaded into the same view, so each call starts from its
        // own board with a score of 10.
        saveBoard(4, nums);
        view.loadGame("main_thread");
        Screens.idle(1200);
        tap(view, a);
        tap(view, b);
        List<GameInfo> cells = cells(view);
        boolean cleared = cells.get(a).getState() == 2 && cells.get(b).getState() == 2;
        // A pair counts as cleared only when both cells have state 2. The score gained is the new
        // score minus the base of 10.
        return cleared ? view.getConfig().getScore() - 10 : -1;
    }

    @Test
    public void pairRules() throws Exception {
        // This first board only serves to open a GameView through Continue; pair() replaces its
        // contents.
        saveBoard(4, 1, 2);
        GameView view = resume();
        // Equal or summing to 10; touching cells score the level, others four times the level.
        assertEquals(1, pair(view, 0, 1, 3, 3, 1, 2, 4, 5, 6, 7, 8));
        assertEquals(-1, pair(view, 0, 1, 3, 4, 1, 2, 4, 5, 6, 7, 8));
        // 2 at index 0 and 8 at index 4 sum to 10, and only cleared cells lie between them, so the
        // pair is not touching and scores four times the level, 4.
        assertEquals(4, pair(view, 0, 4, 2, 0, 0, 0, 8, 5, 6, 7, 1));
        // Row, column, diagonal and reading order: any live cell between blocks the pair.
        assertEquals(-1, pair(view, 0, 2, 2, 1, 8, 3, 4, 5, 6, 7, 1));
        // Rows have nine cells, so indices 0, 9 and 18 form one column. The 7s at 0 and 18 are
        // blocked by the live 5 at index 9, and clearing index 9 lets them pair for 4.
        int[] column = {7, 1, 2, 3, 4, 5, 6, 8, 9, 5, 1, 2, 3, 4, 6, 8, 9, 1, 7, 2, 3, 4, 5, 6, 8, 9, 1};
        assertEquals(-1, pair(view, 0, 18, column));
        column[9] = 0;
        assertEquals(4, pair(view, 0, 18, column));
        // Indices 0, 10 and 20 form a diagonal. The 7 at index 0 and the 3 at index 20 sum to 10
        // but are blocked by the live 1 at index 10, and clearing index 10 lets them pair.
        int[] diagonal = column.clone();
        diagonal[9] = 5;
        diagonal[18] = 1;
        diagonal[20] = 3;
        assertEquals(-1, pair(view, 0, 20, diagonal));
        diagonal[10] = 0;
        assertEquals(4, pair(view, 0, 20, diagonal));
        // On two rows of nine, index 8 ends row 0 and index 9 starts row 1. Those two cells (4 +
        // 6) are next to each other in reading order and score 4, not 1.
        int[] wrap = {1, 2, 3, 4, 5, 6, 7, 8, 4, 6, 2, 3, 5, 7, 8, 9, 1, 2};
        assertEquals(4, pair(view, 8, 9, wrap));
        // 8 and 2 at indices 7 and 10 are blocked by the live cells at 8 and 9 in reading order,
        // and clearing both lets them pair.
        assertEquals(-1, pair(view, 7, 10, wrap));
        wrap[8] = 0;
        wrap[9] = 0;
        assertEquals(4, pair(view, 7, 10, wrap));
    }

    private static View topDialog(NumberMatchActivity activity) {
        ViewGroup dialogs = activity.findViewById(R.id.dialogLayout);
        // Dialogs are stacked in R.id.dialogLayout, and the last child is the one on top.
        return dialogs.getChildAt(dialogs.getChildCount() - 1);
    }

    @Test
    public void tutorialShowsOnFirstRunAndAdvances() throws Exception {
        GameSettings.INSTANCE.setCanShowTutorial(true);
        NumberMatchActivity activity = start();
        View tutorial = topDialog(activity);
        assertTrue(tutorial instanceof com.app.brain.num.match.dialog.TutorialDialog);
        // The tutorial has its own board under the same id, and its layout decides the fixed pairs
        // below.
        GameView view = tutorial.findViewById(R.id.H);
        int[][] pairs = {{2, 3}, {0, 5}, {6, 7}};
        for (int[] p : pairs) {
            tap(view, p[0]);
            tap(view, p[1]);
            // Each tutorial pair must clear its second cell before the next step runs.
            assertEquals(2, cells(view).get(p[1]).getState());
            Screens.idle(1500);
        }
        assertEquals("Step 2", ((TextView) tutorial.findViewById(R.id.S1)).getText().toString());
        Screens.save("nm_tutorial");
        // Then to its end: three more pairs, the add button, three pairs on the grown board.
        for (int[] p : new int[][] {{8, 14}, {1, 13}, {9, 10}}) {
            tap(view, p[0]);
            tap(view, p[1]);
            Screens.idle(1500);
        }
        click(tutorial.findViewById(R.id.d));
        for (int[] p : new int[][] {{7, 12}, {6, 11}, {4, 5}}) {
            tap(view, p[0]);
            tap(view, p[1]);
            Screens.idle(1500);
        }
        // After the last three pairs the tutorial board is empty and the completion dialog is on
        // top.
        assertTrue(cells(view).isEmpty());
        assertTrue(topDialog(activity) instanceof com.app.brain.num.match.dialog.TutorialCompleteDialog);
    }

    @Test
    public void settingsSwitchMusicAndNightModeRecolours() throws Exception {
        NumberMatchActivity activity = start();
        click(activity.findViewById(R.id.btnIndexSettings));
        View settings = topDialog(activity);
        assertTrue(String.valueOf(settings), settings instanceof com.app.brain.num.match.dialog.SettingDialog);
        boolean music = GameSettings.INSTANCE.isMusicOn();
        // The switch is pressed with touch events rather than performClick, and the music setting
        // must flip.
        touch(settings.findViewById(R.id.switchSound));
        assertEquals(!music, GameSettings.INSTANCE.isMusicOn());
        Screens.save("nm_settings");
        // Each button's word names what a tap on it does.
        int[] pageButtons = {R.id.btRestart, R.id.btFeedback, R.id.btRate};
        String[][] pages = {{"Privacy", "/privacy"}, {"Terms", "/term"}, {"Feedback", "mailto:"}};
        for (int i = 0; i < pages.length; i++) {
            TextView button = settings.findViewById(pageButtons[i]);
            assertEquals(pages[i][0], button.getText().toString());
            click(button);
            String opened = shadowOf(activity).getNextStartedActivity().getData().toString();
            assertTrue(opened, opened.endsWith(pages[i][1]) || opened.startsWith(pages[i][1]));
        }
        TextView rate = settings.findViewById(R.id.btShare);
        assertEquals("Rate", rate.getText().toString());
        click(rate);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.app.common.RateDialog);
        // The rate dialog is dismissed so that later checks see the settings dialog and what it
        // opens.
        ShadowDialog.getLatestDialog().dismiss();
        TextView tutorial = settings.findViewById(R.id.btClose);
        assertEquals("Tutorial", tutorial.getText().toString());
        click(tutorial);
        assertTrue(topDialog(activity) instanceof com.app.brain.num.match.dialog.TutorialDialog);
        // Back closes the tutorial opened from settings before a new game starts.
        activity.onBackPressed();

        click(activity.findViewById(R.id.btnIndexNewGame));
        // R.id.R inside the game screen turns night mode on. Both settings report it, and the
        // overlay R.id.c becomes black.
        click(activity.findViewById(R.id.F).findViewById(R.id.R));
        assertTrue(GameSettings.INSTANCE.isNight());
        assertTrue(app.imagezoom.ColorUtil.INSTANCE.isNightMode());
        android.graphics.drawable.ColorDrawable overlay = (android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.c).getBackground();
        assertEquals(android.graphics.Color.BLACK, overlay.getColor());
        Screens.save("nm_night");
    }
}
