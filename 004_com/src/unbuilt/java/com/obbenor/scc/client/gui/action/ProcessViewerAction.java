/*
 * Opens the process viewer when the first tree selection is a server or group, the user may view
 * processes, and the managed node limit is not zero.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ProcessViewerAction extends BaseAction {
    
    public static final String [] DEFAULT_PROCESS_COLUMNS = new String [] {"_typeName", "nodeId", "processName", "processId", "processQueue", "submitterId", "shortText"};
    
    public ProcessViewerAction() {
        super("processViewer");
    }
    
    public boolean isAllowed() {
        try {
            // A CCException from the limit query is ignored, leaving the user's process permission
            // to decide.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) return false;
        } catch (CCException e) {
            
        }
        
        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean auth = user.canView("processes");
        return auth;
    }
    
    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // Only the first selected object is checked. An empty selection disables the action.
        if (objects.length == 0) return false;
        return objects[0] instanceof CCNode || objects[0] instanceof CCGroup;
    }
        
    public void actionPerformed(ActionEvent e) {
        // Repeats both checks when the action fires rather than relying on the enabled state.
        if (!isAllowed() || !canDoAction()) return;
        ControlCenterMainApp.showProcessViewer();
    }
}
