/*
 * Edits the parameters of a workflow SLC group: a jeopardy message list and a fire-once message
 * list, each chosen from a combo box, plus a concurrence count, a correlator source and a radio
 * choice for what milestone times are relative to. The constructor records whether the user may
 * manage or view "slcs", and every button's enabled state is derived from those two flags. init
 * wires the buttons to wizards and the variable dialog, then fills both combos from the proxy's
 * message list ids, using the stored selection from the manager. setValues loads a value map into
 * the components. getValues writes them back, turns the " <None>" placeholder into null, and adds
 * the "_...Text" confirmation entries named in addXmltags.
 */
package com.obbenor.scc.client.gui.build.slc;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.VariableSelectionDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMessageList;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class is for showing and editing the event properties for WorkflowSlc.
 */
public class WorkflowSlcGroupParametersSubPanel extends SubPanel
{
    /**
     * Proxy handle assigned near the end of init; getSelectedObject and the wizard launchers use
     * it, so they depend on init having run.
     */
    ControlCenterProxy cc;
    /**
     * Type codes passed to the add and duplicate wizard launchers to decide which combo, jeopardy
     * (0) or fire-once (1), should select the id the wizard returns.
     */
    private static int JEOPARDY_TYPE = 0;
    private static int FIRE_ONCE_TYPE = 1;

    /**
     * Placeholder entry put into both combos to mean "no list". The duplicate and edit handlers
     * ignore it, enableDisable*Buttons disables those buttons for it, and getValues stores it as
     * null.
     */
    private static String NONE = " <None>";

    /**
     * Set once in the constructor from the user's manage permission on "slcs" and never re-read;
     * false disables add and duplicate for both list types.
     */
    private boolean canManageMessageList;

    /**
     * Set once from the user's view permission on "slcs"; false disables both edit (properties)
     * buttons.
     */
    private boolean canViewMessageList;

    private JButton addJeopardyListButton;

    private JButton addFireonceListButton;

    private JButton duplicateJeopardyListButton;

    private JButton duplicateFireonceListButton;

    private JButton editJeopardyListButton;

    private JButton editFireonceListButton;

    private CCJComboBox jeopardyListComboBox;

    private CCJComboBox fireonceListComboBox;

    /**
     * Made read-only in init, so its text changes only through the variable selection dialog
     * (onInsert) or the clear button.
     */
    JTextField correlatorSourceField;

    public WorkflowSlcGroupParametersSubPanel(PanelManager manager)
    {
        super(manager, "parameters");
        // Keys of the confirmation entries that getValues fills through the setConfirm* methods.
        addXmltags = new String[] {
            "_relativeMilestoneSchedulesText",
            "_concurrenceCountText",
            "_jeopardyListText",
            "_fireOnceListText",
            "_correlatorSourceText"
        };
        // Permissions are read from the current user at construction time, so a permission change
        // later in the session does not affect this panel.
        CCUser user = ControlCenterProxy.getInstance().getUser();
        canManageMessageList = user.canManage("slcs");
        canViewMessageList = user.canView("slcs");
    }

