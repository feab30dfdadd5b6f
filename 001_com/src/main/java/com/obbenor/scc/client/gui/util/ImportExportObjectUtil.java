/*
 * Decrypts an export file with a caller-supplied passphrase, parses the resulting XML and groups
 * the exported objects into lists keyed by object-type index, ready for a later import step. init
 * must run first: it reads and decrypts the file, strips XML declarations, builds the DOM, and
 * stores the DOM and a cached XPath helper in fields. It then checks the passphrase stored in the
 * XML against the given one and fills objectsToImport. For each type index an XPath query selects
 * nodes, and each node becomes an ImportExportObject holding the type, an id taken from the node's
 * XML, and the node's serialized text.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.ImportExportObject;
import com.obbenor.component.common.ImportExportObjectImpl;
import com.obbenor.component.common.ImportExportUtilConstants;
import com.obbenor.component.common.ObjectTypeUtil;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.gui.tools.CryptoUtil;
import com.obbenor.scc.common.MessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds parse state in instance fields between calls, so the document, the XPath helper and the
 * collected objects all belong to one import file at a time.
 */
public class ImportExportObjectUtil {
    
    /**
     * DOM of the decrypted export, set only by setXpathHelper; initImportObjects passes it as the
     * context node for every XPath query.
     */
    Document doc;
    /**
     * Built over doc and null until setXpathHelper succeeds, so init and main both call
     * setXpathHelper before initObjectsToImport.
     */
    CachedXPathHelper xpathHelper;

    /**
     * This method initializes this object by:
     * 1) Decrypting the contents with the specified passphrase
     * 2) Verify the passphrase in the export file matches what the user provided
     * 3) Initializes the objects to be imported
     */
    public String init(String importFileName, String passphrase) throws Exception {
        String comment = null;

        // The existence check comes before any read, so a bad path is reported with message
        // CIEU013E naming the file rather than as a read failure.
        File importFile = new File(importFileName);
        if (!importFile.exists()) {
            String msg = MessageUtil.formatMessage("CIEU013E", importFileName);
            throw new Exception(msg);
        }

        // The same passphrase is used both as the decryption key and as the value compared below,
        // so both the decryption and the stored passphrase must match.
        String xml = CryptoUtil.decryptString(passphrase, readFile(importFile));
        setXpathHelper(xml);

        // The decrypted XML must carry its own passphrase element; a missing or empty value fails
        // with CIEU012E, and any difference, including letter case, fails with CIEU011E.
        String importFilePassphrase = xpathHelper.getStringVal("/export/passphrase");
        if (importFilePassphrase == null || importFilePassphrase.length() == 0) {
            String msg = MessageUtil.formatMessage("CIEU012E");
            throw new Exception(msg);
        }

        if (!passphrase.equals(importFilePassphrase)) {
            String msg = MessageUtil.formatMessage("CIEU011E");
            throw new Exception(msg);
        }

        // Read after the passphrase checks, so a caller only gets the comment from a file whose
        // passphrase matched.
        comment = xpathHelper.getStringVal("/export/comment");

        // Runs last because it relies on doc and xpathHelper set by setXpathHelper above.
        initObjectsToImport(passphrase);
        return comment;
    }

    /**
     * The reluctant match removes each XML declaration on its own, wherever it sits; a declaration
     * anywhere but the very start would make the text ill-formed, as with the one nested inside
     * users in main. Because the dot does not match line breaks, a declaration split across lines
     * is left in place.
     */
    private String scrubData(String xml) {
        xml = xml.replaceAll("<\\?xml.*?\\?>", "");
        return xml;
    }

    private String readFile(File importFile) throws Exception {

        // Any read failure becomes a CIEU014E exception. Only the cause's localized message is
        // kept, inside the new message text. The lines are joined with no separator, so the
        // encrypted hex text decodes even when it is wrapped or ends with a line break.
        StringBuffer sb = new StringBuffer();
        try {
            sb = FileUtil.readFile(importFile, false);
        } catch (Exception e) {
            String msg = MessageUtil.formatMessage("CIEU014E", e.getLocalizedMessage());
            throw new Exception(msg);
        }
        return sb.toString();
    }

