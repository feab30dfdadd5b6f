/*
 * Lists the scheduled (automated) reports and wires up the listing's create, remove, duplicate,
 * view/edit and help buttons once the superclass button setup has run. The constructor sets the
 * role, table name, error message, criteria type, help id and object name fields, then calls
 * initView last. Create and duplicate both open the add wizard through
 * ScheduledReportsCRUDLauncher with an attribute map. View/edit opens the properties manager for
 * the selected row, and remove asks for confirmation before deleting through the control center
 * agent.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.reporting.build.ScheduledReportsPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCScheduledReport;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ScheduledReportsList extends ListingFilterView implements Constants
{

    /**
     * Basic constructor for all Listing views
     * @param title The title of the list to show in the header
     * @param objectList An instance of a CCOrderedList of the proper type
     * @param criteria An instance of the criteria used to find objectList
     */
    public ScheduledReportsList(String title, CCOrderedList objectList, CCSearch criteria)
    {
        super(title, objectList, criteria, "scheduledReportListing");
        role = "scheduledReportGroup";
        // The table name comes from the list id, so a list with id "7" gets the table name
        // "table.7".
        tableName = "table." + objectList.getId();
        errorMsgString = rf.getMessageString("scheduledReportlisting.selection.error");
        criteriaType = "scheduledReportGroup";
        helpId = "scheduledReports";
        objectName = "Automated Reports";
        initView();
    }
    
    protected void setupObjectBttnPanel()
    {
        super.setupObjectBttnPanel();
        
        // Create is enabled only when createRole is true, while view/edit, duplicate and remove
        // start disabled below.
        create.setEnabled(createRole);
        create.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	// A new report starts as enabled and editable, with "_readOnly" set to false in
            	// the wizard's starting attributes.
            	HashMap attribs = new HashMap();
            	attribs.put("enabled", "true");
            	attribs.put("_readOnly", "false");
                ScheduledReportsCRUDLauncher.launchScheduledReportsAddWizard(dialog, attribs);
            } 
        });

        viewEdit.setEnabled(false);
        viewEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // getSelectedRow returns -1 when no row is selected, which sends the action to the
                // selection error dialog.
                int actionRow = objectTable.getSelectedRow();
                if (actionRow > -1)
                {
                    CCObject object = getSelectedObject();
                    ScheduledReportsCRUDLauncher.launchScheduledReportsPropertiesManager(dialog,object);
                }
                else
                    CCJOptionPane.showMessageDialog(dialog, rf.getMessageString("scheduledReportlisting.selection.error"),
                    rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
        });
        
        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		CCScheduledReport scheduledReport;
        		int actionRow = objectTable.getSelectedRow();
        		if (actionRow > -1)
        		{
        			// Duplicate reads the report from the table model at the selected row and
        			// stores it in the shared selObject field.
        			selObject = ((CCObjectTableModel) objectTable.getModel()).getObject(objectTable.getSelectedRow());
        			scheduledReport = (CCScheduledReport) selObject;
        			HashMap attribs = scheduledReport.cloneAttributes();
                	// Removing "_readOnly" keeps the source report's read-only flag out of the
                	// duplicate's wizard attributes.
                	attribs.remove("_readOnly");
                	// The attributes are wrapped in a new CCScheduledReport so that
                	// removeNonPermissibleSubObjects can prune them, and the wizard then receives
                	// the pruned map from getAttributes.
                	CCScheduledReport sr = new CCScheduledReport(attribs);
                	
        			sr.removeNonPermissibleSubObjects();
        			attribs = (HashMap) sr.getAttributes();
                    ScheduledReportsCRUDLauncher.launchScheduledReportsAddWizard(dialog, attribs);
        		}
        		else
        		{
        			CCJOptionPane.showMessageDialog(dialog, rf.getMessageString("scheduledReportlisting.selection.error"),
        					rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        		}
        	}	
        });
        
        remove.setEnabled(false);
        remove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	int selectedRow = objectTable.getSelectedRow();
				CCScheduledReport delscheduledReport = (CCScheduledReport) ((CCObjectTableModel) objectTable
					.getModel()).getObject(selectedRow);
                if (selectedRow > -1)
                {
                    // The report id fills the confirmation text, and the deletion runs only when
                    // the user answers YES.
                    CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmRemoveScheduledReport", 2);
                    msg.setMessage("msg.confirmRemoveScheduledReport.text", delscheduledReport.getId());
                    if (msg.show() == JOptionPane.YES_OPTION)
                    {
                        try
                        {
                            ControlCenterProxy proxy = cc;
							// The delete goes through the static agent by report id. A CCException
							// is shown in an error dialog with both its message and its full
							// message.
							ControlCenterProxy.getAgent()
                                    .deleteScheduledReport(delscheduledReport.getId());
                        }
                        catch (CCException ex)
                        {
                            CCJOptionPane.showMessageDialog(dialog, ex.getMessage(), ex.getFullMsg(), 
                                rf.getString("error.title"),JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                else
                    CCJOptionPane.showMessageDialog(dialog, rf.getMessageString("scheduledReportlisting.selection.error"),
                        rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            }
        });
        help.setEnabled(true);
        // Replaces objectBttnPanel with a BorderLayout panel and puts a right-aligned row of
        // buttons along its bottom, in the order create, remove, duplicate, view/edit, help.
        objectBttnPanel = new JPanel(new BorderLayout());
        JPanel horizontalBttnPanel = new JPanel( new FlowLayout(FlowLayout.RIGHT));
        horizontalBttnPanel.add(create);
        horizontalBttnPanel.add(remove);
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);
        horizontalBttnPanel.add(help);
        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
        
    }

    /**
     * Supplies the properties manager used for scheduled report attributes, built from the given
     * dialog and attribute map.
     */
    public PropertiesPanelManager createPropertiesManager(CCDialog dialog, Map attributes) {
        return new ScheduledReportsPropertiesManager(dialog, attributes);
    }
}
