/*
 * Turns one raw SSP event message string into a statistic record, and all parsing happens inside
 * the constructor. The constructor passes the text to the superclass and then to parseData, which
 * routes by closing tag. Heartbeats fill in the node name, version, OS and a list of engine
 * statuses, each holding its adapters. Audit messages that contain a sysInfo block yield audit
 * info, before and after config objects and a message id. Anything else is only logged, and both
 * parsed routes set the record date and UTC offset from a time element before the interface
 * getters expose the fields.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.mq.MQStatisticAbstract;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.SSPConfigObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The data, logger, eventType, nodeName, nodeVersion, osType and utcDeltaSeconds fields used below
 * are not declared in this class, so they come from MQStatisticAbstract.
 */
public class SSPStatistic extends MQStatisticAbstract {

    public static final String EVENT_ELEMENT_PREFIX = "SSP"; // Event specific message element prefix
    /**
     * Expected layout of time elements: date, time with milliseconds, a space and a signed
     * four-digit zone such as -0500. setDateAndUtcDelta also cuts the offset out of the last five
     * characters, so both steps depend on this trailing zone.
     */
    public static final String SSP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS Z";

    /**
     * The formatter is an instance field rather than a static one, so each statistic parses with
     * its own SimpleDateFormat, whose parse state is mutable.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(SSP_DATE_FORMAT);

    /**
     * Only processHeartBeat adds to this list, so it stays empty for audit and unknown events.
     */
    private List<SSPEngineStatus> engineStatuses = new ArrayList<SSPEngineStatus>();

    /**
     * Set by setDateAndUtcDelta; the current time is used instead when the time element is missing
     * or cannot be parsed.
     */
    private Date date;
    /**
     * Assigned only in processAudit, so it remains null for heartbeats and unknown messages.
     */
    private SSPAuditInfo auditInfo;
    /**
     * Both config objects are built by SSPConfigObject.getInstance in processAudit. For a create
     * only afterObject has source text, and for a delete only beforeObject does.
     */
    private ConfigObject beforeObject;
    private ConfigObject afterObject;
    /**
     * Chosen from the config object according to the audit operation. It stays null for
     * heartbeats, unknown messages and audits that processAudit rejects.
     */
    private String messageID;
    
    /**
     * Sample audit event whose nested auditEvent has a sysInfo block with a delete operation and a
     * configData block. parseData therefore routes it to processAudit, and main uses it as input.
     */
    public static final String SSPGA = "<auditEvent encrypted=\"n\" signed=\"n\">" + 
            "    <time>2015-01-15 22:55:51.13</time>" + 
            "    <sessionId>2</sessionId>" + 
            "    <msg>" + 
            "        <msgID>AUD0102I</msgID>" + 
            "        <msgText>SessionId: 2 - Configuration object definition for copyOfCD_Adapter2 deleted.</msgText>" + 
            "        <condCode>0</condCode>" + 
            "        <auditData>" + 
            "            <auditEvent>" + 
            "                <time>2015-01-15 16:55:51.013 -0600</time>" + 
            "                <sysInfo>" + 
            "                    <objectType>cdAdapter</objectType>" + 
            "                    <objectName>copyOfCD_Adapter2</objectName>" + 
            "                    <userid>admin</userid>" + 
            "                    <operation>delete</operation>" + 
            "                    <sessionId>2</sessionId>" + 
            "                    <createdBy>admin</createdBy>" + 
            "                    <createdTimestamp>2014-08-12 09:52:45.000 -0500</createdTimestamp>" + 
            "                    <lastModifiedBy>admin</lastModifiedBy>" + 
            "                    <lastModifiedTimestamp>2015-01-15 16:55:23.000 -0600</lastModifiedTimestamp>" + 
            "                    <lockedBy>admin</lockedBy>" + 
            "                    <lockedTimestamp>2015-01-15 16:55:49.000 -0600</lockedTimestamp>" + 
            "                </sysInfo>" + 
            "                <configData>" + 
            "                    <description><![CDATA[Updated description 9-25 2]]></description>" + 
            "                    <encryptionLevel>true</encryptionLevel>" + 
            "                    <engines/>" + 
            "                    <listenPort>63366</listenPort>" + 
            "                    <logLevel>WARN</logLevel>" + 
            "                    <maxSessions>22</maxSessions>" + 
            "                    <name>copyOfCD_Adapter2</name>" + 
            "                    <netmap>cdnetmap</netmap>" + 
            "                    <netmapKey>nodename</netmapKey>" + 
            "                    <pingResponse>12</pingResponse>" + 
            "                    <properties>" + 
            "                        <property>" + 
            "                            <name>prop1</name>" + 
            "                            <value>one</value>" + 
            "                        </property>" + 
            "                    </properties>" + 
            "                    <protocol>cd</protocol>" + 
            "                    <psOutPortrange>1000-20000</psOutPortrange>" + 
            "                    <sessionTimeout>93</sessionTimeout>" + 
            "                    <standardRoute>nodename</standardRoute>" + 
            "                    <urlRoutingType>standardRouting</urlRoutingType>" + 
            "                </configData>" + 
            "            </auditEvent>" + 
            "        </auditData>" + 
            "    </msg>" + 
            "</auditEvent>";

