/*
 * Closes streams and other Closeables without letting an IOException escape.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流关闭工具
 */
public class IoUtils {

    /**
     * Closes each non-null closeable, ignoring failures.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            // Each close has its own try, so one failing closeable does not stop the rest.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
