package com.obbenor.component.common.gui.action;

import com.obbenor.hadrian.client.gui.action.BaseAction;

/**
 * Stands for a requested action name that has no action: running it reports that the action
 * is not supported (BaseAction's own actionPerformed).
 */
public class NotSupportedAction extends BaseAction {

    public NotSupportedAction(String requestedKey) {
        super(requestedKey);
    }
}