    /**
     * Sample heartbeat with three engines. The first has no adapterStatuses element and a Stopped
     * status, the second lists six running adapters of different protocols, and the third has an
     * empty adapterStatuses element.
     */
    public static final String H0 = "<heartBeatEvent>" + 
            "<time>2014-09-16 13:36:50.808 -0500</time>" + 
            "<cmName>SSP-CM</cmName>" + 
            "<cmOS>Linux</cmOS>" + 
            "<cmVersion>3.4.2.0</cmVersion>" + 
            "<cmBuild>54</cmBuild>" + 
            "<engineStatuses>" + 
            "<engineStatus>" + 
            "<cmVersionId>14</cmVersionId>" + 
            "<engineName>qasles11_62222</engineName>" + 
            "<message>Engine is currently unreachable</message>" + 
            "<status>Stopped</status>" + 
            "<versionId></versionId>" + 
            "</engineStatus>" + 
            "<engineStatus>" + 
            "<adapterStatuses>" + 
            "<adapterStatus>" + 
            "<dateStarted>2014-09-16 10:18:35.682 -0500</dateStarted>" + 
            "<listenPort>61364</listenPort>" + 
            "<message></message>" + 
            "<name>CD_Adapter1</name>" + 
            "<protocol>cd</protocol>" + 
            "<status>Running</status>" + 
            "</adapterStatus>" + 
            "<adapterStatus>" + 
            "<dateStarted>2014-09-16 10:18:35.922 -0500</dateStarted>" + 
            "<listenPort>61365</listenPort>" + 
            "<message></message>" + 
            "<name>CD_Adapter2</name>" + 
            "<protocol>cd</protocol>" + 
            "<status>Running</status>" + 
            "</adapterStatus>" + 
            "<adapterStatus>" + 
            "<dateStarted>2014-09-16 10:18:35.688 -0500</dateStarted>" + 
            "<listenPort>62222</listenPort>" + 
            "<message></message>" + 
            "<name>FTP_Adapter1</name>" + 
            "<protocol>ftp</protocol>" + 
            "<status>Running</status>" + 
            "</adapterStatus>" + 
            "<adapterStatus>" + 
            "<dateStarted>2014-09-16 10:18:35.919 -0500</dateStarted>" + 
            "<listenPort>61180</listenPort>" + 
            "<message></message>" + 
            "<name>HTTP_Adapter1</name>" + 
            "<protocol>http</protocol>" + 
            "<status>Running</status>" + 
            "</adapterStatus>" + 
            "<adapterStatus>" + 
            "<dateStarted>2014-09-16 10:18:35.918 -0500</dateStarted>" + 
            "<listenPort>61700</listenPort>" + 
            "<message></message>" + 
            "<name>PeSIT_Adapter1</name>" + 
            "<protocol>pesit</protocol>" + 
            "<status>Running</status>" + 
            "</adapterStatus>" + 
            "<adapterStatus>" + 
            "<dateStarted>2014-09-16 10:18:35.913 -0500</dateStarted>" + 
            "<listenPort>61122</listenPort>" + 
            "<message></message>" + 
            "<name>SFTP_Adapter1</name>" + 
            "<protocol>sftp</protocol>" + 
            "<status>Running</status>" + 
            "</adapterStatus>" + 
            "</adapterStatuses>" + 
            "<cmVersionId>170</cmVersionId>" + 
            "<dateLastUpdated>2014-09-16 10:18:35.922 -0500</dateLastUpdated>" + 
            "<dateStarted>2014-09-16 10:18:25.904 -0500</dateStarted>" + 
            "<engineName>qasles11_61111</engineName>" + 
            "<message>Version 3.4.2.0</message>" + 
            "<status>Running</status>" + 
            "<versionId>170</versionId>" + 
            "</engineStatus>" + 
            "<engineStatus>" + 
            "<adapterStatuses></adapterStatuses>" + 
            "<cmVersionId>2</cmVersionId>" + 
            "<dateLastUpdated>2014-09-16 10:18:34.847 -0500</dateLastUpdated>" + 
            "<dateStarted>2014-09-16 10:18:31.698 -0500</dateStarted>" + 
            "<engineName>qasles11_3</engineName>" + 
            "<message>Version 3.4.2.0</message>" + 
            "<status>Running</status>" + 
            "<versionId>2</versionId>" + 
            "</engineStatus>" + 
            "</engineStatuses>" + 
            "</heartBeatEvent>";

