/*
 * Packages one node's status into a notification. The (service, date) constructor copies the
 * timestamp, node id, type, name and ten server metadata slots from the service bean. The other
 * constructors either delegate to it with the current time or rebuild the notification from XML
 * through the superclass. Every value is stored through setAttribute under a fixed string key, so
 * readers of the notification see those keys, not the method names. Each constructor ends by
 * calling queueInBack, and broadcast hands the finished object to an SCCEventBroadcaster.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.SCCNotification;

import java.util.Date;

public class NodeNotification extends SCCNotification {


    /**
     * Fixed serialization id; changing it makes previously serialized notifications unreadable by
     * this class.
     */
    static final long serialVersionUID = -866455881840868483L;

    /*
     * Constructors
     *
     */

    public NodeNotification(NodeServiceMBean ns) {
    	// Uses the current time as the notification timestamp; all attribute copying happens in
    	// the delegated constructor.
    	this(ns, new Date());
    	queueInBack();
    }

    public NodeNotification(NodeServiceMBean ns,Date date) {
        super(ns);
    	setDateTime(date);
        setNodeId(ns.getServiceId());
        // Appending an empty string turns the node type into its string form, whatever its
        // declared type.
        setNodeType(ns.getNodeType() + "");
        setNodeName(ns.getNodeName());
        // Copies metadata slots 1 through 10 inclusive, so the keys run from serverMetaData1 to
        // serverMetaData10.
        for (int i = 1; i <= 10; i++) {
            setAttribute("serverMetaData" + i, ns.getServerMetaData(i));
        }
        queueInBack();
    }

    /**
     * Restores state from the XML through the superclass only; nothing is read from the service
     * bean here.
     */
    public NodeNotification(NodeServiceMBean ns, String xml) throws Exception {
        super(ns, xml);
        queueInBack();
    }


    /*
     * Public methods
     *
     */

    public final void setNodeName(String nodeName) {
        setAttribute("nodeName", nodeName);
    }

    public final void setSuspended(boolean suspended) {
        // Stored as a boxed Boolean rather than a string, unlike the count setters below.
        setAttribute("suspended", suspended ? Boolean.TRUE : Boolean.FALSE);
    }

    public final void setProcessIds(String processIds) {
        setAttribute("processIds", processIds);
    }

    public final void setProcessNames(String processNames) {
        setAttribute("processNames", processNames);
    }

    public final void setProcessQueues(String processQueues) {
        setAttribute("processQueues", processQueues);
    }

    public final void setRemoteNodes(String remoteNodes) {
        setAttribute("remoteNodes", remoteNodes);
    }

    public final void setSubmitterIds(String submitterIds) {
        setAttribute("submitterIds", submitterIds);
    }

    public final void broadcast(SCCEventBroadcaster eventBroadCaster) {
        eventBroadCaster.sendNotification(this);
    }

    public final void setPercentComplete(String percentComplete) {
    	setAttribute("percentComplete", percentComplete);
    }

    public final void setStepName(String stepName) {
    	setAttribute("stepName", stepName);
    }

    public final void setLocalNode(String localNode) {
    	setAttribute("localNode", localNode);
    }

    public final void setBytesXferred(String bytesXferred) {
    	setAttribute("bytesXferred", bytesXferred);
    }

    public final void setProcessQueue(String processQueue) {
    	setAttribute("processQueue", processQueue);
    }

    public final void setRecordId(String recordId) {
    	setAttribute("recordId", recordId);
    }

    public final void setBytesSent(String bytesSent) {
    	setAttribute("bytesSent",bytesSent);
    }

    public final void setBytesRead(String bytesRead) {
    	setAttribute("bytesRead",bytesRead);
    }

    public final void setFileSize(String fileSize) {
    	setAttribute("fileSize",fileSize);
    }

    public final void setFromNode(String fromNode) {
    	setAttribute("fromNode",fromNode);
    }

    /**
     * Counts are stored as decimal strings, so a count of 5 becomes the attribute value "5".
     */
    public final void setMaxExecutingProcesses(int count) {
    	setAttribute("maxExecutingProcs", count + "");
    }

    public final void setMaxExecutingProcessesOccurrences(int count) {
    	setAttribute("mepOccurrences", count + "");
    }

    public final void setMaxExecutingProcessesLastOccurrence(Date date) {
    	// A null date becomes an empty string; otherwise the value is milliseconds since the
    	// epoch, as a string.
    	setAttribute("mepLastOccurrence", (date == null) ? "" : date.getTime()  + "");
    }

    public final void setExecutingProcesses(int count) {
    	setAttribute("executingProcs", count + "");
    }

    public final void setNonExecutingProcesses(int count) {
    	setAttribute("nonExecutingProcs", count + "");
    }

    public final void setPercentCompletes(String percentCompletes) {
    	setAttribute("percentCompletes", percentCompletes);

    }

    public final void setOrigNodes(String pNodes) {
    	setAttribute("origNodes", pNodes);

    }

    public final void setStepNames(String stepNames) {
    	setAttribute("stepNames", stepNames);

    }

     public final void setSourceFiles(String sourceFiles) {
    	setAttribute("sourceFiles", sourceFiles);

    }

     public final void setDestFiles(String destFiles) {
    	setAttribute("destFiles", destFiles);

    }

     public final void setLocalNodes(String localNodes) {
    	setAttribute("localNodes", localNodes);

    }

     /**
      * The attribute key is bytesXferreds, not the method's spelling, so anything reading the
      * notification must use that key.
      */
     public final void setBytesTransferreds(String bytesTransferreds) {
    	setAttribute("bytesXferreds", bytesTransferreds);

    }

     public final void setFileSizes(String fileSizes) {
    	setAttribute("fileSizes", fileSizes);

    }

     public final void setIsBPs(String isBPs) {
    	setAttribute("isBPs", isBPs);

    }

     public final void setMessageIds(String messageIds) {
    	setAttribute("messageIds", messageIds);

     }

     public final void setShortTexts(String messageTexts) {
    	setAttribute("shortTexts", messageTexts);

     }

}
