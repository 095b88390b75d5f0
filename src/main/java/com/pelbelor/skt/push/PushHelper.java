/*
 * Drives the Umeng push agent held by AppContext: it starts and stops push, and attaches or
 * detaches the logged-in user's alias and comma-separated tags. Additions run in AsyncTasks and
 * removals on plain threads, so agent calls stay off the calling thread, and their exceptions are
 * only printed. Alias and tag additions are silently skipped until the agent reports it is
 * registered, which is why startPush adds the alias again from the registration callback.
 */
package com.pelbelor.skt.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.tag.TagManager;
import com.pelbelor.skt.app.AppContext;

import java.util.List;

public class PushHelper {

    /**
     * Returns true only when a running service matches both className and this app's package; a
     * null or empty service list returns false.
     */
    public static boolean isServiceRunning(Context mContext, String className) {

        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE as the limit means no running service is left out of the scan.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)
                    && TextUtils.equals(serviceList.get(i).service.getPackageName(), mContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on a new thread with the same alias type "skt" that AddAliasTask uses; unlike addAlias
     * it does no registration or empty check.
     */
    public static void removeAlias(final AppContext appContext, final String alias) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    appContext.getPushAgent().removeAlias(alias, "skt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A null or empty alias returns at once; if the agent is not registered yet nothing is queued
     * or retried here.
     */
    public static void addAlias(AppContext appContext, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }

        //必须是在注册后调用
        if (appContext.getPushAgent().isRegistered())
            new AddAliasTask(appContext, alias).execute();
    }

    /**
     * The whole string is deleted as one tag, while addTag splits on commas, so "a,b" is added as
     * "a" and "b" but removed as "a,b".
     */
    public static void removeTag(final AppContext appContext, final String tag) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    appContext.getPushAgent().getTagManager().delete(tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public static void addTag(AppContext appContext, String tag) {
        if (TextUtils.isEmpty(tag))
            return;
        //必须是在注册后调用
        if (appContext.getPushAgent().isRegistered())
            new AddTagTask(appContext, tag).execute();
    }

    /**
     * The push intent service class is set before onAppStart and enable are called on the agent.
     */
    public static void startPush(final AppContext appContext) {
        appContext.getPushAgent().setPushIntentServiceClass(MyPushIntentService.class);
        appContext.getPushAgent().onAppStart();
        appContext.getPushAgent().enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {

                UmengRegistrar.getRegistrationId(appContext);
                addAlias(appContext, appContext.getLoginUserId());
            }
        });
        // This immediate call only takes effect if the agent is already registered; otherwise
        // onRegistered adds the alias later.
        addAlias(appContext, appContext.getLoginUserId());
    }

    public static void cancelPush(final AppContext appContext) {
        appContext.getPushAgent().disable(new IUmengUnregisterCallback() {

            @Override
            public void onUnregistered(String s) {
                // The alias is removed only after the unregister callback fires.
                removeAlias(appContext, appContext.getLoginUserId());
            }
        });
    }

    static class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

        AppContext appContext;
        String alias;

        public AddAliasTask(AppContext appContext, String alias) {
            super();
            this.appContext = appContext;
            this.alias = alias;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Returns the agent's boolean; any exception falls through to false.
                return appContext.getPushAgent().addAlias(alias, "skt");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            System.out.println("Add Alias:\n" + result);
        }
    }

    static class AddTagTask extends AsyncTask<Void, Void, String> {

        AppContext appContext;
        String tagString;
        String[] tags;

        public AddTagTask(AppContext appContext, String tag) {
            super();
            this.appContext = appContext;
            this.tagString = tag;
            // For example, "vip,beijing" becomes ["vip","beijing"], and "a," becomes ["a"] because
            // split drops trailing empty strings.
            tags = tagString.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                TagManager.Result result = appContext.getPushAgent().getTagManager().add(tags);
                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned only when add throws; like the success text, it is just printed in
            // onPostExecute.
            return "Fail";
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("Add Tag:\n" + result);
        }
    }
}
