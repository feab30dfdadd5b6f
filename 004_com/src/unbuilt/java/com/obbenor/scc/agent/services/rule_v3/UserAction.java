/*
 * Runs an OS command for an event after substituting the script through a CommandBuilder built
 * from that SCCNotification; any other Notification type fails the cast.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.action.OSCommand;
import com.obbenor.scc.agent.services.action.CommandBuilder;
import com.obbenor.scc.common.SCCNotification;

import javax.management.Notification;

/**
 * OSCommand wrapper, implements the components SCCAction interface
 */
public class UserAction extends OSCommand implements SCCAction {

    private boolean enabled = true;
    /**
     * Kept unchanged so each event substitutes from the original script, not from the previous
     * event's result left in osScript.
     */
    private String origOsScript = null;

    public UserAction(String id, String osScript) { 
        super(id, osScript, null); 
        origOsScript = osScript;
    }

    public UserAction(String id, String osScript, String osScriptParms) { 
        super(id, osScript, osScriptParms); 
        origOsScript = osScript;
    }

    @Override public boolean isEnabled() { return enabled; }
    
    @Override public void setEnabled(boolean value) { this.enabled = value; }

    @Override public String getType() { return "userOpFlag"; } //$NON-NLS-1$

    @Override
    public synchronized void execute(Notification event) {
        CommandBuilder commandBuilder = new CommandBuilder((SCCNotification)event);
        osScript = commandBuilder.getSubstitutedString(origOsScript);
        super.execute(event);
    }

}
