/*
 * Static helpers: a connectivity check and an in-place image shrink. The check reports false when
 * there is no connectivity service or no active, connected network.
 */
package com.pelbelor.skt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shrinks the picture at path by the given factor in each side and writes it back as JPEG. */
    public static void compressImage(String path, int factor) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize makes the decoder keep every factor-th pixel in each direction, so factor 2
        // turns a 400x40 picture into 200x20. The decoder may round the factor down to a power of
        // two.
        options.inSampleSize = factor;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded is left untouched.
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            // The file is overwritten as JPEG at quality 90, whatever its original format or
            // extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}