    /**
     * Heartbeat with CM name, version and build but no engineStatuses or cmOS elements, so no
     * engine statuses can be collected from it.
     */
    public static final String H1 = "<?xml version=\"1.0\"?>" + "<heartBeatEvent>" + "<time>2014-06-20 09:34:039.997 -0600</time>"
            + "<cmName>SSP-CM</cmName>" + "<cmVersion>3.4.2.0</cmVersion>" + "<cmBuild>03</cmBuild>" + "</heartBeatEvent>";

    /**
     * Heartbeat with one running engine and an empty adapterStatuses element. Its dateLastUpdated
     * and message values contain tab characters.
     */
    public static final String H2 = "<heartBeatEvent>" + "<time>2014-06-20 16:40:040.615 -0500</time>" + "<cmName>SSP-CM</cmName>"
            + "<cmVersion>3.4.2.0</cmVersion>" + "<cmBuild>03</cmBuild>" + "<engineStatuses>" + "<engineStatus>"
            + "<adapterStatuses></adapterStatuses>" + "<cmVersionId>1</cmVersionId>"
            + "<dateLastUpdated>2014-06-20 16:39:00.093\t-0500</dateLastUpdated>" + "<dateStarted>2014-06-20 16:37:25.101 -0500</dateStarted>"
            + "<engineName>engine1</engineName>" + "<message>Version\t3.4.2.0F2</message>" + "<status>Running</status>"
            + "<versionId>1</versionId>" + "</engineStatus>" + "</engineStatuses>" + "</heartBeatEvent>";

    /**
     * H3 and H4 describe the same engine and adapter. The adapter is Pending with a "Starting..."
     * message here and Running with an empty message in H4.
     */
    public static final String H3 = "<heartBeatEvent>" + "<time>2014-06-20 17:09:010.656 -0500</time>" + "<cmName>SSP-CM</cmName>"
            + "<cmVersion>3.4.2.0</cmVersion>" + "<cmBuild>03</cmBuild>" + "<engineStatuses>" + "<engineStatus>" + "<adapterStatuses>"
            + "<adapterStatus>" + "<dateStarted>2014-06-20 17:09:05.661 -0500</dateStarted>" + "<listenPort>1363</listenPort>"
            + "<message>Starting...</message>" + "<name>cdproxyAdapter</name>" + "<protocol>cd</protocol>" + "<status>Pending</status>"
            + "</adapterStatus>" + "</adapterStatuses>" + "<cmVersionId>2</cmVersionId>"
            + "<dateLastUpdated>2014-06-20 17:09:05.661 -0500</dateLastUpdated>" + "<dateStarted>2014-06-20 16:37:25.101 -0500</dateStarted>"
            + "<engineName>engine1</engineName>" + "<message>Version 3.4.2.0F2</message>" + "<status>Running</status>"
            + "<versionId>2</versionId>" + "</engineStatus>" + "</engineStatuses>" + "</heartBeatEvent>";

