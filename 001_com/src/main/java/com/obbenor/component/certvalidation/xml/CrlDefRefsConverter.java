/*
 * Converts a CrlDefRefs list to and from a crlDefs element that holds one empty crlDef element per
 * reference, with the reference's name in a name attribute. Marshalling writes these elements
 * directly. Unmarshalling keeps only children named crlDef and turns each of their attribute
 * values into a reference with CrlDefRef.fromName. validateCrlDefRefs has an empty body, so the
 * filled list is returned unchanged.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CrlDefRef;
import com.obbenor.hadrian.api.CrlDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

public class CrlDefRefsConverter extends AbstractConverter {

	private static final String ROOT_ELEMENT = "crlDefs";
	private static final String  CRLDEF = "crlDef";
	private static final String  NAME = "name";

	public CrlDefRefsConverter() {
		super();
		addSupportedClass(CrlDefRefs.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	public String marshall(Object object) {
		validateMarshall(object);

		StringBuffer sb = new StringBuffer();

		sb.append("<"); sb.append(ROOT_ELEMENT); sb.append(">\n");
		// Only the child elements come from the helper, so the root tags surround it here.
		sb.append(marshallHelperForListObject(object)); 
		sb.append("</"); sb.append(ROOT_ELEMENT); sb.append(">\n");

		return sb.toString();
	}



	public Object unmarshall(Element root) {
		String className = root.getName();
		validateUnmarshall(className);
		CrlDefRefs result = new CrlDefRefs();
		unmarshallCrlDefRefsIntoBean(root, result);
		validateCrlDefRefs(result);
		return result;
	}

	public void unmarshallCrlDefRefsIntoBean(Element root, Object result) {
		// get all child
		Iterator itor = root.getChildren().iterator();
		while (itor.hasNext()) {
			Object node = itor.next();
			Element elem = (Element)node;
			String elementName = elem.getName();
			// Children with other names are skipped without error.
			if (elementName.equals(CRLDEF)) {
				unmarshallAttributesIntoBean(elem, result);
			}
		}
	}

	@Override
	public void unmarshallAttributesIntoBean(Element root, Object result) {
		CrlDefRefs refs = (CrlDefRefs)result;
		// Every attribute becomes a reference, not just name. For example, a crlDef element
		// carrying name "a" and another attribute "b" adds references "a" and "b".
		Iterator  itor = root.getAttributes().iterator();
		while (itor.hasNext()) {
			Object node = itor.next();
			Attribute attr = (Attribute)node;
			refs.add(CrlDefRef.fromName(attr.getValue()));
		}
	}



	protected String marshallHelperForListObject(Object  obj) {
		StringBuffer sb = new StringBuffer();

		sb.append("");
		// A null object, an object of another type or an empty list give "". marshall then writes
		// only the empty crlDefs root.
		if (obj == null) {
			return sb.toString();
		}
		if (!(obj instanceof CrlDefRefs)) {
			return sb.toString();
		}
		CrlDefRefs  crl = (CrlDefRefs)obj;
		if (crl.isEmpty()) {
			return sb.toString();
		}
        
		Iterator iter = crl.iterator();
		// References named p and q produce two crlDef elements whose name attributes are p and q,
		// each followed by a newline.
		while (iter.hasNext()) {
			CrlDefRef ref = (CrlDefRef)iter.next();
			sb.append("<"); 
			sb.append(CRLDEF); 
			sb.append(" "); 
			sb.append(NAME);
			sb.append("=\"");
			sb.append(cleanupAttribute(ref.getName()));
			sb.append("\""); 
			sb.append("/>\n");
		}
		return sb.toString();
	}
	
	private void validateCrlDefRefs(CrlDefRefs result) {
	    
	    
	}
}
