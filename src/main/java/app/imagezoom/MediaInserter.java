package app.imagezoom;

import android.content.Context;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/**
 * Puts an image file into the device's picture gallery.
 */
public final class MediaInserter {
    private MediaInserter() {
    }

    /**
     * Inserts the picture at path under the given name; appName and description become its
     * description text.
     */
    public static String insertImage(Context context, String path, String name, String appName,
                                     String description) throws FileNotFoundException {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name,
                appName + " " + description);
    }
}
