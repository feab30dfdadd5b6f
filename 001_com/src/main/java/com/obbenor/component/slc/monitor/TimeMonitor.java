/*
 * Cancels range-start, range-end and not-yet-started timers, and reads or sets an active flag.
 */
package com.obbenor.component.slc.monitor;

public interface TimeMonitor {

    public void cancelRangeStartTimers();
    public void cancelRangeEndTimers();
    public void cancelHasNotEvenStartedTimer();

    public boolean isActive();
    public void setActive(boolean isActive);

}
