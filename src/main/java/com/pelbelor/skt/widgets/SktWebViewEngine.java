/*
 * Extends Cordova's system web view engine so that page load and progress events leave the web
 * view as broadcasts the activity can receive. After the base init, init replaces the web view and
 * chrome clients with subclasses of Cordova's system clients. These keep the base behaviour and
 * add one broadcast per callback. All three broadcasts carry a progress extra.
 */
package com.pelbelor.skt.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Cordova's system web view (named by config.xml's preference "webview") that also broadcasts
 * com.pelbelor.skt.onpagestarted, onpagefinished and onprogresschanged (extra progress).
 */
public class SktWebViewEngine extends SystemWebViewEngine {

    public SktWebViewEngine(Context context, CordovaPreferences preferences) {
        super(context, preferences);
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, Client client, CordovaResourceApi resourceApi,
                     PluginManager pluginManager, NativeToJsMessageQueue nativeToJsMessageQueue) {
        // The base init runs first, so the clients set below are the ones left in place.
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue);
        webView.setWebViewClient(new SystemWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page start sends progress 0 and page finish sends 100, so a receiver can drive
                // one progress bar from all three actions.
                broadcast("onpagestarted", 0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                broadcast("onpagefinished", 100);
            }
        });
        webView.setWebChromeClient(new SystemWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                broadcast("onprogresschanged", newProgress);
            }
        });
    }

    private void broadcast(String event, int progress) {
        // The action is the package prefix plus the event name; for example
        // com.pelbelor.skt.onprogresschanged with progress 60.
        webView.getContext().sendBroadcast(new Intent("com.pelbelor.skt." + event).putExtra("progress", progress));
    }
}
