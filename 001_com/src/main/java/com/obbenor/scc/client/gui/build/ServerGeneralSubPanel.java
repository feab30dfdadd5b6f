/*
 * Manages the "general" sub-panel of a server dialog: service id, description and server type,
 * plus OS, version and combined status messages in the properties dialog. Its behaviour depends on
 * the kind of PanelManager. A WizardPanelManager uses the base panel and lets the service id be
 * read back from the form. Other managers build the serverproperties.general panel and show a type
 * label derived from manager values. getValues passes the map through
 * ControlCenterProxy.translateValues after collecting the fields, and validate rejects a duplicate
 * service id for the addserver manager.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class ServerGeneralSubPanel extends SubPanel {
    public ServerGeneralSubPanel(final PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[]{
                "typeOfServer", "serviceId", "desc"
        };
        // Properties dialogs list _typeName instead of typeOfServer.
        if (manager instanceof PropertiesPanelManager)
            addXmltags = new String[]{
                    "_typeName", "serviceId", "desc"
            };
    }

    @Override
    public void init() {
        if (manager instanceof WizardPanelManager)
            super.init();
        else {
            // Non-wizard managers build the panel directly and make it read-only when the manager
            // is.
            panel = CCPanelBuilder.buildCustomPanel("serverproperties.general");
            if (manager.isReadOnly())  {
                setReadOnly();
            }
        }
        Object serviceIdObj = panel.getComponentByName("serviceId");
        if (serviceIdObj instanceof JTextField) {
            JTextField name = (JTextField) serviceIdObj;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(25));
        }

        Object descObj = panel.getComponentByName("desc");
        if (descObj instanceof JTextField) {
            JTextField desc = (JTextField) descObj;
            ((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    @Override
    public void setValues(Map values) {
        // When serviceType is present, the map is translated in place before any field is read
        // from it.
        if (values.get("serviceType") != null)
            ControlCenterProxy.getInstance().translateValues("service", (HashMap) values);

        // A missing serviceId becomes an empty string, so the component and the icon label both
        // receive a value.
        if (values.get("serviceId") == null)
            values.put("serviceId", "");
        setComponentValue("serviceId", values);
        if (manager instanceof WizardPanelManager) {
            setComponentValue("serviceType", values);
        } else {
            // Outside the wizard the type shows _typeName, with a suffix chosen from logType when
            // cattype is absent: IIS, XFER and W3C give " - IIS", " - xferlog" and " - W3C". With
            // no logType, serviceType 4 adds " - z/OS or WS_FTP ". For example, _typeName "X" with
            // logType XFER shows "X - xferlog".
            setComponentValue("serviceType", values.get("_typeName"));
            String type = manager.getValue("cattype");
            if (type == null) {
                type = manager.getValue("logType");
                if (type != null) {
                    if ("IIS".equals(type)) {
                        setComponentValue("serviceType", values.get("_typeName") + " - " + "IIS");
                    } else if ("XFER".equals(type)) {
                        setComponentValue("serviceType", values.get("_typeName") + " - " + "xferlog");
                    } else if ("W3C".equals(type)) {
                        setComponentValue("serviceType", values.get("_typeName") + " - " + "W3C");
                    }
                } else {
                    if (manager.getValue("serviceType").equalsIgnoreCase("4"))
                        setComponentValue("serviceType", values.get("_typeName") + " - z/OS or WS_FTP ");
                }
            }
        }
        setComponentValue("desc", values);

        if (manager instanceof PropertiesPanelManager) {
            // For serviceType 5 the OS comes from osType; other types read systemOS and
            // systemVersion from the map under their own names.
            if (manager.getValue("serviceType").equals("5")) {
                setComponentValue("systemOS", values.get("osType"));
                setComponentValue("systemVersion", values.get("systemVersion"));
            } else {
                setComponentValue("systemOS", values);
                setComponentValue("systemVersion", values);
            }
            // Joins _message, _licenseMessage and _logonMessage with newlines, skipping missing or
            // empty ones; only "a" and "c" present gives "a\nc".
            StringBuffer sysMsg = new StringBuffer();
            if (values.containsKey("_message") && values.get("_message") != null && values.get("_message").toString().length() > 0) {
                sysMsg.append(values.get("_message").toString());
            }
            if (values.containsKey("_licenseMessage") && values.get("_licenseMessage") != null && values.get("_licenseMessage").toString().length() > 0) {
                if (sysMsg.toString().length() > 0)
                    sysMsg.append("\n");
                sysMsg.append(values.get("_licenseMessage").toString());
            }
            if (values.containsKey("_logonMessage") && values.get("_logonMessage") != null && values.get("_logonMessage").toString().length() > 0) {
                if (sysMsg.toString().length() > 0)
                    sysMsg.append("\n");
                sysMsg.append(values.get("_logonMessage").toString());
            }

            setComponentValue("_message", sysMsg.toString());

        }

        String serviceId = (String) values.get("serviceId");
        String type = (String) values.get("_type");
        setIconAndLabel(serviceId, type);
    }

    /**
     * Only the wizard reads serviceId back, trimming surrounding spaces; desc is read in every
     * case.
     */
    @Override
    public void getValues(Map values) {
        if (manager instanceof WizardPanelManager) {
            getComponentValue("serviceId", values);
            String id = (String) values.get("serviceId");
            values.put("serviceId", id.trim());
        }

        getComponentValue("desc", values);
        // get the correct agent type
        ControlCenterProxy.getInstance().translateValues("service", (HashMap) values);
    }

    /**
     * For the addserver manager, a node already registered under the trimmed service id raises
     * msg.duplicateServerName tagged on serviceId, before the description is checked.
     */
    @Override
    public void validate(Map values) throws CCException {
        Validator validator = new Validator((HashMap) values);
        validator.checkRequired("serviceId");
        validator.checkNodeId("serviceId");
        String managerName = manager.getName();
        if (managerName.equals("addserver")) {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            String nodeId = manager.getValue("serviceId");
            if (cc.getNode(nodeId.trim()) != null) {
                CCException ccex = new CCException("msg.duplicateServerName");
                ccex.setTagName("serviceId");
                throw ccex;
            }
        }
        validator.checkDescription("desc");
    }
}
