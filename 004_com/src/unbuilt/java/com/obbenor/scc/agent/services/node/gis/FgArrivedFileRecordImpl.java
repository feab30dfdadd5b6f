/*
 * Arrived-file record whose fields come either from the thirteen-argument constructor or, lazily,
 * from an XML row node. The row constructor passes the node and the inherited elementValueMap to
 * XMLUtil.initElementValueMap. Every getter returns its field if it is non-null. Otherwise it
 * copies the value stored under its column name, such as FILE_NAME, from that map into the field.
 * Values stay strings, so FILE_SIZE and ROUTES_REMAIN are not parsed here.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

public class FgArrivedFileRecordImpl extends FgRecordAbstract implements FgArrivedFileRecord {

    private String arrivedFileKey;
    private String messageId;
    private String fileName;
    private String fileSize;
    private String mailBoxPath;
    private String prodOrgKey;
    private String state;
    private String documentId;
    private String wfId;
    private String reviewed;
    private String replayAfKey;
    private String replayComment;
    private String routesRemain;

    /**
     * Sets no field, so every getter depends on whatever elementValueMap holds.
     */
    public FgArrivedFileRecordImpl() {}

    public FgArrivedFileRecordImpl(final Node row) {
        super(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
    }

    /**
     * Values given here win over the map, since getters consult the map only when a field is null.
     * Passing null for one makes that getter fall back to the map. messageId has no parameter, so
     * getMessageId reads it from the map.
     */
    public FgArrivedFileRecordImpl(final String arrivedFileKey, final String fileName, final String fileSize, final String mailBoxPath, final String dataFlowId, final String prodOrgKey, final String state, final String documentId,
            final String wfId, final String reviewed, final String replayAfKey, final String replayComment, final String routesRemain) {
        this.arrivedFileKey = arrivedFileKey;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.mailBoxPath = mailBoxPath;
        // dataFlowId is not declared in this class. It is an inherited field, which
        // FgDeliveryRecordImpl also fills.
        this.dataFlowId = dataFlowId;
        this.prodOrgKey = prodOrgKey;
        this.state = state;
        this.documentId = documentId;
        this.wfId = wfId;
        this.reviewed = reviewed;
        this.replayAfKey = replayAfKey;
        this.replayComment = replayComment;
        this.routesRemain = routesRemain;
    }

    @Override
    public String getArrivedFileKey() {
        // If ARRIVEDFILE_KEY is absent, the field stays null, so the map lookup repeats on each
        // call instead of being cached.
        if (arrivedFileKey == null) {
            arrivedFileKey = elementValueMap.get("ARRIVEDFILE_KEY");
        }
        return arrivedFileKey;
    }

    @Override
    public String getMessageId() {
        if (messageId == null) {
            messageId = elementValueMap.get("MESSAGE_ID");
        }
        return messageId;
    }

    @Override
    public String getFileName() {
        if (fileName == null) {
            fileName = elementValueMap.get("FILE_NAME");
        }
        return fileName;
    }

    @Override
    public String getFileSize() {
        if (fileSize == null) {
            fileSize = elementValueMap.get("FILE_SIZE");
        }
        return fileSize;
    }

    @Override
    public String getMailBoxPath() {
        if (mailBoxPath == null) {
            mailBoxPath = elementValueMap.get("MAILBOX_PATH");
        }
        return mailBoxPath;
    }

    @Override
    public String getProdOrgKey() {
        if (prodOrgKey == null) {
            prodOrgKey = elementValueMap.get("PROD_ORG_KEY");
        }
        return prodOrgKey;
    }

    @Override
    public String getState() {
        if (state == null) {
            state = elementValueMap.get("STATE");
        }
        return state;
    }

    @Override
    public String getDocumentId() {
        if (documentId == null) {
            documentId = elementValueMap.get("DOCUMENT_ID");
        }
        return documentId;
    }

    @Override
    public String getWfId() {
        if (wfId == null) {
            // The map key is WFID, with no underscore, unlike the field name.
            wfId = elementValueMap.get("WFID");
        }
        return wfId;
    }

    @Override
    public String getReviewed() {
        if (reviewed == null) {
            reviewed = elementValueMap.get("REVIEWED");
        }
        return reviewed;
    }

    @Override
    public String getReplayAfKey() {
        if (replayAfKey == null) {
            replayAfKey = elementValueMap.get("REPLAY_AF_KEY");
        }
        return replayAfKey;
    }

    @Override
    public String getReplayComment() {
        if (replayComment == null) {
            replayComment = elementValueMap.get("REPLAY_COMMENT");
        }
        return replayComment;
    }

    @Override
    public String getRoutesRemain() {
        if (routesRemain == null) {
            routesRemain = elementValueMap.get("ROUTES_REMAIN");
        }
        return routesRemain;
    }

}
