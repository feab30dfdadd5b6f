package com.obbenor.component.common.gui.util.worker;

public interface SwingItemHandler {

    /**
     * Process an item in the queue.  Returns true if there is more
     * work to do, false otherwise.
     */
    public boolean processItem();
}
