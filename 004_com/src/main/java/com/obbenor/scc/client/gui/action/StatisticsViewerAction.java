/*
 * Opens the statistics viewer for one process. The process comes from the main desktop selection
 * or, when the action was built with an action name, from the selection in the active process
 * snapshot window. The ACTION field picks between these two sources in both canDoAction and
 * actionPerformed, and canDoAction fills the inherited objects array that actionPerformed then
 * reads. A selected alert also qualifies when its filter process exists and has a known node type;
 * the viewer then opens for that process. Each call starts a fresh query with chunk size 500, no
 * preloaded stats, an empty last date and sort column, and an empty list of queried dates.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.ProcessSnapshotViewer;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * <code>statisticsViewer</code> menu item
 * select Statistics > Statistics Viewer to open the Statistics Viewer dialog
 *
 */
public class StatisticsViewerAction extends BaseAction
{
    /**
     * Null for the default constructor; any non-null value makes both methods use the active
     * snapshot window instead of the main desktop.
     */
    String ACTION=null;

    public static final String[] DEFAULT_PROCESS_COLUMNS = {
        "_typeName", "nodeId", "processName", "processId", "processQueue", "submitterId", "shortText"
    };

    CCProcess process = null;

    public StatisticsViewerAction() {
        super("statisticsViewer");
    }

    public StatisticsViewerAction( String ACTION_HISTORY) {
        super(ACTION_HISTORY);
        ACTION=ACTION_HISTORY;
    }

    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("processes");
    }

    public boolean canDoAction() {
        
        // Are we trying to get the history from a snapshot window?
        if( ACTION != null) {
            
            // When the active window is absent or not a ProcessSnapshotViewer, objects keeps
            // whatever an earlier call put there.
            Window win = ControlCenterMainApp.getMainApp().getActiveSnapshotWindow();
                    
            if ( (win != null) && (win instanceof ProcessSnapshotViewer) )
                objects = ((ProcessSnapshotViewer)win).getSelectedDesktopObjects();
            
        } else    
            objects = ControlCenterMainApp.getSelectedDesktopObjects();

        // Only a single selected object qualifies; for example, two selected processes disable the
        // action.
        if ((objects.length == 1)) {
            if(objects[0] instanceof CCProcess)
                return true;
            // Alerts whose process is on a known node type can also be viewed
            if(  ( objects[0] instanceof CCAlert)
              && (((CCAlert)objects[0]).getProcessForFilter() != null)
              && ((CCAlert)objects[0]).getProcessForFilter().knownNodeType())
                return true;
        }
        return false;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if (!isAllowed() || !canDoAction())
            return;

        // Resolves the target process: a CCProcess as it is, or the filter process of a CCAlert,
        // matching the two cases canDoAction accepts.
        CCProcess process =
        (objects[0] instanceof CCProcess) ? (CCProcess)objects[0] :
        (objects[0] instanceof CCAlert)   ? ((CCAlert)objects[0]).getProcessForFilter() : null;
        if (process == null) return;

        JFrame frame = ControlCenterMain.getMainApp();

        // Are we trying to get the history from a snapshot window?
        if( ACTION != null ) {
            
            Window win = ControlCenterMainApp.getMainApp().getActiveSnapshotWindow();
            // Reads the active window again and stops unless it is a process snapshot viewer,
            // which then owns the viewer instead of the main frame.
            if (!(win instanceof ProcessSnapshotViewer)) return;
            
            ControlCenterMainApp.getMainApp().showStatisticsViewer((ProcessSnapshotViewer)win,
                                                                   process,
                                                                   null,    // stats
                                                                   500,     // queryChunkSize
                                                                   "",      // lastStatDate
                                                                   new ArrayList<>(), // alreadyQueriedDates     
                                                                   "");     // sortColumn 
        } else    
            ControlCenterMainApp.getMainApp().showStatisticsViewer(frame,
                                                                   process,
                                                                   null,    // stats
                                                                   500,     // queryChunkSize
                                                                   "",      // lastStatDate
                                                                   new ArrayList<>(), // alreadyQueriedDates     
                                                                   "");     // sortColumn   
    }

}
