package com.fenvaro.visualizerlib.common;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.fenvaro.visualizerlib.a.MainHandler;

/**
 * A timer that notifies a TickListener once or repeatedly.
 * <p>
 * You can trigger timer either using a Thread or using a handler message.  The thread based
 * one runs asynchronously from the UI thread.
 */
public final class Timer implements Handler.Callback
{
    private volatile TimerThread timerThread;
    /** Incremented on every start and cancel so that stale ticks are ignored */
    private volatile int generation;
    /**
     * These fields are shared between callers and the timer thread, hence volatile.
     */
    private volatile boolean paused;
    private volatile int interval;
    private volatile boolean running;
    private volatile TickListener listener;
    private volatile Object token;

    /**
     * Used only in handler mode with precise set. It holds the absolute uptime of the next tick.
     */
    private long nextFireTime;

    /**
     * Guards generation changes and thread creation. It is also the monitor the timer thread waits
     * on for pauses and intervals.
     */
    private final Object lock = new Object();
    private final boolean useHandler;
    private final boolean singleShot;
    private final boolean precise;
    private final String name;


    public interface TickListener
    {
        void onTick( Timer timer, Object token );
    }

    /**
     * @param listener The TickListener for this timer
     * @param name A thread name for the timer if one is started. This parameter is not used if useHandler us true!
     * @param singleShot If set then this timer only fires once
     * @param useHandler If set then we are running on the handler thread
     * @param precise If set then the time spent between ticks is taken into account
     */
    public Timer( TickListener listener, String name, boolean singleShot, boolean useHandler, boolean precise )
    {
        this.listener = listener;
        this.name = name;
        this.singleShot = singleShot;
        this.useHandler = useHandler;
        this.precise = precise;
    }

    /**
     * Handler-mode tick. It returns true in every case, so the message counts as handled.
     */
    @Override
    public boolean handleMessage( Message message )
    {
        // Messages posted before the latest start or cancel carry an older generation in arg1 and
        // are dropped.
        if( message.arg1 == generation )
        {
            // 512 is the single shot message, 513 the repeating one
            switch( message.what )
            {
                case 512:
                {
                    // Cleared before the callback, so a listener that calls start again stays
                    // running.
                    running = false;
                    if( listener != null  )
                    {
                        listener.onTick( this, token );
                    }
                    break;
                }
                case 513:
                {
                    if( listener != null )
                    {
                        listener.onTick( this, token );
                    }

                    // The listener may have cancelled inside onTick, in which case nothing further
                    // is posted.
                    if ( running )
                    {
                        // Now we need to start a new timer
                        if( precise )
                        {
                            long now = SystemClock.uptimeMillis();
                            // Advancing by interval keeps ticks on a fixed grid. Example: interval
                            // 100, nextFireTime 1000, now 1250 gives 1100, which is already past,
                            // so the next tick goes at 1250 instead of in a burst.
                            nextFireTime += interval;

                            if( nextFireTime < now )
                            {
                                // I've fallen behind or been blocked so let restart.  It's not precise but at least
                                // I can get back on track
                                nextFireTime = now;
                            }
                            MainHandler.sendCallbackAtTime( this, 513, generation, 0, nextFireTime );
                        }
                        else
                        {
                            // This one will be close to the interval but not precise!
                            MainHandler.sendCallbackAtTime( this, 513, generation, 0, SystemClock.uptimeMillis() + interval );
                        }
                    }
                    break;
                }
            }
        }
        return true;
    }


    /**
     * Pause the scheduler without cancelling, can be resumed by calling resume.
     */
    public void pause()
    {
        // Don't pause if we are not running or we're using a handler
        if( running && !useHandler)
        {
            paused = true;
        }
    }

    /**
     * Stops the timer and drops the listener and token. A later start still runs, but every tick
     * is skipped while listener is null.
     */
    public void dispose() {
        cancel();
        listener = null;
        token = null;
    }

    /** Resume the scheduler */
    public void resume()
    {
        if( running && !useHandler )
        {
            boolean wasPaused = paused;
            paused = false;    // This needs to be before the odd volatile lock block below
            if( wasPaused )
            {
                synchronized( lock )
                {
                    // So if we were previously paused, then the TimerThread is actually
                    // stuck in the wait on the lock instance.
                    lock.notifyAll();
                }
            }
        }
    }


    public void cancel()
    {
        // Cleared first, so a thread parked on a pause wakes into the generation check and exits.
        paused = false;
        if( running )
        {
            if( useHandler )
            {
                // Bumping generation also voids a message that has already been dequeued but not
                // yet handled.
                generation++;
                MainHandler.cancelMessages( this, singleShot ? 512 : 513 );
            }
            else
            {
                synchronized( lock )
                {
                    generation++;
                    if( timerThread != null  )
                    {
                        // Wakes the thread from a pause or an interval wait so it sees the new
                        // generation and exits.
                        lock.notifyAll();
                        timerThread = null;
                    }
                }
            }
            running = false;
        }
    }


