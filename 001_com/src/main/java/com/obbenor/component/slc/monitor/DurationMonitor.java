/*
 * Interface with one operation that cancels a monitor's no-start timer.
 */
package com.obbenor.component.slc.monitor;

public interface DurationMonitor
{

    void cancelNoStartTimer();
    
}
