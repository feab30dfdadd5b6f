/*
 * Holds one arrived-file row as string values in the elementValueMap it shares with
 * FgRecordAbstract, keyed by upper-case column names. The map is filled either from an XML row
 * node or from explicit constructor arguments. Each getter reads one fixed key. toString lists
 * only the fields that have a value.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

public class FgArrivedFileRecordImpl extends FgRecordAbstract implements FgArrivedFileRecord
{
    /**
     * Default constructor
     */
    public FgArrivedFileRecordImpl()
    {
    }

    /**
     * The superclass is given the row first. Then XMLUtil copies the row's element values into the
     * same map that the getters read.
     */
    public FgArrivedFileRecordImpl(Node row)
    {
        super(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
    }
    
    /**
     * Each key written here must match the key its getter reads exactly. ARRIVEDFILE_KEY, for
     * example, has no underscore between ARRIVED and FILE. This constructor writes no MESSAGE_ID
     * entry.
     */
    public FgArrivedFileRecordImpl(String arrivedFileKey, String fileName, String fileSize, String mailBoxPath,
            String dataFlowId, String prodOrgKey, String state, String documentId, String wfId, String reviewed,
            String replayAfKey, String replayComment, String routesRemain)
    {
        elementValueMap.put("ARRIVEDFILE_KEY", arrivedFileKey);
        elementValueMap.put("FILE_NAME", fileName);
        elementValueMap.put("FILE_SIZE", fileSize);
        elementValueMap.put("MAILBOX_PATH", mailBoxPath);
        elementValueMap.put("DATA_FLOW_ID", dataFlowId);
        elementValueMap.put("PROD_ORG_KEY", prodOrgKey);
        elementValueMap.put("STATE", state);
        elementValueMap.put("DOCUMENT_ID", documentId);
        elementValueMap.put("WFID", wfId);
        elementValueMap.put("REVIEWED", reviewed);
        elementValueMap.put("REPLAY_AF_KEY", replayAfKey);
        elementValueMap.put("REPLAY_COMMENT", replayComment);
        elementValueMap.put("ROUTES_REMAIN", routesRemain);
    }

    @Override
    public String toString()
    {
        // Fields print in a fixed order, and null values are skipped. For example, a record with
        // only fileName "a.txt" and state "1" prints as "fileName: a.txt  state: 1  ", with two
        // trailing spaces.
        StringBuilder sb = new StringBuilder();
        append(sb, "arrivedFileKey", getArrivedFileKey());
        append(sb, "fileName", getFileName());
        append(sb, "fileSize", getFileSize());
        append(sb, "mailBoxPath", getMailBoxPath());
        // getDataFlowId is not declared in this class. It is called through the supertype.
        append(sb, "dataFlowId", getDataFlowId());
        append(sb, "prodOrgKey", getProdOrgKey());
        append(sb, "state", getState());
        append(sb, "documentId", getDocumentId());
        append(sb, "wfId", getWfId());
        append(sb, "reviewed", getReviewed());
        append(sb, "replayAfKey", getReplayAfKey());
        append(sb, "replayComment", getReplayComment());
        append(sb, "routesRemain", getRoutesRemain());
        return sb.toString();
    }

    private void append(StringBuilder sb, String text, String value)
    {
        // Leaving out null values keeps fields the map has no entry for out of the text, so no
        // "null" labels appear.
        if (value != null)
        {
            sb.append(text);
            sb.append(": ");
            sb.append(value);
            sb.append("  ");
        }
    }
    
    @Override
    public String getArrivedFileKey()
    {
        return elementValueMap.get("ARRIVEDFILE_KEY");
    }

    @Override
    public String getMessageId()
    {
        // Reads MESSAGE_ID, which this record only has if the map was filled with that key.
        // toString does not print it.
        return elementValueMap.get("MESSAGE_ID");
    }
    
    @Override
    public String getFileName()
    {
        return elementValueMap.get("FILE_NAME");
    }

    @Override
    public String getFileSize()
    {
        return elementValueMap.get("FILE_SIZE");
    }

    @Override
    public String getMailBoxPath()
    {
        return elementValueMap.get("MAILBOX_PATH");
    }

    @Override
    public String getProdOrgKey()
    {
        return elementValueMap.get("PROD_ORG_KEY");
    }

    @Override
    public String getState()
    {
        return elementValueMap.get("STATE");
    }

    @Override
    public String getDocumentId()
    {
        return elementValueMap.get("DOCUMENT_ID");
    }

    @Override
    public String getWfId()
    {
        return elementValueMap.get("WFID");
    }

    @Override
    public String getReviewed()
    {
        return elementValueMap.get("REVIEWED");
    }

    @Override
    public String getReplayAfKey()
    {
        return elementValueMap.get("REPLAY_AF_KEY");
    }

    @Override
    public String getReplayComment()
    {
        return elementValueMap.get("REPLAY_COMMENT");
    }

    @Override
    public String getRoutesRemain()
    {
        return elementValueMap.get("ROUTES_REMAIN");
    }

}
