/*
 * Opens the unfiltered reports listing after checking that the report service is running. When the
 * agent says it is not started, a warning dialog is shown instead and no listing opens.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCOrderedListManager;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

public class ReportsAction extends BaseAction {
    
    ResourcesFactory rf = ResourcesFactory.getInstance();
    
    public ReportsAction() {
        super("reportsNew");
    }

    @Override
	public boolean isAllowed() {
        // Needs view permission on reports.
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("reports");
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction()) {
            // The title combines the listing title with the no-filter label, since the search
            // below has no criteria.
            String title = rf.getString("reports.listing.title")+" - "+rf.getString("label.filterNoneBrackets");
            IControlCenterAgent cca = ControlCenterProxy.getAgent();
            boolean started = false;
            try {
                // A CCException is swallowed and leaves started false, so a failed check is
                // treated like a stopped service and shows the warning.
                started = cca.isCognosReportServiceStarted();
            } catch (CCException e1) {            
            }
            if (!started) {
                CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), rf
                        .getString("msg.cognosreports.warning"), rf
                        .getString("msg.cognosreports.warning.check"), rf
                        .getString("warning.title"),
                        JOptionPane.WARNING_MESSAGE);
            } else {
                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                List reports = cc.getReportsList().getList();
                com.obbenor.scc.client.proxy.CCOrderedListManager ccManager = CCOrderedListManager.getInstance();
                // The search gets the full report list as input and no criteria, so every report
                // appears.
                CCSearch search = CCSearchFactory.createSearch();
                search.setInputList(reports);
                // The search hash code is the key that ties the ordered list to this search.
                CCOrderedList ordList = ccManager.getCCOrderedList(reports, "report", String.valueOf(search.hashCode()), search);
                ControlCenterMainApp.showReportsListing(ordList, search, title);
            }
        }
    }

}
