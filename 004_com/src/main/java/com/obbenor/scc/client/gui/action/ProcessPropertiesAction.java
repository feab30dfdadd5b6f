/*
 * Opens a properties dialog for one process selected on the desktop, provided the user may view
 * processes. canDoAction stores the current selection in the inherited objects field, and
 * actionPerformed reads that field, so the check must run first; actionPerformed therefore repeats
 * both checks before acting.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.ProcessProperties;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class ProcessPropertiesAction
    extends BaseAction
{
    public ProcessPropertiesAction() {
        super("processProperties");
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("processes");
    }

    public boolean canDoAction() {

        // Refreshing objects here is what lets actionPerformed cast objects[0] without a further
        // test.
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        return objects.length == 1 && objects[0] instanceof CCProcess;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;

        CCProcess process = (CCProcess) objects[0];
        ProcessProperties properties = new ProcessProperties(process);
        properties.setLocationRelativeTo(ControlCenterMain.getMainApp());
        properties.setVisible(true);
    }
}
