/*
 * Runs an OS command as a rule action. Before each run it rebuilds the command from the stored
 * script template, filling in variables from the triggering notification. It also takes the rule
 * ID from the notification's current DVG when the event is an SCC notification.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.rule.action.OSCommand;
import com.obbenor.scc.agent.services.action.CommandBuilder;
import com.obbenor.scc.common.SCCNotification;

import javax.management.Notification;

public class UserAction extends OSCommand implements SCCAction {
	private boolean enabled = true;
	/**
	 * The unsubstituted script. It is kept apart from the inherited osScript, which execute
	 * overwrites on every run.
	 */
	private String origOsScript;

	public UserAction(String id, String osScript) {
		super(id, osScript, null);
		this.origOsScript = osScript;
	}

	public UserAction(String id, String osScript, String osScriptParms) {
		super(id, osScript, osScriptParms);
		this.origOsScript = osScript;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean val) {
		enabled = val;
	}

	public String getType() {
		return "userOpFlag";
	}

	public String getOsScript() {
		return this.origOsScript;
	}

	/**
	 * Substitution always starts again from origOsScript, so values from an earlier event never
	 * carry over. The method is synchronized because it writes the shared inherited osScript just
	 * before super.execute runs. A notification that is not an SCCNotification fails the cast.
	 */
	@Override
	public synchronized void execute(Notification event) {
		// perform variable substitution on OS command
		CommandBuilder commandBuilder = new CommandBuilder((SCCNotification) event);
        osScript = commandBuilder.getSubstitutedString(origOsScript);
        super.execute(event);
	}
		
    @Override
    public String getRuleID(EventNotification event) {
        // SCC events read "ruleId" scoped to their current DVG; other events use the parent's
        // lookup.
        if (event instanceof SCCNotification) {
            SCCNotification n = (SCCNotification)event;
            String ruleID = n.getString("ruleId", n.getCurrentDvg());
            return ruleID;
        }
        return super.getRuleID(event);
    }

}
