package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthenticationDefRef;
import com.obbenor.hadrian.api.AuthenticationDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class marshalls an AuthenticationDefs object into an XML format and also
 * unmarshalls AuthenticationDefs XML into an object.
 * 
 * 
 */
public class AuthenticationDefRefsConverter extends AbstractConverter {
	// XML Root Element
	private static final String ROOT_ELEMENT = "authenticationDefs";
	/**
	 * Element name of each reference; unmarshalling skips children with any other name.
	 */
	private static final String AUTHDEF = "authenticationDef";
	private static final String NAME = "name";

	/**
	 * Constructor
	 */
	public AuthenticationDefRefsConverter() {
		this.addSupportedClass(AuthenticationDefRefs.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	/**
	 * Used for marshalling AuthenticationDefs object into an XML format
	 * 
	 * @param object
	 *            Object to be marshalled into an XML format
	 * @throws ConverterException
	 *             Root object is null or empty. Object being marshalled is not
	 *             of the supported type.
	 * @return String XML produced as a result of marshalling
	 */
	public String marshall(Object object) {
		// Validate the object to be marshalled
		validateMarshall(object);

		// Example: for refs named a and b the output is <authenticationDefs>, then
		// <authenticationDef name="a"/> and <authenticationDef name="b"/>, then
		// </authenticationDefs>, each on its own line. The wrapper is written even when the helper
		// returns an empty string.
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(ROOT_ELEMENT).append(">\n");

		// Convert the bean into an XML format
		sb.append(marshallHelperForListObject(object));

		sb.append("</").append(ROOT_ELEMENT).append(">\n");

		String xml = sb.toString();
		return xml;
	}

	/**
	 * Used for unmarshalling <code>AuthenticationDefsRef</code> XML into an
	 * object of this type
	 * 
	 * @param root
	 *            The XML format of this object
	 * @return Object The unmarshalled object
	 * @throws ConverterException
	 *             The class name is not supported
	 */
	public Object unmarshall(Element root) {

		String className = root.getName();

		// XML format is not supported
		validateUnmarshall(className);

		// Create a new unmarshalled object.
		AuthenticationDefRefs result = new AuthenticationDefRefs();

		// Store XML data into the object props.
		unmarshallAuthDefRefsIntoBean(root, result);
		// Runs after every child has been read, so it sees the complete set of refs.
		validateAuthDefRefs(result);

		return result;

	}

	/**
	 * Validates the unmarshalled references; currently performs no checks.
	 * 
	 * @param result
	 */
	private void validateAuthDefRefs(AuthenticationDefRefs result) {

	}

	/**
	 * 
	 * @param root
	 *            Starting XML element whose children's data data to be put into
	 *            the given object
	 * @param result
	 *            Object in which to store the extracted data
	 */
	public void unmarshallAuthDefRefsIntoBean(Element root, Object result) {

		// Extract the child elements from the XML element
		List children = root.getChildren();
		Iterator itor = children.iterator();
		// Children not named authenticationDef are skipped without error, so unknown elements are
		// tolerated.
		while (itor.hasNext()) {
			Object node = itor.next();
			Element elem = (Element) node;
			String elementName = elem.getName();
			// Store XML data into a new bean.
			if (elementName.equals(AUTHDEF)) {
				unmarshallAttributesIntoBean(elem, result);
			}
		}
	}

	/**
	 * Extract the values from the XML and place it into their respective bean
	 * properties
	 * 
	 * @param root
	 *            Starting XML element whose attribute data to be put into the
	 *            given object
	 * @param result
	 *            Object in which the attribute data to be stored
	 */

	public void unmarshallAttributesIntoBean(Element root, Object result) {

		// result must be an AuthenticationDefRefs or the cast throws ClassCastException.
		AuthenticationDefRefs refs = (AuthenticationDefRefs) result;
		// Extract attributes from the XML element
		List attributes = root.getAttributes();
		Iterator itor = attributes.iterator();
		// Every attribute value becomes a ref, not only name. An element with two attributes adds
		// two refs, one with no attributes adds none, and duplicates are passed to add unchanged.
		while (itor.hasNext()) {
			Object node = itor.next();
			Attribute attr = (Attribute) node;
			refs.add(AuthenticationDefRef.fromName(attr.getValue()));
		}
	}

	/**
	 * 
	 * @param obj
	 *            Object to be marshalled into XML
	 * @return String XML produced by marshalling
	 */
	protected String marshallHelperForListObject(Object obj) {

		StringBuffer sb = new StringBuffer();
		sb.append("");

		// A null object, an object of another type, and an empty collection all give an empty
		// string, which marshall still wraps in the root element.
		if (obj == null)
			return sb.toString();

		if (!(obj instanceof AuthenticationDefRefs)) {
			return sb.toString();
		}

		AuthenticationDefRefs auth = (AuthenticationDefRefs) obj;

		if (auth.isEmpty())
			return sb.toString();

		AuthenticationDefRef ref = null;
		Iterator iter = auth.iterator();
		while (iter.hasNext()) {
			ref = (AuthenticationDefRef) iter.next();
			sb.append("<").append(AUTHDEF);
			sb.append(" ").append(NAME).append("=");
			// Only the name attribute is written, so unmarshalling reads back exactly one ref per
			// element.
			sb.append("\"").append(cleanupAttribute(ref.getName())).append(
					"\"");
			sb.append("/>").append("\n");
		}
		return sb.toString();
	}

}