    public static final String H4 = "<heartBeatEvent>" + "<time>2014-06-20 17:19:010.679 -0500</time>" + "<cmName>SSP-CM</cmName>"
            + "<cmVersion>3.4.2.0</cmVersion>" + "<cmBuild>03</cmBuild>" + "<engineStatuses>" + "<engineStatus>" + "<adapterStatuses>"
            + "<adapterStatus>" + "<dateStarted>2014-06-20 17:09:05.661 -0500</dateStarted>" + "<listenPort>1363</listenPort>"
            + "<message></message>" + "<name>cdproxyAdapter</name>" + "<protocol>cd</protocol>" + "<status>Running</status>"
            + "</adapterStatus>" + "</adapterStatuses>" + "<cmVersionId>2</cmVersionId>"
            + "<dateLastUpdated>2014-06-20 17:09:05.661 -0500</dateLastUpdated>" + "<dateStarted>2014-06-20 16:37:25.101 -0500</dateStarted>"
            + "<engineName>engine1</engineName>" + "<message>Version 3.4.2.0F2</message>" + "<status>Running</status>"
            + "<versionId>2</versionId>" + "</engineStatus>" + "</engineStatuses>" + "</heartBeatEvent>";

    /**
     * A1 and A2 are audit events with a msg block but no auditData or sysInfo. parseData finds no
     * sysInfo in them and passes them to processUnknown.
     */
    public static final String A1 = "<?xml version=\"1.0\"?>" + "<auditEvent timestamp=\"1400512728381\" encrypted=\"n\" signed=\"n\">"
            + "<localTime>2014-05-19 10:18:48.381 -0500</localTime>" + "<utc>2014-05-19 15:18:48.381</utc>" + "<msg>"
            + "<msgID>AUD0127I</msgID>" + "<msgText>Service [ManagedExecutor] started successfully.</msgText>"
            + "<condCode>0</condCode>" + "</msg>" + "</auditEvent>";

    public static final String A2 = "<?xml version=\"1.0\"?>" + "<auditEvent timestamp=\"1400512775610\" encrypted=\"n\" signed=\"n\">"
            + "<localTime>2014-05-19 10:19:35.610 -0500</localTime>" + "<utc>2014-05-19 15:19:35.610</utc>" + "<msg>"
            + "<msgID>AUD0111E</msgID>" + "<msgText>CM background agent is unable to connect to Engine engine1.</msgText>"
            + "<condCode>8</condCode>" + "</msg>" + "</auditEvent>";

    /**
     * This audit carries userid, operation and a list of changed fields inside auditData but has
     * no sysInfo element. It is therefore handled as unknown rather than by processAudit.
     */
    public static final String A3 = "<?xml version=\"1.0\"?>" + "<auditEvent timestamp=\"1400517351261\" encrypted=\"n\" signed=\"n\">"
            + "<localTime>2014-05-19 11:35:51.261 -0500</localTime>" + "<utc>2014-05-19 16:35:51.261</utc>" + "<msg>"
            + "<msgID>AUD0103I</msgID>" + "<msgText>Configuration object definition for engine1 updated.</msgText>"
            + "<condCode>0</condCode>" + "<auditData>" + "<userid>admin</userid>" + "<operation>update</operation>" + "<configData>"
            + "<objectName>engine1</objectName>" + "<objectType>EngineDef</objectType>" + "<changes>" + "<changedField>"
            + "<fieldName>lastModifiedTimestamp</fieldName>" + "<type>String</type>" + "<oldValue>2014-05-19 11:32:44 AM</oldValue>"
            + "<newValue>2014-05-19 11:35:51 AM</newValue>" + "</changedField>" + "<changedField>" + "<fieldName>lockedBy</fieldName>"
            + "<type>String</type>" + "<oldValue>admin</oldValue>" + "<newValue></newValue>" + "</changedField>" + "<changedField>"
            + "<fieldName>lockedTimestamp</fieldName>" + "<type>String</type>" + "<oldValue>2014-05-19 11:35:51 AM</oldValue>"
            + "<newValue></newValue>" + "</changedField>" + "<changedField>" + "<fieldName>status</fieldName>" + "<type>String</type>"
            + "<oldValue>locked</oldValue>" + "<newValue></newValue>" + "</changedField>" + "<changedField>"
            + "<fieldName>verStamp</fieldName>" + "<type>Long</type>" + "<oldValue>3</oldValue>" + "<newValue>4</newValue>"
            + "</changedField>" + "</changes>" + "</configData>" + "</auditData>" + "</msg>" + "</auditEvent>";

