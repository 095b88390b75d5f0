/*
 * Voice recording panel built around one centred button that toggles between idle and recording. A
 * click with no recorder calls start(), which sets up a MediaRecorder for AAC in MPEG-4 written to
 * a fixed cache file. The next click measures the elapsed seconds, calls reset() to stop and
 * release the recorder, and then hands the path and duration to the listener. The recorder field
 * alone tells the two modes apart, and reset() also restores the panel when called from outside.
 */
package com.pelbelor.skt.widgets;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * The voice panel: its button starts a recording into the cache folder and stops it again; a
 * finished recording is handed to onUpload with its length in seconds.
 */
public class RecordLayout extends RelativeLayout {

    public interface OnRecordLayoutLinstener {
        void onUpload(String voicePath, int duration);
    }

    private OnRecordLayoutLinstener listener;
    private final TextView button;
    /**
     * Every recording overwrites the same voice.m4a file, so a listener has to be done with it
     * before the next recording starts.
     */
    private final String voicePath;
    private MediaRecorder recorder;
    private long startTime;

    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        voicePath = new File(context.getCacheDir(), "voice.m4a").getAbsolutePath();
        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    start();
                } else {
                    // The elapsed time is read before reset() and truncated to whole seconds: 2.9
                    // s gives 2, and anything under one second gives 0.
                    int duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
                    // reset() runs before onUpload, so the recorder has stopped writing the file
                    // by the time the listener gets it.
                    reset();
                    if (listener != null) listener.onUpload(voicePath, duration);
                }
            }
        });
        LayoutParams params = new LayoutParams(300, 300);
        params.addRule(CENTER_IN_PARENT);
        addView(button, params);
        reset();
    }

    public void setOnRecordLayoutListener(OnRecordLayoutLinstener listener) {
        this.listener = listener;
    }

    private void start() {
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and file, all
        // before prepare(); in another order the setters throw.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(voicePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure reset() releases the half-prepared recorder and returns the button to
            // idle, so the next click tries again.
            reset();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        button.setText("停止");
        button.setBackgroundColor(Color.RED);
    }

    /** Stops a recording that runs and shows the panel as it was first. */
    public void reset() {
        if (recorder != null) {
            try {
                // stop() throws a RuntimeException when no valid audio was recorded, such as when
                // stopping right after start. It is caught so that release() still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        button.setText("录音");
        button.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
    }
}
