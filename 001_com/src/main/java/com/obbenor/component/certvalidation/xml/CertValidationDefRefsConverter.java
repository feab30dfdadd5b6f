/*
 * Converts a CertValidationDefRefs list to and from a certValidationDefs element that holds one
 * empty certValidationDef element per reference, with the reference's name in a name attribute.
 * Marshalling writes those elements by hand. Unmarshalling walks the root's children, ignores any
 * not named certValidationDef, and turns the attribute values of the rest into references through
 * CertValidationDefRef.fromName.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CertValidationDefRef;
import com.obbenor.hadrian.api.CertValidationDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

public class CertValidationDefRefsConverter extends AbstractConverter {

	private static final String ROOT_ELEMENT = "certValidationDefs";
	private static final String  CERTVALIDATIONDEF = "certValidationDef";
	private static final String  NAME = "name";

	public CertValidationDefRefsConverter() {
		super();
		addSupportedClass(CertValidationDefRefs.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	public String marshall(Object object) {
		validateMarshall(object);

		StringBuffer sb = new StringBuffer();

		sb.append("<"); sb.append(ROOT_ELEMENT); sb.append(">\n");
		// The helper returns only the child elements, so the root tags wrap it here.
		sb.append(marshallHelperForListObject(object)); 
		sb.append("</"); sb.append(ROOT_ELEMENT); sb.append(">\n");

		return sb.toString();
	}



	public Object unmarshall(Element root) {
		String className = root.getName();
		validateUnmarshall(className);
		CertValidationDefRefs result = new CertValidationDefRefs();
		unmarshallCertValidationDefRefsIntoBean(root, result);
		return result;
	}

	public void unmarshallCertValidationDefRefsIntoBean(Element root, Object result) {
		// get all child
		Iterator itor = root.getChildren().iterator();
		while (itor.hasNext()) {
			Object node = itor.next();
			Element elem = (Element)node;
			String elementName = elem.getName();
			// Children with any other name are skipped without error.
			if (elementName.equals(CERTVALIDATIONDEF)) {
				unmarshallAttributesIntoBean(elem, result);
			}
		}
	}

	@Override
	public void unmarshallAttributesIntoBean(Element root, Object result) {
		CertValidationDefRefs refs = (CertValidationDefRefs)result;
		Iterator  itor = root.getAttributes().iterator();
		while (itor.hasNext()) {
			Object node = itor.next();
			Attribute attr = (Attribute)node;
			refs.add(CertValidationDefRef.fromName(attr.getValue()));
		}
	}



	protected String marshallHelperForListObject(Object  obj) {
		StringBuffer sb = new StringBuffer();

		sb.append("");
		// A null object, an object of another type or an empty list all give "". marshall then
		// emits just the opening and closing root tags.
		if (obj == null) {
			return sb.toString();
		}
		if (!(obj instanceof CertValidationDefRefs)) {
			return sb.toString();
		}
		CertValidationDefRefs  crl = (CertValidationDefRefs)obj;
		if (crl.isEmpty()) {
			return sb.toString();
		}

		Iterator iter = crl.iterator();
		// For references named x and y, this writes two certValidationDef elements whose name
		// attributes are x and y, each on its own line.
		while (iter.hasNext()) {
			CertValidationDefRef ref = (CertValidationDefRef)iter.next();
			sb.append("<"); 
			sb.append(CERTVALIDATIONDEF); 
			sb.append(" "); 
			sb.append(NAME);
			sb.append("=\"");
			sb.append(cleanupAttribute(ref.getName()));
			sb.append("\""); 
			sb.append("/>\n");
		}
		return sb.toString();
	}
}
