/*
 * Base for Robolectric tests that run MainActivity against a local HTTP upload server. Before each
 * test it marks external storage mounted, starts the server in a temporary folder on a free port
 * and points NetInterfaceApi.serverUrl at it. A subclass then calls start with an intent, drives
 * the plugin through exec and reads the web view or other views. After each test the activity is
 * destroyed before the server stops.
 */
package com.pelbelor.skt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.pelbelor.skt.api.NetInterfaceApi;
import com.pelbelor.skt.app.AppContext;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import server.UploadServer;

/** Starts MainActivity as the launcher does, with the upload server's stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class SktTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected HttpServer server;
    protected AppContext app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected SystemWebView webView;

    @Before
    public void startServer() throws Exception {
        // The cast fails unless the test application is an AppContext.
        app = (AppContext) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port. The TemporaryFolder rule deletes the folder
        // after the test.
        server = UploadServer.start(0, temp.newFolder("uploads"));
        // The field is static, so each test overwrites it with its own port. It runs before
        // start(), so the activity sees the new URL.
        NetInterfaceApi.serverUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // The controller stays null when a test never called start.
        if (controller != null) controller.pause().stop().destroy();
        server.stop(0);
    }

    protected MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = (SystemWebView) activity.findViewById(100);
        return activity;
    }

    /** Calls the plugin as the page's cordova.exec does. */
    protected void exec(String action, String args) {
        // For Cordova's PluginManager.exec, args must be a JSON array string.
        webView.getCordovaWebView().getPluginManager().exec("SktPlugins", action, "SktPlugins1", args);
    }

    protected String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    /** Lets other threads and the main looper run until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop polls 400 times at 25 ms, which is 10 s in all. A condition that already holds
        // returns without any wait.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            // This runs the tasks other threads posted to the main looper, such as Handler
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This fails the test if the condition still does not hold after the last try.
        assertTrue(condition.call());
    }
}
