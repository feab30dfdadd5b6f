/*
 * Opens a properties dialog for one selected statistics record, centred on the main window. The
 * user must be able to view processes, and the desktop statistics selection must hold exactly one
 * CCStatRecord. canDoAction stores that selection in the inherited objects field for
 * actionPerformed to read.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.StatisticsProperties;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class StatisticsPropertiesAction extends BaseAction
{
    public StatisticsPropertiesAction() {
        super("statisticsProperties");
    }
        
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("processes");
    }
    
    public boolean canDoAction() {
        // Refreshes the shared objects field on every check, so actionPerformed must call this
        // before casting objects[0].
        objects = ControlCenterMainApp.getSelectedDesktopStats();
        return (objects.length == 1 && objects[0] instanceof CCStatRecord);        
    }
    
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;     
        CCStatRecord stat = (CCStatRecord)objects[0];
        StatisticsProperties properties = new StatisticsProperties(stat);
        properties.setLocationRelativeTo(ControlCenterMain.getMainApp());
        properties.setVisible(true);
    }
}
