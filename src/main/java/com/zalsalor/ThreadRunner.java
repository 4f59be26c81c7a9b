package com.zalsalor;

/**
 * Runs run() once on a thread of its own. stop() only asks: run is expected to poll isStopping()
 * or to wait through waitUnlessStopping/waitUnlessSignaled, which a stop wakes.
 */
public abstract class ThreadRunner
{
    protected final Object syncLock = new Object();
    private final int priority;
    private final boolean isDaemon;
    private Thread thread;
    private boolean isStopping;
    private boolean isSignaled;

    /**
     * A non-daemon runner keeps the process alive until its run ends, as a network client must.
     */
    public ThreadRunner(int priority, boolean isDaemon)
    {
        this.priority = priority;
        this.isDaemon = isDaemon;
    }

    public void start()
    {
        synchronized (this.syncLock)
        {
            if (this.thread != null)
                throw new IllegalStateException("Already started");
            this.thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    runThread();
                }
            }, getClass().getSimpleName());
            this.thread.setDaemon(this.isDaemon);
            this.thread.setPriority(this.priority);
            this.thread.start();
        }
    }

    /**
     * Returns at once; run ends on its own thread once it sees the stop.
     */
    public void stop()
    {
        synchronized (this.syncLock)
        {
            this.isStopping = true;
            // Every waiter on syncLock wakes, including loops of subclasses and helpers that wait
            // on it directly, and re-checks isStopping.
            this.syncLock.notifyAll();
        }
    }

    public boolean isStopping()
    {
        synchronized (this.syncLock)
        {
            return this.isStopping;
        }
    }

    /**
     * Ends the current or the next waitUnlessStopping or waitUnlessSignaled early. A signal given
     * while nobody waits is kept for the next wait, so it cannot be lost between checks.
     */
    public void signal()
    {
        synchronized (this.syncLock)
        {
            this.isSignaled = true;
            this.syncLock.notifyAll();
        }
    }

    /**
     * Sleeps up to milliseconds, ended early by a stop or by a signal (which asks for the next
     * attempt at once), but not by other notifications of syncLock such as a queued message.
     */
    public void waitUnlessStopping(long milliseconds)
    {
        waitUntilSignaledOrStopping(milliseconds);
    }

    /**
     * Waits up to milliseconds for a signal; a stop ends it too, so no wait outlives its runner.
     */
    public void waitUnlessSignaled(long milliseconds)
    {
        waitUntilSignaledOrStopping(milliseconds);
    }

    private void waitUntilSignaledOrStopping(long milliseconds)
    {
        long deadlineMillisecondCount = System.currentTimeMillis() + milliseconds;
        synchronized (this.syncLock)
        {
            while (!this.isStopping && !this.isSignaled)
            {
                long remainingMilliseconds = deadlineMillisecondCount - System.currentTimeMillis();
                if (remainingMilliseconds <= 0)
                    break;
                Extensions.waitQuietly(this.syncLock, remainingMilliseconds);
            }
            this.isSignaled = false;
        }
    }

    protected void onStarted()
    {
    }

    /**
     * Called once, on the runner's thread, when run has ended; isAbnormal when run threw.
     */
    protected void onStopped(boolean isAbnormal)
    {
        synchronized (this.syncLock)
        {
            // A runner whose run ended by itself counts as stopping from now on, so loops on
            // other threads that poll isStopping end as well.
            this.isStopping = true;
            this.syncLock.notifyAll();
        }
    }

    protected abstract void run() throws Throwable;

    private void runThread()
    {
        boolean isAbnormal = false;
        try
        {
            onStarted();
            run();
        }
        catch (Throwable t)
        {
            Constants.ExceptionTraceSource.traceException(t);
            isAbnormal = true;
        }
        finally
        {
            onStopped(isAbnormal);
        }
    }
}
