package com.obbenor.scc.client.gui.action;

/**
 * A registry entry that holds no behaviour of its own: ActionFactory follows its handler key to
 * the action that does the work. The key it is registered under is the root that subclasses
 * append to the selection's type.
 */
public abstract class DelegateAction {

    private final String actionKey;

    public DelegateAction(String actionKey) {
        this.actionKey = actionKey;
    }

    public String getActionName() {
        return actionKey;
    }

    public String getRoot() {
        return actionKey;
    }

    /**
     * The name of the action to run for the current selection, or null when none applies.
     */
    public abstract String getActionHandlerKey();
}
