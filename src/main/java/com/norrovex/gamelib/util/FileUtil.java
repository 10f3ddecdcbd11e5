/*
 * Copies files, and writes images into the shared Pictures collection in two steps: savePublicFile
 * inserts a MediaStore entry and returns its Uri, then copyPublicFile streams a local file into
 * that Uri. Both copy paths share one buffered loop.
 */
package com.norrovex.gamelib.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * FileOutputStream truncates an existing target, and both streams close even when the copy
     * throws.
     */
    public static void copyFile(File src, File target) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    /**
     * Creates an entry in the public Pictures collection and returns its Uri (null on failure).
     */
    public static Uri savePublicFile(Context context, String name, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // From Android 10 on, the entry is placed by a path relative to the storage root; before
        // that, an absolute file path under the public Pictures directory goes into DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            values.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), name).getAbsolutePath());
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Copies the file at path into the entry made by savePublicFile; false on failure.
     */
    public static boolean copyPublicFile(Context context, String path, Uri uri) {
        // Any failure, including a missing source file, is logged and returned as false, and the
        // entry created by savePublicFile is left in place.
        try (InputStream in = new FileInputStream(path); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, and only the n bytes actually read are written; if
        // every read fills the buffer, a 20000-byte file is written as 8192, 8192 and 3616 bytes.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
