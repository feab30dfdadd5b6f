/*
 * Drives the "general" tab of an LDAP query definition, shown either in a wizard or in a
 * properties dialog, and moves its values between Swing widgets and a shared values map. init
 * attaches listeners to radio buttons that pick where the connection comes from (a named
 * connection definition, the user connection, or the query alone) and whether the query is given
 * as parameters or as a URL. setValues fills the widgets from the map only once per map, getValues
 * writes the choices back, and validate checks them, copies host, port and bind data from the
 * chosen connection definition into manager.values, and tells a wizard which panels to support.
 * Keys such as "_urloption", "_useConDef" and "CONNMETHOD" carry state between these methods.
 */
package com.obbenor.hadrian.client.gui.ldap;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIServicePrincipalBindInfoObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUICommonUtils;
import com.obbenor.hadrian.common.net.SslInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LDAPQueryDefGeneralSubPanel extends EASubPanel implements Constants {

    /**
     * Key that, when it maps to a non-empty string, makes validate return after pruning the option
     * fields, without running any checks.
     */
    public static final String VALIDATE_ALL = "VALIDATE_ALL";
    public static final String GLOBALOPTION = "globalOption";
    public static final String USEROPTION   = "userOption";
    public static final String QUERYOPTION  = "queryOption";
    /**
     * Sentinel stored as the "connection" value to mean the user option; it is never a real
     * connection definition name, so each check tests for it before treating "connection" as a
     * name.
     */
    public static final String USERCONNECTION = "<userConnection>";
    /**
     * Defaults put into empty name and description fields by setValues, only when the map has an
     * "authenticationdef" entry.
     */
    public static final String DEFAULT_NAME = "FindUserDN";
    public static final String DEFAULT_DESCRIPTION = "Query to Search Directory for user DN";

    public LDAPQueryDefGeneralSubPanel (PanelManager manager) {
        // The "url" tag is in the initial list, but the params and URL radio listeners replace
        // addXmltags with a list that drops or restores it.
        super(manager, "general");
        // Tags handled by this panel
        addXmltags = new String [] {
                "name",
                "description",
                "connection",
                "url"
        };
    }

    @Override
    public void init() {
        super.init();
        // Any non-null "duplicate" entry counts. An update that is not a duplicate locks the name,
        // because getValues copies the name into "id", so renaming would change the definition's
        // identity.
        boolean duplicate = (manager.values.get("duplicate") != null) ;
        if (manager.getName().startsWith("update") && (!duplicate)) {
            // Disable the name field
            Object comp = getComponentByName ("name");
            if (comp != null && comp instanceof JTextField) {
                ((JTextField)comp).setEditable(false);
            }
        }
        Object comp = null;
        comp = panel.getComponentByName("connectionbttn");
        if (comp instanceof JButton) {
            JButton button = (JButton)comp;
            // Opens an AddConnectionDefWizard seeded with a new LdapConnectionDef, which is
            // wrapped once and stored under both "connectiondef" and "ldapcondef". The name is
            // read from w.getData() right after setVisible, which relies on that call returning
            // only after the dialog closes. A cancelled wizard gives null data, and
            // populateConnection(null) then keeps the previous selection.
            button.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    AddConnectionDefWizard w = null;
                    CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                    // Values map
                    LdapConnectionDef ldap = new LdapConnectionDef();
                    if (ldap != null) {

                        GUIConnectionDefObject go = new GUIConnectionDefObject("");
                        HashMap map = go.getAttributes();
                        GUILdapConnectionDefObject lgo = new GUILdapConnectionDefObject(ldap,"");
                        map.put("connectiondef", lgo);
                        map.put("ldapcondef", lgo);
                        w = new AddConnectionDefWizard (dialog, map, GUIProxy.getInstance().getconnectiondefList());
                    } else {
                        w = new AddConnectionDefWizard (dialog, GUIProxy.getInstance().getconnectiondefList());
                    }
                    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                    dialog.setVisible(true);
                    // Retrieve and populate the connection name
                    String conName = null;
                    GUIConnectionDefObject data = w.getData();
                    if (data != null) {
                        conName = data.getAttribute("name");
                    }
                    populateConnection(conName);
                }
            });
        }

        comp = panel.getComponentByName(GLOBALOPTION);
        if (comp != null && comp instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton)comp;
            // Selecting the global option enables the connection combo and its button. On
            // deselection the combo goes back to index 0, which populateConnection always fills
            // with the blank entry.
            jrb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton)e.getSource();
                    boolean set = false;
                    if (jrb.isSelected()) {
                        set = true;
                    } else {
                        set = false;
                    }
                    Object jco = panel.getComponentByName("connection");
                    if (jco instanceof JComponent) {
                        ((JComponent)jco).setEnabled(set);
                        if (!set) {
                            JComboBox jcob = (JComboBox)jco;
                            if (jcob.getItemCount() > 0) {
                                jcob.setSelectedIndex(0);
                            }
                        }
                    }
                    jco = panel.getComponentByName("connectionbttn");
                    if (jco instanceof JComponent) {
                        ((JComponent)jco).setEnabled(set);
                    }
                }
            });
        }

        comp = panel.getComponentByName(USEROPTION);
        if (comp != null && comp instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton)comp;
            // The user option takes host and port from "_authPort" and "_authHost" in
            // manager.values, the same copy getValues makes, and disables both connection
            // controls.
            jrb.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton)e.getSource();
                    boolean set = false;
                    if (jrb.isSelected()) {
                        set = true;
                        // populate port and host from _authPort and _authHost
                        manager.values.put("port", manager.values.get("_authPort"));
                        manager.values.put("host", manager.values.get("_authHost"));
                    } else {
                        set = false;
                    }
                    if (set) {
                        // Disable Connection Definitions
                        Object jco = panel.getComponentByName("connection");
                        if (jco instanceof JComponent) {
                            ((JComponent)jco).setEnabled(false);
                        }
                        jco = panel.getComponentByName("connectionbttn");
                        if (jco instanceof JComponent) {
                            ((JComponent)jco).setEnabled(false);
                        }
                    }
                }
            });
        }

        comp = panel.getComponentByName(QUERYOPTION);
        if (comp != null && comp instanceof JRadioButton) {
            JRadioButton jrb = (JRadioButton)comp;
            // The query option only disables the connection controls; getValues then drops
            // "connection" from the map.
            jrb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton jrb = (JRadioButton)e.getSource();
                    boolean set = false;
                    if (jrb.isSelected()) {
                        set = true;
                    } else {
                        set = false;
                    }
                    if (set) {
                        // Disable Connection Definitions
                        Object jco = panel.getComponentByName("connection");
                        if (jco instanceof JComponent) {
                            ((JComponent)jco).setEnabled(false);
                        }
                        jco = panel.getComponentByName("connectionbttn");
                        if (jco instanceof JComponent) {
                            ((JComponent)jco).setEnabled(false);
                        }
                    }
                }
            });
        }

        comp = panel.getComponentByName("paramsoption");
        if (comp instanceof JRadioButton) {
            JRadioButton radio = (JRadioButton) comp;
            // Params mode: marks "_urloption" as "false", removes "url" from the map and from the
            // tags this panel handles, then clears and disables the url field so no URL text is
            // left over.
            radio.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    manager.values.put("_urloption", "false");
                    manager.values.remove("url");
                    addXmltags = new String [] { "name", "description", "connection"};
                    Object urlo = panel.getComponentByName("url");
                    if (urlo instanceof JComponent) {
                        ((JComponent)urlo).setEnabled(false);
                    }
                    if (urlo instanceof JTextField) {
                        ((JTextField)urlo).setText("");
                    }
                }
            });
        }
        comp = panel.getComponentByName("urloption");
        if (comp instanceof JRadioButton) {
            JRadioButton radio = (JRadioButton) comp;
            // URL mode: marks "_urloption" as "true", restores "url" to the handled tags, enables
            // the field and saves the current combo value under "_connection" in manager.values.
            radio.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    manager.values.put("_urloption", "true");
                    addXmltags = new String [] { "name", "description", "url", "connection"};
                    Object urlo = panel.getComponentByName("url");
                    if (urlo instanceof JComponent) {
                        ((JComponent)urlo).setEnabled(true);
                        Object val = getComponentValue("connection", manager.values);
                        manager.values.put("_connection", val);
                        String url = (String) manager.values.get("url");
                        String connection  = (String) manager.values.get("connection");
                        if ((url != null && url.length() > 0) || connection != null) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setValues(Map values) {
        // Returns early when CONNMETHOD is non-empty. The last statement of this method sets it,
        // so the widgets are filled from a given map only on the first call.
        String connMethod = (String)values.get("CONNMETHOD");
        if (connMethod != null && connMethod.length() > 0) {
            // Connection values have already been filled in
            return;
        }
        // Refills the combo before setComponentValue("connection") so that the stored connection
        // name is among the items and can be selected.
        populateConnection();
        if (values.get("url") != null && values.get("url").toString().trim().length() != 0) {
            values.put("_urloption", "true");
        } else {
            values.put("_urloption", "false");
        }
        setComponentValue("name", values);
        setComponentValue("description", values);
        setComponentValue("connection", values);
        setComponentValue("url", values);
        // In properties mode connMethod becomes non-empty. This lets the query-option branch below
        // fire when there is no connection and blocks the wizard default. With no connection, a
        // properties dialog selects the query option and a wizard selects the global option.
        if (manager instanceof PropertiesPanelManager) {
            connMethod = "CONNMETHOD";
        }
        String authen = (String) values.get("authentication");
        boolean duplicate = (manager.values.get("duplicate") != null) ;
        Object comp;
        // Same name lock as in init; the cast assumes the "name" component is a JTextField.
        if (manager.getName().startsWith("update") && (!duplicate)) {
            comp = panel.getComponentByName("name");
            ((JTextField)comp).setEnabled(false);
        }
        // Set values for userOption and connection
        String connection  = (String) values.get("connection");
        // The connection value picks the radio: a real name selects global and enables the
        // controls, USERCONNECTION selects user, and empty with connMethod set selects query;
        // every case except global disables the controls.
        if (connection != null && connection.length() > 0 
                && (! connection.equals(USERCONNECTION))) {
            // Select the GlobalOption
            comp = panel.getComponentByName(GLOBALOPTION);
            if (comp != null && comp instanceof JRadioButton) {
                ((JRadioButton)comp).setSelected(true);
            }
            comp = panel.getComponentByName("connection");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(true);
            }
            comp = panel.getComponentByName("connectionbttn");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(true);
            }
        }
        else {
            comp = panel.getComponentByName("connection");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(false);
            }
            comp = panel.getComponentByName("connectionbttn");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(false);
            }
        }

        // Select the User option
        if (connection != null && connection.length() > 0 
                && (connection.equals(USERCONNECTION))) {
            comp = panel.getComponentByName(USEROPTION);
            if (comp != null && comp instanceof JRadioButton) {
                ((JRadioButton)comp).setSelected(true);
            }
            comp = panel.getComponentByName("connection");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(false);
            }
            comp = panel.getComponentByName("connectionbttn");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(false);
            }
        }

        // Select the Query option
        if ((connection == null || connection.length() <= 0)
                && (connMethod != null && connMethod.length() > 0)) {
            comp = panel.getComponentByName(QUERYOPTION);
            if (comp != null && comp instanceof JRadioButton) {
                ((JRadioButton)comp).setSelected(true);
            }
            comp = panel.getComponentByName("connection");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(false);
            }
            comp = panel.getComponentByName("connectionbttn");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(false);
            }
        }

        // The user option needs the authentication page's host and port, so it is disabled when no
        // "authentication" value is present.
        if (authen == null || authen.length() <= 0) {
            // disable the useroption since authentication is not chosen
            comp = panel.getComponentByName(USEROPTION);
            if (comp != null && comp instanceof JRadioButton) {
                ((JRadioButton)comp).setEnabled(false);
            }
        }

        // A wizard creating a new definition, with neither marker nor connection, defaults to the
        // global option with the connection controls enabled.
        if (manager instanceof WizardPanelManager
                && (connMethod == null || connMethod.length() <= 0)
                && (connection == null || connection.length() <= 0)) {
            // Select the GlobalOption
            comp = panel.getComponentByName(GLOBALOPTION);
            if (comp != null && comp instanceof JRadioButton) {
                ((JRadioButton)comp).setSelected(true);
            }
            comp = panel.getComponentByName("connection");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(true);
            }
            comp = panel.getComponentByName("connectionbttn");
            if (comp != null && comp instanceof JComponent) {
                ((JComponent)comp).setEnabled(true);
            }
        }
        // Select the connection parameters/url option
        comp = panel.getComponentByName("paramsoption");
        Object otherComp = panel.getComponentByName("urloption");
        if (comp instanceof JRadioButton && otherComp instanceof JRadioButton) {
            JRadioButton r1 = (JRadioButton)comp;
            JRadioButton r2 = (JRadioButton)otherComp;
            // A null or "false" "_urloption" selects params and any other value selects URL. The
            // value is then written back as exactly "false" or "true", which is the form
            // setUrlOptionState and validate compare against.
            if ((values.get("_urloption") == null) || (values.get("_urloption").equals("false"))) {
                r1.setSelected(true);
                values.put("_urloption", "false");
                Object urlo = panel.getComponentByName("url");
                if (urlo instanceof JComponent) {
                    ((JComponent)urlo).setEnabled(false);
                }
            } else {
                r2.setSelected(true);
                values.put("_urloption", "true");
                Object urlo = panel.getComponentByName("url");
                if (urlo instanceof JComponent) {
                    ((JComponent)urlo).setEnabled(true);
                }
            }
        }

        // For the Authentication Definition, the name and description get
        // default values unless the user has defined them.
        String auth = (String)values.get("authenticationdef");
        // Only fills fields the user left empty, so a name typed earlier survives.
        if (auth != null) {
            comp = panel.getComponentByName("name");
            if (comp != null && comp instanceof JTextField) {
                String val = ((JTextField)comp).getText();
                if (val == null || val.length() <= 0) {
                    ((JTextField)comp).setText(DEFAULT_NAME);
                }
            }
            comp = panel.getComponentByName("description");
            if (comp != null && comp instanceof CCScrollPane) {
                // The description component is a CCScrollPane; its inner component is cast to
                // JTextArea to read and set the text.
                JTextArea jta = (JTextArea)((CCScrollPane)comp).getComp();
                String val = jta.getText();
                if (val == null || val.length() <= 0) {
                    jta.setText(DEFAULT_DESCRIPTION);
                }
            }
        }

        // tab labels
        String labelId = (String)values.get("name");
        // The definition name feeds both the "ldapname" component and the tab's icon and label.
        setComponentValue("ldapname", values.get("name"));
        setIconAndLabel (labelId, "ldap");

        // On an existing definition the radio for the mode not in use is disabled, so params and
        // URL mode cannot be switched in the properties dialog.
        if (manager instanceof PropertiesPanelManager) {
            String urlOption = (String) values.get("_urloption");
            if (urlOption != null && !urlOption.equals("false")) {
                comp =  panel.getComponentByName("paramsoption");
                if (comp != null && comp instanceof JComponent) {
                    ((JComponent)comp).setEnabled(false);
                }
            } else {
                comp =  panel.getComponentByName("urloption");
                if (comp != null && comp instanceof JComponent) {
                    ((JComponent)comp).setEnabled(false);
                }
            }
        }

        // Mark that the connection values have been filled in, so they are
        // not overwritten when the user switches between tabs
        values.put("CONNMETHOD", "CONNMETHOD");

    }

    @Override
    public void getValues(Map values) {
        // "id" mirrors "name". The global check runs before the user check: a non-global choice
        // first removes "connection", and then the user branch can set it to USERCONNECTION.
        getComponentValue("name", values);
        getComponentValue("description", values);
        getComponentValue("url", values);
        values.put("id", values.get("name"));
        Object comp = panel.getComponentByName(GLOBALOPTION);
        if (comp != null && comp instanceof JRadioButton &&
                ((JRadioButton)comp).isSelected()) {
            // Retrieve connection
            getComponentValue("connection", values);
            values.put("_useConDef", "true");
        }
        else {
            values.put("_useConDef", "false");
            values.remove("connection");
        }
        // User Connection
        comp = panel.getComponentByName(USEROPTION);
        if (comp != null && comp instanceof JRadioButton &&
                ((JRadioButton)comp).isSelected()) {
            // Same host and port copy as the user radio listener, repeated here because the
            // listener fires only when the button is clicked.
            values.put("connection", USERCONNECTION);
            values.put("port", values.get("_authPort"));
            values.put("host", values.get("_authHost"));
        }
        comp = panel.getComponentByName(QUERYOPTION);
        if (comp != null && comp instanceof JRadioButton &&
                ((JRadioButton)comp).isSelected()) {
            // For the query option "connection" was already removed by the non-global branch
            // above; removing it again leaves the map unchanged.
            values.remove("connection");
        }
    }

    /**
     * Repopulate the connection field and select the given connection.
     * @param conName
     */
    private void populateConnection(String conName) {
        // The current selection is read before populateConnection clears the items, because
        // clearing would lose it.
        if (conName == null) {
            Object cur = panel.getComponentByName("connection");
            if (cur instanceof JComboBox) {
                conName = (String)((JComboBox)cur).getSelectedItem();
            }
        }
        populateConnection();
        if (conName != null) {
            Object comp = null;
            comp = panel.getComponentByName("connection");
            if (comp != null && comp instanceof JComboBox) {
                JComboBox jcb = (JComboBox)comp;
                // If the name is not among the rebuilt items, a non-editable JComboBox keeps its
                // current selection, which is the blank first entry added after removeAllItems.
                jcb.setSelectedItem(conName);
            }
        }
    }

    /**
     * Populate the connection Jcombox field with all the LDAP connectiondefs
     */
    private void populateConnection() {
        // Rebuilds the list: a blank first entry, then the names of LDAP connection definitions
        // only, in the order GUIObject.compareById gives; other definition types are skipped. An
        // empty or null list leaves just the blank entry.
        Object comp = null;
        comp = panel.getComponentByName("connection");
        if (comp != null && comp instanceof JComboBox) {
            JComboBox jcb = (JComboBox)comp;
            jcb.removeAllItems();
            jcb.addItem("");
            OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
            if (ol != null && ol.getObjectArray().length > 0) {
                GUIObject[] conns =  ol.getObjectArray();
                Arrays.sort(conns, GUIObject.compareById);
                for (int i=0; i < conns.length; i++) {
                    GUIConnectionDefObject con = (GUIConnectionDefObject)conns[i];
                    ConnectionDef cd = (ConnectionDef)con.getBean();
                    if (cd instanceof LdapConnectionDef) {
                        jcb.addItem(cd.getName());
                    }
                }
            }
        }
    }

    /**
     * Remove other fields from the value map if the
     * URL button has been clicked instead of the params button
     * @param loAttribs
     */
    private void setUrlOptionState(String urlOption, Map loAttribs) {
        // If the url option has been chosen, then we should remove
        // the protocol, host, port, baseDN, returnattrs, etc, else remove
        // the url field
        if (urlOption != null && (urlOption.equals("true"))) {
            loAttribs.remove("protocol");
            loAttribs.remove("host");
            loAttribs.remove("port");
            loAttribs.remove("baseDn");
            loAttribs.remove("returnAttrs");
            loAttribs.remove("scope");
            loAttribs.remove("matchAttrs");
            loAttribs.remove("path");
            loAttribs.remove("query");
        } else {
            loAttribs.remove("url");
        }
    }

    @Override
    public void validate(Map values) throws GUIException {

        // setUrlOptionState runs before the VALIDATE_ALL return, so the map is pruned to one mode
        // even on save, where no checks run.
        String val = (String)values.get(VALIDATE_ALL);
        String urlOption = (String) values.get("_urloption");
        setUrlOptionState(urlOption, values);
        if (val != null && val.length() > 0) {
            // no validation during the save
            return;
        }
        // The name must be present and pass the Validator's name rules before any connection
        // checks.
        Validator v = new Validator(values);
        v.checkRequired("name");
        v.checkName("name");
        Object lo = values.get("ldapquerydef");
        String connection = (String)values.get("connection");
        String useConDef = (String)values.get("_useConDef");
        String url = (String)values.get("url");
        boolean userConn = (connection != null && connection.equals(USERCONNECTION));
        boolean duplicate = (manager.values.get("duplicate") != null) ;

        // Duplicate
        if (lo instanceof OrderedList &&
                ((OrderedList)lo).get((String)values.get("name")) != null
                && (manager instanceof WizardPanelManager || duplicate)) {
            throw getGUIException("msg.duplicateName", "name");
        }
        // connection cannot be blank if using the connection definition
        if (useConDef != null && useConDef.equals("true")
                && (connection != null && connection.equals(USERCONNECTION))){
            throw getGUIException("msg.NoConnection", "connection");
        }
        if (useConDef != null && useConDef.equals("true")
                && (connection == null || connection.length() <= 0)){
            throw getGUIException("msg.NoConnection", "connection");
        }

        // Copy port, host, protocol and bind info from the selected connection definition
        populateWithConnectionFields(connection);
        
        if (useConDef != null && useConDef.equals("false")) {
            // No validation here for the moment
        }

        // URL option has been chosen
        if (urlOption != null && urlOption.equals("true")) {
            // An empty URL goes through the single-argument helper and gives the required-field
            // message for "url".
            if (url == null || url.length() <= 0) {
                throw getGUIException("url");
            }
            URI juri = null;
            // The decoded form is what gets stored back in values; the re-encoded form is only
            // parsed by java.net.URI. A null from either step, or a parse failure, gives
            // msg.URLInvalid.
            url = GUICommonUtils.decodeURL(url);
            if (url == null) {
                throw getGUIException("msg.URLInvalid", "url");
            }
            values.put("url", url);
            url = GUICommonUtils.encodeURL(url);
            if (url == null) {
                throw getGUIException("msg.URLInvalid", "url");
            }
            try {
                juri = new URI(url);
            } catch (Exception ex) {
                throw getGUIException("msg.URLInvalid", "url");
            }
            String scheme = juri.getScheme();
            if (scheme != null && (!scheme.equals("ldap") && !scheme.equals("ldaps"))) {
                throw getGUIException("msg.URLInvalid", "url");
            }
            // The url host should match up with the host from connection
            if (useConDef != null && useConDef.equals("true") && (connection != null && connection.length() > 0)) {
                // The host in the URL must equal the definition's host exactly (String.equals, so
                // case-sensitive). A null on either side is also a mismatch, and both hosts are
                // passed to the message.
                String uhost = juri.getHost();
                String chost = getConnectionHost(connection);
                if (uhost == null || chost == null) {
                    throw new GUIException("msg.ConnectionHostMisMatch", chost, uhost);
                }
                else if (!uhost.equals(chost)) {
                    throw new GUIException("msg.ConnectionHostMisMatch", chost, uhost);
                }
                // Five slots, all zero except the ones set to -1, are passed to
                // setSupportedPanels. In URL mode slot 1 is always -1, and slot 2 is also -1 when
                // a connection definition or the user connection supplies the host.
                int[] intArray = new int[5];
                initArray(intArray);
                intArray[1] = -1;
                intArray[2] = -1;
                moveToPanel(intArray);
            }
            else if (userConn) {
                // use the host and port from the SSO Authentication page
                int[] intArray = new int[5];
                initArray(intArray);
                intArray[1] = -1;
                intArray[2] = -1;
                moveToPanel(intArray);
            }
            else {
                int[] intArray = new int[5];
                initArray(intArray);
                intArray[1] = -1;
                moveToPanel(intArray);
            }


        }
        else if (urlOption == null || urlOption.length() <= 0 || urlOption.equals("false")){
            // The url option is not chosen; host, protocol and port
            // come from the connection definition and are not validated here
            if (useConDef != null && useConDef.equals("true") && (connection != null && connection.length() > 0)) {
                int[] intArray = new int[5];
                initArray(intArray);
                intArray[2] = -1;
                moveToPanel(intArray);
            }
            else if (userConn) {
                // use the host and port from the SSO Authentication page
                int[] intArray = new int[5];
                initArray(intArray);
                intArray[2] = -1;
                moveToPanel(intArray);
            }
            else {
                int[] intArray = new int[5];
                initArray(intArray);
                moveToPanel(intArray);
            }
        }
    }

    // Handy helper functions
    private GUIConnectionDefObject getConnectionBean (String connection) {
        // Looks the name up in the connection definition list; a null name gives null without a
        // lookup.
        OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
        GUIConnectionDefObject con = null;
        if (connection != null) {
            con = (GUIConnectionDefObject)ol.get(connection);
        }
        return con;
    }

    /**
     * Returns the host of the named definition, or null when the name is null or not found.
     */
    private String getConnectionHost (String connection) {
        String host = null;
        GUIConnectionDefObject guiCon = getConnectionBean(connection);
        if (guiCon != null) {
            ConnectionDef cd = (ConnectionDef)guiCon.getBean();
            host = cd.getHost();
        }
        return host;
    }

    private Object buildUrlFromConnection (String connection) {
        String url = "";
        GUIConnectionDefObject guiCon = getConnectionBean(connection);
        if (guiCon != null) {
            ConnectionDef cd = (ConnectionDef)guiCon.getBean();
            url = cd.getProtocol() + "://" + cd.getHost() + ":" + cd.getPort() + "/";
            if (cd instanceof LdapConnectionDef) {
                LdapConnectionDef lcd = (LdapConnectionDef)cd;
                url = url + lcd.getPrincipal() + "?" + lcd.getBaseDn();
            }
        }
        return url;
    }

    private void populateWithConnectionFields(String connection) {
        // Writes port (as its string form), host and protocol of the named definition into
        // manager.values. For LDAP definitions it also copies the bind settings into the
        // "spbibindInfo" object, creating that object on first use.
        OrderedList ol = GUIProxy.getInstance().getconnectiondefList();
        GUIConnectionDefObject con = null;
        if (connection != null) {
            con = (GUIConnectionDefObject)ol.get(connection);
        }
        if (con != null) {
            ConnectionDef cd = (ConnectionDef)con.getBean();
            manager.values.put("port", cd.getPort().toString());
            manager.values.put("host", cd.getHost());
            manager.values.put("protocol", cd.getProtocol());
            if (cd instanceof LdapConnectionDef) {
                LdapConnectionDef lconn = (LdapConnectionDef) cd;
                // create the bind info object if needed.
                Object so = manager.values.get("spbibindInfo");
                if (so == null) {
                    manager.values.put("spbibindInfo", so = new GUIServicePrincipalBindInfoObject(""));
                }
                Map connAttribs = ((GUIServicePrincipalBindInfoObject)so).getAttributes();
                connAttribs.put("principal", lconn.getPrincipal());
                connAttribs.put("password", lconn.getPassword());
                connAttribs.put("ldapVer", lconn.getLdapVer());
                connAttribs.put("authMethod", lconn.getAuthMethod());
                connAttribs.put("startTls", lconn.getStartTls());
                connAttribs.put("referral", lconn.getReferral());
                connAttribs.put("sslInfo", lconn.getSslInfo());
                // clientAlias is taken from the SSL info when there is one and removed otherwise,
                // so an alias copied from an earlier definition does not remain.
                Object sso = connAttribs.get("sslInfo");
                if (sso != null) {
                    String clientAlias = ((SslInfo)sso).getClientAlias();
                    connAttribs.put("clientAlias", clientAlias);
                } else {
                    connAttribs.remove("clientAlias");
                }
            }
        }
    }

    private void removeConnectionFields(String connection) {
        // Clears the three connection fields that populateWithConnectionFields sets; the bind info
        // object is left as is.
        manager.values.remove("port");
        manager.values.remove("host");
        manager.values.remove("protocol");
    }


    // Helper Functions for exceptions
    private GUIException getGUIException (String tagName) {
        // Required-field error whose argument is the localized label looked up under "tagName."
        // plus the field tag; setTagName records which field failed.
        GUIException ex = new GUIException ("msg.RequiredField",
                rf.getMessageString("tagName."+tagName));
        ex.setTagName(tagName);
        return ex;
    }

    /**
     * Error with a given message key, attached to the given field.
     */
    private GUIException getGUIException (String msgTag, String fieldTag) {
        GUIException ex = new GUIException (msgTag);
        ex.setTagName(fieldTag);
        return ex;
    }

    private void initArray (int[] array){
        for(int i=0; i<array.length; i++){
            array[i] = 0;
        }
    }
    // Wizard and properties panel
    private void moveToPanel(int[] array){
        // Only a WizardPanelManager gets setSupportedPanels; for a PropertiesPanelManager nothing
        // is called. Any exception is caught and ignored, so validation still finishes.
        try{
            if (manager instanceof WizardPanelManager) {
                WizardPanelManager wp = (WizardPanelManager)manager;
                wp.setSupportedPanels(array);
            } else if (manager instanceof PropertiesPanelManager) {
                PropertiesPanelManager pm = (PropertiesPanelManager)manager;
            }
        }catch(Exception ex){
        }
    }

    @Override
    public String getHelpId() {
        // Fixed help topic id for this tab, the same in wizard and properties mode.
        return "QueryWizGen";
    }
}
