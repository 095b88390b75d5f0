package com.pelbelor.skt.plugin;

import android.content.Intent;

import com.pelbelor.skt.eventbus.event.Event;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义PhoneGap cordova javascript 接口 Android与javascript交互
 *
 */
public class SktPlugins extends CordovaPlugin {

    CallbackContext callbackContext;

    /**
     * The data is parsed as a JSON array before any action is checked, so data that is not an
     * array throws JSONException and nothing is posted. An unknown action posts nothing and returns
     * false, so the script gets an invalid-action error.
     */
    @Override
    public boolean execute(String action, String data, CallbackContext callbackContext)
            throws JSONException {
        JSONArray dataArr = new JSONArray(data);
        // Each call replaces the stored context, so only the latest one is kept.
        this.callbackContext = callbackContext;
        if (action.equals("SetUserId")) {
            // getString throws JSONException when an index is missing, so SetUserId and
            // CallPhotoBrowser need two elements and ShowEditor needs one.
            String userName = dataArr.getString(0);
            String userId = dataArr.getString(1);
            SetUserId(userName, userId);
        } else if (action.equals("ShowEditor")) {
            String type = dataArr.getString(0);
            ShowEditor(type);
        } else if (action.equals("HideEditor")) {
            HideEditor();
        } else if (action.equals("CallGallery")) {
            CallGallery();
        } else if (action.equals("CallCamera")) {
            CallCamera();
        } else if (action.equals("Exit")) {
            Exit();
        } else if (action.equals("CallPhotoBrowser")) {
            String urls = dataArr.getString(0);
            String position = dataArr.getString(1);
            CallPhotoBrowser(urls, position);
        } else {
            return false;
        }
        // Every known action gets this same fixed payload, sent right after the event is posted.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "{code:0,msg:'12345'}"));

        return true;
    }

    /**
     * Each of these methods only posts an event; the real work is left to whatever subscribes to
     * that event class.
     */
    public void SetUserId(String userName, String userId) {

        EventBus.getDefault().post(new Event.SetUserIdEvent(userName, userId));
    }

    public void ShowEditor(String type) {

        EventBus.getDefault().post(new Event.ShowEditorEvent(type));
    }

    public void HideEditor() {

        EventBus.getDefault().post(new Event.HideEditorEvent());
    }

    public void CallGallery() {

        EventBus.getDefault().post(new Event.CallGalleryEvent());

    }

    public void CallCamera() {

        EventBus.getDefault().post(new Event.CallCameraEvent());

    }

    public void Exit() {

        EventBus.getDefault().post(new Event.ExitEvent());

    }

    public void CallPhotoBrowser(String urls, String position) {

        EventBus.getDefault().post(new Event.CallPhotoBrowserEvent(urls, position));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
