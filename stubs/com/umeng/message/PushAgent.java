/*
 * Stand-in for the Umeng push SDK's PushAgent (the 2015 API is served by no reachable registry).
 * It keeps the state a push service would keep for this device: enabled or not, a registration id,
 * the aliases and the tags, and hands a delivered message to the intent service class that was set.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.tag.TagManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Class<?> serviceClass;
    private String registrationId;
    private boolean registered;
    /** The aliases, each kept as "type:alias". */
    public final Set<String> aliases = new HashSet<String>();
    private final TagManager tagManager = new TagManager();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One agent for the application. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void onAppStart() {
        Log.i("PushAgent", "app started, registration id " + registrationId);
    }

    /** Registers this device (the id stays the same for the process) and reports it on the main thread. */
    public synchronized void enable(final IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        registered = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(registrationId);
            }
        });
    }

    public synchronized void disable(final IUmengUnregisterCallback callback) {
        registered = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUnregistered(registrationId);
            }
        });
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    synchronized String getRegistrationId() {
        return registrationId;
    }

    public synchronized boolean addAlias(String alias, String type) {
        return aliases.add(type + ":" + alias);
    }

    public synchronized boolean removeAlias(String alias, String type) {
        return aliases.remove(type + ":" + alias);
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /** Hands a pushed message to the intent service class, as the push channel does; false while disabled. */
    public synchronized boolean deliver(String message) {
        if (!registered || serviceClass == null) {
            return false;
        }
        context.startService(new Intent(context, serviceClass).putExtra(UmengBaseIntentService.MESSAGE_BODY, message));
        return true;
    }
}
