/*
 * Settings page for an optional LDAP query that looks up the client certificate's subject in a
 * directory, plus an optional assertion that compares the presented certificate with a directory
 * attribute. init caches the page's components in queryfields and searchfields, puts default
 * attribute names into the text fields and attaches listeners that enable or disable groups of
 * fields as the master checkbox and radio buttons change. setValues and getValues move the keys in
 * queryNames between a values map and the screen. validate checks the required fields, opens an
 * AddLDAPQueryDefWizard prefilled by the process helpers, and then replaces the VerifyCertSubject
 * query and VerifyCertificate assertion in the "ldapquerydef" and "assertionDef" lists held in
 * manager.values. init must run before the other methods, because the cached lists and the
 * listeners are created only there.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.AssertionDef;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.api.LdapQueryDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAssertionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.ldap.AddLDAPQueryDefWizard;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.util.LdapQueryDefValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Sub-panel whose Swing components are looked up by name through the inherited panel, and whose
 * flag and definition lists live in the inherited manager's values map.
 */
public class CertValidationDefQueryGeneralSubPanel extends EASubPanel implements Constants {
    /**
     * Every component that the master DEFQUERYVERIFY checkbox switches on and off, filled once by
     * init; entries can be null when a name is not on the panel, so each loop over it checks
     * before casting.
     */
    final List queryfields = new ArrayList();
    /**
     * The seven search checkboxes and their text fields; they are enabled only while the SEARCHDIR
     * radio button is the active choice, and the DNNOAPPEND and SPECIFYOTHER choices disable them.
     */
    final List searchfields = new ArrayList();
    /**
     * Initial text of the VERIFYCERTATTR field, and therefore the return attribute and assertion
     * attribute when the user leaves the field unchanged.
     */
    public static final String DEFAULT_USERCERT_ATTR = "userCertificate";
    /**
     * Name of the generated LDAP query definition, used to find and replace it in the
     * "ldapquerydef" list; the same text appears literally inside ASSERTION and in one lookup in
     * validate, so all three must stay equal.
     */
    public static final String VERIFYSUBJECT = "VerifyCertSubject"; //$NON-NLS-1$
    /**
     * Used as the name and also as the id of the generated assertion, and as the key for removing
     * an earlier copy from the "assertionDef" list.
     */
    public static final String ASSERTION_NAME = "VerifyCertificate"; //$NON-NLS-1$

    // Constants for code
    public static final String VALIDATE_ALL = "VALIDATE_ALL"; //$NON-NLS-1$

    // Constants for GUI Components
    public static final String USECONN = "useConn"; //$NON-NLS-1$
    /**
     * Master checkbox; the string "true" under this key in manager.values is the flag that
     * setValues, getValues and validate read.
     */
    public static final String DEFQUERYVERIFY = "defQueryVerify"; //$NON-NLS-1$
    /**
     * Radio choice that uses the certificate subject DN itself as the search base.
     */
    public static final String DNNOAPPEND = "dnNoAppend"; //$NON-NLS-1$
    /**
     * Checkbox, used with DNNOAPPEND, that adds the DNAPPENDBASE text after the subject DN.
     */
    public static final String DNAPPEND = "dnAppend"; //$NON-NLS-1$
    public static final String DNAPPENDBASE = "dnAppendBase"; //$NON-NLS-1$
    /**
     * Radio choice that searches a subtree by the ticked attribute criteria.
     */
    public static final String SEARCHDIR = "searchDir"; //$NON-NLS-1$
    /**
     * From here to UID each plain name is a checkbox and the name after it is its text field, for
     * example CN with CND; for the last pair UI is the checkbox and UID the text field.
     */
    public static final String CN = "cn"; //$NON-NLS-1$
    public static final String CND = "cnd"; //$NON-NLS-1$
    public static final String OU = "ou"; //$NON-NLS-1$
    public static final String OUD = "oud"; //$NON-NLS-1$
    public static final String OR = "or"; //$NON-NLS-1$
    public static final String ORD = "ord"; //$NON-NLS-1$
    public static final String LOC = "loc"; //$NON-NLS-1$
    public static final String LOCD = "locd"; //$NON-NLS-1$
    public static final String ST = "st"; //$NON-NLS-1$
    public static final String STD = "std"; //$NON-NLS-1$
    public static final String CIT = "cit"; //$NON-NLS-1$
    public static final String CITD = "citd"; //$NON-NLS-1$
    public static final String UI = "ui"; //$NON-NLS-1$
    public static final String UID = "uid"; //$NON-NLS-1$
    /**
     * Radio choice that adds no base DN, scope or match attributes, leaving those to be entered in
     * the wizard.
     */
    public static final String SPECIFYOTHER = "specifyOther"; //$NON-NLS-1$
    /**
     * Combo box of LDAP connection names, rebuilt by populateConnection with a blank first entry.
     */
    public static final String CONNECTION = "connection"; //$NON-NLS-1$
    public static final String CONNECTIONBTTN = "connectionbttn"; //$NON-NLS-1$
    /**
     * Checkbox that adds the certificate attribute as a return attribute and also produces the
     * VerifyCertificate assertion.
     */
    public static final String VERIFYCERT = "verifyCert"; //$NON-NLS-1$
    public static final String VERIFYCERTATTR = "verifyCertAttr"; //$NON-NLS-1$

