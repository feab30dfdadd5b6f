/*
 * Gates an advanced-process command. It is refused when the managed node limit is zero, and
 * otherwise allowed for users who may manage processes. It can run only when exactly one desktop
 * object is selected and that object is a process whose status is not "Complete".
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class AdvancedProcessAction extends BaseAction {
    public AdvancedProcessAction() {
        super("advancedProcess");
    }

    public boolean isAllowed() {
        try {
            // If reading the limit throws CCException, this check is skipped and the user's
            // permission alone decides.
            if ( ControlCenterProxy.getInstance().getManagedNodeLimit() == 0 )
                return false;
        }
        catch (CCException e) {}

        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage( "processes" );
    }

    public boolean canDoAction() {
        // Also stores the selection in the inherited objects field as a side effect.
        objects = ControlCenterMainApp.getSelectedDesktopObjects();

        if ( objects.length == 1 && objects[ 0 ] instanceof CCProcess ) {
            CCProcess process = ( CCProcess ) objects[ 0 ];
            String status = process.getStatus();
            return !status.equals( "Complete" );
        }

        return false;
    }

    public void actionPerformed( ActionEvent e ) {
        if ( !isAllowed() || !canDoAction() ) {
            return;
        }
    }
}
