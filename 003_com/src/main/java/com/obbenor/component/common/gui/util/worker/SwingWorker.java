package com.obbenor.component.common.gui.util.worker;

import javax.swing.SwingUtilities;

/**
 * Abstract worker for implementing a background task and reviewing its
 * status from the swing event thread.
 */
public abstract class SwingWorker
{
    protected Object result = null;

    /**
     * With high concurrency tendencies, isolate the thread reference
     */
    private static class ThreadHolder
    {
        private Thread thread;

        private ThreadHolder( Thread thread ) {
            this.thread = thread;
        }

        private synchronized Thread get( ) {
            return thread;
        }

        private synchronized void clear( ) {
            thread = null;
        }
    }

    protected ThreadHolder holder = null;

    /**
     * Constructs the worker, but does not run it.
     */
    public SwingWorker( ) {
        // Done in the event thread
        Runnable doFinished = new Runnable( ) {
            public void run() {
                SwingWorker.this.finished( );
            }
        };

        // Done in the background thread
        Runnable doWork = new Runnable( ) {
            // The finally clears the holder even if doWork throws. finished is scheduled only when
            // doWork returns normally.
            public void run( ) {
                try {
                    SwingWorker.this.doWork( );
                } finally {
                    SwingWorker.this.holder.clear( );
                }
                SwingUtilities.invokeLater( doFinished );
            }
        };

        // Created but not started; start() runs it.
        Thread thread = new Thread( doWork );
        thread.setPriority( Thread.NORM_PRIORITY );
        holder = new ThreadHolder( thread );
    }

    /*
     * Starts the background work.
     */
    public void start( ) {
        // Once the holder is cleared by interrupt or by the end of doWork, start does nothing.
        Thread t = holder.get();
        if ( t != null ) {
            // A daemon thread does not keep the JVM alive.
            t.setDaemon( true );
            t.start( );
        }
    }

    /**
     * Set the worker result value
     */
    public synchronized void setResult( Object result )
    {
        this.result = result;
    }

    /**
     * Return the worker result value
     */
    public synchronized Object getResult( )
    {
        return result;
    }

    /**
     * Interrupts thread (which will trigger finished method call)
     */
    public void interrupt( )
    {
        // doWork must check isInterrupted itself to stop. Clearing the holder makes a later start
        // do nothing.
        Thread thread = holder.get();
        if ( thread != null ) {
            thread.interrupt( );
        }
        holder.clear();
    }

    /**
     * Implemented by subclass... determine when work has completed
     * by checking isInterrupted( ) on the current thread.
     */
    public abstract void doWork( );

    /**
     * Default finished implementation
     */
    public void finished( ) {
        // nothing to do
    }
}
