/*
 * Runs registered Runnables on their own repeat intervals from one shared timer that ticks every 3
 * seconds. On each tick, every task whose interval has passed since its last start is handed to a
 * cached thread pool, so slow tasks do not hold up the tick. Two concurrent maps keyed by the
 * Runnable hold its interval and its last start time. addRunable starts the tick lazily, and
 * removeRunable cancels it and clears both maps once the last task is removed. Due times are only
 * checked on ticks, so in practice an interval is rounded up to a multiple of 3 seconds.
 */
package com.lorrolor.statistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NSTimer
{
    private NSTimer()
    {
    }

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Tick period in milliseconds, also used as the delay before the first tick.
     */
    private static final long INTERVAL = 3 * 1000;

    /**
     * Keys use the Runnable's equals/hashCode, so adding the same task again replaces its interval
     * instead of registering it twice.
     */
    private static final Map<Runnable, Long> TASK_INTERVAL = new ConcurrentHashMap<>();
    private static final Map<Runnable, Long> TASK_LAST_RUN_TIME = new ConcurrentHashMap<>();

    /**
     * Kept so destroy can cancel the repeating tick; null while no tick is scheduled.
     */
    private static ScheduledFuture sSchedule;

    private static boolean sHasInit = false;

    /**
     * Synchronized and guarded by sHasInit, so repeated calls schedule only one tick.
     */
    private static synchronized void init()
    {
        if (!sHasInit)
        {
            sSchedule = SCHEDULER.scheduleAtFixedRate(TASK_BUS, INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);
            sHasInit = true;
        }
    }

    /**
     * cancel(false) lets a tick already running finish. Resetting sHasInit lets a later addRunable
     * schedule a new tick, and the two executors are left running for that reuse.
     */
    private static synchronized void destroy()
    {
        if (sSchedule != null)
        {
            sSchedule.cancel(false);
            sSchedule = null;
        }
        sHasInit = false;

        TASK_INTERVAL.clear();
        TASK_LAST_RUN_TIME.clear();
    }

    /**
     * init runs before the argument check, so a null task or an interval of zero or less still
     * starts the tick but registers nothing.
     */
    public static void addRunable(Runnable runnable, long interval)
    {
        try
        {
            init();
            if (runnable != null && interval > 0)
            {
                TASK_INTERVAL.put(runnable, interval);
                // A last start time of 0 makes the task due on the first tick, because the current
                // epoch time minus 0 exceeds any realistic interval.
                TASK_LAST_RUN_TIME.put(runnable, 0l);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void removeRunable(Runnable runnable)
    {
        if (runnable != null)
        {
            try
            {
                TASK_INTERVAL.remove(runnable);
                TASK_LAST_RUN_TIME.remove(runnable);

                // When the last task is removed, the tick stops and both maps are cleared.
                if (TASK_INTERVAL.size() == 0)
                {
                    destroy();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Catching here keeps the fixed-rate schedule alive, because the scheduler stops further runs
     * once a run throws.
     */
    private static final Runnable TASK_BUS = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                oneTimerRun(System.currentTimeMillis());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private static void oneTimerRun(long currTime)
    {
        if (TASK_INTERVAL.size() > 0)
        {
            for (Runnable task : TASK_INTERVAL.keySet())
            {
                if (task != null)
                {
                    Long interval = TASK_INTERVAL.get(task);
                    Long lastRunTime = TASK_LAST_RUN_TIME.get(task);
                    // With interval 5000: the first tick runs the task (last start 0), the next
                    // tick sees 3000 < 5000 and skips, and the tick after that sees 6000 >= 5000
                    // and runs it, giving a period of about 6 seconds.
                    if (interval != null && (lastRunTime == null || (currTime - lastRunTime) >= interval))
                    {
                        // The start time is recorded before submitting, so the interval counts
                        // from start to start, and a task slower than its interval may run again
                        // while the previous run is still going.
                        TASK_LAST_RUN_TIME.put(task, currTime);
                        EXECUTOR.execute(task);
                    }
                }
            }
        }
    }

}