    /**
     * HB1 and HB2 put engineStatus directly under heartBeatEvent with no engineStatuses wrapper or
     * cmName. Their dates use dots and carry no zone suffix.
     */
    public static final String HB1 = "<?xml version=\"1.0\"?>" + "<heartBeatEvent>" + "<engineStatus>" + "<adapterStatuses>"
            + "<adapterStatus>" + "<dateStarted>2014.05.14 08:50:13</dateStarted>" + "<listenPort>1365</listenPort>" + "<message></message>"
            + "<name>cdproxy1365</name>" + "<protocol>cd</protocol>" + "<status>Running</status>" + "</adapterStatus>"
            + "</adapterStatuses>" + "<dateLastUpdated>2014.05.14 08:50:13</dateLastUpdated>"
            + "<dateStarted>2014.05.14 08:49:13</dateStarted>" + "<engineName>engine1</engineName>"
            + "<message>Version 3.4.1.7F6+PMQ</message>" + "<status>Running</status>" + "<versionId>2</versionId>" + "</engineStatus>"
            + "</heartBeatEvent>";

    public static final String HB2 = "<?xml version=\"1.0\"?>" + "<heartBeatEvent>" + "<engineStatus>" + "<adapterStatuses>"
            + "<adapterStatus>" + "<dateStarted>2014.05.19 11:16:16</dateStarted>" + "<listenPort>1365</listenPort>" + "<message></message>"
            + "<name>cdproxy1365</name>" + "<protocol>cd</protocol>" + "<status>Running</status>" + "</adapterStatus>"
            + "<adapterStatus>" + "<dateStarted></dateStarted>" + "<listenPort>4665</listenPort>" + "<message></message>"
            + "<name>cdproxy4665</name>" + "<protocol>cd</protocol>" + "<status>Stopped</status>" + "</adapterStatus>" + "</adapterStatuses>"
            + "<dateLastUpdated>2014.05.19 11:32:48</dateLastUpdated>" + "<dateStarted>2014.05.19 11:15:58</dateStarted>"
            + "<engineName>engine1</engineName>" + "<message>Version 3.4.1.7F6+PMQ</message>" + "<status>Running</status>"
            + "<versionId>3</versionId>" + "</engineStatus>" + "</heartBeatEvent>";

    /**
     * The whole message is parsed here, so every getter reflects parsing done in the constructor.
     */
    public SSPStatistic(String data, Logger logger) {
        super(data, logger);
        // Field initializers such as dateFormat and engineStatuses run after super returns and
        // before this call, so parseData can rely on them being created.
        parseData(data);
    }

    private void parseData(String data) {

        // Heartbeats are checked first, so any text containing a closing heartBeatEvent tag is
        // treated as a heartbeat even if it also contains auditEvent markup.
        if (data.contains("</heartBeatEvent>")) {
            processHeartBeat(data);

        } else if (data.contains("</auditEvent>")) {
            // Only audits with a sysInfo block are processed. Audits like A1 and A3 lack one and
            // fall through to processUnknown.
            String auditInfoString = XMLUtil.extractElement("sysInfo", data);
            if (auditInfoString != null) {
                processAudit(data, auditInfoString);
            }
            else {
                processUnknown(data);
            }

        } else {
            processUnknown(data);
        }

    }

