/*
 * Decides whether an event may interest a module; AbstractSlcModule asks it first for each event.
 */
package com.obbenor.component.slc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.slc.SlcException;

public interface EventTypeFilter {
    
    public boolean isEventOfInterest(EventNotification event) throws SlcException;
}
