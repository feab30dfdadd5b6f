/*
 * Lets an admin user open a dialog listing the partners of the single node selected in the
 * discovery panel. canDoAction refuses while discovery is running or unless exactly one row is
 * selected, and stores the panel in ndp. actionPerformed calls canDoAction first, then reads the
 * selected row's node, asks the agent for its partners and fills a sortable table in a new dialog.
 * An agent error is shown in an error message box instead.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.models.NodePartnersCCSortTableModel;
import com.obbenor.scc.client.gui.node.NodeDiscoveryPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCDiscoveryStatus;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNodeObject;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Show the partners of the node selected in the discovery panel.
 * 
 *
 */
public class DiscoveryPartnersAction extends BaseAction {
	
	/**
	 * Set by canDoAction from the main app's "NDP" attribute and read by actionPerformed, so it is
	 * only current after canDoAction has run.
	 */
	protected NodeDiscoveryPanel ndp;
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
    
    /**
     * Constructor
     */
    public DiscoveryPartnersAction() {
        super("nodePartners");
    }

    public boolean isAllowed() {
        return ControlCenterProxy.getInstance().getUser().isUserAdmin();
    }
    
    /**
     * This is not a navigation type action. So, this method is only used for validation.
     */
    public boolean canDoAction() {
        // If running, disable
        String disProg = CCDiscoveryStatus.getInstance().getAttribute("disc_running");
        // A missing attribute, or any value other than "true", counts as discovery not running.
        if (disProg != null && disProg.equals("true")) return false;
        
        boolean canDo = false;
        ndp = (NodeDiscoveryPanel) ControlCenterMainApp.getAttribute("NDP");
        // The instanceof test also fails when no "NDP" attribute is stored, which leaves ndp null
        // and the action disabled.
        if (ndp instanceof NodeDiscoveryPanel && ndp.getNodeTable().getSelectedRows().length == 1)
        		canDo = true;
		return canDo;
    }

    /**
     * This method is called when a menu or tool item is selected.
     * 
     * Shows the partners of the selected node in a dialog.
     * 
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        JTable table = ndp.getNodeTable();
        // getSelectedRow returns -1 when nothing is selected, and in that case nothing happens.
        if (table != null && table.getSelectedRow() > -1) {
	        try {
		        CCObjectTableModel model = (CCObjectTableModel)table.getModel();
		        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		        dialog.setSize(new Dimension(885, 400));
				
		        // Retrieve Partners for the selected Node
				Node node = ((CCNodeObject)model.getObject(table.getSelectedRow())).getNode();

		        // The agent's reply is typed as Object; anything other than a Node array skips the
		        // dialog without a message.
		        Object o = ControlCenterProxy.getAgent().getPartners(node.getId());
				if (o instanceof Node[]) {
					Node[] nodes = (Node[]) o;

					// Turn node list into Object List
					ArrayList list = new ArrayList();
					// Each Node is wrapped as a CCNodeObject for the table model, so an empty
					// reply gives an empty table.
					for (int i = 0; i < nodes.length; i++) {
						list.add(new CCNodeObject(nodes[i]));
					}        
	
					// Now setup the table
					CCSortTableModel partmodel = new NodePartnersCCSortTableModel("table.explorerpartners");
					// Passing the typed empty array makes toArray return a CCObject array, so the
					// cast cannot fail.
					partmodel.setObjectList((CCObject[]) list.toArray(CCObject.EMPTY_OBJECT_ARRAY));
					
					CCJSortableTable partTable = new CCJSortableTable("table.explorerpartners",partmodel);					
					partmodel.setTable(partTable);
					partmodel.setSortable(true);
					partmodel.setComparator(ComparatorFactory.getComparator("serviceId",true));
					// Columns keep their own widths instead of shrinking to fit the 885-pixel
					// dialog, and the scroll pane scrolls sideways when they are wider.
					partTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					partTable.setRowHeight(20);
					
					dialog.getContentPane().add(new JScrollPane(partTable), BorderLayout.CENTER);
					
					dialog.setTitle(rf.getString("explorer.partners.title"));
			        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
			        dialog.setVisible(true);
				}
			} catch (CCException e1) {
				// The exception's message is shown in an error box titled like the partners
				// dialog, so agent failures reach the user directly.
				JOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), e1.getMessage(),
						rf.getString("explorer.partners.title"), JOptionPane.ERROR_MESSAGE);
			}
        }
    }
}
