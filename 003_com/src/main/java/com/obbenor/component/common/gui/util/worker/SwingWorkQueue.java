package com.obbenor.component.common.gui.util.worker;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import javax.swing.SwingUtilities;

/**
 * This is a helper class used to implement a run queue in the swing thread.
 * This is highly useful for populating components in a background thread,
 * as their initialization code happens in the swing thread.  Typically,
 * the component must be created in the swing thread, but items may
 * be added in a background thread.

 * The run queue runs synchronously, or near synchronously.  Events may
 * be posted by putting in the queue and should be assured that they will
 * be run sequentially.
 */
public class SwingWorkQueue implements Runnable
{
    public static final long MAX_DELAY = 1000L;

    private static SwingWorkQueue workQueue = null;

    LinkedQueue queue = new LinkedQueue( );

    public static synchronized SwingWorkQueue getInstance( ) {
        if( workQueue == null ) {
            workQueue = new SwingWorkQueue( );
        }
        return workQueue;
    }

    private SwingWorkQueue( ) {
    }

    public SwingItemHandler peek( ) {
        return (SwingItemHandler)queue.peek( );
    }

    /**
     * Blocks until an item is available; returns null if interrupted.
     */
    public SwingItemHandler take( ) {
        SwingItemHandler item = null;
        try {
            item = (SwingItemHandler)queue.take();
        } catch ( InterruptedException ignore ) {
            // shouldn't happen
        }
        return item;
    }

    public void put( SwingItemHandler item ) {
        if( item == null ) {
            return;
        }
        // The interrupt flag is cleared for the put and restored afterwards, so the item is kept.
        boolean interrupted = Thread.interrupted( );
        try {
            // Only a put into an empty queue schedules run; otherwise a run is already pending and
            // reschedules itself while items remain.
            synchronized( queue ) {
                boolean firstItem = queue.isEmpty( );
                queue.put( item );
                if( firstItem ) {
                    SwingUtilities.invokeLater( this );
                }
            }
        } catch ( InterruptedException ignore ) {
            interrupted = true;
        }
        if( interrupted ) {
            Thread.currentThread( ).interrupt( );
        }
    }

    public void run() {

        // Make sure we are in the swing event thread... just in case
        if( ! SwingUtilities.isEventDispatchThread() ) {
            SwingUtilities.invokeLater( this );
            return;
        }

        // Peek rather than take: an unfinished item stays at the head and resumes on the next run,
        // keeping later items in order.
        SwingItemHandler item = peek( );
        if ( item == null ) {
            // Shouldn't happen
            return;
        }

        boolean moreWork = true;
        long interval = 0L;
        long start = System.currentTimeMillis( );
        // Runs at least once, since interval starts at 0. Each pass holds the event thread for
        // about MAX_DELAY (1000 ms) plus the last call, then yields to other events.
        while ( interval < MAX_DELAY && moreWork ) {
            moreWork = item.processItem( );
            interval = System.currentTimeMillis() - start;
        }

        synchronized( queue ) {
            if ( ! moreWork ) {
                // Only a finished head item is removed.
                item = take( );
            }
            if( ! queue.isEmpty() ) {
                SwingUtilities.invokeLater( this );
            }
        }
    }

}