    /**
     * Unrecognized events only produce a debug log line; eventType and the other fields keep their
     * defaults.
     */
    private void processUnknown(String data) {
        if (logger.isDebug()) {
            // The pipes around the data make leading or trailing whitespace in the message visible
            // in the log.
            logger.debug("SSPStatistic UnknownEvent: |" + data + "|");
        }
    }

    /**
     * Builds SSPAuditInfo from the sysInfo text, sets the date, picks the config sections to read
     * from the operation code, and builds the config objects. It then picks the message id from
     * whichever object the operation produced.
     */
    private void processAudit(String data, String auditInfoString) {

        // The audit event type is set before any validation, so an audit rejected below still
        // reports type 100 but keeps null config objects and message id.
        eventType = 100;

        auditInfo = new SSPAuditInfo(auditInfoString);

        String auditEventString = XMLUtil.extractElement("auditEvent", data);
        // The time is read from the extracted auditEvent text rather than from the whole message.
        setDateAndUtcDelta(auditEventString);
        
        // Determine if audit event is supported and handle accordingly. For an object
        // Create or Delete, look for the "configData" element.  For an Update, look for
        // the "afterUpdate" and "beforeUpdate" elements.
        String afterObjectString = null;
        // Whichever of the two strings the chosen case leaves null is still passed to getInstance
        // below, which is how a create ends up with only an after object and a delete with only a
        // before object.
        String beforeObjectString = null;
        // Operation codes as the switch uses them: 0 for create, 1 for delete and 3 for update.
        // Any other value, including 2, is logged and leaves the config objects and message id
        // null.
        switch (auditInfo.getOperation()) {
            case 0:
                afterObjectString = XMLUtil.extractElement("configData", data);
                break;
            case 1:
                beforeObjectString = XMLUtil.extractElement("configData", data);
                break;
            case 3:
                afterObjectString = XMLUtil.extractElement("afterUpdate", data);
                beforeObjectString = XMLUtil.extractElement("beforeUpdate", data);
                break;
            default:
                logger.warn("SSPStatistic Audit event not processed due to lack of support for operation specified: " + data);
                return;
        }

        beforeObject = SSPConfigObject.getInstance(auditInfo.getType(), auditInfo.getName(), beforeObjectString);
        afterObject = SSPConfigObject.getInstance(auditInfo.getType(), auditInfo.getName(), afterObjectString);

        // Processing stops only when neither object could be built; getInstance returning null is
        // treated as an unsupported object type.
        if (beforeObject == null && afterObject == null) {
            logger.warn("SSPStatistic Audit event not processed due to lack of support for object type specified: " + data);
            return;
        }
        
        // Set the "message id" that identifies this type of event.
        switch (auditInfo.getOperation()) {
            case 0:
                messageID = ((SSPConfigObject)afterObject).getCreatedObjectMessageID();
                break;
            case 1:
                messageID = ((SSPConfigObject)beforeObject).getDeletedObjectMessageID();
                break;
            case 3:
                messageID = ((SSPConfigObject)afterObject).getUpdatedObjectMessageID();
                break;
            default:
         }
        
    }

