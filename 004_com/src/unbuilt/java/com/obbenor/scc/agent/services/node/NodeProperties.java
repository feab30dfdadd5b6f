/*
 * Builds an XML DOM document with a "service" root that holds one child element per property read
 * from a NodeService, and returns it as a string. The constructor stores the node and then calls
 * initializeProperties right away. That method fills the document through the addPropertyElement
 * overloads and addCDataPropertyElement, and every one of them appends to the shared root field,
 * so root must be created before any of them runs. getProperties serializes this one document each
 * time it is called; nothing shown here rebuilds it afterwards.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.SCCNotification;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class NodeProperties {
    protected NodeService node;
    protected Document properties;
    protected Element root;
    String s;
    /**
     * Set during initializeProperties and reused for the push attempt, validate attempt and
     * successful push dates, so after construction it holds the last of these dates read.
     */
    Date d;
    int i;

    /**
     * The document is built inside the constructor, so node must be non-null and its getters
     * usable at that point; a subclass that overrides initializeProperties runs before its own
     * field initializers.
     */
    public NodeProperties(
            NodeService node) {
        this.node = node;
        initializeProperties();
    }

    protected void initializeProperties() {
        // The same format from SCCNotification is applied to all three license dates below.
        DateFormat df = SCCNotification.getDateFormat();
        properties = XMLUtil.createDomDocument();
        root = properties.createElement("service");
        properties.appendChild(root);

        // The String overload drops null values, so a missing element in the output means its
        // getter returned null.
        addPropertyElement("maxCompletedProcs", node.getMaxCompletedProcessesToCache());
        addPropertyElement("maxProcessQueueEventSize", node.getMaxProcessQueueEventSize());
        addPropertyElement("desc", node.getDescription());
        addPropertyElement("serviceId", node.getServiceId());
        // Concatenating with an empty string never yields null, so this element and the other +""
        // values are always written.
        addPropertyElement("serviceType", node.getNodeType()+"");
        addPropertyElement("serviceClass", node.getNodeServiceClass());
        addPropertyElement("contact", node.getContact());
        addPropertyElement("contactName", node.getContactName());
        addPropertyElement("contactPhone", node.getContactPhone());
        addPropertyElement("contactEMail", node.getContactEMail());
        addPropertyElement("nodeName", node.getNodeName());
        // With no time zone set, the element still appears, holding "Unknown".
        addPropertyElement("serverTimeZoneId", (node.getTimeZone() != null) ? node.getTimeZone().getID() : "Unknown");
        addPropertyElement("skipProcessStepInfo", new Boolean(node.getSkipProcessStepInfo()).toString());
        addPropertyElement("applyMetadataRules", node.isMetadataProcessingEnabled()+"");
        addPropertyElement("licenseExpiryWarning", node.getLicenseExpiryWarning()+"");
        addPropertyElement("osType", node.getNodeOSType());
        addPropertyElement("licenseMgmtSupported", node.isSupportsLicenseManagement()+"");
        addPropertyElement("licenseEnabled", node.isLicenseEnabled()+"");
        addPropertyElement("lastLicenseIdSuccessfullyPushed",
                node.getLastLicenseIdSuccessfullyPushed());
        addPropertyElement("lastLicenseVersionSuccessfullyPushed",
                node.getLastLicenseVersionSuccessfullyPushed());

        d = node.getLastLicensePushAttempt();
        // A null date is passed on as a null string, so the element is left out instead of being
        // written empty.
        addPropertyElement("lastLicensePushAttempt",
                (d == null) ? null : df.format(d));

        i = node.getLastLicensePushRC();
        // Negative return codes are left out; for example, -1 writes nothing while 0 writes "0".
        if (i >= 0)
            addPropertyElement("lastLicensePushRC", i);

        // A CDATA section keeps markup characters in the result text as they are instead of
        // escaping them.
        addCDataPropertyElement("lastLicensePushResults",
                node.getLastLicensePushResults());

        d = node.getLastLicenseValidateAttempt();
        addPropertyElement("lastLicenseValidateAttempt",
                (d == null) ? null : df.format(d));

        i = node.getLastLicenseValidateRC();
        if (i >= 0)
            addPropertyElement("lastLicenseValidateRC", i);

        addCDataPropertyElement("lastLicenseValidateResults",
                node.getLastLicenseValidateResults());

        d = node.getLastLicenseSuccessfulPush();
        addPropertyElement("lastLicenseSuccessfulPush",
                (d == null) ? null : df.format(d));

        addPropertyElement("licenseId", node.getLicenseId());
        addPropertyElement("licenseVersion", node.getLicenseVersion());
        // Unlike the other values, the status is dereferenced here, so getNodeStatus must not
        // return null.
        addPropertyElement("nodeStatus", node.getNodeStatus().toString());

        Message[] msgs = node.getNodeMessages();
        if (msgs != null && msgs.length > 0) {
            // The loop index is local and does not touch field i. The names count from zero, so
            // three messages give nodeMessage0 to nodeMessage2, and a null entry leaves a gap in
            // the numbering.
            for (int i = 0; i < msgs.length; i++) {
                Message msg = msgs[i];
                addPropertyElement("nodeMessage" + Integer.toString(i),
                        (msg == null) ? null : msg.getMessage());
            }
        }

        addPropertyElement("tracingEnabled", node.isTracingEnabled()+"");
        addPropertyElement("gmtDelta", node.getUtcDelta()+"");

        // When no agent is registered, neither notManaged nor notMonitored is written.
        if (SCCAgentContext.getSCCAgent() != null) {
            // A configuration node limit below 1 forces notManaged to "true" whatever the node
            // reports; for example, a limit of 0 gives true.
            boolean b = SCCAgentContext.getSCCAgent().
                getConfigurationNodeLimit() < 1;
            addPropertyElement("notManaged",
                    Boolean.valueOf(b || !node.isManaged()).toString());
            boolean c = SCCAgentContext.getSCCAgent().
                getManagedNodeLimit() < 1;
            addPropertyElement("notMonitored",
                    Boolean.valueOf(c || !node.isMonitored()).toString());
        }
        // Indices run from 1 to 10 inclusive, giving serverMetaData1 to serverMetaData10, and null
        // entries are skipped.
        for (int i=1; i<=10; i++){
              addPropertyElement("serverMetaData"+i,
                      node.getServerMetaData(i));
          }

        addPropertyElement("minVersionAge", node.getMinVersionAgeXML());
        addPropertyElement("versionCount", node.getVersionCountXML());
        addPropertyElement("synchObjectTime", node.getSynchObjectTimeXML());
        addPropertyElement("certificateExpiry", node.getCertificateExpiryXML());
        addPropertyElement("securePlusVersion", node.getSecurePlusVersion());
        addPropertyElement("securePlusEnabled", Boolean.toString(node.isSecurePlusEnabled()));
        addPropertyElement("notMonitorFileAgents", Boolean.toString(!node.isMonitorAssociatedFileAgents()));
        addPropertyElement("canHaveFileAgents", Boolean.toString(node.isCanHaveFileAgents()));
        addPropertyElement("dontPopulateStatsTable", node.getDontPopulateStatsTableXML());
        List<MonitoredQueueInfo> mQueueList = node.getMonitoredQueueList();
        // The list must be non-null; an empty list adds no monitoredQueueList element at all.
        if(mQueueList.size() > 0){
            Element monitoredQueueList = properties.createElement("monitoredQueueList");
            root.appendChild(monitoredQueueList);
            for(int i = 0; i < mQueueList.size(); i++){
                // Each queue element gets name, limit and monitor children, in that order.
                Element queueElement = properties.createElement("queue");
                
                Element nameElement = properties.createElement("name");
                // This text node is created directly rather than through addPropertyElement, so a
                // null queue name is not skipped here.
                Text queueNameText = properties.createTextNode(mQueueList.get(i).getQueueName());
                nameElement.appendChild(queueNameText);
                queueElement.appendChild(nameElement);
                
                Element queueLimitElement = properties.createElement("limit");
                Text dataPathText = properties.createTextNode(Integer.toString(mQueueList.get(i).getQueueLimit()));
                queueLimitElement.appendChild(dataPathText);
                queueElement.appendChild(queueLimitElement);
                
                Element queueMonitorElement = properties.createElement("monitor");
                Text queueMonitorText = properties.createTextNode(Boolean.toString(mQueueList.get(i).isQueueMonitored()));
                queueMonitorElement.appendChild(queueMonitorText);
                queueElement.appendChild(queueMonitorElement);
  
                monitoredQueueList.appendChild(queueElement);
            }
        }
    }
    
    /**
     * The numeric overloads convert the number and then delegate, so they always produce an
     * element.
     */
    protected void addPropertyElement(String element, int value) {
        addPropertyElement(element, Integer.toString(value));
    }
    protected void addPropertyElement(String element, long value) {
        addPropertyElement(element, Long.toString(value));
    }

    /**
     * Unlike the text variant, this method does not check value for null before creating the
     * section.
     */
    protected void addCDataPropertyElement(String element, String value) {
        Element ele = properties.createElement(element);
        Text val = properties.createCDATASection(value);
        ele.appendChild(val);
        root.appendChild(ele);
    }

    protected void addPropertyElement(String element, String value) {
        if (value != null) {
            Element ele = properties.createElement(element);
            Text val = properties.createTextNode(value);
            ele.appendChild(val);
            root.appendChild(ele);
        }
    }

    /**
     * On an IOException the caller gets the exception's text in place of XML, so the result has to
     * be inspected to tell the two apart.
     */
    public String getProperties() {
        String propertiesString = null;
        try {
            propertiesString = XMLUtil.documentToString(properties);
        } catch (IOException e) {
            propertiesString = e.toString();
        }
        return propertiesString;
    }
}
