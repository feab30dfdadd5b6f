package com.obbenor.scc.client.gui.action;

import java.awt.event.ActionEvent;

/**
 * Stands for a delegate entry that has no handler for the current selection: it shows the
 * requested name and stays disabled.
 */
public class DisabledAction extends BaseAction {

    public DisabledAction(String key) {
        super(key);
        setEnabled(false);
    }

    public void setEnabledState() {
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