    /**
     * Declarations are stripped before parsing; a parse failure becomes CIEU015E carrying only the
     * cause's localized message, and in that case xpathHelper is not rebuilt.
     */
    private void setXpathHelper(String xml) throws Exception {
        xml = scrubData(xml);
        try {
            doc = XMLUtil.getDocument(xml);
        } catch (Exception e) {
            String msg = MessageUtil.formatMessage("CIEU015E", e.getLocalizedMessage());
            throw new Exception(msg);
        }
        xpathHelper = new CachedXPathHelper(doc);
    }

    /**
     * Keyed by type index from 0 to TOTAL_OBJECTS - 1. Each pass of the loop puts a new list, so
     * running init again replaces the list for each type instead of adding to it. A skipped type
     * still gets an entry, holding an empty list.
     */
    Map<Integer, List<ImportExportObject>> objectsToImport = new HashMap<Integer, List<ImportExportObject>>();
    
    /**
     * loops through each of the object types and attempts to populate each one's corresponding
     * List<ImportExportObject> for importing 
     * @throws Exception
     */
    private void initObjectsToImport(String passphrase) throws Exception {
        
        // OBJECT_LIST and OBJECT_XPATH_LIST are both looked up with the same index, so their
        // entries must line up by type and each must cover every index below TOTAL_OBJECTS.
        for (int objectType = 0; objectType < ImportExportUtilConstants.TOTAL_OBJECTS; objectType++) {
            
            String objectTypeString = ImportExportUtilConstants.OBJECT_LIST.get(objectType);
            String objectXpath = ImportExportUtilConstants.OBJECT_XPATH_LIST.get(objectType);

            List<ImportExportObject> importObjects = new ArrayList<ImportExportObject>();
            System.out.println("Going to read in all the " + objectTypeString + " via xpath expression " + objectXpath);
            
            // Type 12 queries nothing and keeps an empty list. Types 16 and 17 run one query per
            // suffix, each suffix appended to the base path, and gather all matches into the same
            // list. Any index not listed throws, which stops init and leaves entries for earlier
            // types in the map.
            switch (objectType) {
            
                case 12:
                    System.out.println("Unable to deal with " + objectTypeString + " currently, so skipping any that may be there");
                    break;
                case 16:
                    for (String scheduleType : ImportExportUtilConstants.SLC_SCHEDULE_TYPES) {
                        System.out.println("Getting " + scheduleType);
                        String customerObjectXpath = objectXpath + scheduleType;
                        initImportObjects(passphrase, objectType, customerObjectXpath, importObjects);
                    }
                    break;
                case 17:
                    for (String slcType : ImportExportUtilConstants.SLC_TYPES) {
                        System.out.println("Getting " + slcType);
                        String customObjectXpath = objectXpath + slcType;
                        initImportObjects(passphrase, objectType, customObjectXpath, importObjects);
                    }
                    break;
                case 0 : 
                case 1 :
                case 2 :
                case 3 :
                case 4 :
                case 5 : 
                case 6 :
                case 7 :
                case 8 :
                case 9 : 
                case 10 :
                case 11 :
                case 13 :
                case 14 :
                case 15 :
                case 18:
                    initImportObjects(passphrase, objectType, objectXpath, importObjects);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported objectType specified.  Type: " + objectTypeString);
                
            }
            // Placed after the switch, so types handled by several queries store one combined
            // list.
            objectsToImport.put(objectType, importObjects);
        }
        
        
    }

