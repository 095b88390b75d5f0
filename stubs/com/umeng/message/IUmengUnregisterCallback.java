/* Stand-in for the Umeng push SDK: told once push is disabled for the device. */
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
