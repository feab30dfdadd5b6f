/*
 * Lists actions in a filtered table and wires its create, view/edit, duplicate and remove buttons
 * to dialogs and server calls. The constructor fills in the inherited view settings and then calls
 * initView. Edit rights go through isEditAllowed, which makes the action whose id equals
 * NO_OP_ACTIONID, and any action whose simpleSlc is "true", read-only, both from the view/edit
 * button and in createPropertiesManager. Remove refuses referenced actions and the NO_OP_ACTIONID
 * action, and otherwise asks for confirmation before deleting through the proxy agent.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ActionCRUDLauncher;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.action.ActionPropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

public class ActionListingFilterView extends ListingFilterView implements Constants {

    private static final ResourcesFactory rf = ResourcesFactory
            .getInstance();

    /**
     * Id read from the resource key "noOpActionId"; the action with this id can be neither edited
     * nor removed from this view.
     */
    public static final String NO_OP_ACTIONID =rf.getString("noOpActionId");

    public ActionListingFilterView(String title, CCOrderedList objects,
            CCSearch search) {
        super(title, objects, search, "actionlisting");
        this.role = "actions";
        // The table name is built from the list's id, e.g. id "actions1" gives "table.actions1".
        this.tableName = "table." + objects.getId();
        this.errorMsgString = rf.getMessageString("actionlisting.selection.error");
        this.criteriaType = "actionFilter";
        this.helpId = "actions";
        this.objectName = "Actions";
        // initView is called after every field above has been assigned.
        initView();
    }

    @Override
    protected void setupObjectBttnPanel() {
        super.setupObjectBttnPanel();
        // Create follows the createRole flag, while view/edit, duplicate and remove start
        // disabled.
        create.setEnabled(createRole);
        create.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // selObject is recorded, but the wizard opens without the selected action.
                selObject = ((CCObjectTableModel) objectTable.getModel())
                        .getObject(objectTable.getSelectedRow());
               CCDialog ccdialog = new CCDialog(ControlCenterMainApp
                       .getMainApp(), true);
                ActionCRUDLauncher.launchActionAddWizard(ccdialog);
            }
        });
        viewEdit.setEnabled(false);
        viewEdit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int actionRow = objectTable.getSelectedRow();
                if (actionRow > -1) {
                    CCObject object = getSelectedObject();
                    CCDialog ccdialog = new CCDialog(ControlCenterMainApp
                            .getMainApp(), true);
                    // Edit permission is worked out from the action's attributes and handed to the
                    // properties manager.
                    boolean editAllowed=isEditAllowed(object.getAttributes());
                    ActionCRUDLauncher.launchActionPropertiesManager(ccdialog, object,editAllowed);
                } else {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
                            rf.getMessageString("actionlisting.selection.error"),
                            rf.getString("error.title"),
                            0);
                }
            }
        });
        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int actionRow = objectTable.getSelectedRow();
                if (actionRow > -1) {
                    selObject = ((CCObjectTableModel) objectTable.getModel())
                            .getObject(objectTable.getSelectedRow());
                    CCAction selAction1 = (CCAction)selObject;
                   HashMap hm =selAction1.cloneAttributes();
                    CCAction selAction = new CCAction(hm);
                   CCDialog ccdialog = new CCDialog(ControlCenterMainApp
                           .getMainApp(), true);
                   HashMap attribs = (HashMap) selAction.getAttributes();
                   // The "_readOnly" and "simpleSlc" flags are removed from both the attribute map
                   // and the action, so the copy no longer carries the markers that isEditAllowed
                   // and createPropertiesManager use to lock an action; non-permissible
                   // sub-objects are stripped too before the add wizard opens with the copy.
                   attribs.remove("_readOnly");
                   attribs.remove("simpleSlc");
                   selAction.removeAttribute("_readOnly");
                   selAction.removeAttribute("simpleSlc");
                       selAction.removeNonPermissibleSubObjects();
                       ActionCRUDLauncher.launchActionAddWizard(ccdialog, selAction);
                } else {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
                            rf.getMessageString("actionlisting.selection.error"),
                            rf.getString("error.title"),
                            0);
                }
            }
        });
        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int actionRow = objectTable.getSelectedRow();
                CCAction delAction = (CCAction) ((CCObjectTableModel) objectTable.getModel())
                        .getObject(actionRow);
                // The reference check runs first: when the action's getReferences() has a length
                // above 1, an error naming the id and its references is shown and nothing is
                // deleted.
                if (delAction != null && delAction.getReferences().length() > 1) {
                    CCMessageDialog msg = new CCMessageDialog(
                            ControlCenterMainApp.getMainApp(),
                            "msg.referencedActionError",
                            0);
                    msg.setMessage("msg.referencedActionError.text",
                            delAction.getId(), delAction.getReferences());
                    msg.show();
                    return;
                }
                if (actionRow > -1) {
                    // The NO_OP_ACTIONID action is never deleted; an error naming it is shown
                    // instead.
                    if(delAction.getId().equals(NO_OP_ACTIONID)) {
                        CCMessageDialog msg = new CCMessageDialog(
                                ControlCenterMainApp.getMainApp(),
                                "msg.noOpActionDeletionError",
                                0);
                        msg.setMessage("msg.noOpActionDeletionError.text",
                                delAction.getId());
                        msg.show();
                        return;
                    }
                    CCMessageDialog msg = new CCMessageDialog(
                            ControlCenterMainApp.getMainApp(),
                            "msg.confirmRemoveAction",
                            2);
                    msg.setMessage("msg.confirmRemoveAction.text",
                            delAction.getId());
                    // The agent's deleteAction is called only when the confirm dialog's show()
                    // returns 0; a CCException from it is shown with its message and full text in
                    // an error dialog.
                    if(msg.show() == 0) {
                        try {
                            ControlCenterProxy.getAgent().deleteAction(delAction.getId());
                        } catch (CCException ex) {
                            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
                                    ex.getMessage(),
                                    ex.getFullMsg(),
                                    rf.getString("error.title"),
                                    0);
                        }
                    }
                } else {
                    CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
                            rf.getMessageString("actionlisting.selection.error"),
                            rf.getString("error.title"),
                            0);
                }
            }
        });
    }

    @Override
    public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes) {
        // When editing is not allowed, "_readOnly" = "true" is written into the caller's own
        // attributes map before the manager is built.
        boolean isEditAllowed=isEditAllowed(attributes);
        if(!isEditAllowed){
            attributes.put("_readOnly","true");
        }
        return new ActionPropertiesManager(ccdialog, attributes);
    }

    /**
     * Starts as editable, and a null map stays editable; the id test and the simpleSlc test can
     * each turn it off. simpleSlc is compared with the string "true", so only that exact string
     * locks the action, and a Boolean value would not.
     */
    private boolean isEditAllowed(Map map) {
        boolean editAllowed=true;
        if (map != null && map.get("id") != null && (map.get("id")).equals(NO_OP_ACTIONID)) {
            editAllowed=false;
        }
        // Actions flagged simpleSlc are read-only
        if (map != null && "true".equals(map.get("simpleSlc"))) {
            editAllowed = false;
        }
        return editAllowed;
    }

}
