/*
 * Writes authentication responses under an authResponse root and reads authRequest elements into
 * AuthenticationRequest beans, using the generic bean mapping of the base class. Unmarshalling
 * turns profile and serverAccessDef children into plain name properties taken from their name
 * attribute.
 */
package com.obbenor.component.authentication.xml;

import com.obbenor.hadrian.api.AuthenticationRequest;
import com.obbenor.hadrian.api.AuthenticationResponse;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;

import org.jdom.Element;

/**
 * Authentication response converter.
 * 
 */
public class AuthConverter extends AbstractResponseConverter {

	/**
	 * The class registered for marshalling is the response, while the element registered for
	 * unmarshalling is the request root.
	 */
	public AuthConverter () {
	    addSupportedClass(AuthenticationResponse.class);
	    addSupportedElement("authRequest");
	}

	/**
     * @see com.obbenor.hadrian.common.xml.Converter#marshall(
     * java.lang.Object)
	 */
	public String marshall(Object object) {
		validateMarshall(object);
		
		StringBuffer sb = new StringBuffer();
		
		// The root is written inline with the bean body between its tags; the closing tag has no
		// trailing newline.
		sb.append("<");
		sb.append("authResponse");
		sb.append(">\n");
		sb.append(super.marshallHelper(object));
		sb.append("</");
		sb.append("authResponse");
		sb.append(">");
		
		return sb.toString();
	}

	
    /**
     * @see com.obbenor.hadrian.common.xml.Converter#unmarshall(
     * org.jdom.Element)
	 */
    public Object unmarshall(Element root) {
        String className = root.getName();
        validateUnmarshall(className);

        // A new request bean is filled by the base class, which calls back into
        // convertPropertyforUnmarshall for each child.
        AuthenticationRequest result = new AuthenticationRequest();
        super.unmarshallIntoBean(root, result);
        return result;
    }
    
    /**
     * For <profile name="p"/> the profile property is set to the string "p"; for <serverAccessDef
     * name="s"/> the serverAccessDefName property is set to "s". A missing name attribute sets the
     * property to null.
     */
    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
        if ("profile".equals(elementName)) {
            String name = elem.getAttributeValue("name");
            setProperty(result,"profile",name);
            return true;
        }
        else if ("serverAccessDef".equals(elementName)) {
            String name = elem.getAttributeValue("name");
            setProperty(result,"serverAccessDefName",name);
            return true;
        }
        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

}