    /**
     * Collects CM-level fields from the heartbeat, then builds one SSPEngineStatus per
     * engineStatus element and one SSPAdapterStatus per adapterStatus inside it. Engines and
     * adapters are stored in the order they appear.
     */
    private void processHeartBeat(String xml) {

        // 99 marks a heartbeat, against 100 for an audit, and main tests getEventType against 100.
        eventType = 99;

        // extract the engine statuses element from the xml - this makes the other statuses easier to handle.
        String engineStatusesString = XMLUtil.extractElement("engineStatuses", xml);
        // The CM-level lookups below then run on text that no longer holds the engine blocks,
        // which reuse tags such as status, message and dateStarted.
        xml = XMLUtil.deleteElement(xml, "engineStatuses", engineStatusesString);

        nodeName = XMLUtil.extractElement("cmName", xml);
        nodeVersion = XMLUtil.extractElement("cmVersion", xml) + " Build " + XMLUtil.extractElement("cmBuild", xml);
        osType = XMLUtil.extractElement("cmOS", xml);
        // The date and offset come from the heartbeat's own time element, read after the engine
        // blocks have been removed.
        setDateAndUtcDelta(xml);

        List<String> engineStatusesXML = XMLUtil.extractElements("engineStatus", engineStatusesString);

        for (String engineStatusXML : engineStatusesXML) {

            // extract the adapter statuses element from the xml - this makes the other statuses easier to handle.
            String adapterStatusesString = XMLUtil.extractElement("adapterStatuses", engineStatusXML);
            // In the samples, adapter entries use the same status, message and dateStarted tags as
            // their engine and come before the engine's own elements. Removing the adapter block
            // keeps the engine lookups below from reading an adapter's value.
            engineStatusXML = XMLUtil.deleteElement(engineStatusXML, "adapterStatuses", adapterStatusesString);

            SSPEngineStatus engine = new SSPEngineStatus();
            engine.setName(XMLUtil.extractElement("engineName", engineStatusXML));
            engine.setStatus(XMLUtil.extractElement("status", engineStatusXML));
            engine.setLastPushed(XMLUtil.extractElement("dateLastUpdated", engineStatusXML));
            engine.setMessage(XMLUtil.extractElement("message", engineStatusXML));
            engine.setVersion(XMLUtil.extractElement("versionId", engineStatusXML));
            // Version and CM version are stored as the raw element text; an empty element such as
            // the first engine's versionId in H0 is passed through unchanged.
            engine.setCmVersion(XMLUtil.extractElement("cmVersionId", engineStatusXML));
            engine.setDateStarted(XMLUtil.extractElement("dateStarted", engineStatusXML));

            // The adapters are read from the block saved before deletion, not from the trimmed
            // engine text.
            List<String> adapterStatuses = XMLUtil.extractElements("adapterStatus", adapterStatusesString);

            for (String adapterStatus : adapterStatuses) {

                SSPAdapterStatus adapter = new SSPAdapterStatus();
                adapter.setStatus(XMLUtil.extractElement("status", adapterStatus));
                adapter.setName(XMLUtil.extractElement("name", adapterStatus));
                adapter.setType(XMLUtil.extractElement("protocol", adapterStatus));
                adapter.setPort(XMLUtil.extractElement("listenPort", adapterStatus));
                adapter.setMessage(XMLUtil.extractElement("message", adapterStatus));
                // Each adapter records its owning engine's name, so it can be identified without a
                // reference to the engine.
                adapter.setEngineName(engine.getName());
                adapter.setDateStarted(XMLUtil.extractElement("dateStarted", adapterStatus));

                engine.addAdapter(adapter);
            }

            engineStatuses.add(engine);
        }

    }

    /**
     * Parses the time element into date and derives utcDeltaSeconds from the trailing zone. With
     * "-0500" the sign is "-", hours "05" and minutes "00", so (5*60+0)*60 = 18000, negated to
     * -18000; "+0530" gives 19800.
     */
    private void setDateAndUtcDelta(String xml) {
        String dateString = XMLUtil.extractElement("time", xml);
        try {
            // Parsing comes first, so when it throws, utcDeltaSeconds is not updated and keeps its
            // previous value.
            date = dateFormat.parse(dateString);
            int dateStringLength = dateString.length();
            // The offset is cut from fixed positions counted from the end, so the zone must be the
            // last five characters in sign-plus-HHMM form.
            String plusMinus = dateString.substring(dateStringLength - 5, dateStringLength - 4);
            String hourString = dateString.substring(dateStringLength - 4, dateStringLength - 2);
            String minString = dateString.substring(dateStringLength - 2, dateStringLength);
            utcDeltaSeconds = (Integer.valueOf(hourString)*60 + Integer.valueOf(minString)) * 60;
            if ("-".equals(plusMinus)) {
                utcDeltaSeconds *= -1;
            }
        } catch (Exception e) {
            logger.error("Invalid date value " + dateString + " in message: " + data, e);
            date = new Date();
        }

    }

