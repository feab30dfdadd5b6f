package com.obbenor.ui.web.framework.mashup;

import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;

/**
 * A mashup as a mashup file defines it: its id and the class that runs it, created once.
 */
public class SCUIMashupMetaData {

    private final String mashupId;
    private final String className;
    private ISCUIMashup mashup;

    public SCUIMashupMetaData(String mashupId, String className) {
        this.mashupId = mashupId;
        this.className = className;
    }

    public String getMashupId() {
        return mashupId;
    }

    public synchronized ISCUIMashup getMashup() {
        if (mashup == null) {
            try {
                mashup = (ISCUIMashup) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new SCUIMashupException("Cannot create mashup " + mashupId + " of class " + className + ": " + e);
            }
        }
        return mashup;
    }

}
