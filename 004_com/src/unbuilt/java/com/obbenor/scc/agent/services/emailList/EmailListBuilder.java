package com.obbenor.scc.agent.services.emailList;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.Builder;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.time.ScheduleConstants;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.w3c.dom.Document;

/**
 * Builds a EmailList from an Xml file.
 * 
 */
public class EmailListBuilder implements Builder {
	/**
	 * XPath expressions for an emailList root element. They are public and not final, so
	 * reassigning them changes how every list is parsed.
	 */
	public static String EMAIL_LIST_PREFIX  = "/emailList/";
	public static String X_ID = EMAIL_LIST_PREFIX + "id";
	public static String X_DESC = EMAIL_LIST_PREFIX + "desc";
	public static String X_EMAIL_ADDRESSES = EMAIL_LIST_PREFIX + "emailAddresses";
	public static String X_ROLES = EMAIL_LIST_PREFIX + "roles";
	public static String X_ROLE = X_ROLES + "/role";
	public static String X_VISTYPE = EMAIL_LIST_PREFIX + "vistype";	

	public static String VISTYPE_PUBLIC = "public";
	
	/**
	 * Builds the EmailList object from its Xml definition.
	 * 
	 * @param xmlDesc
	 * @return the built EmailList
	 * @throws SCCException
	 */
	public SCCObject build(String xmlDesc) throws SCCException {
		return buildEmailList(xmlDesc);
	}

	/**
	 * Builds the EmailList object from its Xml definition, validating the id
	 * and the email addresses.
	 * 
	 * @param emailListDef
	 * @return the built EmailList
	 * @throws SCCException
	 */
	public static EmailList buildEmailList(String emailListDef) throws SCCException {
		validateEmailListDef(emailListDef);

		EmailList emailList = null;
		Document emailListDefDoc = null;
		CachedXPathHelper xpathHelper = null;
		try {
			emailListDefDoc = XMLUtil.getDocument(emailListDef);
		} catch (ComponentException ex) {
			throw new SCCException(ex);
		}

		xpathHelper = new CachedXPathHelper(emailListDefDoc);
		String id = xpathHelper.getStringVal(X_ID);
		String desc = xpathHelper.getStringVal(X_DESC);
		List roles = xpathHelper.getListStringValues(X_ROLE);
		String emailAddresses = xpathHelper.getStringVal(X_EMAIL_ADDRESSES);
		String vistype = xpathHelper.getStringVal(X_VISTYPE);
		// A missing vistype means public, while any value other than exactly "public" makes the
		// list private.
		boolean isPublic = true;
		if (vistype != null) {
			isPublic = vistype.equals(VISTYPE_PUBLIC);
		}
		
		// Id and addresses are required, and values that are blank after trimming count as
		// missing.
		if (id == null || id.trim().length() == 0) {
			throw new SCCException(new EngineMessage("CEDL001E", emailListDef));
		}
		if (emailAddresses == null || emailAddresses.trim().length() == 0) {
			throw new SCCException(new EngineMessage("CEDL002E", emailListDef));
		}
		String[] addresses = emailAddresses.split(","); // addresses delimited by ','
		for (int j = 0; j < addresses.length; ++j) {
			try {
				@SuppressWarnings("unused")
				InternetAddress address = new InternetAddress(addresses[j]
						.trim());
			} catch (AddressException e) {
				throw new SCCException(new EngineMessage("CEDL002E", emailListDef), e);
			}
		}

		emailList = new EmailListImpl(emailListDef, id, desc, emailAddresses, roles, isPublic);

		return emailList;
	}

	/**
	 * Removes the given role from the email list definition and builds the
	 * resulting EmailList.
	 * 
	 * @param oldEmailListDef
	 * @param roleId
	 * @return the rebuilt EmailList
	 * @throws SCCException
	 */
	public static EmailList deleteRole(String oldEmailListDef, String roleId) throws SCCException {
		validateEmailListDef(oldEmailListDef);

		// Removes the role element with this value, then rebuilds so the result is validated
		// again.
		String newSchedDef = XMLUtil.deleteElement(oldEmailListDef, ScheduleConstants.ROLE, roleId);

		return buildEmailList(newSchedDef);
	}
	

	/**
	 * Return a list of roles that are associated with the email list definition
	 * @param emailListDef
	 * @return the role ids
	 * @throws IOException 
	 * @throws ParseException 
	 * @throws ComponentException 
	 */
	public static List getRolesList(String emailListDef) throws IOException, ParseException, ComponentException {
		// Unlike buildEmailList, this does not check the definition for null or blank input.
		CachedXPathHelper xpathHelper = null;
		Document emailListDoc = XMLUtil.getDocument(emailListDef);

		xpathHelper = new CachedXPathHelper(emailListDoc);
		
		List roles = xpathHelper.getListStringValues(X_ROLE);
		return roles;
	}

	private static void validateEmailListDef(String emailListDef) throws SCCException {
		// Null input or text that is only whitespace is rejected with CEDL003E.
		if(emailListDef == null || emailListDef.trim().length() == 0){
			throw new SCCException(new EngineMessage("CEDL003E"));
		}
	}
}
