/*
 * Lets a user turn password changing on or off for the authentication definition stored in
 * manager.values under "authtypedef", and edit its strategy, service principal and expiry-warning
 * settings. init fills two component groups, pwdFields and warnFields, and wires listeners that
 * enable those groups and add or remove flags in the definition's attribute map. setValues copies
 * that attribute map into the widgets. getValues copies the widgets back into the caller's map
 * under underscore-prefixed keys, or strips the change-password attributes when the feature is
 * off. init must run before setValues, because setValues toggles the groups that init fills, and
 * an empty group toggles nothing.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;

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

/**
 * Every value method first resolves the same attribute map by testing the concrete type of the
 * "authtypedef" object, so changes made by listeners, setValues and getValues all land in one
 * shared map.
 */
public class AuthenDefChgPwdSubPanel extends EASubPanel implements Constants {

    /**
     * Compared with the selected strategy; when the stored strategy equals it, setValues writes
     * "None" into "pwdEncryptionScheme".
     */
    private static final String KERBEROS = "Kerberos";
    /**
     * Component name of the button that opens the connection wizard, used both to enable it with
     * pwdFields and to attach its listener.
     */
    private static final String SERVICE_PRINCIPAL_BTTN = "servicePrincipalBttn";
    /**
     * Components that are usable only while "enableChangePwd" is checked. Entries are whatever
     * getComponentByName returned, so an entry may be null; setList skips such entries.
     */
    private final List pwdFields = new ArrayList();
    /**
     * Holds only the days field, which is also in pwdFields. Enabling pwdFields therefore turns
     * the days field on too, and the warning checkbox state must be applied afterwards to turn it
     * back off when warnings are disabled.
     */
    private final List warnFields = new ArrayList();

    public AuthenDefChgPwdSubPanel(PanelManager manager) {
        super(manager, "chgpwd");
        // Keys that getValues writes into the caller's map: each is an attribute name prefixed
        // with an underscore.
        addXmltags = new String[] { "_enableChangePwd", "_pwdModifyStrategy",
                "_enablePasswordExpiredWarning", "_numberOfDaysBeforeWarning", "_servicePrincipal" };
    }

