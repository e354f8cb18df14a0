/*
 * Stacks a horizontal progress bar over a row of text buttons built in code, and turns taps into
 * calls on one listener. A recording flag and start time are the shared state: startRecording sets
 * them and starts a ticker that redraws the bar every 100 ms from elapsed time, stopRecording
 * clears the flag, stops the ticker and reports the elapsed seconds, and setType stops any running
 * ticker before choosing which buttons show. Leaving the window also stops the ticker. Each
 * listener call is skipped while no listener is set.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The control bar of the video recorder and its preview. Type 0 (recording): close, switch camera,
 * import a video and the record button, which starts a recording and, tapped again, stops it and
 * reports its length in seconds; a bar shows the time recorded. Type 1 (preview): close, delete
 * the recording and submit it.
 */
public class VideoControlView extends LinearLayout {

    public interface OnViewControlListener {
        void startVideo();

        void stopVideo();

        void finishRecord(float recorderTime);

        void switchVideo();

        void improtVideo();

        void submitVideo();

        void delReturnRecord();

        void closeActivity();
    }

    /** The bar is full after this many seconds; the recording may go on. */
    private static final int PROGRESS_SECONDS = 60;

    private final ProgressBar progressBar;
    private final TextView recordButton;
    private final TextView switchButton;
    private final TextView importButton;
    private final TextView deleteButton;
    private final TextView submitButton;
    private OnViewControlListener listener;
    private boolean recording;
    /**
     * Taken from SystemClock.elapsedRealtime, which keeps counting through sleep and is not moved
     * by changes to the wall clock, so the measured length holds.
     */
    private long startTime;

    /**
     * Runs on the UI thread through post; each run repaints the bar and queues itself again, so it
     * loops until removeCallbacks.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Progress is in milliseconds against a max of 60000: 12.5 s recorded sets 12500, a
            // quarter of the bar; past 60 s the bar stays full.
            progressBar.setProgress((int) (SystemClock.elapsedRealtime() - startTime));
            postDelayed(this, 100);
        }
    };

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(PROGRESS_SECONDS * 1000);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The close button is kept in no field because setType never hides it, so it shows in both
        // types.
        TextView closeButton = addButton(buttons, "\u5173\u95ed");
        switchButton = addButton(buttons, "\u7ffb\u8f6c");
        recordButton = addButton(buttons, "\u5f55\u5236");
        importButton = addButton(buttons, "\u5bfc\u5165");
        deleteButton = addButton(buttons, "\u5220\u9664");
        submitButton = addButton(buttons, "\u5b8c\u6210");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.closeActivity();
            }
        });
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.switchVideo();
            }
        });
        importButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.improtVideo();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.delReturnRecord();
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.submitVideo();
            }
        });
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        // Starts in the record layout, so delete and submit stay hidden until setType(1).
        setType(0);
    }

    private TextView addButton(LinearLayout parent, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xffffffff);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        parent.addView(button);
        return button;
    }

    private void startRecording() {
        recording = true;
        // Captured before the ticker is posted so its first run reads a progress near zero.
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText("\u505c\u6b62");
        // Switch and import are hidden while recording; stopRecording does not bring them back,
        // only setType(0) does.
        switchButton.setVisibility(GONE);
        importButton.setVisibility(GONE);
        post(progressTicker);
        if (listener != null) listener.startVideo();
    }

    private void stopRecording() {
        recording = false;
        removeCallbacks(progressTicker);
        // Elapsed milliseconds over 1000 as a float: 4250 ms gives 4.25 seconds.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        recordButton.setText("\u5f55\u5236");
        // stopVideo comes before finishRecord, so the listener stops the recorder before it
        // receives the length.
        if (listener != null) {
            listener.stopVideo();
            listener.finishRecord(seconds);
        }
    }

    public void setOnViewControlListener(OnViewControlListener listener) {
        this.listener = listener;
    }

    /** 0: ready to record (the start state); 1: previewing a recording. */
    public void setType(int type) {
        // Switching type during a recording stops the ticker without calling stopVideo or
        // finishRecord, so the listener gets no length for that recording.
        if (recording) {
            recording = false;
            removeCallbacks(progressTicker);
        }
        boolean record = type == 0;
        // The bar is emptied in both types; stopRecording leaves it at its last value until this
        // reset.
        progressBar.setProgress(0);
        recordButton.setText("\u5f55\u5236");
        recordButton.setVisibility(record ? VISIBLE : GONE);
        switchButton.setVisibility(record ? VISIBLE : GONE);
        importButton.setVisibility(record ? VISIBLE : GONE);
        deleteButton.setVisibility(record ? GONE : VISIBLE);
        submitButton.setVisibility(record ? GONE : VISIBLE);
    }

    /**
     * Only hides the bar; no method here makes it visible again.
     */
    public void setProgressBarGon() {
        progressBar.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the self-repeating ticker so it stops posting once the view leaves the window.
        removeCallbacks(progressTicker);
        super.onDetachedFromWindow();
    }
}