    // Constants for display messages
    public static final String DESCRIPTION = "Query to verify certificate is listed in directory";
    public static final String A_DESCRIPTION = "Assertion to verify that certificate in directory is same as that presented by client";

    // Constants for building LDAPQuery Assertion
    public static final String ASSERTION = "\"{cert}\" == \"{attr[VerifyCertSubject]."; //$NON-NLS-1$
    public static final String CLOSE_BRACKET = "}\""; //$NON-NLS-1$

    /**
     * Keys copied between screen and values map by setValues and getValues, and removed from
     * values when the query is off; DEFQUERYVERIFY and CONNECTIONBTTN are not among them.
     */
    public static final String queryNames[] = {USECONN, DNNOAPPEND, DNAPPEND, DNAPPENDBASE, SEARCHDIR, CN,
            CND, OU, OUD, OR, ORD, LOC, LOCD, ST, STD, CIT, CITD, UI, UID, SPECIFYOTHER, CONNECTION,
            VERIFYCERT, VERIFYCERTATTR};
    /**
     * All fourteen search checkbox and text-field names, in the same pair order as the two arrays
     * below.
     */
    public static final String searchNames[] = {CN, CND, OU, OUD, OR, ORD, LOC, LOCD, ST, STD, CIT, CITD,
            UI, UID};
    /**
     * The next three arrays are read in parallel by processSearchDir and must keep the same length
     * and order: index 2, for example, pairs checkbox OR with text field ORD and the LDAP
     * attribute "o".
     */
    public static final String searchCheckNames[] = {CN, OU, OR, LOC, ST, CIT, UI};
    public static final String searchTextNames[] = {CND, OUD, ORD, LOCD, STD, CITD, UID};
    /**
     * LDAP attribute written before "=" in each match expression; several entries differ from
     * their checkbox names, such as "l" for LOC and "c" for CIT.
     */
    public static final String searchTextValue[] = {CN, OU, "o", "l", ST, "c", UID};

    /**
     * Registers "_verifyCertSubject", the key that getValues sets to "true" or "false", in
     * addXmltags.
     */
    public CertValidationDefQueryGeneralSubPanel(PanelManager manager) {
        super(manager, "defquery");
        // Used to determine if hidden field for column is to be added.
        addXmltags = new String[] { "_verifyCertSubject" };

    }

