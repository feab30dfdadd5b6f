package com.obbenor.component.common.gui.util.worker;

/**
 * This subclass of SwingWorker's is used by SwingWorkQueue to
 * process queue items
 */
public abstract class SwingItemWorker extends SwingWorker implements SwingItemHandler
{
    public abstract boolean processItem();

    /**
     * Runs on the event thread after doWork; queues this worker so processItem runs in slices
     * there.
     */
    public void finished( ) {
        SwingWorkQueue.getInstance().put( this );
    }
}
