/*
 * Writes solid-colour PNG files into the app's files directory and checks that
 * ImageLoader.displayFile puts the decoded bitmap on an ImageView, or leaves the view empty when
 * the file does not exist. Native graphics mode gives real pixels to compare. The image is not
 * shown before displayFile returns, so the tests poll the view while running main-thread work.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.weltalia.together.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.core.CoreSdk;

/** ImageLoader shows a downloaded image file (as the avatar in the settings dialog). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreSdk.init(app);
    }

    /**
     * The bitmap is width pixels wide and 10 high, filled with one colour. PNG is lossless and
     * ignores the quality value, so every pixel keeps that exact colour.
     */
    private String writePng(String name, int width, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper until the view shows a bitmap of the given width (or 3 s pass). */
    private static Bitmap shown(ImageView view, int width) throws Exception {
        // Each of up to 60 rounds sleeps 20 ms and runs pending main-thread work. Matching on
        // width tells the decoded file apart from any other drawable.
        for (int i = 0; i < 60; i++) {
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            Thread.sleep(20);
            Screens.idle(50);
        }
        return null;
    }

    @Test
    public void displayFileShowsTheDecodedFile() throws Exception {
        ImageView view = new ImageView(app);
        ImageLoader.getInstance().displayFile(view, writePng("head.png", 24, Color.RED));
        Bitmap bitmap = shown(view, 24);
        // Any pixel of the solid image must be the colour that was written.
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
    }

    @Test
    public void aMissingFileLeavesTheViewAsItWas() throws Exception {
        ImageView view = new ImageView(app);
        ImageLoader.getInstance().displayFile(view, new File(app.getFilesDir(), "none.png").getPath());
        // The waits give a failed load time to finish, after which the drawable must still be
        // null.
        Thread.sleep(200);
        Screens.idle(200);
        assertNull(view.getDrawable());
    }
}