    /**
     * Collects the components, sets defaults and attaches every listener; each named lookup goes
     * through the panel after super.init() has run.
     */
    public void init() {
        super.init();
        Object o = null;

        // Cache the query components and set default text values.
        o = this.panel.getComponentByName(USECONN);
        // USECONN and the DN and search-mode controls go only into queryfields, so switching
        // between search modes never disables them.
        queryfields.add(o);

        o = this.panel.getComponentByName(DNNOAPPEND);
        queryfields.add(o);

        o = this.panel.getComponentByName(DNAPPEND);
        queryfields.add(o);

        o = this.panel.getComponentByName(DNAPPENDBASE);
        queryfields.add(o);

        o = this.panel.getComponentByName(SEARCHDIR);
        queryfields.add(o);

        // Each search checkbox and its text field go into both lists; the text field is given the
        // matching LDAP attribute name as default text.
        o = this.panel.getComponentByName(CN);
        this.queryfields.add(o);
        this.searchfields.add(o);
        o = this.panel.getComponentByName(CND);
        this.queryfields.add(o);
        this.searchfields.add(o);
        // instanceof is false for null, so this test also covers a component missing from the
        // panel.
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText("cn");
        }
        o = this.panel.getComponentByName(OU);
        this.queryfields.add(o);
        this.searchfields.add(o);
        o = this.panel.getComponentByName(OUD);
        this.queryfields.add(o);
        this.searchfields.add(o);
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText("ou");
        }
        o = this.panel.getComponentByName(OR);
        this.queryfields.add(o);
        this.searchfields.add(o);
        o = this.panel.getComponentByName(ORD);
        this.queryfields.add(o);
        this.searchfields.add(o);
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText("o");
        }
        o = this.panel.getComponentByName(LOC);
        this.queryfields.add(o);
        this.searchfields.add(o);
        o = this.panel.getComponentByName(LOCD);
        this.queryfields.add(o);
        this.searchfields.add(o);
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText("l");
        }
        o = this.panel.getComponentByName(ST);
        this.queryfields.add(o);
        this.searchfields.add(o);
        o = this.panel.getComponentByName(STD);
        this.queryfields.add(o);
        this.searchfields.add(o);
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText("st");
        }
        o = this.panel.getComponentByName(CIT);
        this.queryfields.add(o);
        this.searchfields.add(o);
        o = this.panel.getComponentByName(CITD);
        this.queryfields.add(o);
        this.searchfields.add(o);
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText("c");
        }
        o = this.panel.getComponentByName(UI);
        this.queryfields.add(o);
        this.searchfields.add(o);
        o = this.panel.getComponentByName(UID);
        this.queryfields.add(o);
        this.searchfields.add(o);
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText("uid");
        }

        // The remaining controls belong only to queryfields and follow the master checkbox, not
        // the search-mode radios.
        o = this.panel.getComponentByName(SPECIFYOTHER);
        this.queryfields.add(o);

        o = this.panel.getComponentByName(CONNECTION);
        this.queryfields.add(o);

        o = this.panel.getComponentByName(CONNECTIONBTTN);
        this.queryfields.add(o);

        o = this.panel.getComponentByName(VERIFYCERT);
        this.queryfields.add(o);

        o = this.panel.getComponentByName(VERIFYCERTATTR);
        this.queryfields.add(o);
        // The certificate attribute field starts as "userCertificate".
        if ((o != null) && (o instanceof JTextField)) {
            ((JTextField) o).setText(DEFAULT_USERCERT_ATTR);
        }

        // Add Action Listeners to all Screen Objects.

        // Query Checkbox - Enables other fields
        o = this.panel.getComponentByName(DEFQUERYVERIFY);
        // Master checkbox: turning it on enables every cached field and then disables the ones
        // whose controlling option is off; turning it off disables them all.
        if (o instanceof JCheckBox) {
            JCheckBox jcb = (JCheckBox) o;
            jcb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox jcb = (JCheckBox) e.getSource();
                    // Enabling everything first and then disabling dependents keeps the screen
                    // consistent with the sub-options whatever their state when the box was last
                    // unchecked.
                    if (jcb.isSelected()) {
                        Iterator iter = queryfields.iterator();
                        while (iter.hasNext()) {
                            Object element = iter.next();
                            if ((element != null) && (element instanceof JComponent)) {
                                ((JComponent) element).setEnabled(true);
                            }
                        }
                        // add default value for hidden field
                        CertValidationDefQueryGeneralSubPanel.this.manager.values.put(
                                DEFQUERYVERIFY, "true"); //$NON-NLS-1$

                        // Selects SEARCHDIR and CN in code; setSelected does not fire
                        // ActionListeners, so the search fields simply stay enabled from the loop
                        // above and the SEARCHDIR listener is not run.
                        Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(SEARCHDIR);
                        JRadioButton jrb = (JRadioButton) o;
                        jrb.setSelected(true);
                        o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(CN);
                        jcb = (JCheckBox) o;
                        jcb.setSelected(true);

                        o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNNOAPPEND);
                        jrb = (JRadioButton) o;
                        // When subject-DN mode is not selected, the append checkbox and base field
                        // are turned back off after the blanket enable.
                        if (!jrb.isSelected()) {
                            Object co = CertValidationDefQueryGeneralSubPanel.this.panel
                                    .getComponentByName(DNAPPEND);
                            if (co instanceof JComponent) {
                                ((JComponent) co).setEnabled(false);
                            }
                            co = CertValidationDefQueryGeneralSubPanel.this.panel
                                    .getComponentByName(DNAPPENDBASE);
                            if (co instanceof JComponent) {
                                ((JComponent) co).setEnabled(false);
                            }
                        }
                        o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(USECONN);
                        jcb = (JCheckBox) o;
                        // Without a connection, the combo and its button are disabled and the
                        // combo is reset to index 0, the blank entry populateConnection adds
                        // first.
                        if (!jcb.isSelected()) {
                            Object jco = CertValidationDefQueryGeneralSubPanel.this.panel
                                    .getComponentByName(CONNECTION);
                            if (jco instanceof JComponent) {
                                ((JComponent) jco).setEnabled(false);
                                JComboBox jcob = (JComboBox) jco;
                                if (jcob.getItemCount() > 0)
                                    jcob.setSelectedIndex(0);
                            }
                            jco = CertValidationDefQueryGeneralSubPanel.this.panel
                                    .getComponentByName(CONNECTIONBTTN);
                            if (jco instanceof JComponent) {
                                ((JComponent) jco).setEnabled(false);
                            }
                        }
                        o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(VERIFYCERT);
                        jcb = (JCheckBox) o;
                        // The attribute field stays disabled unless certificate verification is
                        // ticked.
                        if (!jcb.isSelected()) {
                            Object jco = CertValidationDefQueryGeneralSubPanel.this.panel
                                    .getComponentByName(VERIFYCERTATTR);
                            if (jco instanceof JComponent) {
                                ((JComponent) jco).setEnabled(false);
                            }
                        }
                    } else {
                        // Unchecking disables every cached field and drops the flag from
                        // manager.values; field contents are kept.
                        Iterator iter = queryfields.iterator();
                        while (iter.hasNext()) {
                            Object element = iter.next();
                            if ((element != null) && (element instanceof JComponent)) {
                                ((JComponent) element).setEnabled(false);
                            }
                        }
                        CertValidationDefQueryGeneralSubPanel.this.manager.values
                                .remove(DEFQUERYVERIFY);
                    }
                }
            });
        }

        // Enables Append Checkbox on DNNOAPPEND
        o = this.panel.getComponentByName(DNNOAPPEND);
        // Subject-DN mode disables the search criteria and offers the append checkbox; the base
        // field is left as it is until that checkbox changes.
        if (o instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton) o;
            jrb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton) e.getSource();
                    if (jrb.isSelected()) {
                        Iterator iter = searchfields.iterator();
                        while (iter.hasNext()) {
                            Object element = iter.next();
                            if ((element != null) && (element instanceof JComponent)) {
                                ((JComponent) element).setEnabled(false);
                            }
                        }
                        Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPEND);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(true);
                        }
                    } else {
                        // Deselection disables both append controls, so the base field cannot stay
                        // enabled outside subject-DN mode.
                        Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPEND);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(false);
                        }
                        o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPENDBASE);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(false);
                        }
                    }
                }
            });
        }

        // Enables Base DN Field for DNAPPEND
        o = this.panel.getComponentByName(DNAPPEND);
        // The base DN text field is enabled exactly while the append checkbox is ticked.
        if (o instanceof JCheckBox) {
            JCheckBox jcb = (JCheckBox) o;
            jcb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox jcb = (JCheckBox) e.getSource();
                    if (jcb.isSelected()) {
                        Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPENDBASE);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(true);
                        }
                    } else {
                        Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPENDBASE);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(false);
                        }
                    }
                }
            });
        }

        // Enables search fields
        o = this.panel.getComponentByName(SEARCHDIR);
        // Search mode enables the fourteen search components and disables both append controls.
        if (o instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton) o;
            jrb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton) e.getSource();
                    if (jrb.isSelected()) {
                        Iterator iter = searchfields.iterator();
                        while (iter.hasNext()) {
                            Object element = iter.next();
                            if ((element != null) && (element instanceof JComponent)) {
                                ((JComponent) element).setEnabled(true);
                            }
                        }
                        Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPENDBASE);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(false);
                        }
                        o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPEND);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(false);
                        }
                    }
                }
            });
        }

        // Disables search fields for otherQuery
        o = this.panel.getComponentByName(SPECIFYOTHER);
        // In specify-other mode neither the search criteria nor the append controls apply, so all
        // are disabled.
        if (o instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton) o;
            jrb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton) e.getSource();
                    if (jrb.isSelected()) {
                        Iterator iter = searchfields.iterator();
                        while (iter.hasNext()) {
                            Object element = iter.next();
                            if ((element != null) && (element instanceof JComponent)) {
                                ((JComponent) element).setEnabled(false);
                            }
                        }
                        Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPENDBASE);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(false);
                        }
                        o = CertValidationDefQueryGeneralSubPanel.this.panel
                                .getComponentByName(DNAPPEND);
                        if (o instanceof JComponent) {
                            ((JComponent) o).setEnabled(false);
                        }
                    }
                }
            });
        }

        // Enables Connection On Query
        o = this.panel.getComponentByName(USECONN);
        // Keeps the combo and its button enabled in step with this checkbox; unticking also resets
        // the combo to its blank first entry.
        if ((o != null) && (o instanceof JCheckBox)) {
            JCheckBox jcb = (JCheckBox) o;
            jcb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox jcb = (JCheckBox) e.getSource();
                    boolean set = false;
                    if (jcb.isSelected())
                        set = true;
                    else {
                        set = false;
                    }
                    Object jco = CertValidationDefQueryGeneralSubPanel.this.panel
                            .getComponentByName(CONNECTION);
                    if (jco instanceof JComponent) {
                        ((JComponent) jco).setEnabled(set);
                        if (!set) {
                            JComboBox jcob = (JComboBox) jco;
                            if (jcob.getItemCount() > 0) {
                                jcob.setSelectedIndex(0);
                            }
                        }
                    }
                    jco = CertValidationDefQueryGeneralSubPanel.this.panel
                            .getComponentByName(CONNECTIONBTTN);
                    if (jco instanceof JComponent) {
                        ((JComponent) jco).setEnabled(set);
                    }
                }
            });
        }

        // Connection Definition Button
        o = this.panel.getComponentByName(CONNECTIONBTTN);
        // Opens an AddConnectionDefWizard so that a new connection can be created from this page,
        // then rebuilds the combo.
        if (o instanceof JButton) {
            JButton button = (JButton) o;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AddConnectionDefWizard w = null;
                    CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                    // The same GUILdapConnectionDefObject is stored under both "connectiondef" and
                    // "ldapcondef" in the map passed to the wizard; since ldap was just created,
                    // the first branch is the one taken.
                    LdapConnectionDef ldap = new LdapConnectionDef();

                    if (ldap != null) {
                        GUIConnectionDefObject go = new GUIConnectionDefObject(""); //$NON-NLS-1$
                        HashMap map = go.getAttributes();
                        GUILdapConnectionDefObject lgo = new GUILdapConnectionDefObject(ldap, ""); //$NON-NLS-1$
                        map.put("connectiondef", lgo); //$NON-NLS-1$
                        map.put("ldapcondef", lgo); //$NON-NLS-1$
                        w = new AddConnectionDefWizard(dialog, map,
                                GUIProxy.getInstance().getconnectiondefList());
                    } else {
                        w = new AddConnectionDefWizard(dialog, GUIProxy.getInstance()
                                .getconnectiondefList());
                    }
                    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                    dialog.setVisible(true);
                    String conName = null;
                    // With wizard data the new connection's "name" is chosen; with none the
                    // combo's current selection is kept, and null when nothing is selected.
                    GUIConnectionDefObject data = w.getData();
                    if (data != null)
                        conName = data.getAttribute("name"); //$NON-NLS-1$
                    else if (panel.getComponentByName(CONNECTION) instanceof JComboBox)
                        conName = (String) ((JComboBox) panel.getComponentByName(CONNECTION)).getSelectedItem();

                    // Reloads the combo box so a newly created connection appears and is selected.
                    // If the wizard was cancelled, the current selection is selected again.
                    populateConnection(conName);
                }
            });
        }

        // Enables Attribute Check
        o = this.panel.getComponentByName(VERIFYCERT);
        if ((o != null) && (o instanceof JCheckBox)) {
            JCheckBox jcb = (JCheckBox) o;
            jcb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox jcb = (JCheckBox) e.getSource();
                    boolean set = false;
                    if (jcb.isSelected())
                        set = true;
                    else {
                        set = false;
                    }
                    Object o = CertValidationDefQueryGeneralSubPanel.this.panel
                            .getComponentByName(VERIFYCERTATTR);
                    if (o instanceof JComponent) {
                        ((JComponent) o).setEnabled(set);
                    }
                }
            });
        }
    }

    /**
     * Displays values for this page. Relies on flag previously stored for this
     * field Loads specific dataset for page and sets object attributes.
     */
    public void setValues(Map values) {
        // Only the exact string "true" turns the query on; null, empty or any other value leads to
        // the else branch.
        String defQuery = (String) values.get(DEFQUERYVERIFY); // get flag
        // The connection combo is rebuilt before any field is set, so a stored connection name is
        // already among its items when CONNECTION is set in the loop below.
        Object o = null;

        // Populates Connection combo box
        populateConnection();

        if ((defQuery != null) && (defQuery.length() > 0) && defQuery.equals("true")) { //$NON-NLS-1$

            // Set flag state to selected
            o = this.panel.getComponentByName(DEFQUERYVERIFY);
            JCheckBox jcb = (JCheckBox) o;
            // setSelected does not fire the checkbox's ActionListener, so the enabling logic
            // attached in init is not rerun here.
            jcb.setSelected(true);

            // Populate fields
            for (int i = 0; i < queryNames.length; i++) {
                // Each of the 23 queryNames keys is handed to setComponentValue together with the
                // values map.
                setComponentValue(queryNames[i], values);
            }
        } else { // disable fields

            // Set flag state to unselected
            o = this.panel.getComponentByName(DEFQUERYVERIFY);
            JCheckBox jcb = (JCheckBox) o;
            jcb.setSelected(false);

            // With the query off, every cached field is disabled and the flag is removed from the
            // shared map.
            Iterator iter = queryfields.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                if ((element != null) && (element instanceof JComponent)) {
                    ((JComponent) element).setEnabled(false);
                }
            }
            this.manager.values.remove(DEFQUERYVERIFY);
        }

        // Set label and icon based on attrId
        String labelId = (String) values.get("id"); //$NON-NLS-1$
        // The "id" entry of values and the literal "crt" are passed to setIconAndLabel.
        setIconAndLabel(labelId, "crt"); //$NON-NLS-1$
    }

    /**
     * Reads the flag through getComponentValue, then either reads every query field or clears
     * every query key from values.
     */
    public void getValues(Map values) {
        // Reads the master checkbox's value as a String; a null or non-"true" result takes the
        // clearing branch.
        Object val = this.getComponentValue(DEFQUERYVERIFY, values);
        String sval = (String) val;
        // "_verifyCertSubject" is the key registered in addXmltags by the constructor; it receives
        // "true" or "false" on each call.
        if ((sval != null) && (sval.length() > 0) && (sval.equals("true"))) { //$NON-NLS-1$
            // Set value on new object or screen.
            values.put("_verifyCertSubject", "true");
            // Get values from screen and set in new object
            for (int i = 0; i < queryNames.length; i++) {
                // Each result is assigned to val and not read afterwards, so whatever this loop
                // contributes reaches the caller only through the values map passed to
                // getComponentValue.
                val = getComponentValue(queryNames[i], values);
            }

        } else {
            // Set value on new object or screen.
            values.put("_verifyCertSubject", "false");
            // Remove query values
            for (int i = 0; i < queryNames.length; i++) {
                // Removing every queryNames key keeps stale query settings out of values while the
                // query is off.
                values.remove(queryNames[i]);
            }
        }

    }

    /**
     * With the flag on, checks required fields, runs the query wizard and replaces the generated
     * query and assertion; with the flag off, removes both.
     */
    public void validate(Map values) throws GUIException {

        // The VALIDATE_ALL shortcut is checked before anything else, so none of the rules below
        // apply when it is set.
        String val = (String) values.get(VALIDATE_ALL);

        if ((val != null) && (val.length() > 0)) {
            return;
        }
        // A Validator is built over values; the checks that follow use LdapQueryDefValidator and
        // the getGUIException helpers.
        new Validator(values);
        LdapQueryDefValidator lv = new LdapQueryDefValidator();

        String defQuery = (String) values.get(DEFQUERYVERIFY); // get flag
        Object o = null;

        // Same "true" test as setValues; any other value goes to the removal branch at the end.
        if ((defQuery != null) && (defQuery.length() > 0) && (defQuery.equals("true"))) { //$NON-NLS-1$

            // Get LDAP Query List
            Object lo = this.manager.values.get("ldapquerydef");
            // The "ldapquerydef" list is created in the shared map on first use, so the casts to
            // OrderedList and GUIOrderedList below have a target.
            if (lo == null) {
                this.manager.values.put("ldapquerydef", new GUIOrderedList("ldapquerydef"));
                lo = this.manager.values.get("ldapquerydef");
            }

            // The checkbox and radio entries are compared with "true"; the text entries must also
            // be non-empty.
            String verifyCert = (String) values.get(VERIFYCERT);
            String certAttr = (String) values.get(VERIFYCERTATTR);
            String connection = (String) values.get(CONNECTION);
            String useConn = (String) values.get(USECONN);
            String noAppend = (String) values.get(DNNOAPPEND);
            String append = (String) values.get(DNAPPEND);
            String appendBase = (String) values.get(DNAPPENDBASE);
            String searchDir = (String) values.get(SEARCHDIR);
            String specifyOther = (String) values.get(SPECIFYOTHER);

            // if using connection must have a valid connection defined.
            if ((useConn != null) && (useConn.equals("true"))) { //$NON-NLS-1$
                // The first failing rule throws, so the wizard is never opened while a required
                // field is blank.
                if ((connection == null) || (connection.length() <= 0)) {
                    throw getGUIException("msg.NoConnection", CONNECTION); //$NON-NLS-1$
                }
            }

            // if check for attributes must have a valid attribute defined
            if ((verifyCert != null) && (verifyCert.equals("true"))) { //$NON-NLS-1$
                // Verification needs a non-empty attribute name, for example the default
                // "userCertificate".
                if ((certAttr == null) || (certAttr.length() <= 0)) {
                    throw getGUIException("msg.NoCertAttribute", VERIFYCERTATTR); //$NON-NLS-1$
                }
            }

            // if append to Base DN - user must have Base on screen to be
            // validated
            if ((append != null) && (append.equals("true"))) { //$NON-NLS-1$
                // Appending needs a base DN, which must also pass validateBaseDn before the wizard
                // opens.
                if ((appendBase == null) || (appendBase.length() <= 0)) {
                    throw getGUIException("msg.NoBaseDN", DNAPPENDBASE); //$NON-NLS-1$
                }
                lv.validateBaseDn(appendBase);
            }

            // The wizard is prefilled from the attribute map of a default LdapQueryDef, adjusted
            // by the steps below.
            CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
            LdapQueryDef ldap = LdapQueryDef.makeDefaultInstance();
            Map map = null;
            AddLDAPQueryDefWizard w = null;

            // makeDefaultInstance's result is tested for null; only a non-null instance gets the
            // prefilled map and panel settings.
            if (ldap != null) {
                GUILdapQueryDefObject go = new GUILdapQueryDefObject(ldap, "");
                // Any earlier VerifyCertSubject query is taken out of the list before the wizard
                // opens, whatever the wizard's outcome.
                GUILdapQueryDefObject gldq = (GUILdapQueryDefObject) ((OrderedList) lo)
                        .get("VerifyCertSubject");
                if (gldq != null) {
                    ((OrderedList) lo).remove(gldq);
                }
                // name and description are fixed here, so every run of this page edits the one
                // VerifyCertSubject definition.
                map = go.getAttributes();
                map.put("name", VERIFYSUBJECT);
                map.put("description", DESCRIPTION);
                map.remove("CONNMETHOD");

                // With a connection, its name, a "_useConDef" marker and the host, port and
                // protocol of that definition are written into the map.
                if ((useConn != null) && (useConn.equals("true"))) {
                    map.put("connection", values.get("connection"));
                    map.put("_useConDef", "true"); //$NON-NLS-1$
                    populateWithConnectionFields(connection, map);
                }

                // Certificate attributes go in as return attributes before the search step, which
                // then only adds "dn" if it is still missing.
                if ((verifyCert != null) && (verifyCert.equals("true"))) {
                    processVerifyCert(certAttr, map);
                }
                /** Process Search Criteria **/
                if ((searchDir != null) && (searchDir.equals("true"))) {
                    // Only one mode applies, checked in this order: SEARCHDIR, then DNNOAPPEND
                    // with optional append, then SPECIFYOTHER; if none is "true", no base DN or
                    // scope is added here.
                    processSearchDir(map, values);
                } else if ((noAppend != null) && (noAppend.equals("true"))) {
                    processNoAppend(map, values);
                    if ((append != null) && (append.equals("true"))) {
                        processAppend(map, values);
                    }
                } else if ((specifyOther != null) && (specifyOther.equals("true"))) {
                    // don't preload anything in the screen
                    processSpecifyOther(map, values);
                }

                // The wizard receives the prefilled map and the shared list.
                w = new AddLDAPQueryDefWizard(dialog, map, (GUIOrderedList) lo);
                // Five entries, one per wizard panel; each starts at 0 and -1 marks a panel to
                // skip.
                int intArray[] = new int[5];
                int curPanelIndex = 0;
                initArray(intArray);
                // Panels are skipped only when specify-other is off and a named connection is
                // used: panels 0 and 2 get -1 and the wizard starts on panel 1.
                if ((specifyOther == null) || (specifyOther.equals("false"))) {
                    // Update wizard with snapshot info
                    if ((useConn != null) && (useConn.equals("true"))) {
                        if ((connection != null) && (connection.length() > 0)) {
                            // disable screen one and three
                            intArray[0] = -1;
                            intArray[2] = -1;
                            // change panel to screen two
                            curPanelIndex = 1;
                        }
                    }
                }
                // The start panel and the supported panels are set on the wizard, in that order,
                // after it is built.
                w.changeSubPanel(curPanelIndex);
                w.initView();
                w.setSupportedPanels(intArray);
            } else {
                w = new AddLDAPQueryDefWizard(dialog, (GUIOrderedList) lo);
            }

            // Run dialog
            dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
            // After setVisible returns, w.getData() is read for the query the wizard produced.
            dialog.setVisible(true);

            // Get output of dialog
            GUILdapQueryDefObject ldq = w.getData();
            // add the assertion
            if ((verifyCert != null) && (verifyCert.equals("true"))) {
                // Did data get changed.
                if ((ldq != null) && (certAttr != null) && (certAttr.length() > 0)) {
                    // get AssertionDef List
                    Object la = this.manager.values.get("assertionDef");
                    // The assertion is written only when verification is on, the wizard returned
                    // data and an attribute name exists.
                    if (la == null) {
                        this.manager.values.put("assertionDef", new GUIOrderedList("assertionDef"));
                        la = this.manager.values.get("assertionDef");
                    }
                    // See if attributes exist
                    GUIAssertionDefObject gla = (GUIAssertionDefObject) ((OrderedList) la)
                            .get(ASSERTION_NAME);
                    if (gla != null) { // remove it
                        ((OrderedList) la).remove(gla);
                    }

                    AssertionDef adef = new AssertionDef();
                    adef.setDescription(A_DESCRIPTION);
                    adef.setName(ASSERTION_NAME);
                    // With certAttr "userCertificate" the assertion reads "{cert}" ==
                    // "{attr[VerifyCertSubject].userCertificate}"; a comma list such as "a, b" is
                    // inserted as typed.
                    String assertion = ASSERTION + certAttr + CLOSE_BRACKET;
                    adef.setAssertion(assertion);

                    gla = new GUIAssertionDefObject(adef, ""); //$NON-NLS-1$
                    // "name" and "id" both hold ASSERTION_NAME, the key the lookup above searches
                    // for.
                    gla.getAttributes().put("name", ASSERTION_NAME); //$NON-NLS-1$
                    gla.getAttributes().put("id", ASSERTION_NAME); //$NON-NLS-1$
                    ((OrderedList) la).add(gla);

                }
            }
        } else {

            // Removing LdapQueryDef from Values
            Object lo = this.manager.values.get("ldapquerydef");
            // With the query off, the VerifyCertSubject query is removed when the list exists.
            if (lo != null) {
                GUILdapQueryDefObject gldq = (GUILdapQueryDefObject) ((OrderedList) lo)
                        .get(VERIFYSUBJECT);
                if (gldq != null) {
                    ((OrderedList) lo).remove(gldq);
                }

            }

            // get AssertionDef List
            Object la = this.manager.values.get("assertionDef");
            // The "assertionDef" list is created in this branch if absent, and the
            // VerifyCertificate assertion is removed from it.
            if (la == null) {
                this.manager.values.put("assertionDef", new GUIOrderedList("assertionDef"));
                la = this.manager.values.get("assertionDef");
            }
            // See if attributes exist
            GUIAssertionDefObject gla = (GUIAssertionDefObject) ((OrderedList) la)
                    .get(ASSERTION_NAME);
            if (gla != null) { // remove it
                ((OrderedList) la).remove(gla);
            }

        }
    }

    

    /**
     * Runs after processNoAppend and replaces its baseDn: with base "o=example" the value becomes
     * "{subject.dn},o=example".
     */
    private void processAppend(Map map, Map values) {
        String appendBase = (String) values.get(DNAPPENDBASE);
        map.put("baseDn", "{subject.dn}," + appendBase);

    }

    /**
     * Searches exactly the entry named by the certificate subject DN, with scope "baseDn", and
     * makes sure "dn" is returned.
     */
    private void processNoAppend(Map map, Map values) {
        map.put("baseDn", "{subject.dn}");
        map.put("scope", "baseDn"); // one of this, subTree
        setReturnAttr(map, null);
    }

    /**
     * Only makes sure "dn" is among the return attributes; base DN, scope and criteria come from
     * the wizard.
     */
    private void processSpecifyOther(Map map, Map values) {
        setReturnAttr(map, null);
    }

    /**
     * Builds one match expression per ticked checkbox from the three parallel arrays, then sets
     * scope "subTree".
     */
    private void processSearchDir(Map map, Map values) {
        String searchDir = (String) values.get(SEARCHDIR);
        // if specified by searching directory - find out what criteria
        if ((searchDir != null) && (searchDir.length() > 0) && searchDir.equals("true")) {
            // With CN ticked (text "cn") and OR ticked (text "o"), matchAttrs becomes ["cn={cn}",
            // "o={o}"]; a missing text value becomes the text "null" inside the braces.
            List attributevalue = new ArrayList();
            for (int i = 0; i < searchCheckNames.length; i++) {
                String check = (String) values.get(searchCheckNames[i]);
                if ((check != null) && (check.length() > 0) && (check.equals("true"))) {
                    // must find accompanying text name for attribute
                    String val = searchTextValue[i] + "={" + values.get(searchTextNames[i]) + "}";
                    attributevalue.add(val);
                }
            }
            // matchAttrs is put even when no box is ticked, as an empty list.
            map.put("matchAttrs", attributevalue);
        }

        // Scope and the "dn" return attribute are set even when searchDir is not "true".
        map.put("scope", "subTree"); // one of this, subTree
        setReturnAttr(map, null);
    }

    /**
     * Turns a comma-separated attribute list into return attributes: " userCertificate ,
     * cACertificate " gives "userCertificate", "cACertificate" and then "dn".
     */
    private void processVerifyCert(String certAttr, Map map) {

        // A null or all-whitespace value adds nothing, not even "dn".
        if ((certAttr != null) && (certAttr.toString().trim().length() > 0)) {

            // Empty pieces are kept, so "a,,b" adds an empty attribute name between "a" and "b".
            String[] attrs = certAttr.toString().split(",");

            for (int i = 0; i < attrs.length; i++) {
                attrs[i] = attrs[i].trim();
            }

            List attrList = Arrays.asList(attrs);
            setReturnAttr(map, attrList);
        }

    }

    /**
     * Adds the given attributes and "dn" to the map's return attributes.
     */
    private void setReturnAttr(Map map, List attrList) {
        // Adds to any existing "returnAttrs" list and keeps "dn" unique: after processVerifyCert
        // gives ["userCertificate", "dn"], a second call leaves it unchanged; other names are
        // added even if already present.
        List nl = (List) map.get("returnAttrs");
        if (nl == null) {
            nl = new ArrayList();
        }
        if (attrList != null) {
            Iterator it = attrList.iterator();
            while (it.hasNext()) {
                nl.add(it.next());
            }
        }
        if (nl.contains("dn") == false) {
            nl.add("dn");
        }
        map.put("returnAttrs", nl);
    }

    /**
     * Sets every entry to 0, the value for a panel that stays supported; validate then sets -1 on
     * panels to skip.
     */
    private void initArray(int intArray[]) {
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = 0;
        }

    }

    /**
     * Looks up a connection definition by name and returns its host, or null when the name is null
     * or not found.
     */
    private String getConnectionHost(String connection) {
        // get connection definition
        OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
        GUIConnectionDefObject con = null;
        if (connection != null)
            con = (GUIConnectionDefObject) ol.get(connection);
        if (con != null) {
            ConnectionDef cd = (ConnectionDef) con.getBean();
            return cd.getHost();
        }
        return null;
    }

    /**
     * Copies port as a string, host and protocol from the named connection into the map; a null or
     * unknown name leaves the map unchanged.
     */
    private void populateWithConnectionFields(String connection, Map map) {
        // get connection definition
        OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
        GUIConnectionDefObject con = null;
        if (connection != null)
            con = (GUIConnectionDefObject) ol.get(connection);
        if (con != null) {
            ConnectionDef cd = (ConnectionDef) con.getBean();
            map.put("port", cd.getPort().toString());
            map.put("host", cd.getHost());
            map.put("protocol", cd.getProtocol());
        }

    }

    /**
     * Required-field error whose argument is the text rf.getMessageString returns for "tagName."
     * plus the tag, for example "tagName.connection".
     */
    private GUIException getGUIException(String tagName) {
        GUIException ex = new GUIException("msg.RequiredField", rf.getMessageString("tagName." + tagName));
        ex.setTagName(tagName);
        return ex;
    }

    
    /**
     * Error with the given message key, tagged with the field name the caller passes, such as
     * CONNECTION or DNAPPENDBASE.
     */
    private GUIException getGUIException(String msgTag, String fieldTag) {

        GUIException ex = new GUIException(msgTag);
        ex.setTagName(fieldTag);
        return ex;
    }

    /**
     * Rebuilds the combo, then selects the given name; a null name leaves the combo on its first,
     * blank entry.
     */
    private void populateConnection(String conName) {
        populateConnection();
        if (conName != null) {
            Object o = null;
            o = this.panel.getComponentByName(CONNECTION);
            if ((o != null) && (o instanceof JComboBox)) {
                JComboBox jcb = (JComboBox) o;
                jcb.setSelectedItem(conName);
            }
        }

    }

    /**
     * Rebuilds the combo from the proxy's connection list: a blank item first, then the names of
     * LDAP connections only, sorted by id.
     */
    private void populateConnection() {
        Object o = null;
        o = this.panel.getComponentByName(CONNECTION);
        if ((o != null) && (o instanceof JComboBox)) {
            JComboBox jcb = (JComboBox) o;
            jcb.removeAllItems();
            // The blank first entry is what index 0 refers to when the listeners reset the combo,
            // and it is what leaves CONNECTION empty for the check in validate.
            jcb.addItem("");
            // get connection list
            OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
            if ((ol != null) && (ol.getObjectArray().length > 0)) {
                GUIObject[] conns = ol.getObjectArray();
                // Sorting uses the GUIObject.compareById comparator on the array returned by
                // getObjectArray.
                Arrays.sort(conns, GUIObject.compareById);
                for (int i = 0; i < conns.length; i++) {
                    GUIConnectionDefObject con = (GUIConnectionDefObject) conns[i];
                    ConnectionDef cd = (ConnectionDef) con.getBean();
                    // Connection definitions of other types are skipped, so they never appear in
                    // this combo.
                    if (cd instanceof LdapConnectionDef) {
                        jcb.addItem(cd.getName());
                    }
                }
            }

        }

    }

    /**
     * Help topic id for this page.
     */
    public String getHelpId() {
        return "CV_CertSubj4Q";
    }
}
