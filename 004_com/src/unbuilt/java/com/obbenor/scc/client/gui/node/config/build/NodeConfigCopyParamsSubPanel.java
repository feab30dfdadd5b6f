/*
 * Builds a checkbox table for picking which parameters of a selected configuration object to copy,
 * and returns the chosen ones as selectedParams. init reads the object, its owning CCNode and a
 * numeric manageType from the shared manager.values map, and uses them to choose which form
 * definitions to scan. populateData turns each form's controls into section rows (type 1) and
 * parameter rows (type 0), skipping keys listed in the static ignoreFields map and labels it has
 * already added. init then drops parameter rows whose value on the selected object is blank, and
 * installs a NodeConfigCopyParamsTableModel with checkbox renderers, an editor and a header
 * checkbox that toggles every row. getValues reads the selection from that model, so init must run
 * before it.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.util.ConfigObjectParameterListData;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigCompareUtil;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigCopyParamsTableModel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCChildren;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParmObject;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * SubPanel to select the parameters to copy.
 *
 */
public class NodeConfigCopyParamsSubPanel extends SubPanel {
    /**
     * Read from manager.values in init and used both to pick the form definitions and to look up
     * the per-type ignore map in populateData; stays 0 when no manageType entry is present.
     */
    int manageType;
    /**
     * Owning node of the selected object, found as its grandparent or else its parent; stays null
     * when neither is a CCNode, which leaves every platform flag false unless isTemplate is set.
     */
    CCNode node;
    /**
     * Created in init only when the copyParams component is a CCScrollPane; getValues reads the
     * selection from it.
     */
    NodeConfigCopyParamsTableModel model;
    /**
     * Set by the constructor but replaced in init whenever manager.values holds an isTemplate
     * string.
     */
    boolean isTemplate;
    /**
     * Mixes two kinds of keys: String keys are control keys ignored for every manageType, and
     * Integer keys map a manageType to its own HashMap of extra control keys to ignore. Only the
     * keys matter; the values are empty strings.
     */
    static HashMap ignoreFields = new HashMap();

    static {
        // Keys ignored for every manageType, because populateData checks this map directly with
        // the control key.
        ignoreFields.put("name", "");
        ignoreFields.put("nodename", "");
        ignoreFields.put("tcp_mode", "");
        ignoreFields.put("appc_mode", "");
        ignoreFields.put("path", "");
        ignoreFields.put("max_sessions", "");

        //NODE_MANAGE_NODE_NETMAP
        HashMap netmapIgnoreFields = new HashMap();
        // Extra keys hidden only when manageType is 0, stored under the Integer key 0.
        netmapIgnoreFields.put("_advancedButton", "");
        ignoreFields.put(0, netmapIgnoreFields);
        // Extra keys for manageType 5, stored under the Integer key 5.
        HashMap userProxyIgnoreFields = new HashMap();
        userProxyIgnoreFields.put("remoteNode", "");
        userProxyIgnoreFields.put("_local_password", "");
        ignoreFields.put(5, userProxyIgnoreFields);

        // Map for manageType 4. init edits this same static map in place each time it runs for
        // that type, so the edits carry over to later panels.
        HashMap userAuthIgnoreFields = new HashMap();
        userAuthIgnoreFields.put("type", "");
        userAuthIgnoreFields.put("userid", "");
        userAuthIgnoreFields.put("type", "");
        ignoreFields.put(4, userAuthIgnoreFields);

    }

    /**
     * The label comes from the id entry in the manager's value map. isTemplate may be overridden
     * later in init.
     */
    public NodeConfigCopyParamsSubPanel(PanelManager manager,
            boolean isTemplate) {

        super(manager, "copyparams");
        this.isTemplate = isTemplate;
        setIconAndLabel(
                (String) manager.getValues().get("id"),
                null);

        // Registers selectedParams, the same key that getValues fills and validate checks, in the
        // inherited addXmltags array.
        this.addXmltags = new String[]{"selectedParams"};

    }