    @Override
    public void init()
    {
        super.init();
        addJeopardyListButton = (JButton) getComponentByName("addJeopardyListButton");
        addJeopardyListButton.setToolTipText(rf.getString("tooltip.create"));
        if (!canManageMessageList)
        {
            addJeopardyListButton.setEnabled(false);
        }
        // A Swing mouse listener is still called when the button is disabled, so every click
        // handler here first checks isEnabled and returns if it is false.
        addJeopardyListButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (!addJeopardyListButton.isEnabled()) return;
                launchMessageListAddWizard(JEOPARDY_TYPE);
            }
        });
        addFireonceListButton = (JButton) getComponentByName("addFireonceListButton");
        addFireonceListButton.setToolTipText(rf.getString("tooltip.create"));
        addFireonceListButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (!addFireonceListButton.isEnabled()) return;
                launchMessageListAddWizard(FIRE_ONCE_TYPE);
            }
        });

        // Duplicate and edit start disabled; the combo action listeners later call
        // enableDisable*Buttons, which turns them on for a real selection.
        duplicateJeopardyListButton = (JButton) getComponentByName("duplicateJeopardyListButton");
        duplicateJeopardyListButton.setEnabled(false);
        duplicateJeopardyListButton.setToolTipText(rf.getString("tooltip.duplicate"));
        duplicateJeopardyListButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (!duplicateJeopardyListButton.isEnabled()) return;
                String value = getSelectedJeopardyList();
                if ((null == value) || (value.equals(NONE))) {
                    return;
                }

                // getSelectedObject sets read-only from the permissions, but the next line
                // overrides it to false so the copy can be edited, and "_duplicate" marks the
                // attributes that are handed to the add wizard.
                CCObject obj = getSelectedObject(value);
                obj.setReadOnly(false);
                obj.setBooleanAttribute("_duplicate", true);
                launchMessageListDuplicateWizard(obj,JEOPARDY_TYPE);
            }
        });
        duplicateFireonceListButton = (JButton) getComponentByName("duplicateFireonceListButton");
        duplicateFireonceListButton.setEnabled(false);
        duplicateFireonceListButton.setToolTipText(rf.getString("tooltip.duplicate"));
        duplicateFireonceListButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (!duplicateFireonceListButton.isEnabled()) return;
                String value = getSelectedFireonceList();
                if ((null == value) || (value.equals(NONE))) {
                    return;
                }
                CCObject obj = getSelectedObject(value);
                obj.setReadOnly(false);
                obj.setBooleanAttribute("_duplicate", true);
                launchMessageListDuplicateWizard(obj,FIRE_ONCE_TYPE);
            }
        });

        editJeopardyListButton = (JButton) getComponentByName("editJeopardyListButton");
        editJeopardyListButton.setToolTipText(rf.getString("tooltip.properties"));
        editJeopardyListButton.setEnabled(false);
        editJeopardyListButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (!editJeopardyListButton.isEnabled()) return;
                String value = getSelectedJeopardyList();
                if ((null == value) || (value.equals(NONE))) {
                    return;
                }

                // Opens the properties dialog with the read-only flag getSelectedObject derived,
                // so a user without manage rights or role permission sees the list without editing
                // it.
                launchMessageListPropertiesWizard(getSelectedObject(value));
            }
        });
        editFireonceListButton = (JButton) getComponentByName("editFireonceListButton");
        editFireonceListButton.setToolTipText(rf.getString("tooltip.properties"));
        editFireonceListButton.setEnabled(false);
        editFireonceListButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (!editFireonceListButton.isEnabled()) return;
                String value = getSelectedFireonceList();
                if ((null == value) || (value.equals(NONE))) {
                    return;
                }
                launchMessageListPropertiesWizard(getSelectedObject(value));
            }
        });
        // Permission gating is applied again after every button exists; this covers the fire-once
        // add button, which, unlike the jeopardy one, is not disabled when it is created.
        if (!canManageMessageList)
        {
            addJeopardyListButton.setEnabled(false);
            addFireonceListButton.setEnabled(false);
            duplicateJeopardyListButton.setEnabled(false);
            duplicateFireonceListButton.setEnabled(false);
        }
        if (!canViewMessageList)
        {
            editJeopardyListButton.setEnabled(false);
            editFireonceListButton.setEnabled(false);
        }
        jeopardyListComboBox = (CCJComboBox) getComponentByName("jeopardyList");
        // Fires on every selection change, including the setSelectedIndex calls made by
        // initMessageLists, so the button states follow each rebuild of the combo.
        jeopardyListComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                enableDisableJeopardyButtons("");
            }
        });
        fireonceListComboBox = (CCJComboBox) getComponentByName("fireOnceList");
        fireonceListComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                enableDisableFireonceButtons("");
            }
        });
        correlatorSourceField = (JTextField)getComponentByName("correlatorSource");
        // Not editable, so a correlator source can only be chosen from the variable list, never
        // typed.
        correlatorSourceField.setEditable(false);
        JButton correlatorBttn = (JButton) getComponentByName("correlatorBttn");
        correlatorBttn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!correlatorBttn.isEnabled()) return;
                onInsert();
            }
        });
        JButton clearBttn = (JButton) getComponentByName("clearBtn");
        clearBttn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
              if (!clearBttn.isEnabled()) return;
              // Setting null empties the field; getValues then passes whatever getComponentValue
              // returns for it to setConfirmCorrelatorSourceText.
              correlatorSourceField.setText(null);
            }
        });
        // Note dependency with manager getValues.
        cc = ControlCenterProxy.getInstance();
        // Passing null for both new ids makes initMessageLists select the ids the manager
        // currently holds for "jeopardyList" and "fireOnceList".
        initMessageLists(cc,null,null);
    }

    public void onInsert()
    {
        // Shows the variable chooser with prefixes and suffixes excluded and reads its result once
        // setVisible returns; a null result leaves the field as it was.
        VariableSelectionDialog vsd = new VariableSelectionDialog(ControlCenterMainApp.getMainApp(), rf.getString("variableSelection.variables.title"));
        vsd.setExcludePrefixSuffix(true);
        vsd.pack();
        vsd.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        vsd.setVisible(true);

        String selectedItem = vsd.getSelectedItem();
        if (selectedItem != null)
            correlatorSourceField.setText(selectedItem);
    }

    /**
     * Rebuilds both combos from the proxy's message list ids plus the placeholder, and selects the
     * given new id, or else the id stored in the manager. In read-only mode a stored id the proxy
     * cannot resolve is added as an extra entry so the saved choice still shows.
     */
    private void initMessageLists(ControlCenterProxy cc,String newJeopardyListId,String newFireonceListId)
    {
        String[] ids = cc.getMessageListIds();


        HashMap hm = (HashMap)manager.getValues();
        // Only the exact string "true" counts as read-only; null or any other value leaves
        // isReadOnly false.
        String readOnly = (String)hm.get("_readOnly");
        boolean isReadOnly = false;
        if(readOnly!=null && readOnly.equals("true"))
            isReadOnly = true;

        String jeopardyListID = null;
        // A non-null new id takes priority over the stored one; init passes null, so it uses the
        // stored value.
        if(null == newJeopardyListId)
            jeopardyListID =manager.getValue("jeopardyList");
        else
            jeopardyListID = newJeopardyListId;

        String fireOnceListID = null;
        if(null == newFireonceListId)
            fireOnceListID =manager.getValue("fireOnceList");
        else
            fireOnceListID = newFireonceListId;

        //The messagelist stored in database is a non-permittable list which need to adding into the combo
        //box and displayed as the select item if current user is readonly permission.
        boolean needNonPermissibleJList = false;
        // An empty or null id never needs the extra entry. For a set id, the extra entry is added
        // only when the panel is read-only and getMessageList returns null for it.
        if(jeopardyListID!=null && jeopardyListID.length()>0){
            CCMessageList jMsglist = ControlCenterProxy.getInstance().getMessageList(jeopardyListID);
            if(isReadOnly && jMsglist == null)
                needNonPermissibleJList = true;
        }
        boolean needNonPermissibleFOList = false;
        if(fireOnceListID!=null && fireOnceListID.length()>0){
            CCMessageList foMsglist = ControlCenterProxy.getInstance().getMessageList(fireOnceListID);
            if(isReadOnly && foMsglist == null)
                needNonPermissibleFOList = true;
        }

        // Array size is the proxy ids plus the placeholder, plus one more for the unresolvable
        // stored id; e.g. 5 ids give 6 slots, or 7 when the extra entry is needed.
        int tempLength = ids.length;
        if(needNonPermissibleJList)
            tempLength = ids.length+2;
        else
            tempLength = ids.length+1;

        String[] jIds = new String[tempLength];
        if(needNonPermissibleJList)
        {
            // Copies the proxy ids starting at index 2, leaving slots 0 and 1 for the placeholder
            // and the unresolvable stored id.
            System.arraycopy(ids,0,jIds,2,ids.length);
            jIds[0] = NONE;
            jIds[1] = jeopardyListID;
        }else{
            System.arraycopy(ids,0,jIds,1,ids.length);
            jIds[0] = NONE;
        }

        // After sorting with CCObject.compareById, the placeholder's position depends on that
        // comparator, so it is not assumed to stay at index 0.
        Arrays.sort(jIds, CCObject.compareById);

        int index = 0;
        // Finds the selected id's position. The index == 0 test stops the loop at the first match
        // past position 0; with no match, or a null id, index stays 0 and whatever sorted first is
        // selected.
        for (int i = 0; ((jeopardyListID != null) && (i < jIds.length) && index == 0); i++)
        {
          if (jIds[i].equals(jeopardyListID)) {
            index = i;
          }
        }
        jeopardyListComboBox.setModel(new DefaultComboBoxModel<>(jIds));
        // The combo's id array is set to the same contents as its model so that its getValue
        // resolves against the entries just shown.
        jeopardyListComboBox.setIds(jIds);
        if (jIds.length > 0)
        {
            jeopardyListComboBox.setSelectedIndex(index);
        }


        // Fire-once is built separately from the same proxy ids, so an extra entry for one list
        // type never shows in the other combo.
        tempLength = ids.length;
        if(needNonPermissibleFOList)
            tempLength = ids.length+2;
        else
            tempLength = ids.length+1;

        String[] foIds = new String[tempLength];
        if(needNonPermissibleFOList)
        {
            System.arraycopy(ids,0,foIds,2,ids.length);
            foIds[0] = NONE;
            foIds[1] = fireOnceListID;
        }else{
            System.arraycopy(ids,0,foIds,1,ids.length);
            foIds[0] = NONE;
        }


        Arrays.sort(foIds, CCObject.compareById);
        int fireOnceIndex = 0;
        for (int i = 0; ((fireOnceListID != null) && (i < foIds.length) && fireOnceIndex == 0); i++)
        {
          if (foIds[i].equals(fireOnceListID)) {
            fireOnceIndex = i;
          }
        }
        fireonceListComboBox.setModel(new DefaultComboBoxModel<>(foIds));
        fireonceListComboBox.setIds(foIds);
        if (foIds.length > 0)
        {
            fireonceListComboBox.setSelectedIndex(fireOnceIndex);
        }
    }

    /**
     * Rebuilds both combos after a wizard closes, without the read-only extra entries. Each
     * selection comes from the selected id if it is non-empty, else the new id, else the manager's
     * stored value; e.g. after adding jeopardy list "X", the jeopardy combo selects "X" and
     * fire-once keeps the id it had before.
     */
    private void initMessageListsWithId(ControlCenterProxy cc, String newJeopardyListId, String newFireonceListId,
            String selectedJeopardyId, String selectedFireonceId)
    {

        String[] ids = cc.getMessageListIds();
        // Both combos share this single placeholder-prefixed, sorted id array.
        String[] temp = new String[ids.length + 1];
        System.arraycopy(ids, 0, temp, 1, ids.length);
        temp[0] = NONE;
        ids = temp;
        Arrays.sort(ids, CCObject.compareById);

        int index = 0;
        String jeopardyListID = null;
        if(selectedJeopardyId != null && selectedJeopardyId.length() > 0)
        	jeopardyListID = selectedJeopardyId;
        else{
        	if(null == newJeopardyListId)
        		jeopardyListID =manager.getValue("jeopardyList");
        	else
        		jeopardyListID = newJeopardyListId;
        }

        // Same search as in initMessageLists: the first match past position 0 wins, and no match
        // selects index 0.
        for (int i = 0; ((jeopardyListID != null) && (i < ids.length) && index == 0); i++)
        {
          if (ids[i].equals(jeopardyListID)) {
            index = i;
          }
        }
        jeopardyListComboBox.setModel(new DefaultComboBoxModel<>(ids));
        jeopardyListComboBox.setIds(ids);
        if (ids.length > 0)
        {
            jeopardyListComboBox.setSelectedIndex(index);
        }

        int fireOnceIndex = 0;
        String fireOnceListID = null;
        if(selectedFireonceId != null && selectedFireonceId.length() > 0)
        	fireOnceListID = selectedFireonceId;
        else{
        	if(null == newFireonceListId)
        		fireOnceListID =manager.getValue("fireOnceList");
        	else
        		fireOnceListID = newFireonceListId;
        }
        for (int i = 0; ((fireOnceListID != null) && (i < ids.length) && fireOnceIndex == 0); i++)
        {
          if (ids[i].equals(fireOnceListID)) {
            fireOnceIndex = i;
          }
        }
        fireonceListComboBox.setModel(new DefaultComboBoxModel<>(ids));
        fireonceListComboBox.setIds(ids);
        if (ids.length > 0)
        {
            fireonceListComboBox.setSelectedIndex(fireOnceIndex);
        }
    }

    /**
     * Starts with all three jeopardy buttons enabled and then only ever disables them, so the
     * final state is the AND of every rule: a real selection for duplicate and edit, manage
     * permission for add and duplicate, view permission for edit, and a panel that is not
     * read-only for all three.
     */
    private void enableDisableJeopardyButtons(String selectedList)
    {
        addJeopardyListButton.setEnabled(true);
        duplicateJeopardyListButton.setEnabled(true);
        editJeopardyListButton.setEnabled(true);

        // Reads the combo fresh rather than using the ignored argument, so a null value counts as
        // a real selection here.
        String selectedItem = getSelectedJeopardyList();
        if ((selectedItem != null) && (selectedItem.equals(NONE)))
        {
            duplicateJeopardyListButton.setEnabled(false);
            editJeopardyListButton.setEnabled(false);
        }
        if (!this.canManageMessageList)
        {
            addJeopardyListButton.setEnabled(false);
            duplicateJeopardyListButton.setEnabled(false);
        }
        if (!this.canViewMessageList)
        {
            editJeopardyListButton.setEnabled(false);
        }
        // The panel's read-only state is checked on every call rather than cached, so it overrides
        // both permissions.
        if (this.panel.isReadOnly())
        {
            addJeopardyListButton.setEnabled(false);
            duplicateJeopardyListButton.setEnabled(false);
            editJeopardyListButton.setEnabled(false);
        }
    }

    /**
     * Same rules as enableDisableJeopardyButtons, applied to the fire-once buttons and combo.
     */
    private void enableDisableFireonceButtons(String selectedList)
    {
        addFireonceListButton.setEnabled(true);
        duplicateFireonceListButton.setEnabled(true);
        editFireonceListButton.setEnabled(true);
        String selectedItem = getSelectedFireonceList();
        if ((selectedItem != null) && (selectedItem.equals(NONE)))
        {
            duplicateFireonceListButton.setEnabled(false);
            editFireonceListButton.setEnabled(false);
        }
        if (!this.canManageMessageList)
        {
            addFireonceListButton.setEnabled(false);
            duplicateFireonceListButton.setEnabled(false);
        }
        if (!this.canViewMessageList)
        {
            editFireonceListButton.setEnabled(false);
        }
        if (this.panel.isReadOnly())
        {
            addFireonceListButton.setEnabled(false);
            duplicateFireonceListButton.setEnabled(false);
            editFireonceListButton.setEnabled(false);
        }
    }

    /**
     * Resolves the id through the proxy and marks it editable only when the user has manage
     * permission and the list grants permission to the user's role id; otherwise it is read-only.
     * The id must resolve, because hasPermission is called on the result.
     */
    private CCObject getSelectedObject(String value)
    {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        CCObject obj = cc.getMessageList(value);
        if ((this.canManageMessageList) && (obj.hasPermission(user.getRoleId()))) {
            obj.setReadOnly(false);
        } else {
            obj.setReadOnly(true);
        }
        return obj;
    }

    private void launchMessageListAddWizard(int type)
    {
        HashMap attribs = new HashMap();
        // The wizard gets an empty attribute map, so it starts a new list from scratch.
        CCDialog ccdialog = new CCDialog(this.manager.getDialog(), true);
        AddMessageListWizard wizard = new AddMessageListWizard(ccdialog, attribs);
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        ccdialog.pack();
        ccdialog.setVisible(true);
        // Runs once setVisible returns. The combo for the given type selects the wizard's id,
        // while the other combo keeps its current selection; if getId returns null, both keep
        // their current selections.
        this.initMessageListsWithId(cc,getSelectedJeopardyList(),getSelectedFireonceList(),
                (type == JEOPARDY_TYPE) ? wizard.getId() : null, (type == FIRE_ONCE_TYPE) ? wizard.getId() : null);
    }

    private void launchMessageListDuplicateWizard(CCObject obj, int type)
    {
        CCDialog dialog = new CCDialog(this.manager.getDialog(), true);
        // The wizard is seeded with the selected list's attributes, including the "_duplicate"
        // flag set by the caller. The local name hides the manager field only inside this method.
        AddMessageListWizard manager = new AddMessageListWizard(dialog, obj.getAttributes());
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();
        dialog.setVisible(true);
        // As after adding: the combo for this type selects the id returned by the wizard, and the
        // other keeps its selection.
        this.initMessageListsWithId(cc,getSelectedJeopardyList(),getSelectedFireonceList(),
                (type == JEOPARDY_TYPE) ? manager.getId() : null, (type == FIRE_ONCE_TYPE) ? manager.getId() : null);

    }

    /**
     * The combos are not rebuilt after the properties dialog closes, so the current selection
     * stays as it was.
     */
    private void launchMessageListPropertiesWizard(CCObject obj)
    {
        CCDialog dialog = new CCDialog(this.manager.getDialog(), true);
        MessageListPropertiesManager manager = new MessageListPropertiesManager(dialog, obj.getAttributes());
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();
        dialog.setVisible(true);
    }

    private String getSelectedJeopardyList()
    {
        // Looks the combo up by name each time rather than using the field, so it works only once
        // the component is registered under "jeopardyList".
        CCJComboBox jeopardyListComboBox = (CCJComboBox) getComponentByName("jeopardyList");

        String value = jeopardyListComboBox.getValue();
        return value;
    }
    private String getSelectedFireonceList()
    {
        // Same lookup pattern for "fireOnceList".
        CCJComboBox fireonceListComboBox = (CCJComboBox) getComponentByName("fireOnceList");

        String value = fireonceListComboBox.getValue();
        return value;
    }

    /**
     * Selects the milestone-times radio button matching the "relativeMilestoneSchedules" value.
     * @param values
     */
    private void setMilestoneTimesRelative(Map values)
    {
        String msTimesRelativeToStartOfWorkflow = (String) values.get("relativeMilestoneSchedules");

        // A missing value defaults to the actual-start radio button. A missing or non-radio
        // component is skipped silently.
        if (msTimesRelativeToStartOfWorkflow == null)
        {
            Object button = panel.getComponentByName("msTimesRelativeToActualStartRadio");
            if ((null != button) && (button instanceof JRadioButton))
            {
                ((JRadioButton) button).setSelected(true);
            }
            return;
        }

        // Any value other than exactly "true" or "false" leaves both radio buttons as they are.
        if ((!msTimesRelativeToStartOfWorkflow.equals("true")) && (!msTimesRelativeToStartOfWorkflow.equals("false")))
        {
            return;
        }

        // "true" selects the actual-start radio, and "false" selects the schedule radio.
        boolean relative = (new Boolean(msTimesRelativeToStartOfWorkflow)).booleanValue();
        if (relative)
        {
            Object button = panel.getComponentByName("msTimesRelativeToActualStartRadio");
            if ((null != button) && (button instanceof JRadioButton))
            {
                ((JRadioButton) button).setSelected(true);
            }
        }
        else
        {
            Object button = panel.getComponentByName("msTimesRelativeToScheduleRadio");
            if ((null != button) && (button instanceof JRadioButton))
            {
                ((JRadioButton) button).setSelected(true);
            }
        }
    }

    @Override
    public void setValues(Map values)
    {
        // Each setComponentValue copies the map entry under the component's name into that
        // component.
        setComponentValue("jeopardyList", values);
        setComponentValue("fireOnceList", values);
        setComponentValue("concurrenceCount", values);
        setComponentValue("correlatorSource", values);

        setMilestoneTimesRelative(values);

        // The map's "id" and "_type" entries determine the panel's icon and label.
        String serviceId = (String) values.get("id");
        String type = (String) values.get("_type");
        setIconAndLabel(serviceId, type);
    }

    @Override
    public void getValues(Map values)
    {
        // The NONE placeholder goes into the map as null, so no list is stored, and the jeopardy
        // confirmation entry is then removed rather than set.
        getComponentValue("jeopardyList", values);
        String jeopardyList = (String) values.get("jeopardyList");
        if (jeopardyList.equals(NONE))
        {
            jeopardyList = null;
        }
        values.put("jeopardyList", jeopardyList);
        setConfirmJeopardyListText(values, jeopardyList);

        getComponentValue("fireOnceList", values);
        String fireOnceList = (String) values.get("fireOnceList");
        if (fireOnceList.equals(NONE))
        {
            fireOnceList = null;
        }
        values.put("fireOnceList", fireOnceList);
        setConfirmFireonceListText(values, fireOnceList);

        getComponentValue("concurrenceCount", values);
        // The correlator source uses getComponentValue's return value, while the concurrence count
        // is read back from the map after getComponentValue has filled it.
        String corSource = (String) getComponentValue("correlatorSource", values);
        String concurrenceCount = (String) values.get("concurrenceCount");
        values.put("concurrenceCount", concurrenceCount);
        setConfirmConcurrenceCount(values, concurrenceCount);
        setConfirmCorrelatorSourceText(values, corSource);

        // Must run before setConfirmMilestonetimesRelativeToText, which reads the
        // "relativeMilestoneSchedules" entry written here.
        getMilestoneTimesRelative(values);
        setConfirmMilestonetimesRelativeToText(values);
    }

    private void getMilestoneTimesRelative(Map values)
    {
        // If the actual-start radio is missing, the entry is left untouched; otherwise it is
        // "true" when that button is selected and "false" when it is not.
        Object button = panel.getComponentByName("msTimesRelativeToActualStartRadio");
        if ((null != button) && (button instanceof JRadioButton))
        {
            JRadioButton jradioButton = (JRadioButton) button;
            if (jradioButton.isSelected())
            {
                if (null != values)
                {
                    values.put("relativeMilestoneSchedules", "true");
                }
            }
            else if (null != values)
            {
                values.put("relativeMilestoneSchedules", "false");
            }
        }
    }

    public void setConfirmConcurrenceCount(Map values, String concurrenceCount) {
        String confirmTagName = "_concurrenceCountText";
        // The old confirmation entry is removed first, so a null count leaves no stale text from
        // an earlier call; the same pattern holds in the three setConfirm methods below.
        values.remove(confirmTagName);
        if (concurrenceCount == null) {
            return;
        }
        values.put(confirmTagName, concurrenceCount);
    }

    public void setConfirmCorrelatorSourceText(Map values, String correlatorSource) {
        String confirmTagName = "_correlatorSourceText";
        values.remove(confirmTagName);
        if (correlatorSource == null) {
            return;
        }
        values.put(confirmTagName, correlatorSource);
    }

    public void setConfirmFireonceListText(Map values, String fireonceList) {
        String confirmTagName = "_fireOnceListText";
        values.remove(confirmTagName);
        if (fireonceList == null) {
            return;
        }
        values.put(confirmTagName, fireonceList);
    }

    public void setConfirmJeopardyListText(Map values, String jeopardyList) {
        String confirmTagName = "_jeopardyListText";
        values.remove(confirmTagName);
        if (jeopardyList == null) {
            return;
        }
        values.put(confirmTagName, jeopardyList);
    }

    public void setConfirmMilestonetimesRelativeToText(Map values) {
        // "true" and "false" map to the yes and no confirmation labels from ResourcesFactory, and
        // any other string removes the confirmation entry. The entry must be present, because
        // equals is called on it.
        String msTimesRelativeToStartOfWorkflow = (String) values.get("relativeMilestoneSchedules");
        String confirmTagName = "_relativeMilestoneSchedulesText";
        if ((!msTimesRelativeToStartOfWorkflow.equals("true")) && (!msTimesRelativeToStartOfWorkflow.equals("false"))) {
            values.remove(confirmTagName);
            return;
        }
        boolean relative = (new Boolean(msTimesRelativeToStartOfWorkflow)).booleanValue();
        if (relative)
        {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String confirmValue = rf.getString("relativeMilestoneSchedulesYes.confirmLabel");
            values.put(confirmTagName, confirmValue);
        }
        else
        {
            ResourcesFactory rf = ResourcesFactory.getInstance();
            String confirmValue = rf.getString("relativeMilestoneSchedulesNo.confirmLabel");
            values.put(confirmTagName, confirmValue);
        }
    }

    @Override
    public void validate(Map values) throws CCException
    {
        @SuppressWarnings("unused")
		Validator v = new Validator((HashMap) values);
    }

}
