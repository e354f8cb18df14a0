/*
 * Runs Task classes off the main thread. schedule builds an explicit intent carrying the task
 * class name, a data bundle and a priority, and onStartCommand queues it. Five worker threads
 * started in onCreate take tasks in priority order, create each one by reflection and call execute
 * with the application context. The service and its workers share the queue and the destroyed
 * flag. onDestroy sets the flag and then interrupts the workers so that blocked takes return.
 * Queued tasks are held only in memory.
 */
package com.selsavex.zixun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * background task service.
 */
public class BackgroundTaskService extends Service {
    public static final String ACTION_BTS = "com.selsavex.o2o.action_bts";
    public static final String EXTRA_TASK = "com.selsavex.o2o.extra_task";
    public static final String EXTRA_DATA = "com.selsavex.o2o.extra_data";
    public static final String EXTRA_PRIORITY = "com.selsavex.o2o.extra_priority";

    public static final int DEFAULT_PRIORITY = 0;

    /**
     * Implementations need a public no-argument constructor, because a new instance is made by
     * reflection for every run.
     */
    public interface Task {
        void execute(Context context, Bundle data);
    }

    private PriorityBlockingQueue<QueuedTask> taskQueue;
    private WorkerThread[] workers;
    private boolean destroyed = false;

    public static <T extends Task> void schedule(Context context, Class<T> taskClass, Bundle data) {
        scheduleWithPriority(context, taskClass, data, DEFAULT_PRIORITY);
    }

    public static <T extends Task> void scheduleWithPriority(Context context, Class<T> taskClass, Bundle data, int priority) {
        final Intent intent = new Intent(ACTION_BTS);
        // Limits delivery to this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_PRIORITY, priority);
        // Only the class name travels in the intent; the worker loads the class again by that
        // name.
        intent.putExtra(EXTRA_TASK, taskClass.getName());
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        destroyed = false;
        taskQueue = new PriorityBlockingQueue<QueuedTask>();
        final int numWorkers = 5;
        workers = new WorkerThread[numWorkers];
        for (int i = 0; i < numWorkers; ++i) {
            workers[i] = new WorkerThread("BTSD-" + i);
            workers[i].start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getAction()) {
                case ACTION_BTS:
                    enqueue(intent);
                    break;
                default:
                    Log.wtf("BTS", "UNKNOWN ACTION:" + intent.getAction());
            }
        } else {
            Log.wtf("BTS", "INTENT IS NULL");
        }
        // Not sticky: after the process is killed, the service is not restarted unless start
        // intents are still pending, so tasks left in the queue are dropped.
        return START_NOT_STICKY;
    }

    private void enqueue(Intent intent) {
        String taskName = intent.getStringExtra(EXTRA_TASK);
        // A missing or empty task name is dropped. A missing data bundle reaches the task as null.
        if (!TextUtils.isEmpty(taskName)) {
            Log.d("BTS", "schedule task:" + taskName);
            taskQueue.add(new QueuedTask(
                    taskName,
                    intent.getBundleExtra(EXTRA_DATA),
                    intent.getIntExtra(EXTRA_PRIORITY, DEFAULT_PRIORITY)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        for (WorkerThread thread : workers) {
            thread.interrupt();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class QueuedTask implements Comparable, Runnable {
        private final String taskName;
        private final Bundle extras;
        private final int priority;


        public QueuedTask(String taskName, Bundle extras, int priority) {
            this.taskName = taskName;
            this.extras = extras;
            this.priority = priority;
        }

        @Override
        public void run() {
            try {
                final Class<Task> taskInterface = Task.class;
                // The cast itself checks nothing. The isAssignableFrom test does the check, and a
                // class that is not a Task is skipped silently.
                final Class<? extends Task> taskClass = (Class<? extends Task>) Class.forName(taskName);
                if (taskInterface.isAssignableFrom(taskClass)) {
                    Task task;
                    task = taskClass.newInstance();
                    runTask(task, BackgroundTaskService.this.getApplicationContext(), this.extras);
                }
            } catch (Throwable e) {
                // Any Throwable from loading, construction or the task itself is logged here, so
                // one failing task never ends a worker thread.
                Log.e("BTS", e.getMessage(), e);
            }
        }

        private void runTask(Task task, Context context, Bundle data) {
            task.execute(context, data);
        }

        @Override
        public int compareTo(Object another) {
            return comparePriority((QueuedTask) another);
        }

        /**
         * Lower values leave the queue first, because it hands out the smallest element: tasks
         * queued with 5 and -2 run -2 first. Equal priorities have no fixed order.
         */
        public int comparePriority(QueuedTask another) {
            return this.priority - another.priority;
        }
    }

    class WorkerThread extends Thread {
        public WorkerThread(String name) {
            super(name);
        }

        @Override

        public void run() {
            while (!destroyed) {
                Runnable r = null;
                try {
                    r = taskQueue.take();

                } catch (InterruptedException e) {
                    // An interrupt after onDestroy ends the thread. Any other interrupt leaves r
                    // null, and the loop waits again.
                    if (destroyed) {
                        return;
                    }
                }
                if ((r != null)) {
                    // currentThreadTimeMillis counts this thread's CPU time, so the logged figure
                    // excludes time spent waiting or blocked.
                    long begin = SystemClock.currentThreadTimeMillis();
                    Log.d("BTS", "begin :" + ((QueuedTask) r).taskName);
                    r.run();
                    Log.d("BTS", (SystemClock.currentThreadTimeMillis() - begin) + ":" + ((QueuedTask) r).taskName);
                }
            }
        }
    }
}