    /**
     * Runs the whole build in order: read the context from manager.values, set the platform flags,
     * collect rows through populateData, filter out blank values, then install the table model and
     * renderers. It must run after super.init(), because it looks up the copyParams component on
     * panel.
     */
    @Override
    public void init() {
        super.init();

        // The value is stored as a string, so "true" in any letter case turns template mode on and
        // any other text turns it off.
        String temp = (String) manager.values.get("isTemplate");
        if (temp != null) {
            isTemplate = Boolean.parseBoolean(temp);
        }

        // Cast to Integer, so the entry has to be stored as an Integer and not as a string.
        Object o = manager.values.get("manageType");
        if (o != null) {
            manageType = ((Integer) o).intValue();
        }
        // Can be null. In that case node stays unset, and the blank-value check later in init
        // calls getAttribute on the null entry in objectsToCompare.
        CCObject selectedObject =
                (CCObject) manager.values.get("_obj");

        if (selectedObject != null) {
            if (selectedObject.getParent() != null) {
                // The grandparent is checked first, so a grandparent that is a CCNode wins even
                // when the parent is also a CCNode.
                if (selectedObject.getParent().getParent() instanceof CCNode) {

                    node = (CCNode) selectedObject.getParent().getParent();
                } else if (selectedObject.getParent() instanceof CCNode) {
                    node = (CCNode) selectedObject.getParent();
                }

            }
        }

        // A real node sets at most one flag, tried in the order Windows, UNIX, z/OS. Template mode
        // sets all three, so the forms of every platform are merged and uniqueCheckMap keeps
        // repeated labels from being listed twice.
        boolean win = false,
                unix = false,
                zos = false;
        if (node != null && node.isWindows())
        {
            win = true;
        } else if (node != null && node.isUnix()) {
            unix = true;
        } else if (node != null && node.isZos()) {
            zos = true;
        }

        if (isTemplate) {
            zos = true;
            unix = true;
            win = true;
        }
        ArrayList<ConfigObjectParameterListData> dataList =
                new ArrayList<ConfigObjectParameterListData>();
        // Shared across every populateData call in this init. Keys are labels of sections and
        // parameters alike, and values are the rows created for them.
        Map<String, ConfigObjectParameterListData> uniqueCheckMap =
                new HashMap<String, ConfigObjectParameterListData>();

        if (manageType == 0) {
            if (win) {
                // Pre-seeding the label "Session Type" makes any parameter with that label be
                // skipped in the Windows and UNIX forms, since checkUnique is true. The z/OS
                // branch removes the key so its own Session Type row can be added.
                uniqueCheckMap.put("Session Type", null);
                populateData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.nodedetails_win_tcpip", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.nodedetails_win_appc", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.nodedetails_wintcpip_adv", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.nodedetails_winappc_adv", dataList, uniqueCheckMap, true);
            }
            if (unix) {
                uniqueCheckMap.put("Session Type", null);
                populateData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.unixnodedetails_tcp", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.unixnodedetails_lu62", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.unixadvnodedetails_tcp", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.unixadvnodedetails_lu62", dataList, uniqueCheckMap, true);
            }
            if (zos) {
                uniqueCheckMap.remove("Session Type");
                populateData("addnetmapnode.basicdetails", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosnodedetails_tcp", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosnodedetails_snuf", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosnodedetails_sna", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosnodedetails_lu62", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosnodedetails_ctca", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosadvnodedetails_tcp", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosadvnodedetails_sna", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosadvnodedetails_lu62", dataList, uniqueCheckMap, true);
                populateData("addnetmapnode.zosadvnodedetails_ctca", dataList, uniqueCheckMap, true);
            }
        } else if (manageType == 1)
        {
            populateData("netmapmode.details", dataList, uniqueCheckMap, true);
        } else if (manageType == 2) {
            populateData("addnetmapcommpath.commpathdetails", dataList, uniqueCheckMap, true);

        } else if (manageType == 3) {
            // Init parms are not described by form definitions. The rows come straight from the
            // children of the object's _PARMS_LIST ordered list, in list order, and each label is
            // taken from the namedesc attribute.
            if (selectedObject instanceof CCInitParms) {
                CCInitParms ip = (CCInitParms) selectedObject;
                CCOrderedList l = (CCOrderedList) ip.getAttributes().get("_PARMS_LIST");
                ArrayList parms = l.getChildren();
                Iterator iter = parms.iterator();
                while (iter.hasNext()) {
                    CCInitParmObject po = (CCInitParmObject) iter.next();
                    String label = po.getAttribute("namedesc");
                    ConfigObjectParameterListData data =
                            new ConfigObjectParameterListData();
                    // Only parm types 2 and 0 become rows. Type 2 becomes a section row (type 1)
                    // and type 0 becomes a parameter row (type 0), so for example a type 2 entry
                    // is shown as a heading.
                    if (po.getParmType() != 2 &&
                            po.getParmType() != 0) {
                        continue;
                    }
                    data.setType(po.getParmType() == 2 ? 1 : 0);
                    data.setKey(po.getKey());
                    data.setLabel(label);
                    dataList.add(data);

                }
            }
        } else if (manageType == 10) {
            populateData("addsecureplusnode.details", dataList, uniqueCheckMap, true);
            populateData("addsecureplusnode.details_adv", dataList, uniqueCheckMap, true);

        } else if (manageType == 7) {
            populateData("securepluskeycert.details", dataList, uniqueCheckMap, true);

        } else if (manageType == 8) {
            populateData("secureplustrustedcert.details", dataList, uniqueCheckMap, true);

        } else if (manageType == 9) {
            populateData("securepluscipher.details", dataList, uniqueCheckMap, true);

        } else if (manageType == 5) {

            // Only one platform gets its detail forms, with Windows tried first. The directory
            // restriction form is added for every platform, z/OS and no node included.
            if (win) {
                populateData("adduserproxy.win_details", dataList, uniqueCheckMap, true);
                populateData("adduserproxy.win_processperm", dataList, uniqueCheckMap, true);

            } else if (unix) {
                populateData("adduserproxy.unix_details", dataList, uniqueCheckMap, true);
                populateData("adduserproxy.unix_processperm", dataList, uniqueCheckMap, true);

            }
            populateData("adduserproxy.dirrestrict", dataList, uniqueCheckMap, true);
        } else if (manageType == 4) {
            // Resets the user/group entries of the shared map before this object is examined: it
            // hides type_User and type_Group and un-hides group and domain. Then, for a Windows
            // auth, it hides group and domain for a user auth, or userid for a group auth.
            Map typeIgnoreFields =
                    (HashMap) ignoreFields.get(manageType);
            typeIgnoreFields.put("type_User", "");
            typeIgnoreFields.put("type_Group", "");
            typeIgnoreFields.remove("group");
            typeIgnoreFields.remove("domain");

            if (win) {
                if (selectedObject instanceof CCNodeAuth) {
                    CCNodeAuth userAuth = (CCNodeAuth) selectedObject;
                    if (!userAuth.isGroupAuth()) {
                        typeIgnoreFields.put("group", "");  // dont show group
                        typeIgnoreFields.put("domain", "");
                    } else {
                        typeIgnoreFields.put("userid", "");
                    }
                }
                // checkUnique is false for auth forms, so a label already seen in an earlier form
                // is added again, until a radio control turns isRadio on within a form.
                populateData("addfunctionalauth.wingendetails", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.winprocctl", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.winprocstmts", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.winserverctl", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.winconfig", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.winoverrides", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.windirectory", dataList, uniqueCheckMap, false);

            } else if (unix) {
                populateData("addfunctionalauth.unixgendetails", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.unixprocctl", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.unixprocstmts", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.unixserverctl", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.unixconfig", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.unixoverrides", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.unixdirectory", dataList, uniqueCheckMap, false);

            } else if (zos) {
                populateData("addfunctionalauth.zosgendetails", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.zosprocctl", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.zosprocstmts", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.zosserverctl", dataList, uniqueCheckMap, false);
                populateData("addfunctionalauth.zosconfig", dataList, uniqueCheckMap, false);
            }

        }
        // Holds just the selected object during the blank-value filter. For a netmap node it is
        // added a second time before cleanUpData.
        List<CCObject> objectsToCompare =
                new ArrayList<CCObject>();
        objectsToCompare.add(selectedObject);

        // if values  are blank then Ignore data
        ArrayList<ConfigObjectParameterListData> finalList =
                new ArrayList<ConfigObjectParameterListData>();
        // Section rows (type 1) are always kept. A parameter row (type 0) is kept once for each
        // compared object whose value for its key is non-blank after trimming, so a row whose
        // value is "  " is dropped.
        for (int i = 0, j = 0; i < dataList.size(); i++) {
            ConfigObjectParameterListData data = dataList.get(i);
            int type = data.getType();
            String key = data.getKey();
            boolean firstElementEmpty = false;
            if (type == 0) {

                boolean empty = true;
                for (Iterator iterator = objectsToCompare.iterator(); iterator.hasNext();) {
                    CCObject obj = (CCObject) iterator.next();
                    String val = "";
                    // Init parm values live on the child object found under the row's key in
                    // _PARMS_LIST, in its value attribute. Any other object keeps the value
                    // directly as an attribute named by the key.
                    if (obj instanceof CCInitParms) {
                        CCInitParms ip = (CCInitParms) obj;
                        CCOrderedList l = (CCOrderedList) ip.getAttributes().get("_PARMS_LIST");

                        CCInitParmObject ipo = (CCInitParmObject) ((CCChildren) l.getChildren()).get(key);
                        if (ipo != null) {
                            val = ipo.getAttribute("value");
                        }
                    } else {
                        val = obj.getAttribute(key);
                    }
                    if ((val != null && val.trim().length() > 0)) {
                        finalList.add(data);
                    }
                    j++;
                }
            } else {
                finalList.add(data);
            }
        }
        dataList =
                new ArrayList<ConfigObjectParameterListData>();

        // For netmap nodes the filtered rows go through NodeConfigCompareUtil.cleanUpData with the
        // compared objects, and the array it returns becomes the final row list. For other objects
        // the filtered list is copied as it is.
        if (selectedObject instanceof CCNetmapNode) {
            objectsToCompare.add(selectedObject);
            ConfigObjectParameterListData[] copld =
                    (ConfigObjectParameterListData[]) finalList.toArray(new ConfigObjectParameterListData[0]);
            copld =
                    NodeConfigCompareUtil.cleanUpData(copld, (CCObject[]) objectsToCompare.toArray(CCObject.EMPTY_OBJECT_ARRAY), false);
            for (int ii = 0; ii < copld.length; ii++) {
                dataList.add(copld[ii]);
            }

        } else {
            for (int ii = 0; ii < finalList.size(); ii++) {
                dataList.add(finalList.get(ii));
            }
        }
        // If no component named copyParams is a CCScrollPane, no model is built and model stays
        // null for getValues.
        o = panel.getComponentByName("copyParams");
        if (o instanceof CCScrollPane) {
            JTable table = (JTable) ((CCScrollPane) o).getComp();
            ConfigObjectParameterListData[] data =
                    (ConfigObjectParameterListData[]) dataList.toArray(new ConfigObjectParameterListData[0]);
            // The model gets the shared manager.values map together with the row array. The header
            // renderer receives the same array, so header clicks and the model work on the same
            // row objects.
            model = new NodeConfigCopyParamsTableModel(manager.
                    values, data);
            table.setModel(model);

            // Column 0 holds the checkboxes, with a 25-pixel cap. Column 1 shows the labels, with
            // section rows told apart by font.
            table.getColumnModel().getColumn(0).setMaxWidth(25);
            table.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxRenderer(table));
            // This second renderer adds itself as a mouse listener on the table header, so
            // clicking the header toggles every row.
            table.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxRenderer(table, true, data));
            table.getColumnModel().getColumn(0).setCellEditor(
                    new CheckBoxEditor(new JCheckBox(), table));
            table.getColumnModel().getColumn(1).setCellRenderer(
                    new RowHeaderRenderer(table));

            table.invalidate();
            table.validate();
            table.repaint();
        }

    }

    /**
     * Appends to dataList one section row for the form's title, then one parameter row for each
     * usable control in the order the control keys are listed. Both kinds of row are recorded in
     * uniqueCheckMap under their labels. Controls are taken from panel + ".controls" or, when that
     * is empty, from panel + ".rows".
     */
    protected void populateData(String panel, ArrayList<ConfigObjectParameterListData> dataList,
            Map<String, ConfigObjectParameterListData> uniqueCheckMap, boolean checkUnique) {
        String[] controls = rf.getStrings(panel + ".controls");
        boolean isRadio = false;
        // Falls back to the rows list only when the controls list is missing or has zero entries.
        // If both are absent, nothing is added.
        if (controls == null || controls.length == 0) {
            controls = rf.getStrings(panel + ".rows");
        }
        if (controls != null) {
            String title = rf.getString(panel + ".title");
            // Keeps the text that starts two characters after the first dash, so a title such as
            // "Add Node - Basic Details" becomes "Basic Details".
            if (title.indexOf("-") > -1) {
                title = title.substring(title.indexOf("-") + 2);
            }
            ConfigObjectParameterListData section = null;
            // A title seen in an earlier form reuses that form's section row, so parameters from
            // several forms with the same title gather under one heading.
            if (!uniqueCheckMap.containsKey(title)) {
                section = new ConfigObjectParameterListData();
                section.setLabel(title);
                section.setType(1);
                dataList.add(section);
                uniqueCheckMap.put(title, section);
            } else {
                section = (ConfigObjectParameterListData) uniqueCheckMap.get(title);
            }
            // Null for any manageType without its own map in ignoreFields; only the String keys of
            // ignoreFields then apply.
            Map typeIgnoreFields =
                    (HashMap) ignoreFields.get(manageType);

            for (int i = 0; i < controls.length; i++) {
                String key = controls[i];
                String controlType = rf.getString(panel + ".controls." + key + ".type");
                boolean ignore = false;
                // Controls whose type contains button or label hold no value to copy, so they
                // never become rows.
                if (controlType != null && (controlType.contains("button") || controlType.contains("label"))) {
                    ignore = true;
                }

                // A key is ignored when it appears in this manageType's map or among the String
                // keys of ignoreFields.
                if ((typeIgnoreFields != null && typeIgnoreFields.containsKey(key)) ||
                        ignoreFields.containsKey(key)) {
                    ignore = true;

                }
                // A radio control is stored under its group key when it has one. For example, two
                // radios in the same group both become that group key and share one label lookup.
                // Once a radio has been seen, isRadio stays true for the rest of this form.
                if (controlType != null && controlType.contains("radio")) {
                    isRadio = true;
                    String group = rf.getStringOrNull(panel + ".controls." + key + ".group");
                    if (group != null) {
                        key = group;
                    }
                }
                if (!ignore) {
                    // The label is looked up with the key before mode_transport gets its
                    // underscore prefix. The prefix is added afterwards, so only the stored key
                    // and the fallback lookup use the prefixed form.
                    String label = removeAsterisk(rf.getStringOrNull(panel + ".labels." + key + ".text"));


                    if (key.equals("mode_transport")) {
                        key = "_" + key;
                    }


                    // When the form has no label text for the key, the lookup falls back to key +
                    // ".label".
                    if (label == null || label.trim().length() == 0) {
                        label = removeAsterisk(rf.getString(key + ".label"));   // default ...
                    }

                    // A row is added when its label is new, or, only when checkUnique is false and
                    // no radio has yet been seen in this form, even if the label repeats.
                    if (!uniqueCheckMap.containsKey(label) ||
                            (checkUnique == false && isRadio == false)) {
                        ConfigObjectParameterListData data = new ConfigObjectParameterListData();
                        data.setKey(key);
                        data.setLabel(label);
                        data.setType(0);
                        data.setParent(section);
                        section.getSectionDetails().add(data);
                        dataList.add(data);
                        uniqueCheckMap.put(label, data);

                    }
                }
            }
        }
    }

    /**
     * Removes a trailing ":*" or else a trailing ":", so "Name:*" and "Name:" both become "Name".
     * Null is returned unchanged.
     */
    private String removeAsterisk(String label) {
        if (label != null && label.endsWith(":*")) {
            label = label.substring(0, label.length() - 2);
        } else if (label != null && label.endsWith(":")) {
            label = label.substring(0, label.length() - 1);
        }
        return label;
    }

    /**
     * Public static map whose keys are the attribute names listed below, each mapped to an empty
     * string.
     */
    public static Map passwordFields =
            new HashMap();

    static {
        passwordFields.put("cert.passphrase", "");
        passwordFields.put("local_password", "");
        passwordFields.put("_local_password", "");
        passwordFields.put("pass", "");
        passwordFields.put("password", "");
        passwordFields.put("passphrase", "");
        passwordFields.put("passverify", "");
        passwordFields.put("_securityidpass", "");
        passwordFields.put("_securityidpassverify", "");
        passwordFields.put("pticdata", "");


    }

    /**
     * Stores the model's selected rows under selectedParams, the key that validate checks.
     */
    @Override
    public void getValues(Map values) {
        values.put("selectedParams", model.getSelectedParams());

    }

    @Override
    public void setValues(Map values) {
    }

    /**
     * Validator.checkRequiredList runs on the selectedParams entry, and any failure surfaces as
     * the declared CCException.
     */
    @Override
    public void validate(Map values) throws CCException {
        Validator v = new Validator(values);
        v.checkRequiredList("selectedParams");
    }

    /**
     * Used as both the cell renderer and the header renderer of column 0. Each instance reuses one
     * JCheckBox for every cell it paints.
     */
    class CheckBoxRenderer extends DefaultTableCellRenderer implements MouseListener {

        JCheckBox checkBox = new JCheckBox();
        boolean headerRend = false;
        ConfigObjectParameterListData[] data;
        JTable table;

        public CheckBoxRenderer(JTable table) {
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Header mode keeps the table and the shared row array. The mouse listener is added to the
         * whole header, so the click position is not checked.
         */
        public CheckBoxRenderer(JTable table, boolean headerRend, ConfigObjectParameterListData[] data) {
            this.headerRend = headerRend;
            this.data = data;
            this.table = table;
            JTableHeader header = table.getTableHeader();
            checkBox.setOpaque(false);

            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBox.setBackground(header.getBackground());
            header.addMouseListener(this);
        }

        /**
         * In header mode the box is checked only when every row is selected, which includes the
         * case of zero rows. In cell mode the value's text is parsed as a boolean. A null value
         * leaves the box as the last call set it.
         */
        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            if (value != null) {
                if (headerRend) {
                    boolean allChecked = true;
                    for (int i = 0; i < data.length; i++) {
                        if (!data[i].isSelected()) {
                            allChecked = false;
                            break;
                        }
                    }
                    checkBox.setSelected(allChecked);
                } else {
                    boolean b = Boolean.parseBoolean(value.toString());
                    checkBox.setSelected(b);
                }

            }
            return checkBox;
        }
        // Mouse Listener
        @Override
        public void mouseClicked(MouseEvent e) {
            // Flips the header box and copies the new state into every row object, then repaints
            // the table so each cell shows the change.
            checkBox.setSelected(!checkBox.isSelected());
            boolean b = checkBox.isSelected();
            for (int i = 0; i < data.length; i++) {
                data[i].setSelected(b);
            }

            table.repaint();

        }

        @Override
        public void mouseEntered(MouseEvent me) {
        }

        @Override
        public void mouseExited(MouseEvent me) {
        }

        @Override
        public void mousePressed(MouseEvent me) {
        }

        @Override
        public void mouseReleased(MouseEvent me) {
        }
    }

    /**
     * Wraps the given JCheckBox in a DefaultCellEditor and keeps the table so that edits can
     * trigger repaints.
     */
    class CheckBoxEditor extends DefaultCellEditor {

        JCheckBox checkBox = new JCheckBox();
        JTable table;

        public CheckBoxEditor(JCheckBox checkBox, JTable table) {
            super(checkBox);
            this.checkBox = checkBox;
            this.table = table;
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public boolean stopCellEditing() {
            return delegate.stopCellEditing();
        }

        /**
         * Repaints the header as well as the table, so the header's all-selected box reflects a
         * change made in one cell.
         */
        @Override
        public Object getCellEditorValue() {
            Object val = delegate.getCellEditorValue();
            table.repaint();
            table.getTableHeader().repaint();
            return val;
        }
    }

    /**
     * Renders column 1 as a plain label that uses the header's font for parameters and the
     * GUIConstants.LABEL_FONT_SERVERDOWN font for section rows.
     */
    class RowHeaderRenderer extends JLabel
            implements TableCellRenderer {

        JTableHeader header;

        RowHeaderRenderer(JTable table) {
            header = table.getTableHeader();

            setOpaque(false);
            setHorizontalAlignment(SwingConstants.LEFT);

            setFont(header.getFont());
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // The font is chosen from the row type each time a cell is painted, because one label
            // instance paints every cell in the column. Values that are not
            // ConfigObjectParameterListData keep the last font set.
            if (value instanceof ConfigObjectParameterListData) {
                ConfigObjectParameterListData data = (ConfigObjectParameterListData) value;
                if (data.getType() == 1) {
                    setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
                } else {
                    setFont(header.getFont());
                }
            }
            // A null value is shown as empty text; any other value shows its toString text.
            setText((value == null) ? ""
                    : value.toString());
            return this;
        }
    }
}
