/*
 * Robolectric tests of the main flow, driven through the SktTestBase helpers start, exec, waitFor
 * and lastUrl. They check the web view's loaded urls, shown views, toasts, the push agent's state
 * and posted notifications. The cases cover the start page, sign-in and exit turning push on and
 * off, and web view callbacks moving the progress bar and splash. They also cover the offline
 * case, delivery of a pushed message, and the push tag and service helpers.
 */
package com.pelbelor.skt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelbelor.skt.push.MyPushIntentService;
import com.pelbelor.skt.push.PushHelper;
import com.testin.agent.TestinAgent;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AppTest extends SktTestBase {

    @Test
    public void startLoadsPageAndSignInStartsPushUntilExit() throws Exception {
        // A plain intent loads the start page with no route fragment, whereas the flag extra in
        // the next test adds #/message.
        start(new Intent());
        assertEquals("file:///android_asset/www/indexskt.html", lastUrl());

        // The argument array holds the name and then the id. The id becomes the login id,
        // TestinAgent gets name_id, and the push alias uses the skt: prefix.
        exec("SetUserId", "[\"Tom\",\"42\"]");
        assertEquals("42", app.getLoginUserId());
        assertEquals("Tom_42", TestinAgent.userInfo);
        final PushAgent agent = app.getPushAgent();
        waitFor(() -> agent.aliases.contains("skt:42"));
        assertTrue(agent.isRegistered());

        // Exit undoes sign-in: the alias is removed and push is unregistered.
        exec("Exit", "[]");
        waitFor(() -> agent.aliases.isEmpty());
        assertFalse(agent.isRegistered());
    }

    @Test
    public void pageCallbacksDriveProgressAndSplash() throws Exception {
        start(new Intent().putExtra("flag", "message"));
        assertEquals("file:///android_asset/www/indexskt.html#/message", lastUrl());
        WebView web = webView;
        // Calling the chrome client directly sends SktWebViewEngine's progress broadcast, and
        // idling the main looper delivers it to the receiver that sets the bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, ((ProgressBar) view(R.id.progressBar)).getProgress());

        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl());
        waitFor(() -> view(R.id.splashView).getVisibility() == View.GONE);
        shadowOf(web).getWebViewClient().onPageStarted(web, lastUrl(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.progressBar).getVisibility());
    }

    @Test
    public void withoutNetworkTheSplashStays() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start shows a toast, and the splash stays visible even after the
        // page finishes.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent());
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, lastUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.splashView).getVisibility());
    }

    @Test
    public void pushedMessageReachesPageAndNotificationOpensMessages() throws Exception {
        start(new Intent());
        exec("SetUserId", "[\"Tom\",\"42\"]");
        // The message mixes an apostrophe, double quotes and a %22 sequence, so it only arrives
        // intact if the script is both quoted and percent-escaped correctly.
        String message = "It's \"100%22\"";
        assertTrue(app.getPushAgent().deliver(message));
        // deliver() starts the push service, and the test runs that intent through
        // MyPushIntentService by hand, because Robolectric does not run started services itself.
        Intent delivered = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyPushIntentService.class, delivered).create().startCommand(0, 1);
        waitFor(() -> lastUrl().startsWith("javascript:window.getNewMessage("));
        // The web view percent-decodes a javascript: URL, then runs it: the page must get the message as sent.
        String script = Uri.decode(lastUrl().substring("javascript:".length()));
        // Strips the call wrapper and parses the argument as a JSON array element. This shows it
        // is a valid string literal equal to the sent message.
        String argument = script.substring("window.getNewMessage(".length(), script.length() - 1);
        assertEquals(message, new JSONArray("[" + argument + "]").getString(0));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification opens MainActivity with flag message, the same extra the earlier test
        // shows loading #/message.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("message", open.getStringExtra("flag"));
    }

    @Test
    public void pushHelpersKeepTagsAndFindOwnServices() throws Exception {
        // Adding tags before push has started has no effect. After registration a comma-separated
        // list adds each tag, and removeTag removes only the one named.
        PushHelper.addTag(app, "a,b");
        assertTrue(app.getPushAgent().getTagManager().tags.isEmpty());
        PushHelper.startPush(app);
        waitFor(() -> app.getPushAgent().isRegistered());
        PushHelper.addTag(app, "a,b");
        waitFor(() -> app.getPushAgent().getTagManager().tags.size() == 2);
        PushHelper.removeTag(app, "a");
        waitFor(() -> app.getPushAgent().getTagManager().tags.equals(java.util.Collections.singleton("b")));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo own = new ActivityManager.RunningServiceInfo();
        own.service = new ComponentName(app.getPackageName(), "com.pelbelor.skt.push.MyPushIntentService");
        ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
        other.service = new ComponentName("com.other", "com.other.Service");
        // Both services are listed as running, yet only the one in this app's package is reported,
        // so isServiceRunning depends on more than the class name.
        shadowOf(am).setServices(Arrays.asList(own, other));
        assertTrue(PushHelper.isServiceRunning(app, "com.pelbelor.skt.push.MyPushIntentService"));
        assertFalse(PushHelper.isServiceRunning(app, "com.other.Service"));
    }
}
