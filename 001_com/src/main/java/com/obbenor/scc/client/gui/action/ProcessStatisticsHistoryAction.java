/*
 * Builds a statistics query from the current selection and opens the statistics viewer.
 * canDoAction gates the action on the managed-node limit and on either a compatible tree selection
 * (only for actions built with a name) or a single desktop process or alert with a known node
 * type; it also stores the selection in the inherited objects field. actionPerformed reruns those
 * checks, then branches on ACTION into a snapshot-viewer branch, a tree-selection branch that
 * assembles Server, File Agent and Message ID criteria, and, when ACTION is null, a branch keyed
 * on the current desktop window. Every branch passes its criteria to ProcessViewer.getHistoryQuery
 * and opens the viewer only when the returned where clause is not blank.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.alerts.AlertsMonitor;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.process.ProcessHistoryViewer;
import com.obbenor.scc.client.gui.process.ProcessSnapshotViewer;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Opens the statistics viewer with criteria built from where the action was invoked: the process selected in the
 * active process snapshot viewer, the servers selected in the tree, or the process selected in a process viewer,
 * process history viewer or alerts monitor.
 */
public class ProcessStatisticsHistoryAction extends BaseAction {
    /**
     * Action name given to the one-argument constructor. It stays null for the default
     * constructor, which skips the tree-selection check in canDoAction and selects the
     * desktop-window branch of actionPerformed.
     */
    String ACTION = null;

    public ProcessStatisticsHistoryAction() {
        super("historyStats");
    }

