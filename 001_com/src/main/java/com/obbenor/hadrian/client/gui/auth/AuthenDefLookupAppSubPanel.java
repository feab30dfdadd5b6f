/*
 * Drives a sub-panel that maps LDAP query return attributes to named application outputs for an
 * LDAP or SSH-key authentication definition. The shared manager values map holds the state:
 * "authtypedef" is the definition being edited, "lookupOutDef" and "lookupInDef" are the ordered
 * lists behind the output and input tables, and "appfeatures" is the chosen feature. init must run
 * first, since it binds the tables, models and buttons that setValues and the table refresh
 * helpers use. setValues rebuilds both tables from the definition, getValues writes the output
 * rows back as Properties under "applicationOutputs", and validate checks them. The feature button
 * opens a dialog to create or edit the credential-mapping query, and can then fill the output
 * table with fixed templates.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.LookupDefMapAction;
import com.obbenor.hadrian.client.gui.action.LookupDefUnmapAction;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapBindDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUILookupDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.util.LookupDef;
import com.obbenor.hadrian.client.gui.ldap.AddLDAPQueryDefWizard;
import com.obbenor.hadrian.client.gui.ldap.LDAPQueryDefProperties;
import com.obbenor.hadrian.client.gui.models.EALookupObjectTableModel;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.GUICommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AuthenDefLookupAppSubPanel extends EASubPanel implements Constants {
    /**
     * Component names looked up in the panel; init and the listeners use the same literal strings
     * instead of these constants.
     */
    public static final String UNMAPBTTN = "unmapbttn";
    public static final String MAPPBTTN = "mappbttn";
    public static final String OUTTABLE = "outtable";
    public static final String INTABLE = "intable";
    public static final String FEATURES = "appfeatures";
    public static final String FEATURESBTTN = "appfeaturesbttn";
    public static final String OUTPUTATTR = "ApplicationOutput";
    /**
     * The two feature labels offered in the combo box; only the first one triggers query presets
     * and automatic output mapping.
     */
    public static final String STERLING_FEATURE = "Lookup loginCredentials (sterling)";
    public static final String CUSTOM_FEATURE = "Lookup login Credentials (custom)";
    public static final String MAPCREDENTIALS = "MapCredentials";
    public static final String MAPSSHCREDENTIALS = "MapSSHCredentials";
    public static final String OUTPUTUID = "mappedUid";
    public static final String OUTPUTPWD = "mappedPwd";
    public static final String OUTPUTSSHKEY = "mappedRoutingKeyName";
    /**
     * Output value templates that point at an attribute returned by the MapCredentials or
     * MapSSHCredentials query; MapQueryIntoOutTable picks one set by the definition's type.
     */
    public static final String MAPPEDUID = "{attr[MapCredentials].loginId}";
    public static final String MAPPEDPWD = "{attr[MapCredentials].loginPwd}";
    public static final String MAPPEDSSHKEY = "{attr[MapCredentials].routingKeyName}";
    public static final String MAPPEDSSHUID = "{attr[MapSSHCredentials].loginId}";
    public static final String MAPPEDSSHPWD = "{attr[MapSSHCredentials].loginPwd}";
    public static final String MAPPEDSSHSSHKEY = "{attr[MapSSHCredentials].routingKeyName}";
    /**
     * Return attribute names that setReturnAttr adds and isAttributesDefined looks for.
     */
    public static final String PWD = "loginId";
    public static final String UID = "loginPwd";
    public static final String SSHKEY = "routingKeyName";
    public static final String EQUALANDSPACE = "      =      ";
    public static final String DESCRIPTION = "Query to map application credentials";
    public static final String USERCONNECTION = "<userConnection>";
    public static final String MAPPED_BASE_DN = "{attr[sshPublicKeyQuery].dn}";
    /**
     * Tables, buttons and models stay null until init finds the matching components, so the
     * selection helpers depend on init having run.
     */
    CJTable tout = null;
    CJTable tin = null;
    JButton unmapBttn = null;
    JButton mapBttn = null;
    EALookupObjectTableModel mout = null;
    EALookupObjectTableModel min = null;

    /**
     * The second argument to the superclass is the panel id; addXmltags is set here and set again
     * in init, setValues and getValues.
     */
    public AuthenDefLookupAppSubPanel(PanelManager manager) {
        super(manager, "lookapp");
        this.addXmltags = new String[]{"_applicationOutputs"};
    }

    /**
     * Wires every component once; the table models are bound to the ordered lists in manager
     * values, so later refreshes must change those list objects in place.
     */
    public void init() {
        super.init();
        this.addXmltags = new String[]{"_applicationOutputs"};
        Object o = null;
        o = this.panel.getComponentByName("appfeaturesbttn");
        if (o instanceof JButton) {
            ((JButton)o).setEnabled(false);
        }

        // Creating the lists before the models are built gives the models, the map and unmap
        // actions and the refresh helpers one shared list instance for each key.
        if (!(this.manager.getValues().get("lookupOutDef") instanceof GUIOrderedList)) {
            this.manager.getValues().put("lookupOutDef", new GUIOrderedList("lookupOutDef"));
        }

        if (!(this.manager.getValues().get("lookupInDef") instanceof GUIOrderedList)) {
            this.manager.getValues().put("lookupInDef", new GUIOrderedList("lookupInDef"));
        }

        o = this.panel.getComponentByName("outtable");
        if (o instanceof CCScrollPane) {
            this.tout = (CJTable)((CCScrollPane)o).getComp();
            this.tout.setRowHeight(20);
            // Map and unmap each work on one row.
            this.tout.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The model takes the table's name and is then bound to the shared output list, so
            // rows added to "lookupOutDef" appear in this table.
            this.mout = new EALookupObjectTableModel(tout.getTableName());
            this.mout.setName(this.tout.getName());
            this.mout.setOrderedList((GUIOrderedList)this.manager.getValues().get("lookupOutDef"));
            this.tout.setModel(this.mout);
            this.tout.setParentFrame(EAGUIMainApp.getMainApp());
        }

        o = this.panel.getComponentByName("intable");
        if (o instanceof CCScrollPane) {
            this.tin = (CJTable)((CCScrollPane)o).getComp();
            this.tin.setRowHeight(20);
            this.tin.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.min = new EALookupObjectTableModel(tin.getTableName());
            this.min.setName(this.tin.getName());
            this.min.setOrderedList((GUIOrderedList)this.manager.getValues().get("lookupInDef"));
            this.tin.setModel(this.min);
            this.tin.setParentFrame(EAGUIMainApp.getMainApp());
        }

        if (this.tout != null) {
            // Unmap is enabled only while an output row is selected; an empty table or a cleared
            // selection (-1) disables it.
            this.tout.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (tout.getSelectedRow() > -1 && tout.getRowCount() > 0) {
                        if (unmapBttn != null) {
                            unmapBttn.setEnabled(true);
                        }
                    } else if (unmapBttn != null) {
                        unmapBttn.setEnabled(false);
                    }

                }
            });
        }

        if (this.tin != null) {
            // Map needs a row selected in both tables; for example an input row picked while no
            // output row is selected leaves the button disabled, and only a change of the input
            // selection re-checks this.
            this.tin.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (tin.getSelectedRow() > -1 && tin.getRowCount() > 0 && tout.getSelectedRow() > -1 && tout.getRowCount() > 0) {
                        if (mapBttn != null) {
                            mapBttn.setEnabled(true);
                        }
                    } else if (mapBttn != null) {
                        mapBttn.setEnabled(false);
                    }

                }
            });
        }

        if (this.tin != null) {
            // A double click re-runs the same enable check as the selection listeners, so the
            // button state follows the current selections.
            this.tin.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        if (tin.getSelectedRow() > -1 && tin.getRowCount() > 0 && tout.getSelectedRow() > -1 && tout.getRowCount() > 0) {
                            if (mapBttn != null) {
                                mapBttn.setEnabled(true);
                            }
                        } else if (mapBttn != null) {
                            mapBttn.setEnabled(false);
                        }
                    }

                }
            });
        }

        if (this.tout != null) {
            this.tout.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        if (tout.getSelectedRow() > -1 && tout.getRowCount() > 0) {
                            if (unmapBttn != null) {
                                unmapBttn.setEnabled(true);
                            }
                        } else if (unmapBttn != null) {
                            unmapBttn.setEnabled(false);
                        }
                    }

                }
            });
        }

        o = this.panel.getComponentByName("mappbttn");
        if (o instanceof JButton) {
            this.mapBttn = (JButton)o;
            // Both actions get the same output list that the output model displays, so mapping or
            // unmapping edits the table's rows directly.
            this.mapBttn.setAction(new LookupDefMapAction((GUIOrderedList)this.manager.values.get("lookupOutDef"), tout, tin));
            this.mapBttn.setToolTipText(rf.getString("map.label"));
        }

        o = this.panel.getComponentByName("unmapbttn");
        if (o instanceof JButton) {
            this.unmapBttn = (JButton)o;
            this.unmapBttn.setAction(new LookupDefUnmapAction((GUIOrderedList)this.manager.values.get("lookupOutDef"), tout));
            this.unmapBttn.setToolTipText(rf.getString("unmap.label"));
        }

        // Selects the first row of each table if it has any, or else disables the button; this
        // needs the buttons found above.
        this.setDefaultOutputRow();
        this.setDefaultInputRow();
        o = this.panel.getComponentByName("appfeatures");
        if (o instanceof JComboBox) {
            JComboBox jcob = (JComboBox)o;
            // A non-empty choice is stored under "appfeatures" and enables the feature button; the
            // empty first entry removes the key and disables the button.
            jcob.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Object o = null;
                    JComboBox jcob = (JComboBox)e.getSource();
                    String feature = (String)jcob.getSelectedItem();
                    if (feature != null && feature.length() > 0) {
                        manager.values.put("appfeatures", feature);
                        o = panel.getComponentByName("appfeaturesbttn");
                        if (o instanceof JButton) {
                            ((JButton)o).setEnabled(true);
                        }

                        // Makes sure an output list exists under "lookupOutDef" before rows are
                        // added to it.
                        GUIOrderedList outlo = (GUIOrderedList)manager.values.get("lookupOutDef");
                        if (outlo == null) {
                            outlo = new GUIOrderedList("lookupOutDef");
                            manager.values.put("lookupOutDef", outlo);
                        }

                        if (mout.getObjects().length > 0) {
                            GUIObject[] objs = mout.getObjects();
                            GUIObject[] att1 = objs.clone();

                            for(int i = 0; i < att1.length; ++i) {
                                GUILookupDefObject glk = (GUILookupDefObject)att1[i];
                                LookupDef lk = (LookupDef)glk.getBean();
                                if ((feature == null || feature.length() <= 0) && (lk.getAttribute() == null || lk.getAttribute().length() <= 0)) {
                                    mout.deleteRow(att1[i]);
                                }
                            }
                        } else if (feature != null && feature.length() > 0) {
                            setNameAttribute(outlo, "mappedUid", "");
                            setNameAttribute(outlo, "mappedPwd", "");
                            setNameAttribute(outlo, "mappedRoutingKeyName", "");
                        }
                    } else {
                        o = panel.getComponentByName("appfeaturesbttn");
                        if (o instanceof JButton) {
                            ((JButton)o).setEnabled(false);
                        }

                        manager.values.remove("appfeatures");
                    }

                }
            });
        }

        o = this.panel.getComponentByName("appfeaturesbttn");
        if (o instanceof JButton) {
            JButton m = (JButton)o;
            // Creates or edits the credential-mapping LDAP query, then rebuilds the input table
            // and, for the sterling feature, the output table.
            m.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Map attribs = null;
                    GUIOrderedList od = null;
                    String val = null;
                    String feature = null;
                    feature = (String)manager.values.get("appfeatures");
                    // Nothing happens until a feature has been chosen in the combo box.
                    if (feature == null || feature.length() <= 0) {
                        return;
                    }

                    // The query list lives in the attributes of the definition being edited,
                    // whether it is an SSH-key or an LDAP one.
                    Object lo = manager.values.get("authtypedef");
                    if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
                        attribs = ((GUISshKeyAuthenDefObject)lo).getAttributes();
                        od = (GUIOrderedList)attribs.get("ldapquerydef");
                    } else if (lo != null && lo instanceof GUILdapAuthenDefObject) {
                        attribs = ((GUILdapAuthenDefObject)lo).getAttributes();
                        od = (GUIOrderedList)attribs.get("ldapquerydef");
                    }

                    if (od == null) {
                        od = new GUIOrderedList("ldapquerydef");
                        attribs.put("ldapquerydef", od);
                    }

                    // An existing query is looked up by the name that fits the definition type:
                    // MapSSHCredentials for SSH-key definitions and MapCredentials otherwise.
                    GUILdapQueryDefObject go1 = null;
                    if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
                        go1 = (GUILdapQueryDefObject)od.get("MapSSHCredentials");
                    } else {
                        go1 = (GUILdapQueryDefObject)od.get("MapCredentials");
                    }

                    CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                    LdapQueryDef ldap = LdapQueryDef.makeDefaultInstance();
                    Map map = null;
                    PanelManager pm = null;
                    GUILdapQueryDefObject go = null;
                    // When a default LdapQueryDef is available, the attribute map is filled in
                    // advance; an existing query is edited in a properties panel, and a missing
                    // one is created through the wizard with a new object.
                    if (ldap != null) {
                        if (go1 != null) {
                            go = go1;
                        } else {
                            go = new GUILdapQueryDefObject(ldap, "");
                        }

                        // These entries go straight into the query object's attribute map, so the
                        // name, description and authentication values are written to it before the
                        // dialog opens.
                        map = go.getAttributes();
                        if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
                            map.put("name", "MapSSHCredentials");
                        } else {
                            map.put("name", "MapCredentials");
                        }

                        map.put("description", "Query to map application credentials");
                        map.put("authentication", "authentication");
                        Map bMap = null;
                        Object lbd = attribs.get("ldapbinddef");
                        // Host and port are copied from the bind definition when one is present,
                        // so the query uses the same server.
                        if (lbd != null && lbd instanceof GUILdapBindDefObject) {
                            bMap = ((GUILdapBindDefObject)lbd).getAttributes();
                            map.put("_authPort", bMap.get("port"));
                            map.put("_authHost", bMap.get("host"));
                        }

                        // The sterling feature sets the search base (the principal with the user
                        // connection for LDAP, or the dn found by sshPublicKeyQuery for SSH keys),
                        // a subtree scope, the three credential return attributes and a match on
                        // loginTarget against the destination service.
                        if (feature != null && feature.equals("Lookup loginCredentials (sterling)")) {
                            if (lo instanceof GUILdapAuthenDefObject) {
                                map.put("baseDn", "{principal}");
                                map.put("connection", "<userConnection>");
                            }

                            if (lo instanceof GUISshKeyAuthenDefObject) {
                                map.put("baseDn", "{attr[sshPublicKeyQuery].dn}");
                            }

                            map.put("scope", "subTree");
                            setReturnAttr(map, (List)null);
                            List attributevalue = new ArrayList();
                            val = "loginTarget={dstsvc}";
                            attributevalue.add(val);
                            map.put("matchAttrs", attributevalue);
                        }

                        // The CONNMETHOD entry is removed from the map before it is given to the
                        // dialog.
                        map.remove("CONNMETHOD");
                        if (go1 != null) {
                            pm = new LDAPQueryDefProperties(dialog, map, od);
                        } else {
                            pm = new AddLDAPQueryDefWizard(dialog, map, od);
                        }
                    } else {
                        pm = new AddLDAPQueryDefWizard(dialog, od);
                    }

                    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                    dialog.setVisible(true);
                    // Makes sure an input list exists under "lookupInDef" before the tables are
                    // refreshed.
                    GUIOrderedList inlo = null;
                    inlo = (GUIOrderedList)manager.values.get("lookupInDef");
                    if (inlo == null) {
                        inlo = new GUIOrderedList("lookupInDef");
                        manager.values.put("lookupInDef", inlo);
                    }

                    // The result is read from whichever panel was built; it stays null if the
                    // panel is of neither type.
                    GUILdapQueryDefObject ret = null;
                    if (pm instanceof AddLDAPQueryDefWizard) {
                        ret = ((AddLDAPQueryDefWizard)pm).getData();
                    } else if (pm instanceof LDAPQueryDefProperties) {
                        ret = ((LDAPQueryDefProperties)pm).getData();
                    }

                    // The input table is rebuilt from every query so that new or changed return
                    // attributes show up.
                    initInTable();
                    // The output table is replaced only when the returned query has loginId,
                    // loginPwd and routingKeyName among its return attributes.
                    if (feature.equals("Lookup loginCredentials (sterling)") && isAttributesDefined(ret)) {
                        MapQueryIntoOutTable(ret);
                    }

                }
            });
        }

    }

    /**
     * Fills the combo box and rebuilds both tables from the current definition, then labels the
     * panel with the value under "name".
     */
    public void setValues(Map values) {
        this.addXmltags = new String[]{"_applicationOutputs"};
        this.initFeatures();
        this.initOutTable();
        this.initInTable();
        String labelId = (String)values.get("name");
        this.setIconAndLabel(labelId, "ldap");
    }

    /**
     * Turns each output row into one Properties entry, then stores the Properties in the
     * definition's attributes and a string form under "_applicationOutputs"; nothing is written
     * when "lookupOutDef" is absent.
     */
    public void getValues(Map values) {
        Object lo = this.manager.values.get("authtypedef");
        Map attribs = null;
        this.addXmltags = new String[]{"_applicationOutputs"};
        if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
            attribs = ((GUISshKeyAuthenDefObject)lo).getAttributes();
        } else if (lo != null && lo instanceof GUILdapAuthenDefObject) {
            attribs = ((GUILdapAuthenDefObject)lo).getAttributes();
        }

        Properties appOut = null;
        GUIOrderedList outlo = (GUIOrderedList)this.manager.values.get("lookupOutDef");
        if (outlo != null) {
            appOut = new Properties();
            GUIObject[] qrys = outlo.getObjectArray();

            // Rows with the same name overwrite each other, so the last row wins; for example
            // (mappedUid, a) followed by (mappedUid, b) stores mappedUid=b.
            for(int i = 0; i < qrys.length; ++i) {
                GUILookupDefObject qry = (GUILookupDefObject)qrys[i];
                this.getMappingsProperty(appOut, qry);
            }

            attribs.put("applicationOutputs", appOut);
            values.put("_applicationOutputs", GUICommonUtils.propertiesToString(appOut));
        }

    }

    /**
     * Fails only when a feature is chosen and the Properties stored under "applicationOutputs"
     * (which getValues writes) hold no entries.
     */
    public void validate(Map values) throws GUIException {
        Map attribs = null;
        Properties appOut = null;
        Object lo = this.manager.values.get("authtypedef");
        if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
            attribs = ((GUISshKeyAuthenDefObject)lo).getAttributes();
            appOut = (Properties)attribs.get("applicationOutputs");
        } else if (lo != null && lo instanceof GUILdapAuthenDefObject) {
            attribs = ((GUILdapAuthenDefObject)lo).getAttributes();
            appOut = (Properties)attribs.get("applicationOutputs");
        }

        String feature = (String)this.manager.values.get("appfeatures");
        if (feature != null && feature.length() > 0 && appOut.isEmpty()) {
            throw this.getGUIException("msg.loginCredentials", "applicationOutputs");
        }
    }

    /**
     * Resets the choices to an empty entry followed by the two feature labels, so no feature is
     * the first item.
     */
    private void initFeatures() {
        Object o = this.panel.getComponentByName("appfeatures");
        if (o instanceof JComboBox) {
            JComboBox jcob = (JComboBox)o;
            jcob.removeAllItems();
            jcob.addItem("");
            jcob.addItem("Lookup loginCredentials (sterling)");
            jcob.addItem("Lookup login Credentials (custom)");
        }

    }

    /**
     * Selecting row 0 fires the selection listener, which enables unmap; an empty table disables
     * it directly.
     */
    private void setDefaultOutputRow() {
        if (this.mout.getObjects().length > 0) {
            this.tout.setRowSelectionInterval(0, 0);
        } else {
            this.unmapBttn.setEnabled(false);
        }

    }

    /**
     * Same rule for the input table and the map button.
     */
    private void setDefaultInputRow() {
        if (this.min.getObjects().length > 0) {
            this.tin.setRowSelectionInterval(0, 0);
        } else {
            this.mapBttn.setEnabled(false);
        }

    }

    /**
     * Adds one row to the list; the name is the output or query name and the attribute is the
     * mapped value or returned attribute.
     */
    private void setNameAttribute(GUIOrderedList od, String name, String attribute) {
        LookupDef ld = new LookupDef();
        ld.setName(name);
        ld.setAttribute(attribute);
        od.add(new GUILookupDefObject(ld, ""));
    }

    /**
     * Adds one input row for each return attribute, all carrying the query's name; for example
     * MapCredentials returning [loginId, loginPwd] gives two rows, (MapCredentials, loginId) and
     * (MapCredentials, loginPwd).
     */
    private void setQueryIntoInTable(GUILdapQueryDefObject lqdo, GUIOrderedList ol) {
        if (lqdo != null) {
            LdapQueryDef lqd = (LdapQueryDef)lqdo.getBean();
            List l = lqd.getReturnAttrs();
            if (l != null) {
                Iterator iter = l.iterator();

                while(iter.hasNext()) {
                    this.setNameAttribute(ol, lqd.getName(), (String)iter.next());
                }
            }

        }
    }

    /**
     * Copies a row only when both its name and its attribute are non-null and non-empty.
     */
    private void getMappingsProperty(Properties prop, GUILookupDefObject lkdo) {
        if (lkdo != null) {
            LookupDef lk = (LookupDef)lkdo.getBean();
            if (lk.getName() != null && lk.getName().length() > 0 && lk.getAttribute() != null && lk.getAttribute().length() > 0) {
                prop.put(lk.getName(), lk.getAttribute());
            }
        }

    }

    /**
     * Rebuilds the output rows from the stored "applicationOutputs" Properties; the list is
     * cleared in place so the model bound in init keeps showing it.
     */
    private void initOutTable() {
        Map attribs = null;
        Properties appOut = null;
        Object lo = this.manager.values.get("authtypedef");
        if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
            attribs = ((GUISshKeyAuthenDefObject)lo).getAttributes();
            appOut = (Properties)attribs.get("applicationOutputs");
        } else if (lo != null && lo instanceof GUILdapAuthenDefObject) {
            attribs = ((GUILdapAuthenDefObject)lo).getAttributes();
            appOut = (Properties)attribs.get("applicationOutputs");
        }

        GUIOrderedList outlo = (GUIOrderedList)this.manager.values.get("lookupOutDef");
        if (outlo == null) {
            outlo = new GUIOrderedList("lookupOutDef");
            this.manager.values.put("lookupOutDef", outlo);
        }

        outlo.removeAll();
        if (appOut != null) {
            // Rows follow the key order of the Properties enumeration, which does not keep
            // insertion order.
            Enumeration enu = appOut.keys();
            while (enu.hasMoreElements()) {
                String name = (String)enu.nextElement();
                String value = (String)appOut.get(name);
                this.setNameAttribute(outlo, name, value);
            }
        }

        this.setDefaultOutputRow();
    }

    /**
     * Replaces every output row with the three fixed template mappings for the definition's type;
     * if the definition is neither type, the list is left empty.
     */
    private void MapQueryIntoOutTable(GUILdapQueryDefObject lqdo) {
        if (lqdo != null) {
            GUIOrderedList outlo = (GUIOrderedList)this.manager.values.get("lookupOutDef");
            if (outlo == null) {
                outlo = new GUIOrderedList("lookupOutDef");
                this.manager.values.put("lookupOutDef", outlo);
            }

            outlo.removeAll();
            Object lo = this.manager.values.get("authtypedef");
            if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
                this.setNameAttribute(outlo, "mappedUid", "{attr[MapSSHCredentials].loginId}");
                this.setNameAttribute(outlo, "mappedPwd", "{attr[MapSSHCredentials].loginPwd}");
                this.setNameAttribute(outlo, "mappedRoutingKeyName", "{attr[MapSSHCredentials].routingKeyName}");
            } else if (lo != null && lo instanceof GUILdapAuthenDefObject) {
                this.setNameAttribute(outlo, "mappedUid", "{attr[MapCredentials].loginId}");
                this.setNameAttribute(outlo, "mappedPwd", "{attr[MapCredentials].loginPwd}");
                this.setNameAttribute(outlo, "mappedRoutingKeyName", "{attr[MapCredentials].routingKeyName}");
            }

        }
    }

    /**
     * Rebuilds the input rows from every query of the current definition, sorted by id; the list
     * is cleared in place for the same reason as the output list.
     */
    private void initInTable() {
        Object o = this.panel.getComponentByName("intable");
        if (o instanceof CCScrollPane) {
            Map attribs = null;
            GUIOrderedList od = null;
            GUIOrderedList inlo = null;
            Object lo = this.manager.values.get("authtypedef");
            inlo = (GUIOrderedList)this.manager.values.get("lookupInDef");
            if (inlo == null) {
                inlo = new GUIOrderedList("lookupInDef");
                this.manager.values.put("lookupInDef", inlo);
            }

            inlo.removeAll();
            if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
                attribs = ((GUISshKeyAuthenDefObject)lo).getAttributes();
                od = (GUIOrderedList)attribs.get("ldapquerydef");
            } else if (lo != null && lo instanceof GUILdapAuthenDefObject) {
                attribs = ((GUILdapAuthenDefObject)lo).getAttributes();
                od = (GUIOrderedList)attribs.get("ldapquerydef");
            }

            // With no query list, an empty array is used, so the input table ends up empty.
            GUIObject[] qrys = od != null ? od.getObjectArray() : new GUIObject[0];
            Arrays.sort(qrys, GUIObject.compareById);

            for(int i = 0; i < qrys.length; ++i) {
                GUILdapQueryDefObject qry = (GUILdapQueryDefObject)qrys[i];
                this.setQueryIntoInTable(qry, inlo);
            }
        }

        this.setDefaultInputRow();
    }

    /**
     * Returns true only when all three names appear among the return attributes, and stops
     * scanning once all three have been seen; for example [cn, loginId, loginPwd] gives false
     * because routingKeyName is missing.
     */
    private boolean isAttributesDefined(GUILdapQueryDefObject lqdo) {
        if (lqdo == null) {
            return false;
        } else {
            LdapQueryDef lqd = (LdapQueryDef)lqdo.getBean();
            boolean pwd = false;
            boolean uid = false;
            boolean sshkey = false;
            List l = lqd.getReturnAttrs();
            if (l != null) {
                Iterator iter = l.iterator();

                while(iter.hasNext()) {
                    String attr = (String)iter.next();
                    if (attr != null && attr.equals("loginId")) {
                        pwd = true;
                    } else if (attr != null && attr.equals("loginPwd")) {
                        uid = true;
                    } else if (attr != null && attr.equals("routingKeyName")) {
                        sshkey = true;
                    }

                    if (pwd && uid && sshkey) {
                        break;
                    }
                }
            }

            return pwd && uid && sshkey;
        }
    }

    /**
     * Looks only for a query named MapCredentials in the sorted query list, whatever the
     * definition type.
     */
    private boolean isMapCredentialDefined() {
        Object o = null;
        Map attribs = null;
        GUIOrderedList od = null;
        Object lo = this.manager.values.get("authtypedef");
        if (lo != null && lo instanceof GUISshKeyAuthenDefObject) {
            attribs = ((GUISshKeyAuthenDefObject)lo).getAttributes();
            od = (GUIOrderedList)attribs.get("ldapquerydef");
        } else if (lo != null && lo instanceof GUILdapAuthenDefObject) {
            attribs = ((GUILdapAuthenDefObject)lo).getAttributes();
            od = (GUIOrderedList)attribs.get("ldapquerydef");
        }

        if (od == null) {
            return false;
        } else {
            GUIObject[] qrys = od.getObjectArray();
            Arrays.sort(qrys, GUIObject.compareById);

            for(int i = 0; i < qrys.length; ++i) {
                GUILdapQueryDefObject qry = (GUILdapQueryDefObject)qrys[i];
                LdapQueryDef lqd = (LdapQueryDef)qry.getBean();
                if (lqd.getName().equals("MapCredentials")) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Appends the entries of l to the map's existing returnAttrs list (editing that list in place
     * if there is one), then adds each of the three credential names that is missing; for example
     * [cn, loginId] with l null becomes [cn, loginId, loginPwd, routingKeyName].
     */
    private void setReturnAttr(Map map, List l) {
        List nl = (List)map.get("returnAttrs");
        if (nl == null) {
            nl = new ArrayList();
        }

        if (l != null) {
            Iterator it = l.iterator();

            while(it.hasNext()) {
                nl.add(it.next());
            }
        }

        if (!nl.contains("loginId")) {
            nl.add("loginId");
        }

        if (!nl.contains("loginPwd")) {
            nl.add("loginPwd");
        }

        if (!nl.contains("routingKeyName")) {
            nl.add("routingKeyName");
        }

        map.put("returnAttrs", nl);
    }

    /**
     * Builds a required-field error whose text comes from the "tagName." resource for the field,
     * and tags the error with the field name.
     */
    private GUIException getGUIException(String tagName) {
        GUIException ex = new GUIException("msg.RequiredField", this.rf.getMessageString("tagName." + tagName));
        ex.setTagName(tagName);
        return ex;
    }

    /**
     * Builds an error from a message key and tags it with the field it concerns, as validate does
     * for applicationOutputs.
     */
    private GUIException getGUIException(String msgTag, String fieldTag) {
        GUIException ex = new GUIException(msgTag);
        ex.setTagName(fieldTag);
        return ex;
    }

    /**
     * Help topic id for this panel.
     */
    public String getHelpId() {
        return "AuthDef_LDAPAppOuts";
    }
}
