package com.calrevex.pop;

import android.app.Application;
import android.os.Looper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The board rules of GameView: which chains are taken, what pops, what falls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameViewRulesTest {
    private GameView view;
    private final List<Integer> pops = new ArrayList<>();

    @Before
    public void setUp() {
        view = new GameView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 1000);
        LevelInfo info = new LevelInfo();
        info.setColCount(6);
        info.setRowCount(6);
        view.startLevel(info);
        view.setGameListener(new GameView.GameListener() {
            @Override public void onChoose(GameView.BlockInfo block) { }
            @Override public void onPop(List<GameView.BlockInfo> list) { pops.add(list.size()); }
            @Override public void onHammer(GameView.BlockInfo block) { }
        });
        // A board of plain 1s and 2s in a checker pattern: no two neighbours pair up by themselves.
        GameView.BlockInfo[] b = blocks(view);
        for (int i = 0; i < b.length; i++) {
            b[i].setValue((i / 6 + i % 6) % 2 + 1);
            b[i].setSpecial(0);
        }
    }

    static GameView.BlockInfo[] blocks(GameView v) {
        try {
            Field f = GameView.class.getDeclaredField("gameConfig");
            f.setAccessible(true);
            Object config = f.get(v);
            return (GameView.BlockInfo[]) config.getClass().getMethod("getBlocks").invoke(config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drags a finger through the given cells, index by index, and lifts it on the last. */
    static void drag(GameView v, int... cells) {
        GameView.CanvasConfig c = v.getCanvasConfig();
        for (int i = 0; i < cells.length; i++) {
            float x = c.colLeft(cells[i] % c.getColumns()) + c.getCellSize() / 2;
            float y = c.rowTop(cells[i] / c.getColumns()) + c.getCellSize() / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            if (i == cells.length - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void chainsNeedNeighboursThatMatchOrSumToTen() {
        GameView.BlockInfo[] b = blocks(view);
        b[0].setValue(3);
        b[1].setValue(7);
        b[2].setValue(7);
        b[9].setValue(7);
        drag(view, 0, 1, 2, 9);
        // 3+7 sums to 10, 7 and 7 match, but 9 is no neighbour of 2: the chain stops at three.
        assertEquals(List.of(3), pops);

        // The last cell of a row does not reach the first of the next one.
        pops.clear();
        b = blocks(view);
        b[11].setValue(4);
        b[12].setValue(4);
        drag(view, 11, 12);
        assertTrue(pops.isEmpty());

        // 1 and 2 neither match nor sum to 10; a single cell never pops.
        drag(view, 20, 21);
        drag(view, 20);
        assertTrue(pops.isEmpty());
    }

    @Test
    public void draggingBackUndoesTheLastStep() {
        GameView.BlockInfo[] b = blocks(view);
        b[0].setValue(5);
        b[1].setValue(5);
        b[2].setValue(5);
        drag(view, 0, 1, 2, 1);
        assertEquals(List.of(2), pops);
        // Cell 2 was given back: it still holds its block.
        assertEquals(5, blocks(view)[2].getValue());
    }

    @Test
    public void poppedCellsFallAndRefillFromTheTop() {
        GameView.BlockInfo[] b = blocks(view);
        GameView.BlockInfo above = b[4];
        b[10].setValue(6);
        b[16].setValue(4);
        drag(view, 10, 16);
        assertEquals(List.of(2), pops);
        GameView.BlockInfo[] after = blocks(view);
        // Column 4 lost two cells: the block from row 0 lands on row 2, rows 0 and 1 are new.
        assertSame(above, after[16]);
        assertNotSame(above, after[4]);
        for (GameView.BlockInfo block : after) {
            assertTrue(block.getValue() > 0);
        }
    }

    @Test
    public void aPopDuringAFallStillLandsBlocksOnTheirCells() {
        GameView.BlockInfo[] b = blocks(view);
        GameView.BlockInfo above = b[4];
        b[10].setValue(6);
        b[16].setValue(4);
        drag(view, 10, 16);
        // Two more cells of column 4 pop before the first fall has run.
        b = blocks(view);
        b[22].setValue(6);
        b[28].setValue(4);
        drag(view, 22, 28);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(above, blocks(view)[28]);
        assertEquals(view.getCanvasConfig().rowTop(4), above.getY(), 0.5f);
    }

    @Test
    public void specialBlocksClearAroundThem() {
        GameView.BlockInfo[] b = blocks(view);
        // Style 1 at (2,2) clears its four neighbours; the style 2 block it hits at (3,2) clears its
        // 3x3 ring, which takes in 14's upper and lower neighbours too.
        b[14].setValue(9);
        b[14].setSpecial(1);
        b[13].setValue(1);
        b[15].setSpecial(2);
        drag(view, 13, 14);
        // 2 chained + the style 2 block + the 7 other cells of its ring.
        assertEquals(List.of(2 + 1 + 7), pops);
    }
}
