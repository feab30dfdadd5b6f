/*
 * Writes and reads a KerberosDefRefs collection as a kerberosDefs element. That element holds one
 * empty kerberosDef element per reference, each carrying only a name attribute. marshall wraps the
 * output of marshallHelperForListObject in the root tags. unmarshall checks the root name, walks
 * the children, and turns each kerberosDef element's attributes into references. The result
 * collection is created in unmarshall and filled in place by the helpers.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.KerberosDefRef;
import com.obbenor.hadrian.api.KerberosDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class KerberosDefRefsConverter extends AbstractConverter {
	
	//the root element for this converter
	private static final String ROOT_ELEMENT = "kerberosDefs";
	
    private static final String KERBEROSDEF = "kerberosDef";
    private static final String NAME = "name";
	
    public KerberosDefRefsConverter() {
        super();
        addSupportedClass(KerberosDefRefs.class);
        addSupportedElement(ROOT_ELEMENT);
    }
    
    /**
     * Example: references with plain names a and b give "<kerberosDefs>\n<kerberosDef
     * name=\"a\"/>\n<kerberosDef name=\"b\"/>\n</kerberosDefs>\n". An empty collection gives only
     * the two root tags.
     */
    public String marshall(Object object) {
        validateMarshall(object);
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");    
        
        sb.append(marshallHelperForListObject(object));
        
        sb.append("</");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        return sb.toString();
    }

    public Object unmarshall(Element root) {
        String className = root.getName();
        validateUnmarshall(className);

        KerberosDefRefs result = new KerberosDefRefs();

        unmarshallConnectionDefRefsIntoBean(root, result);
        
        validateKerberosDefRefs(result);
        return result;

    }
    
    /**
     * Children with any other element name are silently skipped. result must be a KerberosDefRefs,
     * because the attribute step casts it.
     */
    public void unmarshallConnectionDefRefsIntoBean(Element root, Object result) {
       List logElems = root.getChildren();
       for (Iterator iter = logElems.iterator(); iter.hasNext() ; ) {
		    Object node = iter.next();
		    Element elem = (Element) node;
		    String elementName = elem.getName();
		    if (elementName.equals(KERBEROSDEF)) {
		        unmarshallAttributesIntoBean(elem, result);
		    }
        }           
    }
    
    //for KerberosDefRef's, there are no actual attributes, the underlying
    //objects are stored as a name attribute on an empty element
    public void unmarshallAttributesIntoBean(Element root, Object result) {
        KerberosDefRefs refs = (KerberosDefRefs) result;
        // Every attribute becomes a reference, not just name, and the attribute's own name is
        // never checked. An element with two attributes therefore adds two references.
        List logElems = root.getAttributes();        
        for (Iterator iter = logElems.iterator(); iter.hasNext(); ) {
            Object node = iter.next();
            Attribute attr = (Attribute) node;
            refs.add(KerberosDefRef.fromName(attr.getValue()));
        }               
    }
    
    protected String marshallHelperForListObject(Object obj) {
        StringBuffer sb = new StringBuffer();
        sb.append("");
        // Null, an object of another type and an empty collection all produce an empty string, so
        // marshall then emits just the root tags.
        if (obj == null) {
			return sb.toString();
		}
        if (!(obj instanceof KerberosDefRefs)){
            return sb.toString();
        }
        KerberosDefRefs refs = (KerberosDefRefs) obj;
        
        if (refs.isEmpty()) {
            return sb.toString();
        }
					
		Iterator iter = refs.iterator();			
		while(iter.hasNext()) {
			KerberosDefRef ref = (KerberosDefRef)iter.next();
			//elements consist of simply the tag and the reference name...			
			sb.append("<");
			sb.append(KERBEROSDEF);
			sb.append(" ");
            sb.append(NAME);
			sb.append("=\"");
            // The name passes through the base class's cleanupAttribute before being placed
            // between the double quotes.
            sb.append(cleanupAttribute(ref.getName()));
			sb.append("\"");
			sb.append("/>\n");
		}
		
		return sb.toString();
    }

    /**
     * Called on every unmarshall result, but its body is empty, so any parsed collection,
     * including an empty one, is returned unchanged.
     */
    private void validateKerberosDefRefs(KerberosDefRefs result) {
	    // atm, do nothing
    }
    
}
