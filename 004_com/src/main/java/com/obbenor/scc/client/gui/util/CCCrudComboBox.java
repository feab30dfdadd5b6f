package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.action.ActionCRUDLauncher;
import com.obbenor.scc.client.gui.sla.CalendarCRUDLauncher;
import com.obbenor.scc.client.gui.user.RoleCRUDLauncher;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCMetadataAction;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A combo box with create, duplicate and properties buttons. The component name picks the object
 * kind (calendars, actions, metadata actions or roles) and the permissions used for the buttons.
 */
public class CCCrudComboBox extends JPanel implements Constants {

    /**
     * The combo box's width. If {@code 0} then the {@link JComponent#getWidth()} is used
     */
    private int comboWidth;

    public static final String TYPE_ROLEIDS = "_roleId";

    public static final String TYPE_CALENDARIDS = "_calendarIds";

    public static final String TYPE_EXTERNAL_AUTH = "_eternalAuth";

    public static final String TYPE_CALENDARCOMBOBOX = "crudCombo";

    public static final String TYPE_ACTIONIDS = "_actionId";

    public static final String TYPE_META_DATA_ACTIONIDS = "_metadataActionId";

    public static final String TYPE_RESOLUTION_ACTIONIDS = "_resolutionActionId";

    public static final String TYPE_NON_RESOLUTION_ACTIONIDS = "_nonResolutionActionId";

    protected CCJComboBox comboBox;

    protected JButton createButton;

    protected JButton updateButton;

    protected JButton duplicateButton;

    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();

    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    CCUser user = cc.getUser();

    boolean canManage = false;

    boolean canView = false;

    /**
     * Flag indicating whether the IDs are loaded from the proxy ({@code true}) or taken from the combo box ({@code false})
     */
    boolean newObject = true;

    /**
     * Creates a new instance of {@code CCCrudComboBox}
     * 
     * @param name
     */
    public CCCrudComboBox(String name) {

        // The combo box must exist before initComboBox, because setName and buildComponent both
        // use it.
        comboBox = new CCJComboBox();
        comboBox.setName(name);
        initComboBox(name);
    }

    /**
     * Creates a new instance of {@code CCCrudComboBox}
     * 
     * @param model
     */
    public CCCrudComboBox(ComboBoxModel model) {

        comboBox = new CCJComboBox(model);
        initComboBox(null);
    }

    /**
     * Creates a new instance of {@code CCCrudComboBox}
     * 
     * @param items
     */
    public CCCrudComboBox(Object[] items) {

        comboBox = new CCJComboBox(items);
        initComboBox(null);
    }

    /**
     * Creates a new instance of {@code CCCrudComboBox}
     * 
     * @param items
     */
    public CCCrudComboBox(String[] items) {

        comboBox = new CCJComboBox(items);

        initComboBox(null);
        // Uses the display strings as IDs too; this has to follow initComboBox, which replaces no
        // IDs itself.
        comboBox.setIds(items);
    }

    /**
     * Creates a new instance of {@code CCCrudComboBox}
     * 
     * @param items
     * @param name
     */
    public CCCrudComboBox(String[] items, String name) {

        comboBox = new CCJComboBox(items);
        comboBox.setName(name);
        setName(name);

        initComboBox(name);
        comboBox.setIds(items);
    }

    /**
     * Creates a new instance of {@code CCCrudComboBox}
     * 
     * @param items
     */
    public CCCrudComboBox(Object[] items, String[] _ids) {

        comboBox = new CCJComboBox(items, _ids);
        initComboBox(null);
    }

    /**
     * Creates a new instance of {@code CCCrudComboBox}
     * 
     * @param items
     */
    public CCCrudComboBox(Vector items) {

        comboBox = new CCJComboBox(items);
        initComboBox(null);
    }

