/*
 * Forwards email list operations from REST calls to the email list service, turning list names or
 * EmailList objects into the XML that service takes.
 */
package com.obbenor.scc.agent.services.rest;

import com.ibm.cc.model.EmailList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.EmailListTableAdapter;
import com.obbenor.scc.agent.services.emailList.EmailListServiceMBean;

public class EmailListServiceRestHandler {
    
	private static final Logger logger = Logger.Factory.getLogger(RestClientService.class);

	/**
	 * Read once when the handler is built; if the service was unavailable then, every call fails.
	 */
	private EmailListServiceMBean emailListService = SCCAgentContext.getEmailListService();

	/**
	 * Loads the stored list definition by name as XML and hands it to the service cache.
	 */
	public void cacheEmailList(String listName) throws Exception {
		
		if (emailListService == null){
			checkEmailListService();			
		}
		String emailListDefXml = EmailListTableAdapter.getInstance().buildEmailListXmlFromListName(listName);
		emailListService.cacheEmailList(emailListDefXml);
	}

	public void updateEmailList(String listName) throws Exception {

		if (emailListService == null){
			checkEmailListService();			
		}
		String emailListDefXml = EmailListTableAdapter.getInstance().buildEmailListXmlFromListName(listName);
		emailListService.updateEmailList(emailListDefXml);
	}

	public void deleteEmailListFromCache(String listName)  throws Exception {
		
		if (emailListService == null){
			checkEmailListService();			
		}
		
		emailListService.deleteEmailListFromCache(listName);
	}

	/**
	 * Always throws, so callers never reach the service call with a null service.
	 */
	private void checkEmailListService() throws Exception {
		logger.warn("Please check whether EmailList Service is on.");		
		throw new Exception("EmailList Service is not on");
	}
	
	public void createEmailList(EmailList emailList) throws Exception {
		
		if (emailListService == null){
			checkEmailListService();			
		}
		
		// Serialized straight from the object, whereas cache and update load the definition by
		// name.
		String emailListDefXml = AbstractEntityTableAdapter.toXML(emailList);
		emailListService.createEmailList(emailListDefXml);
	}

}
