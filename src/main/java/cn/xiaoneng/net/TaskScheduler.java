/*
 * Keeps one shared scheduler that repeats tasks on a single background thread, remembering each
 * task's future so the same Runnable can cancel it.
 */
package cn.xiaoneng.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs each scheduled task again and again at its interval until it is cancelled. */
public final class TaskScheduler {
    private static TaskScheduler instance = null;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<Runnable, ScheduledFuture<?>> tasks = new HashMap<Runnable, ScheduledFuture<?>>();

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    /** A task already scheduled keeps its first schedule. */
    public synchronized void schedule(Runnable task, long intervalMillis) {
        if (!tasks.containsKey(task)) {
            // Fixed delay: the first run comes one interval after scheduling, and each later run
            // one interval after the previous run ends.
            tasks.put(task, executor.scheduleWithFixedDelay(task, intervalMillis, intervalMillis,
                    TimeUnit.MILLISECONDS));
        }
    }

    public synchronized void cancel(Runnable task) {
        ScheduledFuture<?> future = tasks.remove(task);
        if (future != null) {
            // false lets a run already in progress finish; removal from the map lets the same task
            // be scheduled again.
            future.cancel(false);
        }
    }
}
