package com.obbenor.scc.agent.services.node.mq.mqmft;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.mq.MQStatisticAbstract;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One statistic record of an MQMFT node, built from one XML message read from the node's queue:
 * a transfer log message (root "transaction" with an action: started, progress, completed ...),
 * a transfer status message (root "transaction" without an action), a managed call message (root
 * "callStarted" or "callCompleted") or an agent status message (root "properties" with one entry
 * per agent attribute).
 * <p>
 * Every element and attribute below the root, except the items and the metadata of the transfer
 * set, goes into the raw data map under its path from the root, for example "transferSet/startTime"
 * or "sourceAgent/systemInfo/architecture". Repeated elements (stdout lines, arguments) are joined
 * with new lines. The items become {@link Item}s, handed out one at a time by
 * {@link #populateWithNextItem()}; the metadata is kept as properties.
 * <p>
 * Event types: 99 agent status (heartbeat), 3 transfer or call started, 1 progress (one start and
 * one end event per item, the end one is type 2), 9 transfer status, 4 transfer or call ended. A
 * type 4 record also marks the calls it reports (managed call, pre/post source and destination
 * calls), each of which the history handler turns into a start and an end event.
 */
public class MQMFTStatistic extends MQStatisticAbstract implements Cloneable {

    public static final int EVENT_TYPE_ITEM_START = 1;
    public static final int EVENT_TYPE_ITEM_END = 2;
    public static final int EVENT_TYPE_PROCESS_START = 3;
    public static final int EVENT_TYPE_PROCESS_END = 4;
    public static final int EVENT_TYPE_PROCESS_STATUS = 9;
    public static final int EVENT_TYPE_HEARTBEAT = 99;

    public static final String ROOT_TRANSACTION = "transaction";
    public static final String ROOT_CALL_STARTED = "callStarted";
    public static final String ROOT_CALL_COMPLETED = "callCompleted";
    public static final String ROOT_AGENT_STATUS = "properties";

    public static final String ACTION_STARTED = "started";
    public static final String ACTION_PROGRESS = "progress";

    public static final String SOURCE_AGENT = "sourceAgent";
    public static final String DESTINATION_AGENT = "destinationAgent";

    public static final String CALL = "call";
    public static final String PRE_SOURCE_CALL = "preSourceCall";
    public static final String POST_SOURCE_CALL = "postSourceCall";
    public static final String PRE_DESTINATION_CALL = "preDestinationCall";
    public static final String POST_DESTINATION_CALL = "postDestinationCall";

    private static final String TRANSFER_SET = "transferSet";
    private static final String ITEM = "item";
    private static final String META_DATA_SET = "metaDataSet";

    /**
     * Times in the messages are UTC, for example "2011-01-26T13:03:26.484Z".
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private IBasicService nodeService;
    private String rootName;
    private boolean valid;

    private List<Item> items = new ArrayList<Item>();
    private int nextItem = 0;
    private Item item;
    private Properties metaData = new Properties();
    private Map<String, String> agentStatus = new HashMap<String, String>();

    private boolean call;
    private boolean preSource;
    private boolean postSource;
    private boolean preDestination;
    private boolean postDestination;
    /**
     * The call a call start or end event reports, one of the call constants; null otherwise.
     */
    private String callType;

    /**
     * Used by tools that only read the message, without a node service.
     */
    public MQMFTStatistic(String data, Logger logger) {
        this(data, logger, null);
    }

    /**
     * A message that cannot be parsed, or whose root is none of the known ones, gives a record
     * that is not valid; the error is logged where a logger is given.
     *
     * @param nodeService the node service that read the message; its service id is the server
     *            name of the record.
     */
    public MQMFTStatistic(String data, Logger logger, IBasicService nodeService) {
        super(data, logger);
        this.nodeService = nodeService;
        try {
            parse(data);
        } catch (Exception e) {
            valid = false;
            if (logger != null) {
                logger.error("Unable to parse MQMFT message: " + data, e);
            }
        }
    }

    private void parse(String data) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // The agent status message names the properties DTD by URL; it is not fetched.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // External entities are not resolved either.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Parse errors surface as the exception the constructor logs, not as console output.
        db.setErrorHandler(new DefaultHandler());
        Document doc = db.parse(new InputSource(new StringReader(data.trim())));
        Element root = doc.getDocumentElement();
        rootName = root.getTagName();

        if (ROOT_AGENT_STATUS.equals(rootName)) {
            NodeList entries = root.getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                agentStatus.put(entry.getAttribute("key"), entry.getTextContent().trim());
                rawData.put(entry.getAttribute("key"), entry.getTextContent().trim());
            }
            eventType = EVENT_TYPE_HEARTBEAT;
            valid = true;
            return;
        }

        flatten(root, "");
        String action = getAction();
        if (ROOT_TRANSACTION.equals(rootName)) {
            if (action == null) {
                eventType = EVENT_TYPE_PROCESS_STATUS;
            } else if (ACTION_STARTED.equals(action)) {
                eventType = EVENT_TYPE_PROCESS_START;
            } else if (ACTION_PROGRESS.equals(action)) {
                eventType = EVENT_TYPE_ITEM_START;
            } else {
                eventType = EVENT_TYPE_PROCESS_END;
                preSource = hasCall(PRE_SOURCE_CALL);
                postSource = hasCall(POST_SOURCE_CALL);
                preDestination = hasCall(PRE_DESTINATION_CALL);
                postDestination = hasCall(POST_DESTINATION_CALL);
                call = hasCall(CALL);
            }
            valid = true;
        } else if (ROOT_CALL_STARTED.equals(rootName)) {
            eventType = EVENT_TYPE_PROCESS_START;
            valid = true;
        } else if (ROOT_CALL_COMPLETED.equals(rootName)) {
            eventType = EVENT_TYPE_PROCESS_END;
            call = true;
            valid = true;
        }
        returnCode = get("status/resultCode");
        origNode = getSourceAgentAgent();
        remoteNode = getDestinationAgentAgent();
        localNodeIsProcessOriginator = !DESTINATION_AGENT.equals(getAgentRole());
    }

    /**
     * Puts the attributes and the text of element and of its children into the raw data map, and
     * takes the items and the metadata of the transfer set aside.
     */
    private void flatten(Element element, String path) {
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            if (attr.getName().startsWith("xmlns") || attr.getName().startsWith("xsi:")) {
                continue;
            }
            add(path + attr.getName(), attr.getValue());
        }
        boolean hasChildElements = false;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            hasChildElements = true;
            Element child = (Element) n;
            String name = child.getTagName();
            if (path.equals(TRANSFER_SET + "/") && ITEM.equals(name)) {
                items.add(toItem(child));
            } else if (path.equals(TRANSFER_SET + "/") && META_DATA_SET.equals(name)) {
                NodeList list = child.getElementsByTagName("metaData");
                for (int i = 0; i < list.getLength(); i++) {
                    Element md = (Element) list.item(i);
                    metaData.setProperty(md.getAttribute("key"), md.getTextContent());
                }
            } else {
                flatten(child, path + name + "/");
            }
        }
        String text = element.getTextContent().trim();
        if (!hasChildElements && path.length() > 0 && text.length() > 0) {
            add(path.substring(0, path.length() - 1), text);
        }
    }

    private void add(String key, String value) {
        String old = rawData.get(key);
        rawData.put(key, old == null ? value : old + "\n" + value);
    }

    private static Item toItem(Element e) {
        Item it = new Item();
        it.setMode(attr(e, "mode"));
        Element source = child(e, "source");
        if (source != null) {
            it.setSourceDisposition(attr(source, "disposition"));
            Element file = child(source, "file");
            if (file != null) {
                it.setSourceFile(file.getTextContent().trim());
                it.setSourceSize(attr(file, "size"));
                it.setSourceLastModified(attr(file, "last-modified"));
            }
            Element queue = child(source, "queue");
            if (queue != null) {
                it.setSourceQueue(queue.getTextContent().trim());
                it.setSourceQueueMessageCount(attr(queue, "messageCount"));
                it.setSourceQueueMessageId(attr(queue, "messageId"));
                it.setSourceQueueMessageLength(attr(queue, "messageLength"));
                it.setSourceQueueGroupId(attr(queue, "groupId"));
            }
            Element checksum = child(source, "checksum");
            if (checksum != null) {
                it.setSourceChecksum(checksum.getTextContent().trim());
                it.setSourceChecksumMethod(attr(checksum, "method"));
            }
        }
        Element dest = child(e, "destination");
        if (dest != null) {
            it.setDestinationExist(attr(dest, "exist"));
            Element file = child(dest, "file");
            if (file != null) {
                it.setDestinationFile(file.getTextContent().trim());
                it.setDestinationSize(attr(file, "size"));
                it.setDestinationLastModified(attr(file, "last-modified"));
            }
            Element queue = child(dest, "queue");
            if (queue != null) {
                it.setDestinationQueue(queue.getTextContent().trim());
                it.setDestinationQueueMessageCount(attr(queue, "messageCount"));
                it.setDestinationQueueMessageId(attr(queue, "messageId"));
                it.setDestinationQueueMessageLength(attr(queue, "messageLength"));
                it.setDestinationQueueGroupId(attr(queue, "groupId"));
            }
            Element checksum = child(dest, "checksum");
            if (checksum != null) {
                it.setDestinationChecksum(checksum.getTextContent().trim());
                it.setDestinationChecksumMethod(attr(checksum, "method"));
            }
        }
        Element status = child(e, "status");
        if (status != null) {
            it.setResultCode(attr(status, "resultCode"));
            Element supplement = child(status, "supplement");
            if (supplement != null) {
                it.setSupplement(supplement.getTextContent().trim());
            }
        }
        return it;
    }

    private static Element child(Element e, String name) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing attribute, where DOM gives "".
     */
    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private String get(String path) {
        return rawData.get(path);
    }

    private static long toLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean hasCall(String name) {
        return hasPrefix(TRANSFER_SET + "/" + name + "/");
    }

    private boolean hasPrefix(String prefix) {
        for (String key : rawData.keySet()) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MQMFTStatistic clone() {
        try {
            MQMFTStatistic copy = (MQMFTStatistic) super.clone();
            copy.rawData = new HashMap<String, String>(rawData);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Makes the next item of a progress record the current one.
     *
     * @return false when no item is left.
     */
    public boolean populateWithNextItem() {
        if (nextItem >= items.size()) {
            item = null;
            return false;
        }
        item = items.get(nextItem++);
        return true;
    }

    // --- call steps -------------------------------------------------------------------------

    private void setToCall(String kind, boolean end, long sequenceNumber) {
        callType = kind;
        eventType = end ? EVENT_TYPE_ITEM_END : EVENT_TYPE_ITEM_START;
        setSequenceNumber(sequenceNumber);
        if (end) {
            String rc = getCallValue("result/returnCode");
            if (rc != null) {
                returnCode = rc;
            }
        }
    }

    public void setToCallStart(long sequenceNumber) {
        setToCall(CALL, false, sequenceNumber);
    }

    public void setToCallEnd(long sequenceNumber) {
        setToCall(CALL, true, sequenceNumber);
    }

    public void setToPreSourceStart(long sequenceNumber) {
        setToCall(PRE_SOURCE_CALL, false, sequenceNumber);
    }

    public void setToPreSourceEnd(long sequenceNumber) {
        setToCall(PRE_SOURCE_CALL, true, sequenceNumber);
    }

    public void setToPostSourceStart(long sequenceNumber) {
        setToCall(POST_SOURCE_CALL, false, sequenceNumber);
    }

    public void setToPostSourceEnd(long sequenceNumber) {
        setToCall(POST_SOURCE_CALL, true, sequenceNumber);
    }

    public void setToPreDestinationStart(long sequenceNumber) {
        setToCall(PRE_DESTINATION_CALL, false, sequenceNumber);
    }

    public void setToPreDestinationEnd(long sequenceNumber) {
        setToCall(PRE_DESTINATION_CALL, true, sequenceNumber);
    }

    public void setToPostDestinationStart(long sequenceNumber) {
        setToCall(POST_DESTINATION_CALL, false, sequenceNumber);
    }

    public void setToPostDestinationEnd(long sequenceNumber) {
        setToCall(POST_DESTINATION_CALL, true, sequenceNumber);
    }

    /**
     * Where the current call stands: the steps of a transfer, and the call of a managed call, in
     * the transfer set; a managed call message may also hold its call at the top.
     */
    private String getCallPath() {
        if (callType == null) {
            return null;
        }
        String path = TRANSFER_SET + "/" + callType + "/";
        if (CALL.equals(callType) && !hasPrefix(path)) {
            return hasPrefix(CALL + "/") ? CALL + "/" : "";
        }
        return path;
    }

    private String getCommandValue(String name) {
        String path = getCallPath();
        return path == null ? null : get(path + "command/" + name);
    }

    /**
     * The result of the current call, under its callResult element.
     */
    private String getCallValue(String name) {
        String path = getCallPath();
        return path == null ? null : get(path + "callResult/" + name);
    }

    public String getCallType() {
        return callType;
    }

    public String getCCallCallResultOutcome() {
        return getCallValue("outcome");
    }

    public long getCCallCallResultRetries() {
        return toLong(getCallValue("retries"));
    }

    public String getCCallCallResultError() {
        return getCallValue("result/error");
    }

    public long getCCallCallResultReturnCode() {
        return toLong(getCallValue("result/returnCode"));
    }

    public String getCCallCallResultStderr() {
        return getCallValue("result/stderr/line");
    }

    public String getCCallCallResultStdout() {
        return getCallValue("result/stdout/line");
    }

    public String getCCallCallResultTime() {
        return getCallValue("result/time");
    }

    public String getCCallCommandArgument() {
        return getCommandValue("argument");
    }

    public String getCCallCommandName() {
        return getCommandValue("name");
    }

    public long getCCallCommandRetryCount() {
        return toLong(getCommandValue("retryCount"));
    }

    public String getCCallCommandRetryWait() {
        return getCommandValue("retryWait");
    }

    public String getCCallCommandSuccessfulReturnCode() {
        return getCommandValue("successRC");
    }

    public String getCCallCommandType() {
        return getCommandValue("type");
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public boolean isPreSource() {
        return preSource;
    }

    public void setPreSource(boolean preSource) {
        this.preSource = preSource;
    }

    public boolean isPostSource() {
        return postSource;
    }

    public void setPostSource(boolean postSource) {
        this.postSource = postSource;
    }

    public boolean isPreDestination() {
        return preDestination;
    }

    public void setPreDestination(boolean preDestination) {
        this.preDestination = preDestination;
    }

    public boolean isPostDestination() {
        return postDestination;
    }

    public void setPostDestination(boolean postDestination) {
        this.postDestination = postDestination;
    }

    // --- transfer ---------------------------------------------------------------------------

    public String getId() {
        return get("ID");
    }

    public String getVersion() {
        return get("version");
    }

    public String getAgentRole() {
        return get("agentRole");
    }

    public String getAction() {
        return get("action");
    }

    public String getActionTime() {
        return get("action/time");
    }

    public String getJobName() {
        return get("job/name");
    }

    public String getOriginatorHostName() {
        return get("originator/hostName");
    }

    public String getOriginatorUserID() {
        return get("originator/userID");
    }

    public String getOriginatorMqmdUserId() {
        return get("originator/mqmdUserID");
    }

    /**
     * The agent of a managed call message stands under "agent"; it is both ends of the call.
     */
    private String agentPath(String agent) {
        if (rawData.containsKey(agent + "/agent") || !rawData.containsKey("agent/agent")) {
            return agent + "/";
        }
        return "agent/";
    }

    public String getSourceAgentAgent() {
        return get(agentPath(SOURCE_AGENT) + "agent");
    }

    public String getSourceAgentQMgr() {
        return get(agentPath(SOURCE_AGENT) + "QMgr");
    }

    public String getSourceAgentBridgeURL() {
        return get(agentPath(SOURCE_AGENT) + "bridgeURL");
    }

    public String getSourceAgentSystemInfoArchitecture() {
        return get(agentPath(SOURCE_AGENT) + "systemInfo/architecture");
    }

    public String getSourceAgentSystemInfoName() {
        return get(agentPath(SOURCE_AGENT) + "systemInfo/name");
    }

    public String getSourceAgentSystemInfoVersion() {
        return get(agentPath(SOURCE_AGENT) + "systemInfo/version");
    }

    public String getDestinationAgentAgent() {
        return get(agentPath(DESTINATION_AGENT) + "agent");
    }

    public String getDestinationAgentQMgr() {
        return get(agentPath(DESTINATION_AGENT) + "QMgr");
    }

    public String getDestinationAgentBridgeURL() {
        return get(agentPath(DESTINATION_AGENT) + "bridgeURL");
    }

    public String getDestinationAgentSystemInfoArchitecture() {
        return get(agentPath(DESTINATION_AGENT) + "systemInfo/architecture");
    }

    public String getDestinationAgentSystemInfoName() {
        return get(agentPath(DESTINATION_AGENT) + "systemInfo/name");
    }

    public String getDestinationAgentSystemInfoVersion() {
        return get(agentPath(DESTINATION_AGENT) + "systemInfo/version");
    }

    /** statistics/actualStartTime */
    public String getStAST() {
        return get("statistics/actualStartTime");
    }

    /** statistics/numFileFailures */
    public long getStNFF() {
        return toLong(get("statistics/numFileFailures"));
    }

    /** statistics/numFileWarnings */
    public long getStNFW() {
        return toLong(get("statistics/numFileWarnings"));
    }

    /** statistics/retryCount */
    public long getStRC() {
        return toLong(get("statistics/retryCount"));
    }

    public long getTransferSetIndex() {
        return toLong(get("transferSet/index"));
    }

    public long getTransferSetSize() {
        return toLong(get("transferSet/size"));
    }

    public String getTransferSetStartTime() {
        return get("transferSet/startTime");
    }

    public long getTransferSetTotal() {
        return toLong(get("transferSet/total"));
    }

    /**
     * Bytes of the current file sent so far, from a transfer status message.
     */
    public String getTransferred() {
        return get("transferSet/current/transferred");
    }

    /**
     * Size of the current file, from a transfer status message.
     */
    public String getTransferredSize() {
        return get("transferSet/current/size");
    }

    public Properties getMetaDataProperties() {
        return metaData;
    }

    /**
     * The metadata as "key=value" pairs, one a line.
     */
    public String getUserMetadata() {
        if (metaData.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : new java.util.TreeSet<String>(metaData.stringPropertyNames())) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(key).append("=").append(metaData.getProperty(key));
        }
        return sb.toString();
    }

    // --- current item -----------------------------------------------------------------------

    public String getMode() {
        return item == null ? null : item.getMode();
    }

    public String getSourceDisposition() {
        return item == null ? null : item.getSourceDisposition();
    }

    public String getSource_file() {
        return item == null ? null : item.getSourceFile();
    }

    public String getSource_checksum() {
        return item == null ? null : item.getSourceChecksum();
    }

    public String getSource_checksum_method() {
        return item == null ? null : item.getSourceChecksumMethod();
    }

    public String getSource_last_modified() {
        return item == null ? null : item.getSourceLastModified();
    }

    public long getSource_size() {
        return item == null ? 0 : toLong(item.getSourceSize());
    }

    public String getSourceQueueGroupId() {
        return item == null ? null : item.getSourceQueueGroupId();
    }

    public long getSourceQueueMessageCount() {
        return item == null ? 0 : toLong(item.getSourceQueueMessageCount());
    }

    public String getSourceQueueMessageId() {
        return item == null ? null : item.getSourceQueueMessageId();
    }

    public long getSourceQueueMessageLength() {
        return item == null ? 0 : toLong(item.getSourceQueueMessageLength());
    }

    public String getDestination_exist() {
        return item == null ? null : item.getDestinationExist();
    }

    public String getDestination_file() {
        return item == null ? null : item.getDestinationFile();
    }

    public String getDestination_checksum() {
        return item == null ? null : item.getDestinationChecksum();
    }

    public String getDestination_checksum_method() {
        return item == null ? null : item.getDestinationChecksumMethod();
    }

    public String getDestination_last_modified() {
        return item == null ? null : item.getDestinationLastModified();
    }

    public long getDestination_size() {
        return item == null ? 0 : toLong(item.getDestinationSize());
    }

    public String getDestinationQueueGroupId() {
        return item == null ? null : item.getDestinationQueueGroupId();
    }

    public long getDestinationQueueMessageCount() {
        return item == null ? 0 : toLong(item.getDestinationQueueMessageCount());
    }

    public String getDestinationQueueMessageId() {
        return item == null ? null : item.getDestinationQueueMessageId();
    }

    public long getDestinationQueueMessageLength() {
        return item == null ? 0 : toLong(item.getDestinationQueueMessageLength());
    }

    // --- agent status -----------------------------------------------------------------------

    public String getAgentName() {
        return agentStatus.get("AgentName");
    }

    public String getAgentVersion() {
        return agentStatus.get("AgentVersion");
    }

    public String getAgentProductVersion() {
        return agentStatus.get("AgentProductVersion");
    }

    public String getAgentArch() {
        return agentStatus.get("AgentArch");
    }

    public String getAgentOsName() {
        return agentStatus.get("AgentOsName");
    }

    public String getAgentDescription() {
        return agentStatus.get("AgentDescription");
    }

    public String getAgentStatus() {
        return agentStatus.get("AgentStatus");
    }

    public String getAgentTimeZone() {
        return agentStatus.get("AgentTimeZone");
    }

    public String getAgentQueueManager() {
        return agentStatus.get("QueueManager");
    }

    public String getAgentQueueManagerHost() {
        return agentStatus.get("QueueManagerHost");
    }

    public String getAgentQueueManagerPort() {
        return agentStatus.get("QueueManagerPort");
    }

    public String getAgentQueueManagerChannel() {
        return agentStatus.get("QueueManagerChannel");
    }

    // --- MQStatistic ------------------------------------------------------------------------

    @Override
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * The time of the action; a transfer status message, which has none, gives the start time of
     * its transfer set. A message that carries neither counts as read now, as the history
     * handler needs a date for every record.
     */
    @Override
    public Date getRecordDate() {
        String time = getActionTime();
        if (time == null) {
            time = getTransferSetStartTime();
        }
        if (time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return sdf.parse(time);
            } catch (ParseException e) {
                if (logger != null) {
                    logger.warn("Invalid MQMFT time " + time + " in: " + data);
                }
            }
        }
        return new Date();
    }

    /**
     * The result code of the current item, of the ended call, or of the transfer; a record that
     * reports none (a started transfer) counts as good.
     */
    @Override
    public String getReturnCode() {
        if (item != null && item.getResultCode() != null) {
            return item.getResultCode();
        }
        return returnCode == null ? GOOD_RETURN_CODE : returnCode;
    }

    /**
     * The supplement of the current item, else of the transfer status.
     */
    @Override
    public String getMessageText() {
        if (item != null && item.getSupplement() != null) {
            return item.getSupplement();
        }
        return get("status/supplement");
    }

    /**
     * The message number that leads the supplement ("BFGRP0032I: ..."), else the action.
     */
    @Override
    public String getMessageId() {
        String text = getMessageText();
        if (text != null) {
            int i = text.indexOf(':');
            if (i > 0 && text.substring(0, i).matches("[A-Z]+[0-9]+[A-Z]")) {
                return text.substring(0, i);
            }
        }
        String action = getAction();
        return action != null ? action : rootName;
    }

    @Override
    public String getServerName() {
        return nodeService != null ? nodeService.getServiceId() : getAgentQMgr();
    }

    private String getAgentQMgr() {
        return isLocalNodeReceiving() ? getDestinationAgentQMgr() : getSourceAgentQMgr();
    }

    @Override
    public String getProcessName() {
        String job = getJobName();
        return job != null ? job : getId();
    }

    @Override
    public String getProcessNumber() {
        return getId();
    }

    @Override
    public String getBytesTransferred() {
        if (item != null) {
            return item.getDestinationSize() != null ? item.getDestinationSize() : item.getSourceSize();
        }
        return get("transferSet/bytesSent");
    }

    @Override
    public String getFileSize() {
        if (item != null) {
            return item.getSourceSize();
        }
        return getTransferredSize();
    }

    @Override
    public String getSourceFileName() {
        if (item != null) {
            return item.getSourceFile();
        }
        return getCCallCommandName();
    }

    @Override
    public String getDestFileName() {
        return item == null ? null : item.getDestinationFile();
    }

    @Override
    public String getSubmitterId() {
        return getOriginatorUserID();
    }

    /**
     * The message comes from the destination agent.
     */
    @Override
    public boolean isLocalNodeReceiving() {
        return DESTINATION_AGENT.equals(getAgentRole());
    }

    @Override
    public String getFromNode() {
        return getSourceAgentAgent();
    }

    @Override
    public String getLocalNode() {
        return isLocalNodeReceiving() ? getDestinationAgentAgent() : getSourceAgentAgent();
    }

    @Override
    public String getProcessQueue() {
        return null;
    }

    @Override
    public String getOSType() {
        return isLocalNodeReceiving() ? getDestinationAgentSystemInfoName() : getSourceAgentSystemInfoName();
    }

    @Override
    public String getNodeVersion() {
        return isLocalNodeReceiving() ? getDestinationAgentSystemInfoVersion() : getSourceAgentSystemInfoVersion();
    }

    @Override
    public String getNodeName() {
        return getAgentName() != null ? getAgentName() : getLocalNode();
    }

    /**
     * The messages give their times in UTC.
     */
    @Override
    public int getUtcDeltaSecs() {
        return 0;
    }
}
