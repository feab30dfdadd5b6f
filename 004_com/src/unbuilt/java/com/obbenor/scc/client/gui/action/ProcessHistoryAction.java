/*
 * Opens a completed-process history viewer filtered to the servers chosen in the tree.
 * actionPerformed turns the selected groups and nodes into a single Server Equals criterion. It
 * then asks ProcessViewer.getHistoryQuery for the where clause and display settings, and opens the
 * viewer only when that clause is non-blank.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.process.ProcessViewer;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JFrame;

public class ProcessHistoryAction
    extends BaseAction
{
    public ProcessHistoryAction() {
        super("historyProcess");
    }

    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) return;

        String nodeType = null;
        ArrayList criteriaList = new ArrayList();
        ArrayList defaultDateCriteria = new ArrayList();
        defaultDateCriteria.add("Date/Time");
        defaultDateCriteria.add("Greater than");
        defaultDateCriteria.add("Today 0:00 " + CCTimeZones.getPrefTimeZoneId());

        // The selection is read again here. Because canDoAction always returns true, a null or
        // empty selection just leaves criteriaList empty.
        objects = ControlCenterMainApp.getSelectedTreeObjects();

        if (objects != null && objects.length > 0) {
            StringBuffer sb = new StringBuffer();
            // Groups expand to their node ids and nodes add their own id, joined by "|"; for
            // example, a group holding n1 and n2 followed by node n3 gives "n1|n2|n3".
            for (int i=0; i < objects.length; i++) {

                if (objects[i] instanceof CCGroup) {

                    CCNode nodeNames[] = ((CCGroup)objects[i]).getNodes();
                    for (int j=0; j < nodeNames.length; j++) {
                        sb.append(nodeNames[j].getId());
                        if (j < nodeNames.length - 1) sb.append("|");
                    }
                    if (i < objects.length - 1) sb.append("|");

                } else if (objects[i] instanceof CCNode) {
                    sb.append(objects[i].getId());
                    if (i < objects.length - 1) sb.append("|");

                    // nodeType ends up as the type of the last selected node, or null when only
                    // groups were chosen.
                    nodeType = ((CCNode)objects[i]).getType();
                }
            }
            ArrayList c = new ArrayList();
            c.add("Server");
            c.add("Equals");
            c.add(sb.toString());
            criteriaList.add(c);

        }

        // Element 0 is the where clause, element 1 is parsed as an integer, and elements 2 and 3
        // are passed straight to the viewer.
        String queryparams[] = ProcessViewer.getHistoryQuery(criteriaList, nodeType, "historyProcess", ProcessViewer.DEFAULT_MAX_STAT_ROWS_STR, false);
        String where = queryparams[0];
        if (where != null && where.trim().length() > 0) {

            where = where.replace('|', ',');

            ControlCenterProxy.getInstance();
            JFrame jframe = ControlCenterMain.getMainApp();
            ControlCenterMainApp.getMainApp().showCompletedProcessHistoryViewer(jframe, null, where,
                    Integer.parseInt(queryparams[1]), queryparams[2], criteriaList, queryparams[3]);

        }

    }
}
