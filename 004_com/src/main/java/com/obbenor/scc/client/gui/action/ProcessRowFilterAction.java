package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.proxy.CCProcess;

import java.awt.event.ActionEvent;

/**
 * Class used to implement the Filter Process Action when
 * the Filter toolbar button or menu is pressed
 */
public class ProcessRowFilterAction
    extends BaseAction
{

    /**
     * Constructor
     */
    public ProcessRowFilterAction() {
        super("filterProcess");
    }

    /**
     * Filtering acts on the current viewer, yet it is enabled only when exactly one process is
     * selected.
     */
    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        if(objects.length == 1 && (objects[0] instanceof CCProcess)) {
            return true;
        }
        return false;
    }

    /**
     * actionPerformed method
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;

        CCInternalFrame frame = ControlCenterMainApp.getCurrentDesktopWin();
        // When the current desktop window is not a ProcessViewer, the action does nothing.
        if (frame instanceof ProcessViewer)
            ((ProcessViewer)frame).showRowFilter();
    }
}
