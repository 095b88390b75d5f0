/*
 * Static file helpers. The existence and delete checks treat a null path as false. The others test
 * for writable external storage, resolve a picked image's Uri to a file path, and copy a file
 * through channels.
 */
package com.pelbelor.skt.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    public static boolean Exists(String path) {
        return path != null && new File(path).exists();
    }

    /** True when external storage is mounted and writable. */
    public static boolean checkSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file path behind a file: URI, or behind a content: URI of the media store; else null. */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        // Returns null for a null uri and for any scheme other than file or content.
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Asks the provider for the DATA column, which holds the file path. An empty result
            // falls through to null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even on the early return
                    // from inside the try.
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static void fileChannelCopy(File source, File target) {
        try {
            FileChannel in = new FileInputStream(source).getChannel();
            FileChannel out = new FileOutputStream(target).getChannel();
            // transferTo is asked for in.size() bytes from offset 0. An IOException is only
            // printed, so callers cannot tell from the method whether the copy succeeded.
            in.transferTo(0, in.size(), out);
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(String path) {
        // delete() also returns false for a file that does not exist, so false covers both a
        // missing file and one that could not be deleted.
        return path != null && new File(path).delete();
    }
}
