/*
 * Provides two helpers for Robolectric tests: idle advances the main looper in 50 ms slices, and
 * save paints every window root into one PNG under target/. windows() reads WindowManagerGlobal's
 * private list of root views by reflection and puts activity windows first, so save paints dialogs
 * and toasts over them when it draws the list in order.
 */
package com.weltalia.together;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: runs the main looper and draws every window (activity and dialogs) into one PNG. */
public final class Screens {
    private Screens() {
    }

    /** Lets the main looper run for the given milliseconds of clock time, in 50 ms steps. */
    public static void idle(long millis) {
        // Rounds up to whole 50 ms steps: 120 ms runs three steps, or 150 ms, and 0 runs none.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The root views of all windows, bottom first: activity windows, then the others as added. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = global.getMethod("getInstance");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Copies the list so the sort below leaves the window manager's own list unchanged.
            List<View> roots = new ArrayList<>((List<View>) views.get(getInstance.invoke(null)));
            // List.sort is stable, so within each group the window manager's order is kept.
            roots.sort(java.util.Comparator.comparingInt(v -> isActivityWindow(v) ? 0 : 1));
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isActivityWindow(View root) {
        // A root counts as an activity window only if its params are WindowManager params of type
        // TYPE_BASE_APPLICATION; every other root goes after these.
        return root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type
                        == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /** Writes the screen (all windows) to target/&lt;name&gt;.png. */
    public static File save(String name) throws Exception {
        List<View> roots = windows();
        // Starting at 1 keeps the bitmap at least 1×1 even with no windows, as createBitmap
        // rejects a zero size.
        int w = 1, h = 1;
        for (View v : roots) {
            w = Math.max(w, v.getWidth());
            h = Math.max(h, v.getHeight());
        }
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Black shows wherever no window covers the canvas.
        canvas.drawColor(Color.BLACK);
        int[] at = new int[2];
        for (View v : roots) {
            // Skips hidden roots and roots with zero width, such as ones not yet laid out.
            if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0) continue;
            // Each root is painted at its screen offset: a dialog at (40, 300) is drawn 40 px
            // right and 300 px down.
            v.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            v.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/" + name + ".png");
        // Creates target/ under the working directory if it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return out;
    }
}