    public ProcessStatisticsHistoryAction(String ACTION_HISTORY) {
        super(ACTION_HISTORY);
        // Kept so actionPerformed can tell "snapshotHistoryProcess", "serverHistoryProcess" and
        // other names apart.
        ACTION = ACTION_HISTORY;
    }

    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.action.BaseAction#canDoAction()
     */
    public boolean canDoAction() {
        // Overwrites the inherited objects field. The desktop lookup below overwrites it again, so
        // once the tree check fails the field holds the desktop selection.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        try {
            // A managed-node limit of zero disables the action. If the lookup throws a
            // CCException, the remaining checks decide.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0)
                return false;
        } catch (CCException ccex) {
        }
        // Named actions accept any tree selection that checkIfOkToDoAction allows, including an
        // empty one, before the desktop selection is consulted.
        if (ACTION != null && checkIfOkToDoAction(objects)) {
            return true;
        }
        objects = ControlCenterMainApp.getSelectedDesktopObjects();
        // Otherwise exactly one desktop object is required: a process, or an alert whose filter
        // process is set. That process must report a known node type.
        if (objects.length == 1) {
            CCProcess proc = null;
            if (objects[0] instanceof CCProcess)
                proc = (CCProcess) objects[0];
            if (objects[0] instanceof CCAlert && ((CCAlert) objects[0]).getProcessForFilter() != null) {
                proc = ((CCAlert) objects[0]).getProcessForFilter();
            }
            if (proc != null)
                if (proc.knownNodeType())
                    return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.obbenor.scc.client.gui.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // canDoAction runs again here so objects reflects the current selection when the action
        // fires.
        if (isAllowed() && canDoAction()) {
            String nodeType = null;
            if (ACTION != null) {
                // Snapshot branch: it works only when the active snapshot window is a
                // ProcessSnapshotViewer whose first selected object is a process. That viewer is
                // also used as the parent of the statistics window.
                if (ACTION.equals("snapshotHistoryProcess")) {
                    Window win = ControlCenterMainApp.getMainApp().getActiveSnapshotWindow();
                    if (win != null && win instanceof ProcessSnapshotViewer) {
                        ArrayList criteriaList = new ArrayList();
                        objects = ((ProcessSnapshotViewer) win).getSelectedDesktopObjects();
                        if (objects.length == 0 || !(objects[0] instanceof CCProcess))
                            return;
                        CCProcess process = (CCProcess) objects[0];
                        nodeType = process.getNode().getType();
                        // getHistoryQuery fills criteriaList as a side effect and returns an
                        // array. Element 0 is the where clause, element 1 is parsed with
                        // Integer.parseInt (a non-numeric value throws NumberFormatException), and
                        // elements 2 and 3 go straight to showStatisticsViewer.
                        String[] queryparams = ProcessViewer.getHistoryQuery(process, ((ProcessSnapshotViewer) win),
                                criteriaList, nodeType, "historyStats", false);
                        String where = queryparams[0];
                        if (where != null && where.trim().length() > 0) {
                            ControlCenterMainApp.getMainApp().showStatisticsViewer(
                                    (ProcessSnapshotViewer) win, null, where, Integer.parseInt(queryparams[1]),
                                    queryparams[2], criteriaList, queryparams[3]);
                        }
                    }
                } else {
                    // Re-reads the tree selection, since canDoAction may have left objects holding
                    // the desktop selection.
                    objects = ControlCenterMainApp.getSelectedTreeObjects();
                    // For serverHistoryProcess with a node or group first in the selection, the
                    // web client page is shown instead of a desktop viewer.
                    if (ACTION.equals("serverHistoryProcess") && objects != null
                            && objects.length > 0 && (objects[0] instanceof CCNode || objects[0] instanceof CCGroup)) {
                        ControlCenterMainApp.showWebClientPage("historyStats");
                        return;
                    }
                    
                    ArrayList criteriaList = new ArrayList();
                    ArrayList defaultDateCriteria = new ArrayList();
                    defaultDateCriteria.add("Date/Time");
                    defaultDateCriteria.add("Greater than");
                    defaultDateCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId());
                    
                    // Selected ids are joined with '|' into one Server value. A group adds each of
                    // its nodes, a node adds its id, and a file-agent node adds its "node"
                    // attribute plus its own id in the separate fa list. For node A followed by a
                    // group holding B and C, the value becomes A|B|C.
                    if (objects != null && objects.length > 0) {
                        StringBuffer sb = new StringBuffer();
                        StringBuffer fa = new StringBuffer();
                        for (int i = 0; i < objects.length; i++) {
                            if (objects[i] instanceof CCGroup) {
                                CCNode[] nodes = ((CCGroup) objects[i]).getNodes();
                                for (int j = 0; j < nodes.length; j++) {
                                    sb.append(nodes[j].getId());
                                    if (j < nodes.length - 1)
                                        sb.append("|");
                                }
                                if (i < objects.length - 1)
                                    sb.append("|");
                            } else if (objects[i] instanceof CCNode) {
                                sb.append(objects[i].getId());
                                if (i < objects.length - 1)
                                    sb.append("|");
                                // nodeType ends up as the type of the last node in the selection,
                                // or "FILE_AGENT" if a file agent comes later. Groups leave it
                                // unchanged.
                                nodeType = ((CCNode) objects[i]).getType();
                            } else if (objects[i] instanceof CCFileAgentNode) {
                                sb.append(objects[i].getAttribute("node"));
                                if (i < objects.length - 1)
                                    sb.append("|");
                                nodeType = "FILE_AGENT";
                                // fa adds a separator only when it already holds an id, so its ids
                                // are joined with '|' only between them.
                                if (fa.length() > 0)
                                    fa.append("|");
                                fa.append(objects[i].getId());
                            }
                        }
                        // Each criterion is a three-element list of field, operator and value.
                        ArrayList c = new ArrayList();
                        c.add("Server");
                        c.add("Equals");
                        c.add(sb.toString());
                        criteriaList.add(c);
                        // When any file agents are selected, the query also adds a File Agent Name
                        // match on their ids and a Message ID wildcard of CCFA*.
                        if (fa.length() > 0) {
                            ArrayList f = new ArrayList();
                            f.add("File Agent Name");
                            f.add("Matches");
                            f.add(fa.toString());
                            criteriaList.add(f);
                            ArrayList m = new ArrayList();
                            m.add("Message ID");
                            m.add("Wildcard");
                            m.add("CCFA*");
                            criteriaList.add(m);
                        }
                    }
                    
                    
                    
                    // This overload takes the criteria alone plus the default maximum statistics
                    // row string. With an empty selection, criteriaList stays empty and nodeType
                    // stays null.
                    String[] queryparams = ProcessViewer.getHistoryQuery(criteriaList, nodeType, "historyStats",ProcessViewer.DEFAULT_MAX_STAT_ROWS_STR, false);
                    String where = queryparams[0];
                    if (where != null && where.trim().length() > 0) {
                        where = where.replace('|', ',');
                        ControlCenterProxy.getInstance();
                        JFrame jframe = ControlCenterMain.getMainApp();
                        ControlCenterMainApp.getMainApp().showStatisticsViewer(jframe, null, where, Integer.parseInt(queryparams[1]),queryparams[2], criteriaList, queryparams[3]);
                    }
                }
            } else {
                // Default branch: it uses the current desktop window. Process viewers and process
                // history viewers are handled alike, through the selected row of their current
                // table.
                CCInternalFrame frame = ControlCenterMainApp.getCurrentDesktopWin();
                if (frame instanceof ProcessViewer || frame instanceof ProcessHistoryViewer) {
                    ArrayList criteriaList = new ArrayList();
                    CCObject object = null;
                    if (frame instanceof ProcessViewer)
                        object = ((CCObjectTableModel) ((ProcessViewer) frame).getCurrentTable().getModel())
                                .getObject(((ProcessViewer) frame).getCurrentTable().getSelectedRow());
                    else
                        object = ((CCObjectTableModel) ((ProcessHistoryViewer) frame).getCurrentTable().getModel())
                                .getObject(((ProcessHistoryViewer) frame).getCurrentTable().getSelectedRow());
                    // "CD" is the fallback node type when the selected row is not a process. The
                    // object is still passed to getHistoryQuery either way.
                    nodeType = "CD";
                    if (object instanceof CCProcess)
                        nodeType = ((CCProcess) object).getNode().getType();
                    String[] queryparams = ProcessViewer.getHistoryQuery(object, ControlCenterMain.getMainApp(),
                            criteriaList, nodeType, "historyStats", false);
                    String where = queryparams[0];
                    if (where != null && where.trim().length() > 0) {
                        JFrame jframe = ControlCenterMain.getMainApp();
                        // Only this branch hands the process itself to showStatisticsViewer; the
                        // others pass null.
                        CCProcess ccProcess = null;
                        if (object instanceof CCProcess)
                            ccProcess = (CCProcess) object;
                        ControlCenterMainApp.getMainApp().showStatisticsViewer(jframe, ccProcess, where,
                                Integer.parseInt(queryparams[1]), queryparams[2], criteriaList, queryparams[3]);
                    }
                } else if (frame instanceof AlertsMonitor) {
                    ArrayList criteriaList = new ArrayList();
                    // This local array shadows the inherited field, so the field keeps what
                    // canDoAction stored.
                    CCObject[] objects = ((AlertsMonitor) frame).getSelectedDesktopObjects();
                    if (objects.length == 1 && objects[0] instanceof CCAlert) {
                        CCAlert alert = ((CCAlert) objects[0]);
                        // The alert needs a filter process with a known node type, the same test
                        // canDoAction applies to a desktop alert.
                        if (alert.getProcessForFilter() != null && alert.getProcessForFilter().knownNodeType()) {
                            nodeType = alert.getProcessForFilter().getNode().getType();
                            String[] queryparams = ProcessViewer.getHistoryQuery(alert.getProcessForFilter(),
                                    ControlCenterMain.getMainApp(), criteriaList, nodeType,
                                    "historyStats", false);
                            String where = queryparams[0];
                            if (where != null && where.trim().length() > 0) {
                                JFrame jframe = ControlCenterMain.getMainApp();
                                ControlCenterMainApp.getMainApp().showStatisticsViewer(jframe, null, where,
                                        Integer.parseInt(queryparams[1]), queryparams[2], criteriaList, queryparams[3]);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Any selection of zero or one object passes. Larger selections fail on any group, or on a
     * node whose type differs from the previous node's. Other object kinds are ignored. For nodes
     * typed X, X, Y, the loop stops at the third with false.
     */
    private boolean checkIfOkToDoAction(CCObject[] objects) {
        boolean ok = true;
        if (objects != null && objects.length > 1) {
            String curType = null;
            for (int i = 0; i < objects.length && ok; i++) {
                if (objects[i] instanceof CCGroup)
                    ok = false;
                else if (objects[i] instanceof CCNode) {
                    String type = ((CCNode) objects[i]).getType();
                    if (curType != null)
                        if (!curType.equals(type))
                            ok = false;
                    curType = type;
                }
            }
        }
        return ok;
    }

}
