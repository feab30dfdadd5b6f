/*
 * Lists report schedules and wires create, remove, duplicate, view/edit and help buttons onto the
 * inherited table and button set. Create and duplicate both open the add wizard through
 * ReportScheduleCRUDLauncher; they differ only in the starting attributes. View/edit opens the
 * properties path for the selected row. Removal refuses schedules whose references text is longer
 * than one character, asks for confirmation, then deletes through the agent. Each row-based action
 * shows the same selection error when no row is selected.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.reporting.build.ReportSchedulePropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ReportScheduleListingFilterView extends ListingFilterView implements Constants {

	public ReportScheduleListingFilterView(String title,
			CCOrderedList objects, CCSearch search) {
		// These inherited fields are filled in after the superclass constructor returns. initView
		// is called only once all of them are set.
		super(title, objects, search, "reportScheduleListing");
		role = "rules";
		tableName = "table." + objectList.getId();
		errorMsgString = rf.getMessageString("reportSchedulelisting.selection.error"); 
		criteriaType = "reportSchedule";
		helpId = "reportschedule";
		objectName = "Report Schedules";
        initView();
	}

    @Override
    protected void setupObjectBttnPanel() {
        super.setupObjectBttnPanel();

        // Only create follows the createRole flag; the row-based buttons start disabled.
        create.setEnabled(createRole);
        create.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(java.awt.event.ActionEvent e) {
                // A new schedule starts enabled and editable, with the values given as text. The
                // id the wizard returns is not used here.
                HashMap attribs = new HashMap();
                attribs.put("enabled", "true");
                attribs.put("_readOnly", "false");
            	ReportScheduleCRUDLauncher.launchReportScheduleAddWizard(dialog, attribs);
        	}
        });

        viewEdit.setEnabled(false);
        viewEdit.addActionListener(new ActionListener () {
        	public void actionPerformed(java.awt.event.ActionEvent e) {
                // JTable.getSelectedRow returns -1 when no row is selected, which is what this
                // check catches.
                int actionRow = objectTable.getSelectedRow();
                if(actionRow > -1) {
                	CCObject object = getSelectedObject();
                	ReportScheduleCRUDLauncher.launchReportSchedulePropertiesManager(dialog, object);
                } else {
					CCJOptionPane.showMessageDialog(dialog, 
							rf.getMessageString("reportSchedulelisting.selection.error"), 
							rf.getString("error.title"), 
							JOptionPane.ERROR_MESSAGE);
                }
        	}
        });
        
        duplicate.setEnabled(false);
        duplicate.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(java.awt.event.ActionEvent e) {
                int actionRow = objectTable.getSelectedRow();
                if(actionRow > -1) {
                    // _readOnly is removed so the copy does not carry the original's setting.
                    // Wrapping the map in a new CCReportSchedule lets
                    // removeNonPermissibleSubObjects strip sub-objects before the wizard receives
                    // the resulting attributes.
                    selObject = ((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());
                    CCReportSchedule selRepSchedule = (CCReportSchedule)selObject;
                    Map attribs = selRepSchedule.cloneAttributes();                    
                    attribs.remove("_readOnly");
                    CCReportSchedule rs = new CCReportSchedule(attribs);
                    rs.removeNonPermissibleSubObjects();
                    attribs = rs.getAttributes();
                    // The cast throws ClassCastException if getAttributes returns a Map that is
                    // not a HashMap.
                    ReportScheduleCRUDLauncher.launchReportScheduleAddWizard(dialog, (HashMap)attribs);
                } else {
					CCJOptionPane.showMessageDialog(dialog,
							rf.getMessageString("reportSchedulelisting.selection.error"), 
							rf.getString("error.title"), 
							JOptionPane.ERROR_MESSAGE);
                }
        	}
        });

        remove.setEnabled(false);
        remove.addActionListener(new ActionListener () {
        	public void actionPerformed(java.awt.event.ActionEvent e) {
				int selectedRow = objectTable.getSelectedRow();
				CCReportSchedule delRepSchedule = (CCReportSchedule)(((CCObjectTableModel)objectTable
				.getModel())).getObject(selectedRow);
			
				// a schedule still in use cannot be removed
				if( selectedRow > -1 && delRepSchedule.getReferences().length() > 1) {
					CCMessageDialog msg = new CCMessageDialog(dialog, "msg.referencedReportScheduleError", 0);
					msg.setMessage("msg.referencedReportScheduleError.text", 
							delRepSchedule.getId(), 
							delRepSchedule.getReferences());
					msg.show();
					return;
				}
				if (selectedRow > -1) {
					CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmRemoveReportSchedule", 2);
					msg.setMessage("msg.confirmRemoveReportSchedule.text", delRepSchedule.getId());
					// A result of 0 from show is the only one that leads to deletion; any other
					// answer leaves the schedule in place.
					if (msg.show() == 0) {
						try {
							cc.getAgent().deleteReportSchedule(delRepSchedule.getId());
						} catch (CCException ex) {
							// A failed delete is reported with both the exception's message and
							// its full message in an error dialog.
							CCJOptionPane.showMessageDialog(dialog,
									ex.getMessage(), ex.getFullMsg(),
									rf.getString("error.title"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				} else {
					CCJOptionPane.showMessageDialog(dialog, 
							rf.getMessageString("reportSchedulelisting.selection.error"), 
							rf.getString("error.title"), 
							JOptionPane.ERROR_MESSAGE);					
				}

        	}
        });

        help.setEnabled(true);
        help.addActionListener(new ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ControlCenterMainApp.getMainApp().displayHelp("reportSchedules", evt);
            }
        });

        // The inherited panel is replaced with a new one holding just these five buttons,
        // right-aligned along its south edge.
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
		// Gives the inherited view a schedule-specific properties manager for whatever dialog and
		// attributes it is passed.
		return new ReportSchedulePropertiesManager(ccdialog, attributes);
    }
}
