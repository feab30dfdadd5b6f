/*
 * A process record for one node service. It gathers identity fields, transfer progress, a message
 * id and text, and SLA and alert levels per dvg name. add merges another record into this one,
 * getNotification turns the record into a NodeNotification for a given node service, and getKey
 * gives a key derived from the record.
 */
package com.obbenor.scc.agent.services.node;

import java.util.List;
import java.util.Map;

public interface ProcessInfo {

    List<String> getDvgs();

    List<String> getAllDvgs();

    void setDvgs(List<String> dvgs);

    void setAllDvgs(List<String> allDvgs);

    /**
     * Merges pi into this record, not the other way round.
     */
    void add(ProcessInfo pi);

    String getBytesXferred();

    String getDestFile();

    String getFileSize();

    String getLocalNode();

    String getPercentComplete();

    String getId();

    String getName();

    String getOrigNode();

    String getQueue();

    String getRemoteNode();

    String getSubmitter();

    String getSourceFile();

    String getStepName();

    boolean isBP();

    String getMessageId();

    String getMessageText();

    NodeNotification getNotification(NodeServiceMBean nodeService);

    /**
     * Derived from the record's fields, so there is no setter for it.
     */
    String getKey();

    public String getSlaLevel(String dvgName);

    public Map<String, String> getSlaLevels();

    public void setSlaLevel(String dvgName, String level);

    public void setSlaLevels(Map<String, String> slaLevels);

    public String getAlertLevel(String dvgName);

    public Map<String, String> getAlertLevels();

    public void setAlertLevel(String dvgName, String level);

    public void setAlertLevels(Map<String, String> alertLevels);

    public void setNodeType(String nodeType);

    public String getNodeType();
}