    /**
     * Enables or disables each JComponent in the list; null and non-component entries are passed
     * over, and an empty list changes nothing.
     */
    private void setList(List list, boolean b) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element != null && element instanceof JComponent) {
                ((JComponent) element).setEnabled(b);
            }
        }
    }

    @Override
    public void init() {
        super.init();

        Object o = null;

        // The days field is added to both groups, so it follows the main checkbox and the warning
        // checkbox.
        o = panel.getComponentByName("enablePasswordExpiredWarning");
        pwdFields.add(o);

        o = panel.getComponentByName("numberOfDaysBeforeWarning");
        pwdFields.add(o);
        warnFields.add(o);

        o = panel.getComponentByName("servicePrincipal");
        pwdFields.add(o);

        o = panel.getComponentByName(SERVICE_PRINCIPAL_BTTN);
        pwdFields.add(o);

        o = panel.getComponentByName("enableChangePwd");
        if (o != null && o instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox) o;
            cb.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Picks the attribute map by concrete type; each branch calls getAttributes on
                    // the type it matched, and the plain GUIAuthenDefObject test comes last.
                    Map loAttribs = null;
                    Object lo = manager.values.get("authtypedef");
                    if (lo instanceof GUISshKeyAuthenDefObject) {
                        GUISshKeyAuthenDefObject shg = (GUISshKeyAuthenDefObject) lo;
                        loAttribs = shg.getAttributes();
                    } else if (lo instanceof GUILdapAuthenDefObject) {
                        GUILdapAuthenDefObject ldg = (GUILdapAuthenDefObject) lo;
                        loAttribs = ldg.getAttributes();
                    } else if (lo instanceof GUIJaasAuthenDefObject) {
                        GUIJaasAuthenDefObject jag = (GUIJaasAuthenDefObject) lo;
                        loAttribs = jag.getAttributes();
                    } else if (lo instanceof GUITamAuthenDefObject) {
                        GUITamAuthenDefObject tag = (GUITamAuthenDefObject) lo;
                        loAttribs = tag.getAttributes();
                    } else if (lo instanceof GUIGisAuthenDefObject) {
                        GUIGisAuthenDefObject gig = (GUIGisAuthenDefObject) lo;
                        loAttribs = gig.getAttributes();
                    } else if (lo instanceof GUISeaAuthenDefObject) {
                        GUISeaAuthenDefObject seg = (GUISeaAuthenDefObject) lo;
                        loAttribs = seg.getAttributes();
                    } else if (lo instanceof GUIAuthenDefObject) {
                        GUIAuthenDefObject aug = (GUIAuthenDefObject) lo;
                        loAttribs = aug.getAttributes();
                    }
                    JCheckBox cb = (JCheckBox) e.getSource();
                    // Turning the feature on marks the flag "true", then refills the
                    // service-principal combo before restoring its stored value.
                    // populateConnection clears the combo, so restoring the value first would lose
                    // the selection.
                    if (cb.isSelected()) {
                        setList(pwdFields, true);
                        loAttribs.put("enableChangePwd", "true");
                        populateConnection();
                        setComponentValue("servicePrincipal", loAttribs);
                        // Re-syncs the warning checkbox and days field from the stored flag,
                        // because setList(pwdFields, true) just enabled the days field whatever
                        // the flag says. For example, an absent or "false" flag unchecks the box
                        // and disables the field again.
                        Object o = panel.getComponentByName("enablePasswordExpiredWarning");
                        String enable = (String) loAttribs.get("enablePasswordExpiredWarning");
                        if (o != null && o instanceof JCheckBox) {
                            JCheckBox cb1 = (JCheckBox) o;
                            if (enable != null && enable.length() > 0
                                    && enable.equalsIgnoreCase("true")) {
                                cb1.setSelected(true);
                                setList(warnFields, true);
                            } else {
                                cb1.setSelected(false);
                                setList(warnFields, false);
                            }
                        }
                        o = panel.getComponentByName("pwdModifyStrategy");
                        if (o instanceof JComboBox) {
                            JComboBox jcob = (JComboBox) o;
                            String strategy = (String) jcob.getSelectedItem();
                            Boolean schemeEnabled = false;
                            if (strategy != null && strategy.equals(KERBEROS)) {
                                schemeEnabled = false;
                            } else {
                                schemeEnabled = true;
                            }
                        }
                    } else {
                        // Reads the service principal against the attribute map before the group
                        // is disabled, then removes the flag. An absent key, not "false", is what
                        // marks the feature off.
                        getComponentValue("servicePrincipal", loAttribs);
                        setList(pwdFields, false);
                        loAttribs.remove("enableChangePwd");
                    }
                }
            });
        }
        // The warning checkbox only toggles the days field and adds or removes its flag. setValues
        // and validate treat any value other than "true" as off.
        o = panel.getComponentByName("enablePasswordExpiredWarning");
        if (o != null && o instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox) o;
            cb.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Map loAttribs = null;
                    Object lo = manager.values.get("authtypedef");
                    if (lo instanceof GUISshKeyAuthenDefObject) {
                        GUISshKeyAuthenDefObject shg = (GUISshKeyAuthenDefObject) lo;
                        loAttribs = shg.getAttributes();
                    } else if (lo instanceof GUILdapAuthenDefObject) {
                        GUILdapAuthenDefObject ldg = (GUILdapAuthenDefObject) lo;
                        loAttribs = ldg.getAttributes();
                    } else if (lo instanceof GUIJaasAuthenDefObject) {
                        GUIJaasAuthenDefObject jag = (GUIJaasAuthenDefObject) lo;
                        loAttribs = jag.getAttributes();
                    } else if (lo instanceof GUITamAuthenDefObject) {
                        GUITamAuthenDefObject tag = (GUITamAuthenDefObject) lo;
                        loAttribs = tag.getAttributes();
                    } else if (lo instanceof GUIGisAuthenDefObject) {
                        GUIGisAuthenDefObject gig = (GUIGisAuthenDefObject) lo;
                        loAttribs = gig.getAttributes();
                    } else if (lo instanceof GUISeaAuthenDefObject) {
                        GUISeaAuthenDefObject seg = (GUISeaAuthenDefObject) lo;
                        loAttribs = seg.getAttributes();
                    } else if (lo instanceof GUIAuthenDefObject) {
                        GUIAuthenDefObject aug = (GUIAuthenDefObject) lo;
                        loAttribs = aug.getAttributes();
                    }
                    JCheckBox cb = (JCheckBox) e.getSource();
                    if (cb.isSelected()) {
                        setList(warnFields, true);
                        loAttribs.put("enablePasswordExpiredWarning", "true");
                    } else {
                        setList(warnFields, false);
                        loAttribs.remove("enablePasswordExpiredWarning");
                    }
                }
            });
        }
        // Opens a connection-definition wizard in a CCDialog and then refreshes the
        // service-principal combo so it can show a newly added LDAP connection.
        o = panel.getComponentByName(SERVICE_PRINCIPAL_BTTN);
        if (o instanceof JButton) {
            JButton m = (JButton) o;
            m.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    AddConnectionDefWizard w = null;
                    CCDialog dialog = new CCDialog((EAGUIMainApp.getMainApp()), true);
                    LdapConnectionDef ldap = new LdapConnectionDef();
                    if (ldap != null) {
                        // Seeds the wizard with a fresh, empty LDAP connection definition under
                        // both "connectiondef" and "ldapcondef", so both keys refer to the same
                        // object.
                        GUIConnectionDefObject go = new GUIConnectionDefObject("");
                        HashMap map = go.getAttributes();
                        GUILdapConnectionDefObject lgo = new GUILdapConnectionDefObject(ldap, "");
                        map.put("connectiondef", lgo);
                        map.put("ldapcondef", lgo);
                        w = new AddConnectionDefWizard(dialog, map, GUIProxy.getInstance()
                                .getconnectiondefList());
                    } else {
                        w = new AddConnectionDefWizard(dialog, GUIProxy.getInstance()
                                .getconnectiondefList());
                    }
                    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                    dialog.setVisible(true);
                    String conName = null;
                    // The wizard's data is read once the dialog has been shown. With no data,
                    // the current selection is kept and selected again after the refresh.
                    GUIConnectionDefObject data = w.getData();
                    if (data != null) {
                        conName = data.getAttribute("name");
                    } else {
                        Object sp = panel.getComponentByName("servicePrincipal");
                        if (sp instanceof JComboBox) {
                            conName = (String) ((JComboBox) sp).getSelectedItem();
                        }
                    }
                    // Refills the combo and selects conName: the new connection's name, or the
                    // previous selection when the wizard returned no data.
                    populateConnection(conName);
                }
            });
        }
        o = panel.getComponentByName("pwdModifyStrategy");
        if (o instanceof JComboBox) {
            JComboBox jcob = (JComboBox) o;
            jcob.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Object o = null;
                    JComboBox jcob = (JComboBox) e.getSource();
                    String strategy = (String) jcob.getSelectedItem();
                    Boolean schemeEnabled = false;
                    if (strategy != null && strategy.equals(KERBEROS)) {
                        schemeEnabled = false;
                    } else {
                        schemeEnabled = true;
                    }
                }
            });
        }
    }

    @Override
    public void setValues(Map values) {
        Map loAttribs = null;
        Object lo = manager.values.get("authtypedef");

        if (lo instanceof GUISshKeyAuthenDefObject) {
            GUISshKeyAuthenDefObject shg = (GUISshKeyAuthenDefObject) lo;
            loAttribs = shg.getAttributes();
        } else if (lo instanceof GUILdapAuthenDefObject) {
            GUILdapAuthenDefObject ldg = (GUILdapAuthenDefObject) lo;
            loAttribs = ldg.getAttributes();
        } else if (lo instanceof GUIJaasAuthenDefObject) {
            GUIJaasAuthenDefObject jag = (GUIJaasAuthenDefObject) lo;
            loAttribs = jag.getAttributes();
        } else if (lo instanceof GUITamAuthenDefObject) {
            GUITamAuthenDefObject tag = (GUITamAuthenDefObject) lo;
            loAttribs = tag.getAttributes();
        } else if (lo instanceof GUIGisAuthenDefObject) {
            GUIGisAuthenDefObject gig = (GUIGisAuthenDefObject) lo;
            loAttribs = gig.getAttributes();
        } else if (lo instanceof GUISeaAuthenDefObject) {
            GUISeaAuthenDefObject seg = (GUISeaAuthenDefObject) lo;
            loAttribs = seg.getAttributes();
        } else if (lo instanceof GUIAuthenDefObject) {
            GUIAuthenDefObject aug = (GUIAuthenDefObject) lo;
            loAttribs = aug.getAttributes();
        }

        // Default Checkbox to unchecked
        Object o = panel.getComponentByName("enableChangePwd");
        String cred = (String) loAttribs.get("enableChangePwd");
        if (o != null && o instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox) o;
            if (cred != null && cred.length() > 0 && cred.equalsIgnoreCase("true")) {
                cb.setSelected(true);
                setList(pwdFields, true);
                setComponentValue("pwdModifyStrategy", loAttribs);
                setComponentValue("enablePasswordExpiredWarning", loAttribs);
                setComponentValue("numberOfDaysBeforeWarning", loAttribs);
                // The combo is refilled before "servicePrincipal" is set, because refilling
                // removes all items and would discard a selection made earlier.
                populateConnection();
                setComponentValue("servicePrincipal", loAttribs);
                String strategy = (String) loAttribs.get("pwdModifyStrategy");
                boolean enabled = true;
                // A Kerberos strategy forces "pwdEncryptionScheme" to "None" in the shared
                // attribute map, so the change persists beyond this panel.
                if (strategy != null && strategy.equals(KERBEROS)) {
                    loAttribs.put("pwdEncryptionScheme", "None");
                    enabled = false;
                }
                // Default Checkbox to unchecked
                o = panel.getComponentByName("enablePasswordExpiredWarning");
                String enable = (String) loAttribs.get("enablePasswordExpiredWarning");
                if (o != null && o instanceof JCheckBox) {
                    JCheckBox cb1 = (JCheckBox) o;
                    if (enable != null && enable.length() > 0 && enable.equalsIgnoreCase("true")) {
                        cb1.setSelected(true);
                        setList(warnFields, true);
                    } else {
                        cb1.setSelected(false);
                        setList(warnFields, false);
                    }
                }
            } else {
                cb.setSelected(false);
                setList(pwdFields, false);
            }
        }
    }

    @Override
    public void getValues(Map values) {

        Map loAttribs = null;
        Object lo = manager.values.get("authtypedef");

        if (lo instanceof GUISshKeyAuthenDefObject) {
            GUISshKeyAuthenDefObject shg = (GUISshKeyAuthenDefObject) lo;
            loAttribs = shg.getAttributes();
        } else if (lo instanceof GUILdapAuthenDefObject) {
            GUILdapAuthenDefObject ldg = (GUILdapAuthenDefObject) lo;
            loAttribs = ldg.getAttributes();
        } else if (lo instanceof GUIJaasAuthenDefObject) {
            GUIJaasAuthenDefObject jag = (GUIJaasAuthenDefObject) lo;
            loAttribs = jag.getAttributes();
        } else if (lo instanceof GUITamAuthenDefObject) {
            GUITamAuthenDefObject tag = (GUITamAuthenDefObject) lo;
            loAttribs = tag.getAttributes();
        } else if (lo instanceof GUIGisAuthenDefObject) {
            GUIGisAuthenDefObject gig = (GUIGisAuthenDefObject) lo;
            loAttribs = gig.getAttributes();
        } else if (lo instanceof GUISeaAuthenDefObject) {
            GUISeaAuthenDefObject seg = (GUISeaAuthenDefObject) lo;
            loAttribs = seg.getAttributes();
        } else if (lo instanceof GUIAuthenDefObject) {
            GUIAuthenDefObject aug = (GUIAuthenDefObject) lo;
            loAttribs = aug.getAttributes();
        }

        Object o = panel.getComponentByName("enableChangePwd");
        JCheckBox cb = null;
        if (o != null && o instanceof JCheckBox) {
            cb = (JCheckBox) o;
        }
        if (cb != null && cb.isSelected()) {
            Object val = getComponentValue("pwdModifyStrategy", loAttribs);
            values.put("_pwdModifyStrategy", val);
            val = getComponentValue("servicePrincipal", loAttribs);
            values.put("_servicePrincipal", val);
            val = getComponentValue("enablePasswordExpiredWarning", loAttribs);
            values.put("_enablePasswordExpiredWarning", val);
            val = getComponentValue("numberOfDaysBeforeWarning", loAttribs);
            values.put("_numberOfDaysBeforeWarning", val);
        } else {
            loAttribs.remove("enableChangePwd");
            loAttribs.remove("pwdEncryptionScheme");
            loAttribs.remove("pwdModifyStrategy");
            loAttribs.remove("servicePrincipal");
            loAttribs.remove("enablePasswordExpiredWarning");
            loAttribs.remove("numberOfDaysBeforeWarning");
        }

        // Taken from the attribute map rather than the checkbox. It is "true" when the box was
        // checked through its listener or loaded as "true", and null after the removals above.
        values.put("_enableChangePwd", loAttribs.get("enableChangePwd"));
    }

    @Override
    public void validate(Map values) throws GUIException {

        Map loAttribs = null;
        Object lo = manager.values.get("authtypedef");

        if (lo instanceof GUISshKeyAuthenDefObject) {
            GUISshKeyAuthenDefObject shg = (GUISshKeyAuthenDefObject) lo;
            loAttribs = shg.getAttributes();
        } else if (lo instanceof GUILdapAuthenDefObject) {
            GUILdapAuthenDefObject ldg = (GUILdapAuthenDefObject) lo;
            loAttribs = ldg.getAttributes();
        } else if (lo instanceof GUIJaasAuthenDefObject) {
            GUIJaasAuthenDefObject jag = (GUIJaasAuthenDefObject) lo;
            loAttribs = jag.getAttributes();
        } else if (lo instanceof GUITamAuthenDefObject) {
            GUITamAuthenDefObject tag = (GUITamAuthenDefObject) lo;
            loAttribs = tag.getAttributes();
        } else if (lo instanceof GUIGisAuthenDefObject) {
            GUIGisAuthenDefObject gig = (GUIGisAuthenDefObject) lo;
            loAttribs = gig.getAttributes();
        } else if (lo instanceof GUISeaAuthenDefObject) {
            GUISeaAuthenDefObject seg = (GUISeaAuthenDefObject) lo;
            loAttribs = seg.getAttributes();
        } else if (lo instanceof GUIAuthenDefObject) {
            GUIAuthenDefObject aug = (GUIAuthenDefObject) lo;
            loAttribs = aug.getAttributes();
        }

        Validator validator = new Validator(loAttribs);
        String enable = (String) loAttribs.get("enablePasswordExpiredWarning");
        if (enable != null && enable.equalsIgnoreCase("true")) {
            validator.checkEAPosNumber("numberOfDaysBeforeWarning", 1, 30);
            validator.checkEANumber("numberOfDaysBeforeWarning", 1, 30);
        }
    }

    /**
     * Refills the combo, then selects conName when it is non-null. A null name leaves the
     * selection that populateConnection produces.
     */
    private void populateConnection(String conName) {
        populateConnection();
        if (conName != null) {
            Object o = null;
            o = panel.getComponentByName("servicePrincipal");
            if (o != null && o instanceof JComboBox) {
                JComboBox jcb = (JComboBox) o;
                jcb.setSelectedItem(conName);
            }
        }
    }

    /**
     * Rebuilds the service-principal choices: a blank first entry, then the names of LDAP
     * connection definitions sorted by GUIObject.compareById. For example, definitions with ids b
     * (LDAP), a (other) and c (LDAP) give "", b's name, c's name.
     */
    private void populateConnection() {
        Object o = null;
        o = panel.getComponentByName("servicePrincipal");
        if (o != null && o instanceof JComboBox) {
            JComboBox jcb = (JComboBox) o;
            jcb.removeAllItems();
            jcb.addItem("");
            OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
            // A null or empty connection list leaves only the blank entry.
            if (ol != null && ol.getObjectArray().length > 0) {
                GUIObject[] conns = ol.getObjectArray();
                Arrays.sort(conns, GUIObject.compareById);
                for (int i = 0; i < conns.length; i++) {

                    // Each element is cast to GUIConnectionDefObject and its bean to
                    // ConnectionDef, and only LdapConnectionDef beans are listed.
                    GUIConnectionDefObject con = (GUIConnectionDefObject) conns[i];
                    ConnectionDef cd = (ConnectionDef) con.getBean();
                    if (cd instanceof LdapConnectionDef) {
                        jcb.addItem(cd.getName());
                    }
                }
            }
        }
    }

    /**
     * Builds an exception whose message is the resource string "tagName." plus the tag name, and
     * records the tag name on it.
     */
    private GUIException getGUIException(String id, String tagName) {
        GUIException ex = new GUIException(id, rf.getMessageString("tagName." + tagName));
        ex.setTagName(tagName);
        return ex;
    }

    @Override
    public String getHelpId() {
        return "ChangePassword";
    }
}
