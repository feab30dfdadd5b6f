package com.obbenor.scc.client.gui.action;

/**
 * <code>stopControlCenter</code> menu item
 * select File > Suspend to stop Control Center
 *
 */
public class StopControlCenterAction extends BaseAction {
    /**
     * Adds no behaviour of its own and only passes the stopControlCenter key to BaseAction.
     */
    public StopControlCenterAction() {
        super("stopControlCenter");
    }
}
