package app.util;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTask {

    public long period;

    public Timer timer;

    public TimerTask task;

    public PeriodicTask(long period, TimerTask task) {
        this.task = task;
        this.period = period;
    }

    /**
     * Runs the task at once, then every period ms; a second start while the timer is live is
     * ignored.
     */
    public void start() {
        if(null == timer) {
            timer = new Timer();
            timer.schedule(task, 0, period);
        }
    }

    public void stop() {
        if(task != null) {
            task.cancel();
            task = null;
        }
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
