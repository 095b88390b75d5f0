/*
 * Handles each push message delivered by the umeng service. The message body is broadcast under
 * the app's newmessage action so an open page can show it. A notification is also posted, and
 * tapping it opens MainActivity with flag set to message.
 */
package com.pelbelor.skt.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelbelor.skt.MainActivity;
import com.pelbelor.skt.R;
import com.umeng.message.UmengBaseIntentService;

/** Each pushed message goes to the page (broadcast com.pelbelor.skt.newmessage) and into a notification. */
public class MyPushIntentService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra(MESSAGE_BODY);
        context.sendBroadcast(new Intent("com.pelbelor.skt.newmessage").putExtra("message", message));

        Intent open = new Intent(context, MainActivity.class).putExtra("flag", "message")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
