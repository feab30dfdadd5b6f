package com.obbenor.scc.client.common.util;

import com.obbenor.component.common.gui.util.worker.SwingItemHandler;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import javax.swing.SwingUtilities;

/**
 * This class is responsible for queueing and processing work on the Swing UI
 * thread.  Each item to be processed is placed in a queue.  On the Swing UI
 * thread the queue is dequeued and the outstanding items are processed.
 *
 *@see SwingItemHandler 
 */
public class SwingWorkQueue implements Runnable {
    // The maximum time to loop in on the UI thread dealing with queued up stuff before yielding
    public static final long MAX_DELAY = 1000; // milliseconds

    /** Single SwingWorkQueue instance. */
    private static SwingWorkQueue workQueue = null;

    /** Our queue used to enqueue all the work coming from threads. */
    LinkedQueue queue;

    /**
     * Return the single instance of this queue.
     *
     * @return the single instance of the SwingWorkQueue.
     */
    public static synchronized SwingWorkQueue getInstance() {
        // The instance is created lazily under the class lock, so concurrent first callers share
        // one instance.
        if (workQueue == null) {
            workQueue = new SwingWorkQueue();
        }
        return workQueue;
    }

    /**
     * Constructor.
     */
    private SwingWorkQueue() {
        queue = new LinkedQueue();
    }

    /**
     * Peek at the first element in the queue.
     *
     * @return a SwingItemHandler, or null if the queue is empty. 
     */
    public SwingItemHandler peek() {
        return (SwingItemHandler)queue.peek();
    }

    /**
     * Remove the first element in the queue.
     *
     * @return a SwingItemHandler, or null if the take() was interrupted.
     */
    public SwingItemHandler take() {
        SwingItemHandler item = null;
        try {
            // This blocks until an item is available.
            item = (SwingItemHandler) queue.take();
        } catch (InterruptedException e) {
        }
        return item;
    }

    /**
     * Put a SwingItemHandler in the queue.
     *
     * @param item the work to be performed on the Swing thread
     */
    public void put(SwingItemHandler item) {
        // Null is dropped, since peek() already uses null to mean an empty queue.
        if(item == null) return;
        // The interrupt flag is cleared for the put and restored afterwards, so the item is kept.
        boolean interrupted = Thread.interrupted();
        try {
            // Only the put that finds the queue empty schedules run(); afterwards, run()
            // reschedules itself while items remain.
            synchronized(queue) {
                boolean firstItem = queue.isEmpty();
                queue.put(item);

                // Only execute if we have been empty prior to this
                if (firstItem) {
                  // Start the processing of the queue on the UI thread
                  SwingUtilities.invokeLater(this);
                }
            }
        } catch (InterruptedException e) {
            interrupted = true;
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Processes the items in the queue.
     */
    public void run() {
        // Make sure we are on the UI thread
        if (!SwingUtilities.isEventDispatchThread()) {
            // When called off the event thread, run() hands itself to the event thread instead of
            // processing.
            SwingUtilities.invokeLater(this);
            return;
        }

        // Pull off the front
        SwingItemHandler item = peek();
        // peek rather than take, so the item stays at the head while it is processed.
        if (item == null) {
            return;
        }

        // processItem() returns true while the item has more to do. After MAX_DELAY the loop
        // yields the event thread and an unfinished item stays at the head; for example, an item
        // needing 2.5 s of calls spans three passes.
        boolean moreWork = true;
        long interval = 0;
        long start = System.currentTimeMillis();

        // Process the items with a finite maximum wait time (stay on UI thread)
        while (interval < MAX_DELAY && moreWork) {

            // Process the top item
            moreWork = item.processItem();

            interval = System.currentTimeMillis() - start;
        }

        // Any remaining item, including an unfinished one, schedules another pass. Each pass
        // handles only one item.
        synchronized(queue) {
            // Remove the item and reset if we are done with it
            if (!moreWork) {
                // Take it off the top of the queue
                item = take();
            }

            if (!queue.isEmpty()) {
                // Go get more off the queue
                SwingUtilities.invokeLater(this);
            }
        }
    }
}
