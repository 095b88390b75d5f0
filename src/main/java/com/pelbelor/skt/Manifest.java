/*
 * Holds the permission name string used for receiving push messages.
 */
package com.pelbelor.skt;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.umeng.message.example.permission.MIPUSH_RECEIVE";
    }
}