    /**
     * Initialises this component
     * 
     * @param name
     */
    private void initComboBox(String name) {

        // The name must be set before buildCRUDButtons, which reads it to look up permissions.
        // With no name, the default matches no object kind, so all three buttons stay disabled.
        setName(null == name ? TYPE_CALENDARCOMBOBOX : name);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        buildCRUDButtons(name);
        buildComponent();
        // A fixed prototype value makes the combo's preferred width independent of the item
        // lengths.
        comboBox.setPrototypeDisplayValue("*****************************************");
        comboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {

                setCrudButtonState();
            }
        });

        // Cleared once construction finishes; from then on getIds builds the list from the combo
        // box's current IDs rather than from the proxy.
        newObject = false;
    }

    /**
     * Gets the selected index of this component
     * 
     * @return the selected index
     */
    public int getSelectedIndex() {

        return comboBox.getSelectedIndex();
    }

    /**
     * Sets the selected index of this component
     * 
     * @param index the index
     */
    public void setSelectedIndex(int index) {

        comboBox.setSelectedIndex(index);
    }

    /**
     * Sets the enabled state of this component
     * 
     * @param bEnabled the enabled state
     */
    @Override
    public void setEnabled(boolean bEnabled) {

        super.setEnabled(bEnabled);

        comboBox.setEnabled(bEnabled);
        createButton.setEnabled(bEnabled);
        updateButton.setEnabled(bEnabled);
        duplicateButton.setEnabled(bEnabled);

        // Rebuilds the layout, so a disabled component shows only the combo box.
        buildComponent();
    }

    /**
     * Requests the focus on this component
     */
    @Override
    public void requestFocus() {

        comboBox.requestFocus();
    }

    /**
     * Sets the enabled state of this component
     * 
     * @param bEditable the enabled state
     */
    public void setEditable(boolean bEditable) {

        // Unlike setEnabled, this leaves the buttons in the layout and only changes their enabled
        // state.
        comboBox.setEnabled(bEditable);
        createButton.setEnabled(bEditable);
        updateButton.setEnabled(bEditable);
        duplicateButton.setEnabled(bEditable);
    }

    /**
     * Sets the value of the combo box to the specified object ID
     * 
     * @param id the ID or name of the selected object
     */
    public void setValue(String id) {

        String[] ids = comboBox.getIds();
        // Selects the entry whose ID matches; if no ID matches, the selection is left unchanged. A
        // null id, or a combo with no IDs, falls back to matching the item itself.
        if (id != null && null != ids && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                if (id.equals(ids[i])) {
                    comboBox.setSelectedIndex(i);
                    break;
                }
            }
        }
        else {
            comboBox.setSelectedItem(id);
        }
    }

    /**
     * Sets the state of the CRUD buttons
     */
    public void setCrudButtonState() {

        boolean canSee = true;

        String compName = getName();
        Object obj = comboBox.getSelectedItem();
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        // A blank or non-string selection skips the per-object checks. Create then depends only on
        // canManage, and duplicate and properties are disabled.
        if (obj instanceof String && ((String) obj).trim().length() > 0) {
            if (compName.equals(TYPE_CALENDARIDS)) {
                CCCalendar cal = cc.getCalendar((String) obj);
                // A calendar the proxy does not return, or one without sub-object permission,
                // disables all three buttons.
                if (null == cal || !cal.hasPermissionToSubObjects()) {
                    canSee = false;
                }
            }
            else if (getName().equals(TYPE_ACTIONIDS)
                    || getName().equals(TYPE_RESOLUTION_ACTIONIDS)
                    || getName().equals(TYPE_NON_RESOLUTION_ACTIONIDS)) {
                // Actions follow the same rule as calendars. Roles get no per-object check.
                CCAction act = cc.getAction((String) obj);
                if (null == act || !act.hasPermissionToSubObjects()) {
                    canSee = false;
                }
            }
            else if (getName().equals(TYPE_META_DATA_ACTIONIDS)) {
                CCMetadataAction act = cc.getMetadataAction((String) obj);
                if (null == act || !act.hasPermissionToSubObjects()) {
                    canSee = false;
                }
            }
        }
        createButton.setEnabled(canManage && canSee);

        if (obj instanceof String && ((String) obj).trim().length() > 0) {
            duplicateButton.setEnabled(canManage && canSee);
            updateButton.setEnabled(canView && canSee);
        }
        else {
            duplicateButton.setEnabled(false);
            updateButton.setEnabled(false);
        }
    }

    /**
     * Builds the CRUD buttons
     * 
     * @return a panel containing the CRUD buttons
     */
    private JPanel buildCRUDButtons(String typeOfPickList) {

        JPanel crudPanel = new JPanel();
        ImageLoader im = ImageLoader.getInstance();
        // The panel returned by this method stays empty; the buttons are added to this component
        // by buildComponent.
        createButton = new JButton(im.getImageIcon(rf.getString("icon.add")));
        createButton.setPreferredSize(new Dimension(30, 30));
        createButton.setToolTipText(rf.getString("tooltip.create"));

        updateButton = new JButton(im.getImageIcon(rf.getString("icon.properties")));
        updateButton.setToolTipText(rf.getString("tooltip.properties"));
        updateButton.setPreferredSize(new Dimension(30, 30));
        duplicateButton = new JButton(im.getImageIcon(rf.getString("icon.duplicate")));
        duplicateButton.setToolTipText(rf.getString("tooltip.duplicate"));

        duplicateButton.setPreferredSize(new Dimension(30, 30));

        createButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                createObject();
            }
        });

        updateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                updateObject();
            }
        });

        duplicateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                duplicateObject();
            }
        });

        // Permissions are only set for calendar, action and role names. Any other name leaves
        // canManage and canView false.
        if (getName().equals(TYPE_CALENDARIDS)) {
            canManage = user.canManage("calendars");
            canView = user.canView("calendars");
        }
        else
            if (getName().equals(TYPE_ACTIONIDS) || getName().equals(TYPE_META_DATA_ACTIONIDS)
                    || getName().equals(TYPE_RESOLUTION_ACTIONIDS)
                    || getName().equals(TYPE_NON_RESOLUTION_ACTIONIDS)) {
                canManage = user.canManage("actions");
                canView = user.canView("actions");
            }
            else
                if (getName().equals(TYPE_ROLEIDS)) {
                    canManage = user.canManage("roles");
                    canView = user.canView("roles");
                }

        createButton.setEnabled(canManage);
        duplicateButton.setEnabled(canManage);
        updateButton.setEnabled(canView);

        return crudPanel;
    }

    /**
     * Creates an object that is specific to the type of selection the combo box represents, i.e. if its name is TYPE_CALENDARIDS it implies it is going to contain
     * calendars
     */
    public void createObject() {

        String compName = getName();
        String newId = null;

        if (compName.equals(TYPE_CALENDARIDS) || compName.equals(TYPE_ACTIONIDS)
                || compName.equals(TYPE_ROLEIDS) || compName.equals(TYPE_META_DATA_ACTIONIDS)
                || getName().equals(TYPE_RESOLUTION_ACTIONIDS)
                || getName().equals(TYPE_NON_RESOLUTION_ACTIONIDS)) {
            if (compName.equals(TYPE_CALENDARIDS)) {
                // Each wizard returns the ID it created, and updateComboBox selects that ID. A
                // null result keeps the current selection.
                newId = CalendarCRUDLauncher.launchCalendarAddWizard(new JDialog());
            }
            if (compName.equals(TYPE_ACTIONIDS) || getName().equals(TYPE_RESOLUTION_ACTIONIDS)
                    || getName().equals(TYPE_NON_RESOLUTION_ACTIONIDS)) {
                newId = ActionCRUDLauncher.launchActionAddWizard(new JDialog());
            }

            if (compName.equals(TYPE_META_DATA_ACTIONIDS)) {
                newId = ActionCRUDLauncher.launchMetadataActionAddWizard(new JDialog());
            }

            if (compName.equals(TYPE_ROLEIDS)) {
                newId = RoleCRUDLauncher.launchRoleAddWizard(new JDialog());
            }

            updateComboBox(newId);
        }
    }

    /**
     * Updates the object currently selected
     */
    public void updateObject() {

        String compName = getName();

        if (compName.equals(TYPE_CALENDARIDS)) {
            HashMap attribs = new HashMap();
            attribs.put("enabled", "true");
            CCCalendar object = cc.getCalendar((String) comboBox.getSelectedItem());

            // Simple SLC calendars are opened read-only in the properties manager.
            if (object.isSimpleSLC())
                object.setReadOnly(true);

            CalendarCRUDLauncher.launchCalendarPropertiesManager(new JDialog(), object);
            // Passing null refreshes the list and keeps the current selection.
            updateComboBox(null);
        }
        else
            if (compName.equals(TYPE_ACTIONIDS) || compName.equals(TYPE_RESOLUTION_ACTIONIDS)
                    || compName.equals(TYPE_NON_RESOLUTION_ACTIONIDS)) {
                HashMap attribs = new HashMap();
                attribs.put("enabled", "true");
                CCAction object = cc.getAction((String) comboBox.getSelectedItem());

                ActionCRUDLauncher.launchActionPropertiesManager(new JDialog(), object);

                updateComboBox(null);
            }
            else
                if (compName.equals(TYPE_META_DATA_ACTIONIDS)) {
                    HashMap attribs = new HashMap();
                    attribs.put("enabled", "true");
                    CCMetadataAction object = cc.getMetadataAction((String) comboBox.getSelectedItem());

                    ActionCRUDLauncher.launchMetadataActionPropertiesManager(new JDialog(), object);
                    updateComboBox(null);
                }
                else
                    if (compName.equals(TYPE_ROLEIDS)) {
                        HashMap attribs = new HashMap();
                        attribs.put("enabled", "true");
                        CCObject object = cc.getRole((String) comboBox.getSelectedItem());

                        RoleCRUDLauncher.launchRolePropertiesManager(new JDialog(), object);
                        updateComboBox(null);
                    }
    }

    /**
     * Duplicates the object currently selected
     */
    public void duplicateObject() {

        String compName = getName();
        String newId = null;

        if (compName.equals(TYPE_CALENDARIDS)) {
            CCCalendar object = cc.getCalendar((String) comboBox.getSelectedItem());

            HashMap hm = object.cloneAttributes();
            // Drops these flags so the copy does not inherit them from the source calendar.
            hm.remove("simpleSlc");
            hm.remove("_readOnly");

            object = new CCCalendar(hm);
            newId = CalendarCRUDLauncher.launchCalendarAddWizard(new JDialog(), object);
            updateComboBox(newId);
        }
        else
            if (compName.equals(TYPE_ACTIONIDS) || compName.equals(TYPE_RESOLUTION_ACTIONIDS)
                    || compName.equals(TYPE_NON_RESOLUTION_ACTIONIDS)) {
                CCAction object = cc.getAction((String) comboBox.getSelectedItem());

                newId = ActionCRUDLauncher.launchActionAddWizard(new JDialog(), object);
                updateComboBox(newId);
            }
            else
                if (compName.equals(TYPE_META_DATA_ACTIONIDS)) {
                    CCMetadataAction object = cc.getMetadataAction((String) comboBox.getSelectedItem());

                    newId = ActionCRUDLauncher.launchMetadataActionAddWizard(new JDialog(), object);
                    updateComboBox(newId);
                }
                else
                    if (compName.equals(TYPE_ROLEIDS)) {
                        CCObject object = cc.getRole((String) comboBox.getSelectedItem());

                        newId = RoleCRUDLauncher.launchRoleAddWizard(new JDialog(), object);
                        updateComboBox(newId);
                    }
    }

    /**
     * Updates the model associated with the combo box
     * 
     * @param id
     */
    private void updateComboBox(String id) {

        // Captured before the model is replaced, because setModel changes the selection. A newly
        // created ID takes precedence over the old selection.
        Object selectedItem = null != id ? id : comboBox.getSelectedItem();
        String[] ids = getIds(getName(), id);

        // Sorts the IDs themselves. For example, IDs {"b","a"} plus new ID "c" become
        // {"c","b","a"} in getIds, and then {"a","b","c"} after the sort.
        Arrays.sort(ids, CCObject.compareById);
        comboBox.setModel(new DefaultComboBoxModel(ids));

        if (null != selectedItem && ids.length > 0) {
            // Skipped for an empty list, so nothing is selected there.
            comboBox.setSelectedItem(selectedItem);
        }

        // The selection may now point at a different object, so the button states are recomputed.
        setCrudButtonState();
    }

    /**
     * Gets the combo box IDs
     * 
     * @param name
     * @param newId the new object's ID
     * @return an array of combo box IDs
     */
    private String[] getIds(String name, String newId) {

        String[] ids = null;

        if (null == name)
            return ids;

        // Proxy-loaded lists get a leading empty entry that stands for "no selection"; for
        // example, {"x","y"} becomes {"","x","y"}. The external-auth list is the two strings
        // "false" and "true".
        if (newObject) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();

            if (name.equals(TYPE_CALENDARIDS) || name.equals(TYPE_RESOLUTION_ACTIONIDS)
                    || name.equals(TYPE_NON_RESOLUTION_ACTIONIDS)) {
                ids = cc.getNonSimpleCalendarIds(); 
            }
            else
                if (name.equals(TYPE_ACTIONIDS)) {
                    List list = new ArrayList();
                    CCObject[] actions = (cc.getActionsList()).getObjectArray();
                    for (int i = 0; i < actions.length; i++) {
                        list.add(actions[i].getId());
                    }
                    ids = (String[]) list.toArray(CCObject.EMPTY_STRING_ARRAY);
                }
                else
                    if (name.equals(TYPE_META_DATA_ACTIONIDS)) {
                        List list = new ArrayList();
                        CCObject[] actions = (cc.getMetadataActionsList()).getObjectArray();
                        for (int i = 0; i < actions.length; i++) {
                            list.add(actions[i].getId());
                        }
                        ids = (String[]) list.toArray(CCObject.EMPTY_STRING_ARRAY);
                    }
                    else
                        if (name.equals(TYPE_ROLEIDS)) {
                            List list = new ArrayList();
                            CCObject[] actions = (cc.getRolesList()).getObjectArray();
                            for (int i = 0; i < actions.length; i++) {
                                list.add(actions[i].getId());
                            }
                            ids = (String[]) list.toArray(CCObject.EMPTY_STRING_ARRAY);
                        }
                        else
                            if (name.equals(TYPE_EXTERNAL_AUTH)) {
                                List list = new ArrayList();
                                list.add(Boolean.toString(Boolean.FALSE.booleanValue()));
                                list.add(Boolean.toString(Boolean.TRUE.booleanValue()));
                                ids = (String[]) list.toArray(CCObject.EMPTY_STRING_ARRAY);
                            }

            String[] temp = new String[ids.length + 1];
            System.arraycopy(ids, 0, temp, 1, ids.length);
            temp[0] = "";
            ids = temp;
            newObject = false;
        }
        else {
            // Reuses the combo box's IDs and puts a new ID in front. Ordering is left to the sort
            // in updateComboBox.
            ids = comboBox.getIds();
            if (null != newId) {
                String[] temp = new String[ids.length + 1];
                System.arraycopy(ids, 0, temp, 1, ids.length);
                temp[0] = newId;
                ids = temp;
            }
        }

        // Stores the list on the combo box, so the next call builds on it.
        comboBox.setIds(ids);

        return ids;
    }

    /**
     * Sets the name of this component
     * 
     * @param name
     */
    @Override
    public void setName(String name) {

        super.setName(name);
        // Keeps the combo box's name in step, because buildComponent reads the combo box's name
        // rather than this panel's.
        comboBox.setName(name);
    }

    /**
     * Sets the ComboBoxModel of this object
     * 
     * @param aModel the new ComboBoxModel
     */
    public void setModel(ComboBoxModel aModel) {

        comboBox.setModel(aModel);
    }

    /**
     * Sets the IDs associated with the names
     * 
     * @param ids the IDs
     */
    public void setIds(String[] ids) {

        comboBox.setIds(ids);
    }

    /**
     * Gets the item count
     * 
     * @return the number of items in the combo box
     */
    public int getItemCount() {

        return comboBox.getItemCount();
    }

    /**
     * Gets the item at the specified index
     * 
     * @param i the index of the item
     * @return the value at the specified index
     */
    public Object getItemAt(int i) {

        return comboBox.getItemAt(i);
    }

    /**
     * Gets the duplicate button
     * 
     * @return the JButton
     */
    public JButton getDuplicateButton() {

        return duplicateButton;
    }

    /**
     * Gets the create button
     * 
     * @return the JButton
     */
    public JButton getCreateButton() {

        return createButton;
    }

    /**
     * Gets the update button
     * 
     * @return the JButton
     */
    public JButton getUpdateButton() {

        return updateButton;
    }

    /**
     * Gets the IDs associated with the combo box entries
     * 
     * @return the IDs
     */
    public String[] getIds() {

        return comboBox.getIds();
    }

    /**
     * Gets the value associated with the selected item
     * 
     * @return the value
     */
    public String getValue() {

        return comboBox.getValue();
    }

    /**
     * Gets the value associated with the specified ID
     * 
     * @param id the ID
     * @return the value
     */
    public String getValue(String id) {

        return comboBox.getValue(id);
    }

    /**
     * Gets the selected item
     * 
     * @return the selected item
     */
    public Object getSelectedItem() {

        return comboBox.getSelectedItem();
    }

    /**
     * Sets the selected item
     * 
     * @param obj the selected item
     */
    public void setSelectedItem(Object obj) {

        comboBox.setSelectedItem(obj);
    }

    /**
     * Sets the combo box width. If this value is {@code 0} the width of this component is used
     * 
     * @param comboWidth the combo box width
     */
    public void setWidth(int comboWidth) {

        this.comboWidth = comboWidth;
    }

    /**
     * Gets the combo box's width. If this value is {@code 0} the component's own width is used
     * 
     * @return the width
     */
    @Override
    public int getWidth() {

        // This override also changes the width Swing reads for this panel whenever comboWidth is
        // non-zero.
        if (0 == comboWidth) {

            return super.getWidth();
        }

        return comboWidth;
    }

    /**
     * Builds the component
     */
    protected void buildComponent() {

        // Clears the children first so repeated calls from setEnabled don't add the controls
        // twice.
        removeAll();
        if (isEnabled()) {
            add(comboBox);

            String o = comboBox.getName();
            // The external-auth combo only offers "false" and "true", so it never gets the CRUD
            // buttons.
            if (o.equals("_eternalAuth")) {
                // Do nothing
            }
            else {
                add(createButton);
                add(duplicateButton);
                add(updateButton);
            }
        }
        else {
            add(comboBox);
        }
    }
}
