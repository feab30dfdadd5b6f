package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DvgListingFilterView extends ListingFilterView implements Constants {


    public DvgListingFilterView(String title, CCOrderedList objects, CCSearch search) {

        super(title, objects, search, "dvglisting");
        role = "dvgs";
        tableName = "table." + objects.getId();
        errorMsgString = rf.getMessageString("ccDvglisting.selection.error");
        criteriaType = "dvgFilter";
        helpId = "dvgs";
        objectName = "Dvgs";
        // Called only after the fields above are assigned, so building the view can use them.
        initView();
    }
    
    // build the buttons
    protected void setupObjectBttnPanel() {
        super.setupObjectBttnPanel();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        CCUser user = cc.getUser();
        create.setEnabled(user.canManage("dvgs"));
        create.addActionListener(new ActionListener() {          // create button listener
            public void actionPerformed(ActionEvent e) {
                onDvgCreate(e);
            }
        });

        // These start disabled. Their handlers also return quietly when nothing is selected.
        viewEdit.setEnabled(false);
        viewEdit.setPreferredSize(dim);
        viewEdit.addActionListener(new ActionListener() {          // view/edit button listener
            public void actionPerformed(ActionEvent e) {
                onDvgProperties(e);
            }
        });

        duplicate.setEnabled(false);
        duplicate.addActionListener(new ActionListener() {          // duplicate button listener
            public void actionPerformed(ActionEvent e) {
                onDvgDuplicate(e);
            }
        });

        remove.setEnabled(false);
        remove.addActionListener(new ActionListener() {          // remove button listener
            public void actionPerformed(ActionEvent e) {
                onDvgRemove(e);
            }
        });

        help.setEnabled(true);
        // This replaces whatever panel the base setup assigned, so only the buttons added below
        // appear.
        objectBttnPanel = new JPanel(new BorderLayout());
        JPanel horizontalBttnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // Non-admin users get only view/edit and help. The other buttons keep their listeners but
        // are never placed on the panel.
        if(cc.getUser().isUserAdmin()) {
            horizontalBttnPanel.add(create);
            horizontalBttnPanel.add(remove);
            horizontalBttnPanel.add(duplicate);
            horizontalBttnPanel.add(viewEdit);
            horizontalBttnPanel.add(help);

        } else {
            horizontalBttnPanel.add(viewEdit);
            horizontalBttnPanel.add(help);
        }

        objectBttnPanel.add(horizontalBttnPanel, BorderLayout.SOUTH);
    }



    /**
     * createPropertiesManager - factory method to create the properties manager appropriate to the object.
     *
     * @param dialog
     * @param attributes
     * @return
     */

    @Override
    public PropertiesPanelManager createPropertiesManager(CCDialog dialog, Map attributes) {

        CCDvg dvg = (CCDvg)this.getSelectedObject();
        CCUser user = ControlCenterProxy.getInstance().getUser();
        // Permission is checked against the selected object before it is replaced by the clone.
        boolean canManage = user.canManage("dvgs", dvg);

        // use a deep clone of the object so changes can be "canceled"
        dvg = cloneCCDvg(dvg);

        // if there are objects that shouldn't be editable use setReadonly and handle this in each of the subpanels
        dvg.setReadOnly(!canManage);

        // stuff the selected object into attributes
        Map clonedAttributes = dvg.getAttributes();
        // The clone is put into its own attributes map, and the manager receives that map, so the
        // panels reach the object through it.
        clonedAttributes.put("DATA_VISIBILITY_GROUP", dvg);

        // pass attributes which include the selected object and its children.
        DataVisibilityGroupPropertiesManager propertiesMgr =
            new DataVisibilityGroupPropertiesManager(dialog, clonedAttributes);
        return propertiesMgr;
    }



    /**
     * onDvgCreate - shows the Create DVG dialog using the AddDvgWizard
     *
     * @param e
     */

    public void onDvgCreate(ActionEvent e) {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        CCUser user = cc.getUser();
        String groupIds [] = user.getGroupIds();
        String servers [] = user.getServerIds();

        // a restricted user without any groups or servers cannot add a DVG
        if (user.isRestricted() && (groupIds.length == 0) && (servers.length == 0)) {
            showErrorMessage("addDvg.errorTitle", "msg.nogroupsorserversfordvg");
            return;
        }
        // display dialog

        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

        // the create dialog's controls map to a new dvg object so assign that object to attributes.
        Map attribs = new HashMap();
        // The new object is built from the same map that then holds it under
        // DATA_VISIBILITY_GROUP.
        CCDvg newDVG = new CCDvg(attribs);
        attribs.put("DATA_VISIBILITY_GROUP", newDVG);

        AddDvgWizard addDvgWizard = new AddDvgWizard(dialog, attribs);

        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();

        dialog.setVisible(true);


        validate();
        repaint();

    }

    /**
     * Shows an error message in a JOptionPane dialog
     * @param titleKey
     * @param key
     */
    public void showErrorMessage(String titleKey, String key) {
    	ResourcesFactory rf = ResourcesFactory.getInstance();
    	String title = rf.getString(titleKey);

    	ClientMessage msg = new ClientMessage(key);

        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a warning message in a JOptionPane dialog
     * @param key
     */
    public void showWarningMessage(String titleKey, String key) {
    	ResourcesFactory rf = ResourcesFactory.getInstance();
    	String title = rf.getString(titleKey);

    	ClientMessage msg = new ClientMessage(key);

        CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), msg.getMessage(), title, JOptionPane.WARNING_MESSAGE);
    }
    /**
     * onDvgProperties - launch the properties manager.
     *
     * @param e
     */

    public void onDvgProperties(ActionEvent e) {

        CCDvg obj = (CCDvg) getSelectedObject();
        if (obj == null) {
            return;
        }

        // use a deep clone of the object so changes can be "canceled"
        CCDvg clonedObject = cloneCCDvg(obj);
        // cloneCCDvg throws on a parse failure, so this only covers createObject returning null.
        if (null == clonedObject) {
            return;
        }

        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage("dvgs", obj);

        // if there are objects that shouldn't be editable use setReadonly and handle this in each of the subpanels
        clonedObject.setReadOnly(!canManage);

        // display dialog

        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);

        // stuff the selected object into attributes of the cloned dvg
        clonedObject.getAttributes().put("DATA_VISIBILITY_GROUP", clonedObject);

        // invoke build tab manager
        DataVisibilityGroupPropertiesManager propertiesMgr =
            new DataVisibilityGroupPropertiesManager(dialog, clonedObject.getAttributes());

        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();

        dialog.setVisible(true);

        validate();
        repaint();
    }

    /**
     * cloneCCDvg - create a deep clone of the specified dvg.
     *
     * @param obj - the object to clone
     * @return - deep clone of the object.
     */
    public static CCDvg cloneCCDvg(CCDvg obj) throws RuntimeException {
        // The copy is made by reparsing the object's XML, so only what getXml writes survives in
        // the clone.
        String xmlDef = obj.getXml();
        CCDvg clonedObject = null;
        try {
            clonedObject = (CCDvg) CCOrderedList.createObject("dataVisibilityGroup", xmlDef);
        } catch (CCException ex) {
            // The checked CCException is rethrown unchecked, so a parse failure reaches the caller
            // as a RuntimeException rather than as a null return.
            throw new RuntimeException(ex);
        }
        return clonedObject;

    }

    /**
     * onDvgDuplicate - launch the Add DVG dialog using the properties of object being duplicated.
     *
     * @param e
     */
    public void onDvgDuplicate(ActionEvent e) {

        CCDvg obj = (CCDvg) getSelectedObject();
        if (obj == null) {
            return;
        }

        // make a deep clone from currently selected object.
        CCDvg clonedObject = cloneCCDvg(obj);
        if (null == clonedObject) {
            return;
        }

        // A duplicate always opens editable whatever the rights on the original, since it goes
        // through the add wizard as a new group.
        clonedObject.setReadOnly(false);

        // stuff the selected object into attributes of the cloned dvg
        clonedObject.getAttributes().put("DATA_VISIBILITY_GROUP", clonedObject);

        // invoke the add wizard
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        AddDvgWizard addDvgWizard = new AddDvgWizard(dialog, clonedObject.getAttributes());

        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();

        dialog.setVisible(true);

        validate();
        repaint();

    }

    public void onDvgRemove(ActionEvent e) {

        CCDvg obj = (CCDvg) getSelectedObject();
        if (obj == null) {
            return;
        }

        // get the state of this group's editability

        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage("dvgs", obj);
        // A user without manage rights on this group is told so by name and nothing is removed.
        if (!canManage) {
            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                    "msg.removeDvgNotAuthorized", JOptionPane.ERROR_MESSAGE);
            msg.setMessage("msg.removeDvgNotAuthorized.text", obj.getName());
            msg.show();
            return;
        }

        // continue with remove method

        // if dvg is referenced in roles, rules or service level criteria (simple, wildcard or workflow) don't allow removal.
        if (obj.getRoleReferences().length() > 0 || obj.getRuleReferences().length() > 0
                || obj.getSLCReferences().length() > 0 || obj.getSLCWildCardReferences().length() > 0
                || obj.getSLCWorkflowReferences().length() > 0) {

            // Builds a comma-separated list, adding a separator only when something is already
            // there. For example, roles "R1", no rules and SLC "S1" give "R1, S1" with no leading
            // or doubled comma.
            StringBuffer ref = new StringBuffer();
            if (obj.getRoleReferences().length() > 0)
                ref.append(obj.getRoleReferences());

            if (obj.getRuleReferences().length() > 0) {
                if (ref.length() > 0)
                    ref.append(", ");
                ref.append(obj.getRuleReferences());
            }
            if (obj.getSLCReferences().length() > 0) {
                if (ref.length() > 0)
                    ref.append(", ");
                ref.append(obj.getSLCReferences());
            }

            if (obj.getSLCWildCardReferences().length() > 0) {
                if (ref.length() > 0)
                    ref.append(", ");
                ref.append(obj.getSLCWildCardReferences());
            }

            if (obj.getSLCWorkflowReferences().length() > 0) {
                if (ref.length() > 0)
                    ref.append(", ");
                ref.append(obj.getSLCWorkflowReferences());
            }

            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                    "msg.DvgInUseNoDelete", JOptionPane.ERROR_MESSAGE);
            msg.setMessage("msg.DvgInUseNoDelete.text", obj.getName(), ref.toString());
            msg.show();
            return;
        }

        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                "msg.confirmRemoveDvg", JOptionPane.WARNING_MESSAGE);
        msg.setMessage("msg.confirmRemoveDvg.text", obj.getName());

        // Only a YES answer deletes; any other answer leaves the group in place.
        if (msg.show() == JOptionPane.YES_OPTION) {
            try {

                ControlCenterProxy cc = ControlCenterProxy.getInstance();
                // The group is deleted by name.
                cc.getAgent().deleteDvg(obj.getName());

                // remove done, deselect group
                obj = null;
                // Button states are refreshed once the group is gone.
                this.enableButtons();

            } catch (CCException ex) {
                CCMessageDialog errorMsg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                        "msg.confirmRemoveDvgError", JOptionPane.ERROR_MESSAGE);
                // On failure the exception's message is shown and the listing is left as it was.
                errorMsg.setMessage(ex.getMessage());
                errorMsg.show();

            }
        }
    }

}
