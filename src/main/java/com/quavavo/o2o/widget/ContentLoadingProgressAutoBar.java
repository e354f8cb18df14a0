/*
 * A determinate progress bar that creeps forward by itself while loading, then completes and
 * hides. show() resets progress to 0 and, after 500 ms, starts a main-looper loop: each
 * msgAddProgress adds autoProgressStep and reposts autoAddRunnable for 500 ms later, until
 * progress reaches autoProgressLimit. finishProgress() jumps to 100 and hides shortly after.
 * hide() and detaching clear every pending message and runnable, which stops the loop.
 */
package com.quavavo.o2o.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ContentLoadingProgressAutoBar extends ContentLoadingProgressBar {

    private final String tag = "ContentLoadingProgressAutoBar";

    private final int msgAddProgress = 100;
    private final int msgStopAuto = 101;

    private final int msgSetMin = 1002;
    private final int msgSetMax = 1003;

    /**
     * With these defaults the bar rises by 5 every 500 ms: the first step lands 500 ms after show,
     * and the sixteenth reaches 80 at 8000 ms, where it holds.
     */
    private int autoProgressLimit = 80;
    private int autoProgressStep = 5;
    private boolean autoRunning = false;

    private Runnable autoAddRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again when the delayed runnable fires, so stopping between ticks ends the
            // loop without sending another message.
            if (autoRunning)
                handler.sendEmptyMessage(msgAddProgress);
        }
    };
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgAddProgress:
                    autoAddProgress();
                    break;
                case msgStopAuto:
                    autoRunning = false;
                    break;

                case msgSetMin:
                    setProgress(0);
                    break;
                case msgSetMax:
                    setProgress(100);
                    break;
            }
            return false;
        }

        @SuppressLint("LongLogTag")
        private void autoAddProgress() {
            int progress = getProgress();
            // While running, stepping stops once progress reaches the limit and no further tick is
            // posted; a stray message after stopping still adds one step, but its runnable then
            // sends nothing. Values are capped at 100.
            if (!autoRunning || progress < autoProgressLimit) {
                progress += autoProgressStep;
                setProgress(progress < 100 ? progress : 100);

                handler.postDelayed(autoAddRunnable, 500);
            }
            Log.d(tag, "autoAddPropess: " + getProgress());
        }
    });

    public ContentLoadingProgressAutoBar(Context context) {
        super(context);
        setupDefaults();
    }

    public ContentLoadingProgressAutoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();
    }

    private void setupDefaults() {
        setIndeterminate(false);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        // Every attach starts from 0.
        setProgress(0);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing all callbacks and messages keeps the loop from updating a detached view.
        this.handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        this.setProgress(0);
        this.autoRunning = true;
        super.show();

        // The first tick comes 500 ms later; setVisibility below makes the bar visible right after
        // super.show().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ContentLoadingProgressAutoBar.this.handler.sendEmptyMessage(msgAddProgress);
            }
        }, 500);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        this.autoRunning = false;
        this.handler.removeCallbacksAndMessages(null);
        // After hiding, visibility is hiddenVisibility, which is GONE by default.
        this.setVisibility(this.hiddenVisibility);
    }

    private int hiddenVisibility = View.GONE;
    /**
     * Setting this also starts finishProgress, so the bar completes and hides with the new
     * visibility.
     */
    public void setHiddenVisibility(int visibility) {
        this.hiddenVisibility = visibility;
        this.finishProgress();
    }

    /**
     * Progress is set to 100 after 100 ms and hide() runs at 700 ms, so the bar stays full for
     * about 600 ms.
     */
    public void finishProgress() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ContentLoadingProgressAutoBar.this.setProgress(100);
            }
        }, 100);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ContentLoadingProgressAutoBar.this.hide();
            }
        }, 700);
    }
}
