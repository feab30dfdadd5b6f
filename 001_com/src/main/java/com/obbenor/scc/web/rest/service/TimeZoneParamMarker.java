/*
 * Holds one TimeZone, set at construction, and returns it unchanged; getClassName always reports
 * java.util.TimeZone, even when the held value is null.
 */
package com.obbenor.scc.web.rest.service;

import java.util.TimeZone;

public class TimeZoneParamMarker {

    TimeZone value;    

    public TimeZoneParamMarker(TimeZone value) {
        this.value = value;
    }

    /**
     * @return the TimeZone
     */
    public TimeZone getTimeZone() {
        return value;
    }

    /**
     * @return the TimeZone Class Name
     */
    public String getClassName() {
        return TimeZone.class.getName();
    }
}
