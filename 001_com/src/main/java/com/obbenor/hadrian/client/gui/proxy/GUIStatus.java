package com.obbenor.hadrian.client.gui.proxy;

import com.obbenor.component.common.gui.data.GUIObject;

/**
 * A singleton holding the client status attributes ("message", "_localtime", "_utc"). Every
 * change is broadcast to its listeners, such as the status bar.
 */
public class GUIStatus extends GUIObject {

    private static GUIStatus status = null;

    private GUIStatus() {
        super();
    }

    public static final synchronized GUIStatus getCCStatus() {
        if (status == null) {
            status = new GUIStatus();
        }
        return status;
    }

    @Override
    public synchronized void setAttribute(String name, String value) {
        super.setAttribute(name, value);
        changed();
    }
}
