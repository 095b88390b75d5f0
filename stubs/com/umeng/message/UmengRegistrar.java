/* Stand-in for the Umeng push SDK: the registration id PushAgent holds, or null before enable. */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