    /**
     * interval is in milliseconds of uptime. Each start begins a new generation, which invalidates
     * any earlier schedule or thread.
     */
    public void start( int interval )
    {
        if( useHandler )
        {
            generation++;
            this.interval = interval;
            this.token = null;
            running = true;
            timerThread = null;
            if( singleShot )
            {
                // Handler mode posts the first tick at now + interval and creates no thread.
                MainHandler.sendCallbackAtTime( this, 512, generation,  0, interval + SystemClock.uptimeMillis() );
            }
            else
            {
                if( precise )
                {
                    // Seeds the precise schedule, which handleMessage then advances by interval on
                    // every tick.
                    nextFireTime = SystemClock.uptimeMillis() + interval;
                }
                MainHandler.sendCallbackAtTime( this, 513, generation,  0, interval + SystemClock.uptimeMillis() );
            }
        }
        else
        {
            synchronized( lock )
            {
                generation++;
                this.interval = interval;
                this.token = null;
                running = true;
                // A new thread is made on every start. A previous thread exits when it next wakes
                // and sees a different generation.
                timerThread = new TimerThread( generation, name );
                Thread thread = timerThread;
                thread.setName( "\u200bcom.fenvaro.visualizerlib.common.Timer" );
                thread.start();
            }
        }
    }

    private class TimerThread extends Thread
    {
        /**
         * The generation this thread was started for. A mismatch with Timer.generation means it
         * was cancelled or replaced.
         */
        private final int generation;

        public TimerThread( int generation, String name )
        {
            super( name != null ? name : "Timer Thread" );
            this.generation = generation;
        }

        @Override
        public void run()
        {
            long lastTrigger = SystemClock.uptimeMillis();

            while( Timer.this.generation == generation )
            {
                // While paused, the thread parks on lock until resume or cancel calls notifyAll.
                if( paused )
                {
                    synchronized( lock )
                    {
                        try
                        {
                            while( paused && Timer.this.generation == generation )
                            {
                                lock.wait();
                            }
                        }
                        catch( InterruptedException e )
                        {
                            e.printStackTrace();
                        }
                    }

                    // If we just resumed then we need to check to see if we just got cancelled
                    if( Timer.this.generation != generation )
                    {
                        break;
                    }
                }

                if( precise )
                {
                    // We should be on our own thread hence the wait/notify mess!

                    // time remaining = interval - time elapsed since the last tick
                    long current = SystemClock.uptimeMillis();
                    // Example: interval 100 with 30 ms since lastTrigger gives a wait of 70 ms.
                    int timeRemaining = interval - ((int) current - (int) lastTrigger);
                    if( timeRemaining > 0 )
                    {
                        synchronized( lock )
                        {
                            try
                            {
                                lock.wait( timeRemaining );
                            }
                            catch( InterruptedException e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        // Sleep for something quantity to just give in back to the system otherwise we may be stuck running
                        // the loop forever.
                        synchronized( lock )
                        {
                            try
                            {
                                lock.wait( 1 );
                            }
                            catch( InterruptedException e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    lastTrigger = SystemClock.uptimeMillis();
                }
                else
                {
                    synchronized( lock )
                    {
                        try
                        {
                            // We should be on our own thread hence the wait/notify mess!
                            lock.wait( interval );
                        }
                        catch( InterruptedException e )
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // A pause that arrived during the wait skips this tick, and the loop then parks at
                // the top.
                if( paused )
                {
                    continue;
                }

                try
                {
                    // Checked again because cancel or a new start may have happened during the
                    // wait.
                    if( Timer.this.generation == generation &&
                            listener != null  )
                    {
                        listener.onTick( Timer.this, token );
                    }
                }
                catch( Throwable e )
                {
                    e.printStackTrace();
                    // A throwing listener ends the thread, and the cleanup below marks the timer
                    // stopped if it is still current.
                    break;
                }

                if( singleShot )
                {
                    break;
                }
            }

            // This shuts down the timer thread
            if( Timer.this.generation == generation )
            {
                // Checked again under lock, because start and cancel change generation while
                // holding it.
                synchronized( lock )
                {
                    // We're still the "last one", so tell the framework we're no longer available
                    // Otherwise the Timer shares this with us and has already issued a new generation
                    if( Timer.this.generation == generation )
                    {
                        timerThread = null;
                        running = false;
                    }
                }
            }
        }
    }


    /**
     * True from start until cancel, a single-shot tick, or the thread ending. It reads a volatile,
     * so any thread may call it.
     */
    public boolean isRunning()
    {
        return running;
    }
}
