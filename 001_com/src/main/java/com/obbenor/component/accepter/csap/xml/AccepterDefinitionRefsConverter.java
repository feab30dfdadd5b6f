/*
 * Converts a collection of accepter definition refs to an accepterDefs element with one
 * accepterDef child per ref, and back. Marshalling builds the text by hand: the root tags wrap the
 * output of marshallHelperForListObject. Unmarshalling walks the accepterDef children of the root
 * and turns their attribute values into refs, which are added to a new collection.
 */
package com.obbenor.component.accepter.csap.xml;

import com.obbenor.hadrian.api.AccepterDefinitionRef;
import com.obbenor.hadrian.api.AccepterDefinitionRefs;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Converter for AccepterDefinitionRefs bean.
 * 
 */

public class AccepterDefinitionRefsConverter extends DefaultConverter {
	private static final String ROOT_ELEMENT = "accepterDefs";
	
	private final static String ACCEPTERDEF = "accepterDef";
	
	private final static String NAME = "name";

	public AccepterDefinitionRefsConverter() {
		addSupportedClass(AccepterDefinitionRefs.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	/**
     * Only implements partial convert.
     * 
     */
	public String marshall(Object object) {
		// Validation runs before any text is built, so an unsupported object is rejected before
		// output starts.
		validateMarshall(object);
		StringBuffer sb = new StringBuffer();
		sb.append("<");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        // A null, non-refs or empty argument yields empty content, which gives an element with
        // nothing inside, for example "<accepterDefs>\n</accepterDefs>\n".
        sb.append(marshallHelperForListObject(object));
        sb.append("</");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
		return sb.toString();
    }

	/**
	 * Only implements partial unmarshall.
	 * 
	 */
	public Object unmarshall(Element root) {
		// The root element name is checked against the registered accepterDefs name before a bean
		// is created.
		String className = root.getName();
		validateUnmarshall(className);
		AccepterDefinitionRefs result = new AccepterDefinitionRefs();
		unmarshallAccepterDefinitionRefsIntoBean(root, result);
		validateAccepterDefinitionRefs(result);
		return result;
	}

	/**
	 * Adds one ref for every attribute of the element, whatever its name, using the attribute
	 * value as the ref name. For example, <accepterDef name="a"/> adds the single ref "a".
	 */
	public void unmarshallAttributesIntoBean(Element root, Object result) {
    	AccepterDefinitionRefs refs = (AccepterDefinitionRefs) result;
		Iterator itor = root.getAttributes().iterator();
		while (itor.hasNext()) {
		    Object node = itor.next();
			Attribute attr = (Attribute) node;
			refs.add(AccepterDefinitionRef.fromName(attr.getValue()));
		}
	}
	
	/**
	 * Populates object with its properties for its class.
	 * 
	 */
	public void unmarshallAccepterDefinitionRefsIntoBean(Element root, Object result) {
		// Only direct children named accepterDef contribute refs; other children are skipped
		// without error.
		Iterator itor = root.getChildren().iterator();
		while (itor.hasNext()) {
		    Object node = itor.next();
			Element elem = (Element) node;
			String elementName = elem.getName();
			if (elementName.equals(ACCEPTERDEF)) {
				unmarshallAttributesIntoBean(elem, result);
			}
		}
	}
	
	/**
	 * Returns an empty string for null, for any object that is not an AccepterDefinitionRefs, and
	 * for an empty collection. Otherwise each ref becomes one self-closing line; refs "a" and "b"
	 * give <accepterDef name="a"/> and <accepterDef name="b"/>, each followed by a newline.
	 */
	protected String marshallHelperForListObject(Object obj) {
		StringBuffer sb = new StringBuffer();
		sb.append("");
		if (obj == null) {
			return sb.toString();
		}
		if (!(obj instanceof AccepterDefinitionRefs)) {
			return sb.toString();
		}
		AccepterDefinitionRefs harefs = (AccepterDefinitionRefs) obj;
		if (harefs.isEmpty()) {
			return sb.toString();
		}
		Iterator iter = harefs.iterator();
        while (iter.hasNext()) {
        	AccepterDefinitionRef ref = (AccepterDefinitionRef) iter.next();
			sb.append("<");
        	sb.append(ACCEPTERDEF);
        	sb.append(" ");
        	sb.append(NAME);
        	sb.append("=\"");
        	// The ref name is passed through cleanupAttribute before it is placed between the
        	// double quotes of the attribute.
        	sb.append(cleanupAttribute(ref.getName()));
        	sb.append("\"");
        	sb.append("/>\n");
        }
		return sb.toString();
	}
	
	private void validateAccepterDefinitionRefs(AccepterDefinitionRefs result) {

	}
}
