package com.cyvanix.framework.utils;

import app.util.FileUtils2;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static boolean exists(String path) {
        return FileUtils2.fileExists(path);
    }

    /** Copies the stream to path (parent folders made) and closes it; false when there is none. */
    public static boolean copyFile(InputStream input, String path) throws IOException {
        return FileUtils2.FileWriters.writeStream(input, path);
    }

    public static class Reader {
        /** Reads the whole stream as UTF-8 text and closes it. */
        public static String readToText(InputStream input) throws IOException {
            try (InputStream in = input) {
                return FileUtils2.FileContents.readStreamText(in, "UTF-8");
            }
        }
    }
}
