/*
 * Runs a TimerTask on its own Timer thread, once right away and then every period milliseconds,
 * until stop; start does nothing while a timer is running.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTask {

    public long period;

    public Timer timer;

    public TimerTask task;

    private TimerTask scheduled;

    public PeriodicTask(long period, TimerTask task) {
        this.task = task;
        this.period = period;
    }

    public void start() {
        if(null == timer) {
            final TimerTask target = task;
            timer = new Timer();
            // A TimerTask can be scheduled only once, so each start wraps the task in a new one,
            // which lets the same task run again after stop.
            scheduled = new TimerTask() {
                @Override
                public void run() {
                    target.run();
                }
            };
            // Throws IllegalArgumentException when period is zero or negative.
            timer.schedule(scheduled, 0, period);
        }
    }

    public void stop() {
        if(scheduled != null) {
            scheduled.cancel();
            scheduled = null;
        }
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
