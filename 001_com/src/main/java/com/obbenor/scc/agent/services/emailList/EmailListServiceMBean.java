/*
 * Management interface of the email list service, implemented by EmailListService: create, update
 * and delete take list XML or ids, the cache methods apply changes without storage, and reads
 * return only lists the caller may see.
 */
package com.obbenor.scc.agent.services.emailList;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;

public abstract interface EmailListServiceMBean extends IBasicService {

    public abstract String createEmailList(String paramString) throws SCCException;

    public abstract void updateEmailList(String paramString) throws SCCException;

    public abstract void deleteEmailList(String paramString) throws SCCException;

    /**
     * Elements are definition XML strings, filtered by access control.
     */
    public abstract List getEmailLists() throws SCCException;    
    
    public abstract List<EmailList> getEmailListsCCObjects() throws SCCException;
    
  public void updateEmailListsForRoleDeletion(String aRoleID);
    
    public EmailList getEmailList(String id);

    public void generateEMailListUpdateEvent(String emailListDefXml, String id, String oldDef, String newDef);

    public void cacheEmailList(String emailListDefXml) throws SCCException;

    public void deleteEmailListFromCache(String emailListId) throws SCCException;

    public boolean isEmailListInDB(String emailListId);
}
