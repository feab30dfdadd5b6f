/*
 * Shows SLC schedules in a sortable, single-selection table and wires mouse and button actions for
 * creating, viewing, duplicating, removing and getting help on them. The table model is fed from
 * the ordered list and registered as its listener, and selection changes refresh the buttons
 * through enableButtons. Create and duplicate go through SlcCRUDLauncher's add wizard. View/edit
 * goes through its properties launcher, while a double click builds an
 * SlcSchedulePropertiesManager directly. Removal deletes the schedule on the server by name.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.slc.SlcSchedulePropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SlcScheduleListingFilterView extends ListingFilterView implements Constants {
    // Constructors ________________________________
    public SlcScheduleListingFilterView(String xmlId, CCOrderedList objectList,
        CCSearch criteria) {
        super(xmlId, objectList, criteria, "slcSchedulelisting");
        // These settings are assigned before initView() runs, so they are in place for whatever it
        // builds.
        role = "slcs";
        tableName = "slaListing.scheduleTable";
        errorMsgString = rf.getMessageString("ccCalendarlisting.selection.error");
        criteriaType = "slcScheduleFilter";
        helpId = "addSlcSchedule";
        objectName = "SLC Schedules";
        initView();
    }

    // Methods _________________________________________
    @Override
    protected void buildObjectListing() {
        objectList = objects;
        model = new CCSortTableModel("slaListing.scheduleTable", objectList);
        // The model gets the current objects as an array and is then added as a listener of the
        // list, so later list changes can reach the table.
        model.setObjectList(objectList.getObjectArray());
        // Rows are compared by their "id" attribute as strings.
        model.setComparator(CCObject.getStringComparator("id"));
        objectList.addListener(model);
        objectTable = new CCJSortableTable("slaListing.scheduleTable", model);
        model.setTable(objectTable);
        ((CCSortTableModel) model).setSortable(true);
        objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // With single selection, getSelectedObject and the buttons always work on at most one
        // schedule.
        objectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        objectTable.setFocusable(false);
        objectTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Select the row under the cursor.
                int rowNum = objectTable.rowAtPoint(new Point(e.getX(), e.getY()));
                // rowAtPoint returns -1 when the click is below the last row, so the guard leaves
                // the selection unchanged there. The row is selected for any mouse button, before
                // the button check below.
                if (rowNum >= 0 && rowNum < objectTable.getRowCount()) {
                    objectTable.setRowSelectionInterval(rowNum, rowNum);
                }

                // if main mouse button was not clicked bail
                if (e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }

                // Only a primary-button double click opens the properties dialog. Single clicks
                // just select.
                if (e.getClickCount() == 2) {
                    CCObject obj = getSelectedObject();
                    if (obj == null) {
                        return;
                    }
                    // The duplicate action sets "_duplicate" to true on this same object, so it is
                    // cleared here so the properties manager sees a plain existing schedule.
                    obj.setBooleanAttribute("_duplicate", false);
                    final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
                    new SlcSchedulePropertiesManager(dialog, obj.getAttributes());
                    dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                    dialog.pack();
                    dialog.setVisible(true);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Both checks are made so the popup also appears on platforms where the popup
                // trigger is not reported on release.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                    doPopupMenu(e);
                }
            }
        });
        objectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Each selection change re-evaluates which buttons are usable.
                enableButtons();
            }
        });
    }

    @Override
    protected void setupObjectBttnPanel() {
        // The superclass call comes first because it provides the create, viewEdit, duplicate,
        // remove and help buttons configured below.
        super.setupObjectBttnPanel();

        create.setEnabled(createRole);

        create.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selObject = ((CCObjectTableModel) objectTable.getModel()).getObject(objectTable.getSelectedRow());

                // A new schedule starts with only "enabled" set to "true", and the wizard fills in
                // the rest.
                HashMap attribs = new HashMap<>();
                attribs.put("enabled", "true");

                SlcCRUDLauncher.launchSlcScheduleAddWizard(dialog, attribs);
            }
        });

        // View/edit, duplicate and remove start disabled, and the selection listener's
        // enableButtons call updates them.
        viewEdit.setEnabled(false);
        viewEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CCObject obj = getSelectedObject();
                SlcCRUDLauncher.launchSlcSchedulePropertiesManager(dialog, obj);
            }
        });

        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CCObject obj = getSelectedObject();
                if (obj == null) {
                    return;
                }
                CCUser user = ControlCenterProxy.getInstance().getUser();
                // The source object is marked read-only when the user cannot manage it under the
                // "slcs" role, and it is flagged as a duplicate.
                boolean canManage = user.canManage("slcs", obj);
                obj.setReadOnly(!canManage);
                obj.setBooleanAttribute("_duplicate", true);
                HashMap hm1 = (HashMap) obj.getAttributes();
                // HashMap.clone is shallow, so nested values are still shared with the source
                // schedule. Only top-level keys such as "simpleSlc" differ in the copy.
                final HashMap hm = (HashMap) hm1.clone();
                hm.put("simpleSlc", "false");
                CCObject o1 = new CCSlaSchedule(hm);
                // The copy is wrapped in a new CCSlaSchedule and stripped of sub-objects the user
                // may not use. The wizard then receives the resulting attributes, not the
                // source's.
                o1.removeNonPermissibleSubObjects();
                hm1 = (HashMap) o1.getAttributes();
                SlcCRUDLauncher.launchSlcScheduleAddWizard(dialog, hm1);
            }
        });
        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CCSlaSchedule obj = (CCSlaSchedule) getSelectedObject();
                if (obj == null) {
                    return;
                }
                CCUser user = ControlCenterProxy.getInstance().getUser();
                boolean canManage = user.canManage("slcs", obj);
                // Removal is checked in order: permission first, then existing references, then
                // user confirmation. Any failed step shows a message and stops.
                if (!canManage) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.removeSlaScheduleNotAuthorized", 0);
                    msg.setMessage("msg.removeSlaScheduleNotAuthorized.text", obj.getName());
                    msg.show();
                    return;
                }
                String references = obj.getReferences();
                // A non-empty references string blocks deletion, and that string is shown to the
                // user in the error message.
                if (!references.equals("")) {
                    CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.referencedSlaScheduleError", 0);
                    msg.setMessage("msg.referencedSlaScheduleError.text", obj.getName(), references);
                    msg.show();
                    return;
                }

                CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmRemoveSlaSchedule", 2);

                msg.setMessage("msg.confirmRemoveSlaSchedule.text", obj.getName());
                // A show() result of 0 is taken as confirmation, and any other result leaves the
                // schedule untouched.
                if (msg.show() == 0) {
                    try {
                        // delete the schedule on the server
                        ControlCenterProxy.getInstance();
                        // The server deletes the schedule by its name.
                        ControlCenterProxy.getAgent().deleteSlaSchedule(obj.getName());

                        obj = null;

                        enableButtons();
                    } catch (CCException ex) {
                        // On a CCException the server's message is shown and nothing else in the
                        // view changes.
                        CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.confirmRemoveSlaScheduleError", 0);
                        errorMsg.setMessage(ex.getMessage());
                        errorMsg.show();
                    }
                }

            }
        });

        help.setEnabled(true);
        help.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("slaSchedules", e);
            }
        });

        // The panel built by the superclass is replaced by one that holds a right-aligned row at
        // its south edge, in the order create, remove, duplicate, view/edit, help.
        objectBttnPanel = new JPanel(new BorderLayout());
        JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        horizontalBttnPanel.add(create);
        horizontalBttnPanel.add(remove);
        horizontalBttnPanel.add(duplicate);
        horizontalBttnPanel.add(viewEdit);
        horizontalBttnPanel.add(help);
        objectBttnPanel.add(horizontalBttnPanel,BorderLayout.SOUTH);
    }

    @Override
    public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
        // Supplies the same properties manager type that the double-click handler builds, for the
        // given dialog and attribute map.
        return new SlcSchedulePropertiesManager(ccdialog, attributes);
    }
}
