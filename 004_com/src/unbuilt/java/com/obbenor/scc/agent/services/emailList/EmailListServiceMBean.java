package com.obbenor.scc.agent.services.emailList;

import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.List;

/**
 * <p>
 * Title: EmailListServiceMBean
 * <p>
 * Description: This interface describes methods to manage Email Lists.
 */
public interface EmailListServiceMBean extends IBasicService {

	/**
	 * Creates a new email list from its definition.
	 * 
	 * @return The id of the created email list.
	 */
	public String createEmailList(String emailListDefXml) throws SCCException;

	/**
	 * Updates an existing email list
	 * 
	 * @param emailListDefXml
	 *            The EMail List Def to be updated.
	 * @throws SCCException
	 */
	public void updateEmailList(String emailListDefXml) throws SCCException;

	public void deleteEmailList(String emailListId) throws SCCException;
	
	/**
	 * @return The list of permitted email list defn xml strings.
	 */
	public List getEmailLists() throws SCCException;
	
	/**
	 * Delete role references in the emailList if the role is being deleted
	 * @param aRoleID
	 */
	public void updateEmailListsForRoleDeletion(String aRoleID);
	
	/**
	 * Find and return an emai list instance
	 * @param id
	 * @return The email list, or null if not found or not permitted
	 */
	public EmailList getEmailList(String id);

	public void generateEMailListUpdateEvent(String emailListDefXml, String id, String oldDef, String newDef);
}
