/*
 * Builds a monitor for a window given by start and end dates plus an untyped parameter object.
 */
package com.obbenor.component.slc.monitor;

import com.obbenor.component.slc.SlcException;

import java.util.Date;

public interface TimeMetaMonitorIF {

    void constructMonitor(Date windowStart, Date windEnd, Object monitorParams) throws SlcException;

}
