/*
 * Converts a CeunixDataDefRefs collection to and from a "ceunixDataDefs" element that holds one
 * empty "ceunixDataDef" element per reference, each with a name attribute. Marshalling builds the
 * XML text by hand. Unmarshalling creates an empty collection and then adds a reference, built
 * through CeunixDataDefRef.fromName, for each attribute of each matching child.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.CeunixDataDefRef;
import com.obbenor.hadrian.api.CeunixDataDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

public class CeunixDataDefRefsConverter extends AbstractConverter {

	private static final String		ROOT_ELEMENT			= "ceunixDataDefs";
	private static final String		CEUNIXDATADEF 		    = "ceunixDataDef";
	private static final String		NAME	 		        = "name";
	
		
	public CeunixDataDefRefsConverter() {
		super();
		
		addSupportedClass(CeunixDataDefRefs.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	/**
	 * For refs named "a" and "b" the output is an opening ceunixDataDefs line, then ceunixDataDef
	 * name="a" and name="b" as self-closing lines, then the closing line; an empty collection
	 * gives only the opening and closing lines.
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

		CeunixDataDefRefs result = new CeunixDataDefRefs();

		unmarshallConnectionDefRefsIntoBean(root, result);

		validateCeunixDataDefRefs(result);
		return result;
	}
	
	public void unmarshallConnectionDefRefsIntoBean(Element root, Object result) {
		for (Iterator itor = root.getChildren().iterator(); itor.hasNext();) {
			Object node = itor.next();
			Element elem = (Element) node;

			String elementName = elem.getName();

			// Children with any other name are ignored.
			if (elementName.equals(CEUNIXDATADEF)) {
				unmarshallAttributesIntoBean(elem, result);
			}
		}
	}


	
	/**
	 * Every attribute value becomes a reference, not only name, so an element with both name="x"
	 * and other="y" adds two refs. The result argument must be a CeunixDataDefRefs.
	 */
	public void unmarshallAttributesIntoBean(Element root, Object result) { 
		CeunixDataDefRefs refs = (CeunixDataDefRefs) result;
		for (Iterator itor = root.getAttributes().iterator(); itor.hasNext();) {
			Object node = itor.next();
			Attribute attr = (Attribute) node;
			refs.add(CeunixDataDefRef.fromName(attr.getValue()));
		}
	}




        /**
         * Returns an empty string for null, for any other type and for an empty collection. Each
         * name goes through cleanupAttribute before it is placed inside the quotes.
         */
        protected String marshallHelperForListObject(Object obj) {
	    StringBuffer sb = new StringBuffer();
	    sb.append("");
	    
	    if (obj == null) return sb.toString();

	    if (!(obj instanceof CeunixDataDefRefs)) return sb.toString();

	    CeunixDataDefRefs refs = (CeunixDataDefRefs) obj;
	    if (refs.isEmpty()) return sb.toString();

	    for (Iterator iter = refs.iterator(); iter.hasNext(); ) {
	    	CeunixDataDefRef ref = (CeunixDataDefRef) iter.next();
		
		sb.append("<").append(CEUNIXDATADEF);
		sb.append(" ").append(NAME).append("=\"").append(cleanupAttribute(ref.getName())).append("\"");
		sb.append("/>\n");
	    }
	    return sb.toString();
	}

	private void validateCeunixDataDefRefs(CeunixDataDefRefs result) {
	}
}
