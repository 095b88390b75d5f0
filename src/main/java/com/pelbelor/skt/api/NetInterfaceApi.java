/*
 * Sends local files to the app server with an HTTP POST and reports the outcome on the default
 * EventBus. Each public method creates an anonymous Upload thread, and its run() calls upload(),
 * which streams the file through copy(). done() then turns either the server's text answer or the
 * IOException into a type-specific success or fail event. serverUrl is static shared state and
 * must be set before any upload starts.
 */
package com.pelbelor.skt.api;

import com.pelbelor.skt.app.AppContext;
import com.pelbelor.skt.eventbus.event.Event;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads to the app server. Each call does its network work on a thread of its own and posts its
 * result on the default EventBus.
 */
public class NetInterfaceApi {

    /** The server's address, set from the string resource server_url when the app starts. */
    public static String serverUrl;

    public static void uploadImage(String path, String fileName) {
        new Upload(path, fileName) {
            @Override
            Event.BaseEvent done(String result, IOException error) {
                // A fail event carries only the exception's message. For a reply other than 200
                // that message is "HTTP" plus the status code, as thrown in upload().
                return error == null ? new Event.UploadImageSuccessEvent(result) : new Event.UploadImageFailEvent(error.getMessage());
            }
        }.start();
    }

    public static void uploadVoice(String path, String fileName) {
        new Upload(path, fileName) {
            @Override
            Event.BaseEvent done(String result, IOException error) {
                return error == null ? new Event.UploadVoiceSuccessEvent(result) : new Event.UploadVoiceFailEvent(error.getMessage());
            }
        }.start();
    }

    /** The avatar is stored under the user id, so a new one replaces the old. */
    public static void uploadHead(AppContext appContext, String path) {
        // For user id 42 the file name is 42.png.
        new Upload(path, appContext.getLoginUserId() + ".png") {
            @Override
            Event.BaseEvent done(String result, IOException error) {
                // fileName here is the Upload field, so the success event carries the id-based
                // name the file was stored under.
                return error == null ? new Event.UploadHeadSuccessEvent(result, fileName) : new Event.UploadHeadFailEvent(error.getMessage());
            }
        }.start();
    }

    /** One upload on a thread of its own; done() makes the event that is posted. */
    private abstract static class Upload extends Thread {
        final String path;
        final String fileName;

        Upload(String path, String fileName) {
            this.path = path;
            this.fileName = fileName;
        }

        abstract Event.BaseEvent done(String result, IOException error);

        @Override
        public void run() {
            Event.BaseEvent event;
            try {
                // done() and the post both run on this worker thread, not on the UI thread.
                event = done(upload(path, fileName), null);
            } catch (IOException e) {
                // Any IOException from opening the file, sending it or reading the reply becomes
                // the fail event instead of ending the thread without a post.
                event = done(null, e);
            }
            EventBus.getDefault().post(event);
        }
    }

    /** Posts the file's bytes to {serverUrl}/files/{fileName} and gives back the server's answer. */
    private static String upload(String path, String fileName) throws IOException {
        // The file name is URL-encoded as UTF-8 so it stays one path segment; for example "a
        // b.png" is sent as a+b.png.
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/files/" + URLEncoder.encode(fileName, "UTF-8")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        InputStream in = new FileInputStream(path);
        OutputStream out = conn.getOutputStream();
        copy(in, out);
        out.close();
        // The status is checked only after the whole body has been written. Any code other than
        // 200, even another 2xx, is treated as failure.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        copy(conn.getInputStream(), answer);
        // The whole reply body is decoded as UTF-8 and handed to done() as the result.
        return answer.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Each pass writes exactly the n bytes just read, and the loop stops once read returns no
        // bytes or -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Only the input is closed; the caller closes the output, as upload() does for the
        // connection stream.
        in.close();
    }
}
