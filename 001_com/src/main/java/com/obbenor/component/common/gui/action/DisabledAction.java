package com.obbenor.component.common.gui.action;

import com.obbenor.hadrian.client.gui.action.BaseAction;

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

    @Override
    public boolean canDoAction() {
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
