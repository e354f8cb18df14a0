/*
 * Runs repeating tasks on one shared Timer thread and remembers each task by an action name, so it
 * can be cancelled later by that name.
 */
package com.quavavo.o2o.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService {

    private static TimerService instance;
    private Timer timer;
    private Map<String, TimerTask> map = new HashMap<>();

    public static TimerService getInstance(){
        if(instance == null){
            instance = new TimerService();
        }
        return instance;
    }
    public TimerService(){
        timer = new Timer();
    }

    public void schedule(String action, TimerTask task, long delay, long period) {
        if(task!=null){
            timer.schedule(task, delay, period);
            // A second schedule under the same action replaces the map entry without cancelling
            // the earlier task, which keeps running but can no longer be reached through cancel.
            map.put(action, task);
        }
    }

    public void cancel(String action){
        TimerTask task = map.get(action);
        if(task!=null){
            task.cancel();
            map.remove(action);
        }
    }
}
