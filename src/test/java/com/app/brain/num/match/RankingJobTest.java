/*
 * Runs one ranking flow end to end against a local GameServer. A saved one-pair board is written
 * to Paper under "main_thread" before the game activity starts. The test waits for the app to
 * register a player name with the server, finishes the board so its score is uploaded to the
 * "main" ranking, and then opens the ranking view and expects that one entry. await polls a
 * condition while the main looper runs, because registration, upload and list loading all finish
 * off the test thread.
 */
package com.app.brain.num.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.brain.num.match.canvas.GameView;
import com.app.brain.num.match.info.GameArchiveInfo;
import com.app.brain.num.match.info.GameInfo;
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

import java.util.function.BooleanSupplier;

import app.core.CoreSdk;
import app.imagezoom.GameSettings;
import io.paperdb.Paper;
import server.GameServer;

/** The player registers, a finished board uploads its score, and the "main" ranking lists it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class RankingJobTest {
    private GameServer server;
    private ActivityController<NumberMatchActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // App's placeholder token (14 bytes) can't key the signature; a real one has 16.
        CoreSdk.setAppToken("0123456789abcdef");
        Paper.init(RuntimeEnvironment.getApplication());
        GameSettings.INSTANCE.setCanShowTutorial(false);
        GameSettings.INSTANCE.setNoAds(true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        com.app.sdk.AppSdk.initialized.set(false);
    }

    /**
     * The loop tries at most 200 rounds of a 25 ms sleep plus a 50 ms idle, then asserts the
     * condition, so a timeout fails the test.
     */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            Screens.idle(50);
        }
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void registerUploadAndShowTheMainRanking() throws Exception {
        // A main board that one pair ends: 1+9 clear, 2 and 4 are left with no adds.
        GameArchiveInfo archive = new GameArchiveInfo();
        int[] nums = {1, 9, 2, 4};
        for (int i = 0; i < nums.length; i++) {
            GameInfo cell = new GameInfo();
            cell.setIndex(i);
            cell.setNum(nums[i]);
            // Cells are given no state here, and the test relies on that default being live so
            // both cells can be tapped.
            archive.getGameInfoList().add(cell);
        }
        archive.setName("main_thread");
        archive.setScore(10);
        archive.setAddNumber(0);
        Paper.book("game_config").write("main_thread", archive);

        controller = Robolectric.buildActivity(NumberMatchActivity.class).setup();
        NumberMatchActivity activity = controller.get();
        Screens.idle(500);
        // Starting the game registers the player on its own. The first non-empty name the server
        // stores is the one the ranking must show.
        await(() -> server.names.values().stream().anyMatch(n -> n != null && !n.isEmpty()));
        String name = server.names.values().iterator().next();

        activity.findViewById(R.id.btnIndexContinue).performClick();
        Screens.idle(1500);
        GameView board = activity.findViewById(R.id.F).findViewById(R.id.H);
        NumberMatchJobsTest.tap(board, 0);
        NumberMatchJobsTest.tap(board, 1);
        await(() -> !server.scores.isEmpty());
        assertEquals("main", server.scores.get(0).rankingCode);
        // The 1 + 9 pair touches and earns 1 at level 1, so the archive's 10 becomes 11. That is
        // the value uploaded to "main".
        assertEquals(11, server.scores.get(0).score);

        View game = activity.findViewById(R.id.F);
        game.findViewById(R.id.V).performClick();
        // The ranking is looked up from the window's decor view, not the game container. The wait
        // needs one adapter item and one laid-out row before the row's text is read.
        RecyclerView list = activity.getWindow().getDecorView().findViewById(R.id.Q0);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView title = activity.getWindow().getDecorView().findViewById(R.id.h1);
        assertEquals("main", title.getText().toString());
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("11", ((TextView) list.getChildAt(0).findViewById(R.id.tvValue)).getText().toString());
        Screens.save("nm_ranking");
    }
}