    // SSP Specific Getters and Convenience Methods

    public List<SSPEngineStatus> getEngineStatuses() {
        // This returns the internal list itself, so changes made by a caller change this
        // statistic's engine list.
        return engineStatuses;
    }

    public SSPAuditInfo getAuditInfo() {
        return auditInfo;
    }

    /**
     * Null for heartbeats, for creates and for audits rejected in processAudit.
     */
    public ConfigObject getBeforeObject() {
        return beforeObject;
    }

    /**
     * Null for heartbeats, for deletes and for rejected audits.
     */
    public ConfigObject getAfterObject() {
        return afterObject;
    }

    @Override
    public String toString() {
        // The raw message text held by the superclass is returned unchanged, not a formatted
        // summary.
        return data;
    }

    // Interface required methods never set or used by SSP

    @Override
    public String getProcessQueue() {
        // SSP events carry no process queue, so this always returns null.
        return null;
    }

    // Interface required methods with values common to all SSP events

    @Override
    public Date getRecordDate() {
        // This never returns null once the constructor has finished date parsing, because a failed
        // parse substitutes the current time.
        return date;
    }

    @Override
    public String getMessageId() {
        // Set only for create, delete and update audits that yield a config object. Heartbeats and
        // unknown events return null.
        return messageID;
    }

    @Override
    public String getMessageText() {
        return null;
    }

    @Override
    public int getEventType() {
        // Returns 99 for heartbeats and 100 for audits that reached processAudit. Unknown events
        // return whatever default the inherited field holds.
        return eventType;
    }

    @Override
    public String getServerName() {
        // The transfer-related accessors from here through getLocalNode return fixed null or false
        // values for every SSP event.
        return null;
    }

    @Override
    public String getProcessName() {
        return null;
    }

    @Override
    public String getProcessNumber() {
        return null;
    }

    @Override
    public String getBytesTransferred() {
        return null;
    }

    @Override
    public String getFileSize() {
        return null;
    }

    @Override
    public String getSourceFileName() {
        return null;
    }

    @Override
    public String getDestFileName() {
        return null;
    }

    @Override
    public String getSubmitterId() {
        return null;
    }

    @Override
    public boolean isLocalNodeReceiving() {
        return false;
    }

    @Override
    public String getFromNode() {
        return null;
    }

    @Override
    public String getLocalNode() {
        return null;
    }

    @Override
    public String getOSType() {
        // Filled from cmOS only for heartbeats; audit and unknown events leave the inherited value
        // untouched.
        return osType;
    }

    @Override
    public String getNodeVersion() {
        // Only heartbeats set this, as version plus " Build " plus build number.
        return nodeVersion;
    }

    @Override
    public String getNodeName() {
        // The CM name from a heartbeat; it is not set for audits.
        return nodeName;
    }

    @Override
    public int getUtcDeltaSecs() {
        // Seconds east of UTC taken from the time element's zone, negative for zones west of UTC.
        return utcDeltaSeconds;
    }

    // For testing...
    public static void main(String args[]) {
        System.out.println("Howdy Alex");

        // Builds a statistic from the sample audit with a null logger and prints its parsed
        // fields.
        SSPStatistic s = new SSPStatistic(SSPGA, null);
        
        System.out.println(s);

        // 100 is the event type processAudit assigns, so this branch shows the before and after
        // config objects for audit samples.
        if (100 == s.getEventType()) {
            System.out.println("It's an audit event");
            System.out.println("Before object: " + s.getBeforeObject());
            System.out.println("After  object: " + s.getAfterObject());
        } else {
            System.out.println("It's not an audit event");
        }

        System.out.println(s.getEventType());
        System.out.println(s.getRecordDate());
        System.out.println(s.getNodeName());
        System.out.println(s.getNodeVersion());
        System.out.println(s.getUtcDeltaSecs());
        // For this audit sample the list is empty, since only heartbeats add engine statuses.
        System.out.println(s.getEngineStatuses());

    }
}
