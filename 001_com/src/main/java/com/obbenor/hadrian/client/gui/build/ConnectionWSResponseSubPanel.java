/*
 * A sub-panel that edits the verification and decryption certificate names of a web-services
 * connection definition's response interceptor. init builds the panel, then copies the
 * interceptor's two certificates into the definition's attribute map and into the manager's shared
 * values. setValues first fills the two combo boxes from GUIProxy's trust and key certificate
 * lists, then shows the stored choices. getValues reads the choices back into the attributes,
 * writes them onto the interceptor and copies them into the values map. setValues and getValues
 * act only when the "connectiondef" entry is a GUIWebServicesConnectionDefObject; otherwise they
 * return without changes.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.SeaWSResponseInterceptor;
import com.obbenor.hadrian.client.gui.data.GUIWebServicesConnectionDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.util.AbstractValidator;
import com.obbenor.hadrian.common.util.HttpQueryDefValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

public class ConnectionWSResponseSubPanel extends EASubPanel implements Constants {

    private final List signFields = new ArrayList();
    private final List encFields = new ArrayList();
    private String filter;
    private ConnectionWSResponseSubPanel currentUrl;

    /**
     * The default filter "http-wsResponse" is also the panel name handed to the superclass, which
     * EASubPanel.init uses as the resource prefix for building the panel.
     */
    public ConnectionWSResponseSubPanel(PanelManager manager) {
        this(manager, "http-wsResponse");
    }

    public ConnectionWSResponseSubPanel(PanelManager manager, String filter) {
        super(manager, filter);
        setFilter(filter);
        currentUrl = this;
    }

    public void init() {
        // EASubPanel.init creates panel, so it must run before anything here looks up components
        // on it.
        super.init();

        // Populate certificate attributes
        Object lo = manager.values.get("connectiondef");
        Map nloAttribs = null;
        Map loAttribs = null;
        // Only a web-services definition supplies the attribute map that holds the interceptor and
        // its certificates.
        if (lo instanceof GUIWebServicesConnectionDefObject) {
            nloAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
        }

        loAttribs = nloAttribs;
        addXmltags = new String[]{"verificationCertificate", "decryptionCertificate"};

        // Do we have an object?
        SeaWSResponseInterceptor rs = (SeaWSResponseInterceptor) nloAttribs.get("seaWSResponseInterceptor");
        // Creating and storing the interceptor when it is absent means getValues later finds this
        // same instance in the attribute map.
        if (rs == null) {
            rs = new SeaWSResponseInterceptor();
            nloAttribs.put("seaWSResponseInterceptor", rs);
        }
        // The certificates go into both the definition's attributes and the manager's shared
        // values, so the fields shown and the values read by the manager start from the
        // interceptor's current settings.
        nloAttribs.put("verificationCertificate", rs.getVerificationCertificate());
        nloAttribs.put("decryptionCertificate", rs.getDecryptionCertificate());
        manager.values.put("verificationCertificate", rs.getVerificationCertificate());
        manager.values.put("decryptionCertificate", rs.getDecryptionCertificate());
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setValues(Map values) {
        // Populate Keystore Attributes
        Object lo = values.get("connectiondef");
        Map loAttribs = null;
        if (lo instanceof GUIWebServicesConnectionDefObject) {
            loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
            addXmltags = new String[]{"verificationCertificate", "decryptionCertificate"};
            // The combo boxes are refilled before setComponentValue runs, so the stored
            // certificate name is among the listed items when it is selected.
            populateCerts();
        }

        if (loAttribs == null) {
            return;
        }

        setComponentValue("verificationCertificate", loAttribs);
        setComponentValue("decryptionCertificate", loAttribs);

        // The panel label comes from the "id" entry of the values map and is paired with the "crl"
        // icon key.
        String labelId = (String) values.get("id");
        setIconAndLabel(labelId, "crl");
    }

    public void getValues(Map values) {
        // Populate Keystore Attributes
        Object lo = values.get("connectiondef");
        Map loAttribs = null;
        if (lo instanceof GUIWebServicesConnectionDefObject) {
            loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
            addXmltags = new String[]{"verificationCertificate", "decryptionCertificate"};
        }

        if (loAttribs == null) {
            return;
        }

        // Copying the combo choices into the attributes first lets the next steps read the edited
        // names back and store them on the interceptor.
        getComponentValue("verificationCertificate", loAttribs);
        getComponentValue("decryptionCertificate", loAttribs);

        // Do we have an object?
        SeaWSResponseInterceptor rs = (SeaWSResponseInterceptor) loAttribs.get("seaWSResponseInterceptor");
        // As in init, a missing interceptor is created and stored so the edited certificates have
        // an object to live on.
        if (rs == null) {
            rs = new SeaWSResponseInterceptor();
            loAttribs.put("seaWSResponseInterceptor", rs);
        }

        rs.setDecryptionCertificate((String) loAttribs.get("decryptionCertificate"));
        rs.setVerificationCertificate((String) loAttribs.get("verificationCertificate"));

        rs.setDecryptionCertificate((String) loAttribs.get("decryptionCertificate"));
        rs.setVerificationCertificate((String) loAttribs.get("verificationCertificate"));

        // The values map receives the interceptor's certificates after they are set, so it matches
        // what the interceptor now holds.
        values.put("verificationCertificate", rs.getVerificationCertificate());
        values.put("decryptionCertificate", rs.getDecryptionCertificate());
    }

    public String getHelpId() {
        if (filter.equals("url")) {
            return "CRL_DefWizard";
        } else {
            return "CRL_DefWizard";
        }
    }


    public void validate(Map values) throws GUIException {
        Object lo = values.get("connectiondef");
        Map loAttribs = null;
        AbstractValidator av = null;
        if (lo instanceof GUIWebServicesConnectionDefObject) {
            loAttribs = ((GUIWebServicesConnectionDefObject) lo).getAttributes();
            av = new HttpQueryDefValidator();
        }

        Validator validator = new Validator(loAttribs);
    }

    /**
     * initCombo leaves the component untouched when the list is null or empty, when the component
     * is null, or when it is not a JComboBox. Otherwise it replaces every item with a blank entry
     * followed by each name in list order. For example, ["a", "b"] gives the items "", "a", "b",
     * so the blank entry lets the user choose no certificate.
     */
    private void initCombo(List certs, Object o) {
        if (certs == null || !(certs.size() > 0)) {
            return;
        } else if (o == null) {
            return;
        }

        if (o != null && (o instanceof JComboBox)) {
            JComboBox jcb = (JComboBox) o;
            jcb.removeAllItems();
            jcb.addItem("");
            for (int i = 0; i < certs.size(); i++) {
                String cert = (String) certs.get(i);
                jcb.addItem(cert);
            }
        }
    }

    /**
     * The verification box is filled from the trust certificates and the decryption box from the
     * key certificates, both fetched from the GUIProxy singleton each time this runs.
     */
    private void populateCerts() {
        Object o = null;
        List l;

        // fill in the trust certificates
        l = GUIProxy.getInstance().getTrustCertsList();
        o = panel.getComponentByName("verificationCertificate");
        initCombo(l, o);

        // fill in the key certificates
        l = GUIProxy.getInstance().getKeyCertsList();
        o = panel.getComponentByName("decryptionCertificate");
        initCombo(l, o);
    }
}
