/*
 * Draws a round countdown driven by a Runnable posted every FRAME_MS. Each tick redraws and, once
 * DURATION_MS has passed since start(), calls stop(), which notifies the listener. running says
 * whether ticks continue, and finished guards the single notification. onDraw derives the arc from
 * the elapsed time.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The splash ad's skip button: a round countdown that draws its progress as an arc around "跳过".
 * start() runs the countdown; when it ends, or when stop() cuts it short, the listener hears
 * finishLoading() once.
 */
public class RoundProgressBar extends View {

    /**
     * The countdown lasts 3 seconds and is redrawn every 50ms, about 60 frames.
     */
    private static final long DURATION_MS = 3000;
    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private OnLoadingFinishListener listener;
    private long startTime;
    private boolean running;
    private boolean finished;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after a stop or detach does nothing.
            if (!running) return;
            invalidate();
            if (SystemClock.uptimeMillis() - startTime >= DURATION_MS) {
                stop();
            } else {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProcessFinishListener(OnLoadingFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        // Resetting finished lets a restarted countdown notify again, and removing pending ticks
        // keeps a single chain running.
        finished = false;
        removeCallbacks(tick);
        postDelayed(tick, FRAME_MS);
    }

    /** Ends the countdown now (a tap on skip); the listener hears it as finished. */
    public void stop() {
        running = false;
        removeCallbacks(tick);
        // Both the last tick and a skip tap reach this point; the flag makes whichever comes
        // second silent.
        if (!finished) {
            finished = true;
            if (listener != null) listener.finishLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the ticks without notifying, so a bar removed before the end never calls
        // finishLoading.
        running = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
        // While running, progress is the elapsed share capped at 1, so at 1500ms the arc sweeps
        // 180 degrees from the top. After a stop the arc is full, and before start it is empty.
        float progress = running ? Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION_MS) : (finished ? 1f : 0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFFF6A00);
        // Example: a 96px view gives an 8px stroke and arc bounds inset 8px, so the stroke,
        // centred on those bounds, stays inside the dark circle.
        arcBounds.set((getWidth() - size) / 2f + stroke, (getHeight() - size) / 2f + stroke,
                (getWidth() + size) / 2f - stroke, (getHeight() + size) / 2f - stroke);
        canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 3.5f);
        // Subtracting the mean of ascent and descent centres the text vertically on the middle.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    public interface OnLoadingFinishListener {
        void finishLoading();
    }
}
