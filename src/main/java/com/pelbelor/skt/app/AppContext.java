/*
 * Application object that holds the signed-in user's name and id, hands out the push agent and
 * manages a single progress dialog. onCreate copies the server address into NetInterfaceApi before
 * any activity runs, and the uploads rely on that value.
 */
package com.pelbelor.skt.app;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.pelbelor.skt.R;
import com.pelbelor.skt.api.NetInterfaceApi;
import com.umeng.message.PushAgent;

/**
 * The application: keeps the signed-in user, the push agent and the one progress dialog shown while
 * an upload runs.
 */
public class AppContext extends Application {

    private String userName;
    private String userId;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        NetInterfaceApi.serverUrl = getString(R.string.server_url);
    }

    public PushAgent getPushAgent() {
        return PushAgent.getInstance(this);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginUserId() {
        return userId;
    }

    public void startProgressDialog(Context context, String message) {
        // Dismisses any dialog still open first, so at most one is tracked and none is left
        // without a reference.
        stopProgressDialog();
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays until
        // stopProgressDialog() is called.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
