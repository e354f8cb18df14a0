/*
 * On creation, records itself as the static instance and schedules a persisted periodic job with
 * ID 1 that targets itself. The job callbacks do no work.
 */
package com.selsavex.zixun.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class KeepLiveService extends JobService {

    private JobScheduler scheduler;
    private static KeepLiveService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        schedule();
    }

    public static KeepLiveService getInstance() {
        return instance;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning false marks each run as finished at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }


    public void schedule() {
        try {
            // Scheduling ID 1 again replaces the existing job with that ID rather than adding
            // another.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), KeepLiveService.class.getName()));
            builder.setPeriodic(10);
            builder.setPersisted(true);
            if (scheduler == null) {
                scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            }
            // Exceptions from building or scheduling are printed and swallowed.
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        // Does nothing if schedule never obtained a scheduler. cancelAll removes every job this
        // app has scheduled, not only ID 1.
        if (scheduler != null) {
            scheduler.cancelAll();
            scheduler = null;
            stopSelf();
        }
    }

}
