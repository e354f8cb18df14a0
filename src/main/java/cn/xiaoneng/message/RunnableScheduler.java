/*
 * Runs registered Runnables repeatedly, each at its own interval, from a single Timer thread. The
 * constructor schedules this TimerTask to tick every 1000 ms after an initial 1000 ms delay; each
 * tick compares the current time with each runnable's last run time and interval, and runs the due
 * ones on the timer thread. Two concurrent maps keyed by the same Runnable hold the interval and
 * the last run time, and addRunnable and removeRunnable keep them in step. After stopTimer the
 * instance cannot tick again.
 */
package cn.xiaoneng.message;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import cn.xiaoneng.net.XnLog;

/**
 * 消息调度器
 * 
 * @title RunnableScheduler
 */
public final class RunnableScheduler extends TimerTask {
    
    // 调度间隔,1000毫秒
    private final long intervalMillis = 1000L;
    private Timer timer = null;
    private Map<Runnable, Long> runnableIntervals = new ConcurrentHashMap<Runnable, Long>();
    private Map<Runnable, Long> lastRunTimes = new ConcurrentHashMap<Runnable, Long>();

    public RunnableScheduler() {
        if (timer == null) {
            timer = new Timer();
            // The 1000 ms tick is the resolution for every interval; no runnable can run more
            // often than once per tick.
            timer.schedule(this, intervalMillis, intervalMillis);
        }
    }

    public final void stopTimer() {
        if (timer != null) {
            // Cancelling ends all future ticks, and a TimerTask cannot be scheduled a second time,
            // so restarting needs a new scheduler.
            timer.cancel();
            timer = null;
        }
    }

    public final void addRunnable(final Runnable runnable, final long timeInterval) {
        try {
            // Intervals of zero or less are rejected, and a second add of the same runnable is
            // ignored, so the first interval is kept.
            if ((runnable != null) && (timeInterval > 0) && !runnableIntervals.containsKey(runnable)) {
                XnLog.info("addRunable :", runnable.getClass().toString(), "timeinterval:",
                        Long.valueOf(timeInterval).toString());

                runnableIntervals.put(runnable, timeInterval);
                // A last run time of 0 makes the runnable due on the very next tick.
                lastRunTimes.put(runnable, 0L);
            }
        } catch (Exception ex) {
            XnLog.warn("Exception", ex.toString());
        }
    }

    public final void removeRunnable(final Runnable runnable) {
        try {
            if ((runnable != null) && runnableIntervals.containsKey(runnable)) {
                XnLog.info("removeRunable:", runnable.getClass().toString());

                runnableIntervals.remove(runnable);
                if (lastRunTimes.containsKey(runnable)) {
                    lastRunTimes.remove(runnable);
                }
            }
        } catch (Exception ex) {
            XnLog.warn("Exception", ex.toString());
        }
    }

    @Override
    public final void run() {
        try {
            if ((runnableIntervals != null) && (runnableIntervals.size() > 0)) {
                long nowtime = System.currentTimeMillis();
                Set<Runnable> keySet = runnableIntervals.keySet();
                for (Runnable nowRun : keySet) {
                    if (nowRun != null) {
                        Long timeInterval = runnableIntervals.get(nowRun);
                        if (timeInterval != null) {
                            Long lastRunTime = lastRunTimes.get(nowRun);
                            // The test is strictly greater: with a 2000 ms interval, an elapsed
                            // 2000 ms does not qualify, so the runnable usually runs on the third
                            // tick after its last run.
                            if ((lastRunTime == null) || (nowtime - lastRunTime > timeInterval)) {
                                // The time is stored before run(), so a runnable that throws still
                                // waits its full interval before the next attempt.
                                lastRunTimes.put(nowRun, nowtime);
                                nowRun.run();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Catching here keeps the Timer thread alive, because an exception escaping a
            // TimerTask ends its Timer; it does cut short the rest of this tick's pass.
            Log.w("", ex.toString());
        }
    }
}
