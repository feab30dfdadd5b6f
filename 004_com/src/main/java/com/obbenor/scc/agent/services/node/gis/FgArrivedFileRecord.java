/*
 * Read-only view of one arrived-file record, extending FgRecord. Every getter returns a String, so
 * values such as the file size come back as text for callers to parse.
 */
package com.obbenor.scc.agent.services.node.gis;

/**********************************************************************
* FgArrivedFileRecord object
* 
* 
**********************************************************************/

public interface FgArrivedFileRecord extends FgRecord {

    public String getArrivedFileKey();

    public String getMessageId();

    public String getFileName();

    public String getFileSize();

    public String getMailBoxPath();
    
    public String getDataFlowId();
    
    public String getProdOrgKey();
    
    public String getState();
    
    public String getDocumentId();
    
    public String getWfId();

    public String getReviewed();
    
    public String getReplayAfKey();
    
    public String getReplayComment();
    
    public String getRoutesRemain();
}