    /**
     * Populates the importObjects to be imported using the specified xpath expression
     * @param objectType defined in ImportExportUtilConstants
     * @param objectXpath xpath used to extract out objects to import
     * @param importObjects the list to put all the imported objects into
     */
    protected void initImportObjects(String passphrase, int objectType, String objectXpath, List<ImportExportObject> importObjects)
            throws Exception {

        // Queries run against the whole document; each matched node turns into exactly one object
        // below, in the order the NodeList returns them.
        NodeList nl = xpathHelper.getNodeList(objectXpath, doc);
        
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // The definition is the node's own XML text, and getId searches this text, not the
            // DOM, for the id element.
            String importObjectDefinition = XMLUtil.getDocumentString(node);
            
            ImportExportObject importExportObject = new ImportExportObjectImpl();
            
            importExportObject.setType(objectType);
            // getId can throw IllegalArgumentException. That stops this loop and the whole init,
            // and the partly filled list is never put into objectsToImport.
            importExportObject.setId(getId(objectType, importObjectDefinition));
            importExportObject.setDefinition(importObjectDefinition);
            
            // For types 16 and 17 the same list is passed in once per suffix, so results from
            // every suffix build up here.
            importObjects.add(importExportObject);
            System.out.println(importExportObject);
        }
    }
    
    /**
     * Types 0 to 17 other than 12 take the id element's value. Type 18 takes serviceClass and
     * passes it through ObjectTypeUtil.formatMessage, and a failure there becomes
     * IllegalArgumentException. For type 12 handleUnsupportedObjectType always throws, so the
     * statements under case 18 never run for it.
     */
    private String getId(int objectType, String importObjectDefinition) {
        String id = null;
        switch (objectType) {
            case 0 : 
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 : 
            case 6 :
            case 7 :
            case 8 :
            case 9 : 
            case 10 :
            case 11 :
            case 13 :
            case 14 :
            case 15 :
            case 16 :
            case 17 :
                id = XMLUtil.extractElement("id", importObjectDefinition);
                break;
            case 12:
                handleUnsupportedObjectType(objectType, importObjectDefinition);
            case 18:
                id = XMLUtil.extractElement("serviceClass", importObjectDefinition);
                try {
                    id = ObjectTypeUtil.formatMessage(id);    
                } catch (Exception e) {
                    handleUnsupportedObjectType(objectType, importObjectDefinition);
                }
                // A null id is only logged; the object is still built and added with a null id.
                if (id == null) {
                    System.out.println("Uh Oh, no id for: " + importObjectDefinition);
                }
                break;
            default:
                handleUnsupportedObjectType(objectType, importObjectDefinition);
                break;
        }
        return id;
    }
    
    /**
     * Always throws, so callers need no return value; the message gives the numeric type, its name
     * from OBJECT_LIST and the full definition text.
     */
    private void handleUnsupportedObjectType(int objectType, String importObjectDefinition) {
        throw new IllegalArgumentException("Unable to obtain id from defintion.  Unsupported objectType specified.  Type: " + objectType + " (" + ImportExportUtilConstants.OBJECT_LIST.get(objectType) + ")  Definition: " + importObjectDefinition);
    }
    
    public void importObjects() {
        
    }
    
    /**
     * Exercises parsing on inline, unencrypted XML. It calls setXpathHelper and
     * initObjectsToImport directly, skipping file reading, decryption and the passphrase checks in
     * init.
     */
    public static void main(String[] args) {
        try {
            ImportExportObjectUtil util = new ImportExportObjectUtil();
            
            String pw = "pw";
            String community = "community";
            
            StringBuffer importData = new StringBuffer();
            importData.append("<export>");
            importData.append("<users>");
            // The nested declaration shows what scrubData handles: it is removed before parsing,
            // so the document stays well-formed.
            importData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            importData.append("<user>");
            importData.append("<id>admin</id>");
            importData.append("<password>" + pw + "</password>");
            importData.append("<roleId>superuser</roleId>");
            importData.append("<name>Admin User with Super user Role</name>");
            importData.append("</user>");
            importData.append("<user>");
            importData.append("<id>genuser</id>");
            importData.append("<password>" + pw + "</password>");
            importData.append("<roleId>superuser</roleId>");
            importData.append("<name>Gen User with Super user Role</name>");
            importData.append("</user>");
            importData.append("</users>");
            importData.append("<slcs>");
            // Element names under slcs and slcSchedules are the kind of suffixes that types 17 and
            // 16 append to their base XPath.
            importData.append("<slaWCGroup>");
            importData.append("  <id>wc slc</id>");
            importData.append("</slaWCGroup>");
            importData.append("<slaGroup>");
            importData.append("  <id>std slc</id>");
            importData.append("</slaGroup>");
            importData.append("<workflowSlcGroup>");
            importData.append("  <id>wf slc</id>");
            importData.append("</workflowSlcGroup>");
            importData.append("</slcs>");
            importData.append("<systemSettings>");
            importData.append("<service>");
            // Service entries carry serviceClass rather than id, matching how getId takes the key
            // for type 18.
            importData.append("<serviceClass>com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentService</serviceClass>");
            importData.append("<serviceId>FileAgentService</serviceId>");
            importData.append("<serviceType>FileAgent</serviceType>");
            importData.append("<fileAgentTrapQueueSize>5000</fileAgentTrapQueueSize>");
            importData.append("<fileAgentSnmpListenerPort>1163</fileAgentSnmpListenerPort>");
            importData.append("<fileAgentNoProcSubmittedWarningTime>300</fileAgentNoProcSubmittedWarningTime>");
            importData.append("<fileAgentSnmpListenerAddress>localhost</fileAgentSnmpListenerAddress>");
            importData.append("<fileAgentHeartBeatInterval>60</fileAgentHeartBeatInterval>");
            importData.append("</service>");
            importData.append("<service>");
            importData.append("<email>someone@mail.example</email>");
            importData.append("<serviceClass>com.obbenor.scc.agent.services.action.EMailService</serviceClass>");
            importData.append("<serviceId>EMailService</serviceId>");
            importData.append("<serviceType>Action</serviceType>");
            importData.append("<smtpFromAddr>noone@anywhere</smtpFromAddr>");
            importData.append("<smtpHostName>smtp.example</smtpHostName>");
            importData.append("<smtpHostPort>10025</smtpHostPort>");
            importData.append("<smtpPassword/>");
            importData.append("<smtpUserId/>");
            importData.append("</service>");
            importData.append("<service>");
            importData.append("<alternateAddress/>");
            importData.append("<alternatePort/>");
            importData.append("<primaryAddress>127.0.0.1</primaryAddress>");
            importData.append("<primaryPort>61366</primaryPort>");
            importData.append("<seasProfileName>userauth_ad2003</seasProfileName>");
            importData.append("<secureConnection>true</secureConnection>");
            importData.append("<serviceClass>com.obbenor.scc.agent.services.seas.SeasService</serviceClass>");
            importData.append("<serviceId>SeasService</serviceId>");
            importData.append("<serviceType>SEAS</serviceType>");
            importData.append("</service>");
            importData.append("<service>");
            importData.append("<serviceClass>com.obbenor.scc.agent.services.jmx.SnmpAdaptorWrapper</serviceClass>");
            importData.append("<serviceId>SNMPAdaptorWrapper</serviceId>");
            importData.append("<serviceType>SNMPAdaptor</serviceType>");
            importData.append("<snmpPort>161</snmpPort>");
            importData.append("<trapPort>162</trapPort>");
            importData.append("<bufferSize>1024</bufferSize>");
            importData.append("<omitIfEmpty>false</omitIfEmpty>");
            importData.append("<trapElements>");
            importData.append("    <eventId>255</eventId>");
            importData.append("   <nodeId>255</nodeId>");
            importData.append("<serverMetaData6>0</serverMetaData6></trapElements>");
            importData.append("<aclEntry>");
            importData.append("    <manager>localhost</manager>");
            importData.append("    <community>" + community + "</community>");
            importData.append("    <access>read-write</access>");
            importData.append("</aclEntry>");
            importData.append("<trapEntry>");
            importData.append("    <community>" + community + "</community>");
            importData.append("    <host>localhost</host>");
            importData.append("    <trapPort>162</trapPort>");
            importData.append("</trapEntry>");
            importData.append("</service>");
            importData.append("</systemSettings>");
            importData.append("<slcSchedules>");
            importData.append("<calendarSchedule>");
            importData.append("<id>cal sched</id>");
            importData.append("<desc></desc>");
            importData.append("<enabled>true</enabled>");
            importData.append("<nsr>");
            importData.append("  <start>11:00</start>");
            importData.append("  <end>11:01</end>");
            importData.append("</nsr>");
            importData.append("<vistype>private</vistype>");
            importData.append("<calendarId>Daily</calendarId>");
            importData.append("<timeZone>America/Chicago</timeZone>");
            importData.append("<roles></roles>");
            importData.append("</calendarSchedule>");
            importData.append("<durationSchedule>");
            importData.append("<id>dur slc sched</id>");
            importData.append("<desc></desc>");
            importData.append("<enabled>true</enabled>");
            importData.append("<dMin>000:00:00</dMin>");
            importData.append("<dMax>000:01:00</dMax>");
            importData.append("<vistype>private</vistype>");
            importData.append("<roles></roles>");
            importData.append("</durationSchedule>");
            importData.append("</slcSchedules>");
            importData.append("</export>");
            
            // Must come before initObjectsToImport, which needs doc and xpathHelper; the
            // passphrase argument is only passed along to initImportObjects.
            util.setXpathHelper(importData.toString());
            util.initObjectsToImport("passphrase");
            System.out.println("ObjectsToImport:");
            System.out.println(util.objectsToImport);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
