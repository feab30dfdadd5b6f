/*
 * Unmarshalls a "CEUAccount" element into a CeunixAccount bean by matching each child element name
 * to a bean property. Plain text children are copied trimmed. MailboxList becomes a list of
 * strings, and SSHConfiguration and SSHPublicKeys are handed to the two nested converters. Any
 * name not matched here falls through to DefaultConverter. Marshalling is left to the superclass.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.CeunixAccount;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CeunixAccountConverter  extends DefaultConverter {
	
	/**
	 * CeunixDataDefConverter matches this same literal when it picks which CEUData children to
	 * unmarshall as accounts.
	 */
	private final String ROOT_ELEMENT = "CEUAccount";
	
	/**
	 * Each account converter builds its own nested converters; they are only used for the SSH
	 * children.
	 */
	private Converter sshConfig = new CeunixSSHConfigurationConverter();
	private Converter sshPub = new CeunixSSHPublicKeyConverter();
	
	public CeunixAccountConverter() {
		super();
		
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(CeunixAccount.class);

		addListElement("ceunixAccount");
	}
	
	/**
	 * Returns true once a child is handled. Matching is exact and case-sensitive, so a child named
	 * "password" goes to the superclass rather than the Password branch.
	 */
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) { 
		if ("Password".equals(elementName)) {
			// Trimming means a body of "  abc\n" is stored as "abc"; every value in these simple
			// branches is set as a String.
			String eleData = elem.getTextTrim();
			setProperty(result, "password", eleData);			
			return true;
		}
		
		if ("AccountName".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "accountName", eleData);			
			return true;
		}
		
		if ("FirstName".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "firstName", eleData);			
			return true;
		}
		
		if ("LastName".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "lastName", eleData);			
			return true;
		}

		if ("EmailAddr".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "emailAddr", eleData);			
			return true;
		}

		if ("CompanyName".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "companyName", eleData);			
			return true;
		}

		if ("Telephone".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "telephone", eleData);			
			return true;
		}

		if ("ExternalAuth".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "externalAuth", eleData);			
			return true;
		}

		if ("RemoteUser".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "remoteUser", eleData);			
			return true;
		}

		if ("RemotePassword".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "remotePassword", eleData);			
			return true;
		}

		if ("RemoteHost".equals(elementName)) {
			String eleData = elem.getTextTrim();
			setProperty(result, "remoteHost", eleData);			
			return true;
		}
		
		
		// The name of each child is ignored and only its trimmed text is kept, so two children
		// holding "/a" and "/b" give ["/a", "/b"]; an empty MailboxList still sets an empty list.
		if ("MailboxList".equals(elementName)) {
			List defs = new ArrayList();
			List logElems = elem.getChildren();
			for (Iterator iter = logElems.iterator(); iter.hasNext();) {
				Element element = (Element) iter.next();
				defs.add(element.getTextTrim());
			}
			
			setProperty(result, "mailboxList", defs);
			return true;
		}
		
		if ("SSHConfiguration".equals(elementName)) {
			// The whole SSHConfiguration element is passed on, so its own children are mapped by
			// CeunixSSHConfigurationConverter.
			Object def = sshConfig.unmarshall(elem);
			setProperty(result, "sshConfiguration", def);
			return true;
		}

		if ("SSHPublicKeys".equals(elementName)) {
			List defs = new ArrayList();
			for (Iterator itor = elem.getChildren().iterator(); itor.hasNext();) {
				Object node = itor.next();
				Element elemChild = (Element) node;
				String elementNameChild = elemChild.getName();
				// Only children named SSHPublicKey are converted; any other child is skipped
				// without error, and with none at all an empty list is still set.
				if ("SSHPublicKey".equals(elementNameChild)) {
					defs.add(sshPub.unmarshall(elemChild));
				}
			}
			setProperty(result, "sshPublicKeys", defs);
			return true;
		}

		
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}

	protected String convertPropertyValueForMarshall(String name, Object value) {
		return super.convertPropertyValueForMarshall(name, value);
	}
	
}
