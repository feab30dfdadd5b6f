/*
 * Provides the calendar listing window, a ListingFilterView whose constructor sets the
 * calendar-specific role, table name, error text, filter type and help id before building the
 * view. setupObjectBttnPanel wires the create, view/edit, duplicate and remove buttons to the
 * selected table row. It then replaces objectBttnPanel with a right-aligned button row. Each
 * button opens a CCDialog owned by the inherited dialog and hands it to CalendarCRUDLauncher,
 * except remove, which deletes through the proxy agent. createPropertiesManager gives the
 * properties panel for the currently selected calendar.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.CommonCalendarPropertiesManager;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.sla.CalendarCRUDLauncher;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CalendarListingFilterView extends ListingFilterView implements Constants {
    public CalendarListingFilterView(String title, CCOrderedList objects, CCSearch search) {
        super(title, objects, search, "calendarlisting");

        role = "calendars";
        // The table name is derived from the listing's id, so a listing with id "cal" gets
        // "table.cal".
        tableName = "table." + objects.getId();
        errorMsgString = rf.getMessageString("ccCalendarlisting.selection.error");
        criteriaType = "calendarFilter";
        helpId = "calendars";
        objectName = "Calendars";

        // All the fields above are assigned before initView() runs.
        initView();
    }

    /**
     * The superclass sets up the buttons first; this method then adds the listeners and rebuilds
     * the panel that holds them.
     */
    protected void setupObjectBttnPanel() {
        super.setupObjectBttnPanel();

        //  create button
		//
        create.setEnabled(createRole);
        // The create button stays usable only when createRole allows it.
        create.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selObject = ((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());
                CCDialog ccdialog = new CCDialog(dialog, true);
                // With no calendar argument the add wizard starts from an empty calendar.
                CalendarCRUDLauncher.launchCalendarAddWizard(ccdialog);
            }
        });

        //  view/edit button
		//
        viewEdit.setEnabled(false);
        // View/edit starts disabled.
        viewEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow() returns -1 when nothing is selected, so that case shows the
                // selection error instead of opening a dialog.
                int actionRow = objectTable.getSelectedRow();
                if (actionRow > -1) {
                    CCCalendar ccCalendar = (CCCalendar) getSelectedObject();
                    CCDialog ccdialog = new CCDialog(dialog, true);
                    // Opens the properties manager on the selected calendar for viewing or
                    // editing.
                    CalendarCRUDLauncher.launchCalendarPropertiesManager(ccdialog, ccCalendar);
                }
                else {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("ccCalendarlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // duplicate button
        //
        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int actionRow = objectTable.getSelectedRow();
                if (actionRow > -1) {
                    selObject = ((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());
                    CCCalendar selCalendar = (CCCalendar)selObject;
                    CCDialog ccdialog = new CCDialog(dialog, true);
                    // A simple SLC calendar is made writable before it is passed to the wizard, so
                    // the copy can be edited.
                    if (selCalendar.isSimpleSLC())
                        selCalendar.setReadOnly(false);
                    // Passing the selected calendar starts the add wizard from its values, which
                    // produces a duplicate rather than an edit.
                    CalendarCRUDLauncher.launchCalendarAddWizard(ccdialog, selCalendar);
                }
                else {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("ccCalendarlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        //  remove button
        //
        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // With no selection the handler stops here after the error dialog, so every step
                // below has a valid row.
                int row = objectTable.getSelectedRow();
                if (row < 0) {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("ccCalendarlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                CCCalendar delCalendar = (CCCalendar) ((CCObjectTableModel)objectTable.getModel()).getObject(row);

                // Deletion is refused while any schedule refers to the calendar. The SLC, rule and
                // report references are checked in that order, and only the first non-empty list
                // is reported, together with the calendar id.
                if(delCalendar.getSlcScheduleReferences().length() > 0)
                {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),"msg.referencedSlcCalendarError",0 );
                    msg.setMessage("msg.referencedSlcCalendarError.text", delCalendar.getId(), delCalendar.getSlcScheduleReferences());
                    msg.show();
                }
                else if(delCalendar.getRuleScheduleReferences().length() > 0)
                {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),"msg.referencedRuleCalendarError", 0);
                    msg.setMessage("msg.referencedRuleCalendarError.text", delCalendar.getId(), delCalendar.getRuleScheduleReferences());
                    msg.show();
                }
                else if (delCalendar.getReportScheduleReferences().length() > 0) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.referencedReportsCalendarError", 0);
                    msg.setMessage("msg.referencedReportsCalendarError.text", delCalendar.getId(), delCalendar.getReportScheduleReferences());
                    msg.show();
                }
                else
                {
                    if (row > -1) {

                        // Builds a confirmation dialog that names the calendar to be removed.
                        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),"msg.confirmRemoveCalendar", 2);
                        msg.setMessage("msg.confirmRemoveCalendar.text", delCalendar.getId());

                        // A return value of 0 from show() is the only answer that leads to the
                        // delete; any other answer leaves the calendar in place.
                        if( msg.show() == 0 )
                        {
                            try {
                                // The server agent deletes the calendar by its id.
                                cc.getAgent().deleteCalendar(delCalendar.getId());
                            }
                            catch (CCException ex) {
                                // A failed delete is reported with both the short message and the
                                // full message from the exception.
                                CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                    else {
                        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getMessageString("ccCalendarlisting.selection.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        //  add components to panel
		//
        objectBttnPanel = new JPanel(new BorderLayout());

        // FlowLayout.RIGHT keeps the buttons together at the right edge, in the order they are
        // added.
        JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        horizontalBttnPanel.add(create);            //  these buttons are int the
        horizontalBttnPanel.add(remove);            //  order of their appearance
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);
        horizontalBttnPanel.add(help);

        // Only the SOUTH area of the BorderLayout is filled, so the buttons sit along the bottom
        // of the panel.
        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
    }

    /**
     * The attributes map is not used; the manager is built only from the current selection.
     */
    public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
        CCObject cco = getSelectedObject();
        // The cast assumes every object in this listing is a CCCalendar.
        return new CommonCalendarPropertiesManager(ccdialog, (CCCalendar)cco);
    }
}
