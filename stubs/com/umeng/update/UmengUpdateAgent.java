/*
 * Stand-in for the Umeng update SDK. There is no update server to ask, so a check finds the
 * running version current and only logs what was asked.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update check for " + context.getPackageName() + " (wifi only: " + updateOnlyWifi + "): up to date");
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void forceUpdate(Context context) {
        update(context);
    }
}
