package com.obbenor.hadrian.common.net;

/**
 * Interface to allow the selectable threads to manage the I/O interest.
 *
 */
public interface SelectableIOController {
    /**
     * Turn on read interest to ensure the next select loop pass will
     * call doRead while keeping the write interest as is.
     * @param readTask the task to run after completing doRead
     */
    void turnOnReadInterest(Runnable readTask);

    /**
     * Turn on write interest to ensure the next select loop pass will
     * call doWrite while keeping the read interest as is.
     */
    void turnOnWriteInterest();

}
