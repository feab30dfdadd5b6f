/*
 * Lists scheduled reports with create, remove, duplicate, view/edit and help buttons on the
 * inherited table. Create and duplicate open the add wizard through ScheduledReportsCRUDLauncher,
 * with fresh or copied attributes. View/edit opens the properties path for the selected object.
 * Removal asks for confirmation and deletes through the agent, with no reference check. Each
 * row-based action shows the same selection error when no row is selected.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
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

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ScheduledReportsList extends ListingFilterView implements Constants {

	public ScheduledReportsList(String title,
			CCOrderedList objects, CCSearch search) {
		// The inherited fields are set after the superclass constructor, and initView runs only
		// once all of them are assigned. role and criteriaType both use scheduledReportGroup, the
		// same right the launcher checks before allowing edits.
		super(title, objects, search, "scheduledReportListing");
		role = "scheduledReportGroup";
		tableName = "table." + objectList.getId(); 
		errorMsgString = rf.getMessageString("scheduledReportlisting.selection.error"); 
		criteriaType = "scheduledReportGroup";
		helpId = "scheduledReports";
		objectName = "Automated Reports";
        initView();
	}

    @Override
    protected void setupObjectBttnPanel() {
        super.setupObjectBttnPanel();

        // Only create depends on createRole; the row-based buttons begin disabled.
        create.setEnabled(createRole);
        create.addActionListener(new java.awt.event.ActionListener() {
        	@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
                // A new scheduled report starts enabled and editable, with both values given as
                // text.
                HashMap attribs = new HashMap();
                attribs.put("enabled", "true");
                attribs.put("_readOnly", "false");
                ScheduledReportsCRUDLauncher.launchScheduledReportsAddWizard(dialog, attribs);
        	}
        });

        viewEdit.setEnabled(false);
        viewEdit.addActionListener(new ActionListener () {
        	@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
                // JTable.getSelectedRow gives -1 for no selection, which sends the user to the
                // error message below.
                int actionRow = objectTable.getSelectedRow();
                if(actionRow > -1) {
                	CCObject object = getSelectedObject();
                    ScheduledReportsCRUDLauncher.launchScheduledReportsPropertiesManager(dialog, object);
                } else {
					CCJOptionPane.showMessageDialog(dialog, 
							rf.getMessageString("scheduledReportlisting.selection.error"), 
							rf.getString("error.title"), 
							JOptionPane.ERROR_MESSAGE);
                }
        	}
        });
        
        duplicate.setEnabled(false);
        duplicate.addActionListener(new java.awt.event.ActionListener() {
        	@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
                int actionRow = objectTable.getSelectedRow();
                if(actionRow > -1) {
                    selObject = ((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());
                    CCScheduledReport scheduledReport = (CCScheduledReport)selObject;
                    // The HashMap casts throw ClassCastException if cloneAttributes or
                    // getAttributes return another Map type. Dropping _readOnly keeps the
                    // original's setting off the copy. The temporary CCScheduledReport exists so
                    // removeNonPermissibleSubObjects can strip sub-objects before the wizard gets
                    // the map.
                    HashMap attribs = (HashMap) scheduledReport.cloneAttributes();                    
                    attribs.remove("_readOnly");
                    CCScheduledReport sr = new CCScheduledReport(attribs);
                    sr.removeNonPermissibleSubObjects();
                    attribs = (HashMap) sr.getAttributes();
                    ScheduledReportsCRUDLauncher.launchScheduledReportsAddWizard(dialog, (HashMap)attribs);
                } else {
					CCJOptionPane.showMessageDialog(dialog,
							rf.getMessageString("scheduledReportlisting.selection.error"), 
							rf.getString("error.title"), 
							JOptionPane.ERROR_MESSAGE);
                }
        	}
        });

        remove.setEnabled(false);
        remove.addActionListener(new ActionListener () {
        	@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				int selectedRow = objectTable.getSelectedRow();
				CCScheduledReport delscheduledReport = (CCScheduledReport)(((CCObjectTableModel)objectTable
				.getModel())).getObject(selectedRow);
			
				// Unlike schedule removal, nothing about references is checked before the
				// confirmation dialog.
				if (selectedRow > -1) {
					CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmRemoveScheduledReport", 2);
					msg.setMessage("msg.confirmRemoveScheduledReport.text", delscheduledReport.getId());
					// A result of 0 from show is the only one that leads to deletion.
					if (msg.show() == 0) {
						try {
							cc.getAgent().deleteScheduledReport(delscheduledReport.getId());
						} catch (CCException ex) {
							// Only CCException is caught here; its message and full message are
							// shown in an error dialog.
							CCJOptionPane.showMessageDialog(dialog,
									ex.getMessage(), ex.getFullMsg(),
									rf.getString("error.title"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				} else {
					CCJOptionPane.showMessageDialog(dialog, 
							rf.getMessageString("scheduledReportlisting.selection.error"), 
							rf.getString("error.title"), 
							JOptionPane.ERROR_MESSAGE);					
				}

        	}
        });

        help.setEnabled(true);
        help.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ControlCenterMainApp.getMainApp().displayHelp("scheduledReports", evt);
            }
        });

        // The inherited panel is replaced by one holding only these five buttons, right-aligned at
        // the south edge.
        objectBttnPanel = new JPanel(new BorderLayout());

        JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        horizontalBttnPanel.add(create);
        horizontalBttnPanel.add(remove);
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);
        horizontalBttnPanel.add(help);
        objectBttnPanel.add(horizontalBttnPanel, "South");
    }

    @Override
	public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes)
    {
		// Supplies the inherited view with a properties manager for scheduled reports, built on
		// the given dialog and attributes.
		return new ScheduledReportsPropertiesManager(ccdialog, attributes);
    }
}
