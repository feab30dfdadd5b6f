/*
 * Converts a ConnectionDefRefs collection to and from a "connectionDefs" element that holds one
 * empty "connectionDef" element per reference, each with a name attribute. Marshalling builds the
 * XML text by hand. Unmarshalling creates an empty collection and then adds a reference, built
 * through ConnectionDefRef.fromName, for each attribute of each matching child.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.api.ConnectionDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

public class ConnectionDefRefsConverter extends AbstractConverter {

	private static final String		ROOT_ELEMENT			= "connectionDefs";
	/**
	 * The element name written for each reference, and the only child name read back on
	 * unmarshalling.
	 */
	private static final String		SYSSSLDEF 		= "connectionDef";
	private static final String		NAME	 		= "name";
	
		
	public ConnectionDefRefsConverter() {
		super();
		
		addSupportedClass(ConnectionDefRefs.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	/**
	 * For refs named "a" and "b" the output is an opening connectionDefs line, two self-closing
	 * connectionDef lines with name="a" and name="b", then the closing line; an empty collection
	 * gives only the two outer lines.
	 */
	public String marshall(Object object) {
		validateMarshall(object);

		StringBuffer sb = new StringBuffer();
	        sb.append("<").append(ROOT_ELEMENT).append(">\n");
	        sb.append(marshallHelperForListObject(object));
	        sb.append("</").append(ROOT_ELEMENT).append(">\n");

		return sb.toString();
	}

	public Object unmarshall(Element root) {
		String className = root.getName();
		validateUnmarshall(className);

		ConnectionDefRefs result = new ConnectionDefRefs();

		unmarshallConnectionDefRefsIntoBean(root, result);

		validateConnectionDefRefs(result);
		return result;
	}
	
	public void unmarshallConnectionDefRefsIntoBean(Element root, Object result) {
		for (Iterator itor = root.getChildren().iterator(); itor.hasNext();) {
			Object node = itor.next();
			Element elem = (Element) node;

			String elementName = elem.getName();

			// Children with any other name are skipped.
			if (elementName.equals(SYSSSLDEF)) {
				unmarshallAttributesIntoBean(elem, result);
			}
		}
	}


	
	/**
	 * The result argument must be a ConnectionDefRefs. Every attribute value becomes a reference,
	 * so a child carrying two attributes adds two refs.
	 */
	public void unmarshallAttributesIntoBean(Element root, Object result) { 
		ConnectionDefRefs refs = (ConnectionDefRefs) result;
		for (Iterator itor = root.getAttributes().iterator(); itor.hasNext();) {
			Object node = itor.next();
			Attribute attr = (Attribute) node;
			refs.add(ConnectionDefRef.fromName(attr.getValue()));
		}
	}
	
        /**
         * Returns an empty string for null, for any other type and for an empty collection. Names
         * pass through cleanupAttribute before they are quoted.
         */
        protected String marshallHelperForListObject(Object obj) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("");
	    
	    if (obj == null) return sb.toString();

	    if (!(obj instanceof ConnectionDefRefs)) return sb.toString();

	    ConnectionDefRefs refs = (ConnectionDefRefs) obj;
	    if (refs.isEmpty()) return sb.toString();

	    for (Iterator iter = refs.iterator(); iter.hasNext(); ) {
	    	ConnectionDefRef ref = (ConnectionDefRef) iter.next();
		
		sb.append("<").append(SYSSSLDEF);
		sb.append(" ").append(NAME).append("=\"").append(cleanupAttribute(ref.getName())).append("\"");
		sb.append("/>\n");
	    }
	    return sb.toString();
	}

	private void validateConnectionDefRefs(ConnectionDefRefs result) {
	}
}
