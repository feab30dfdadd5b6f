package com.obbenor.hadrian.client.gui.ldap;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.ConfirmSubPanel;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Properties dialog for an existing LDAP query definition, the counterpart of
 * AddLDAPQueryDefWizard. The query is held by its owner's list, not by the server: saving
 * replaces the attributes of the list's entry of the same id, and getData gives the saved query
 * (null when the dialog was closed without saving).
 */
public class LDAPQueryDefProperties extends PropertiesPanelManager implements Constants {

    ResourcesFactory rf = ResourcesFactory.getInstance();
    OrderedList defList = null;
    GUILdapQueryDefObject data = null;
    private String id;

    public LDAPQueryDefProperties(CCDialog dialog, Map attribs, OrderedList list) {
        // The attributes are copied, so a cancelled dialog leaves the caller's map unchanged.
        super("updateldap", dialog, prepare(attribs, list));
        this.defList = list;
        this.id = (String) values.get("id");
    }

    private static Map prepare(Map attribs, OrderedList list) {
        HashMap values = new HashMap(attribs);
        values.put("ldapquerydef", list);
        Object url = values.get("url");
        values.put("_urloption", ((url != null) && (url.toString().trim().length() != 0)) ? "true" : "false");
        return values;
    }

    /**
     * A query that has a url gets only the connection panel after the general one; one without
     * a url gets the url and the connection panels.
     */
    protected void createSubPanels() {
        addSubPanel(new LDAPQueryDefGeneralSubPanel(this));
        Object url = values.get("url");
        if ((url == null) || (url.toString().trim().length() == 0)) {
            addSubPanel(new LDAPQueryDefURLSubPanel(this));
        }
        addSubPanel(new LDAPQueryDefConnSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));
    }

    public void onHelp(ActionEvent e) {
        if (currentSubPanel == null) {
            return;
        }
        String helpId = "LDAPQ_Properties";
        if ((getCurrentSubPanel() != null) && (getCurrentSubPanel().getHelpId() != null)
                && (getCurrentSubPanel().getHelpId().trim().length() > 0)) {
            helpId = getCurrentSubPanel().getHelpId();
        }
        EAGUIMainApp.getMainApp().displayHelp(helpId, e);
    }

    /**
     * Keeps one form of the query location and stores the "min:sec" time limit in milliseconds,
     * as the wizard does.
     */
    public void doSave(Map values) throws GUIException {
        Object option = values.get("_urloption");
        if ((option != null) && (option.toString().equals("true"))) {
            values.remove("protocol");
            values.remove("host");
            values.remove("port");
            values.remove("baseDn");
            values.remove("returnAttrs");
            values.remove("scope");
            values.remove("matchAttrs");
        } else {
            values.remove("url");
        }

        long seconds = 0;
        String timeLimit = (String) values.get("timeLimitInMs");
        if (timeLimit != null) {
            String[] parts = timeLimit.split(":");
            if ((parts.length > 0) && (parts[0] != null) && (parts[0].length() > 0)) {
                parts[0] = parts[0].replaceAll("_", "");
                if (parts[0].length() > 0) {
                    seconds += Integer.parseInt(parts[0]) * 60;
                }
            }
            if ((parts.length > 1) && (parts[1] != null) && (parts[1].length() > 0)) {
                parts[1] = parts[1].replaceAll("_", "");
                if (parts[1].length() > 0) {
                    seconds += Integer.parseInt(parts[1]);
                }
            }
        }
        values.put("timeLimitInMs", "" + seconds * 1000);
        values.remove("CONNMETHOD");
        values.remove("ldapquerydef");

        GUIObject old = ((defList != null) && (id != null)) ? defList.get(id) : null;
        if (old instanceof GUILdapQueryDefObject) {
            data = (GUILdapQueryDefObject) old;
            data.setAttributes(values);
            data.changed();
        } else {
            data = new GUILdapQueryDefObject((String) values.get("id"));
            data.setAttributes(values);
            if (defList != null) {
                defList.add(data);
            }
        }
    }

    public GUILdapQueryDefObject getData() {
        return data;
    }

    public void onSave(ActionEvent e) {
        try {
            SubPanel subpanel = getCurrentSubPanel();
            subpanel.getValues(getValues());
            subpanel.validate(values);
            setT(null);
            validateAll();
            doSave(values);
            dialog.dispose();
        } catch (GUIException ex) {
            if (EAGUIMain.isSocketError(ex.getMessage())) {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            } else {
                showErrorMessage(ex);
            }
        } catch (Throwable t) {
            showErrorMessage(GUIException.create(t.getMessage()));
        }
    }
}
