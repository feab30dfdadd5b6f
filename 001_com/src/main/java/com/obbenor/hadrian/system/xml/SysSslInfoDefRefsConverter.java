/*
 * Writes and reads a SysSslInfoDefRefs collection as a sysSslInfoDefs element. That element
 * contains one empty sysSslInfoDef element per reference, and each carries only a name attribute.
 * marshall surrounds the output of marshallHelperForListObject with the root tags. unmarshall
 * checks the root name, creates the collection, walks the children and fills it in place through
 * unmarshallAttributesIntoBean. The layout is the same as KerberosDefRefsConverter apart from the
 * element and reference types.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysSslInfoDefRef;
import com.obbenor.hadrian.api.SysSslInfoDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class SysSslInfoDefRefsConverter extends AbstractConverter {
	
	//the root element for this converter
	private static final String ROOT_ELEMENT = "sysSslInfoDefs";
	
    private static final String SYSSSLDEF = "sysSslInfoDef";
    private static final String NAME = "name";
	
    public SysSslInfoDefRefsConverter() {
        super();
        addSupportedClass(SysSslInfoDefRefs.class);
        addSupportedElement(ROOT_ELEMENT);
    }
    
    /**
     * Example: references with plain names x and y give "<sysSslInfoDefs>\n<sysSslInfoDef
     * name=\"x\"/>\n<sysSslInfoDef name=\"y\"/>\n</sysSslInfoDefs>\n". An empty collection gives
     * only the root tags.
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

        SysSslInfoDefRefs result = new SysSslInfoDefRefs();

        unmarshallSysSslInfoDefRefsIntoBean(root, result);
        
        validateSysSslInfoDefRefs(result);
        return result;

    }
    
    /**
     * Only children named sysSslInfoDef are read; others are ignored. result must be a
     * SysSslInfoDefRefs, since the attribute step casts it.
     */
    public void unmarshallSysSslInfoDefRefsIntoBean(Element root, Object result) {
       List logElems = root.getChildren();
       for (Iterator iter = logElems.iterator(); iter.hasNext() ; ) {
		    Object node = iter.next();
		    Element elem = (Element) node;
		    String elementName = elem.getName();
		    if (elementName.equals(SYSSSLDEF)) {
		        unmarshallAttributesIntoBean(elem, result);
		    }
        }           
    }
    
    //for SysSslInfoRef's, there are no actual attributes, the underlying
    //objects are stored as a name attribute on an empty element
    public void unmarshallAttributesIntoBean(Element root, Object result) {
        SysSslInfoDefRefs refs = (SysSslInfoDefRefs) result;
        // Each attribute value becomes a reference, regardless of the attribute's name. An element
        // with two attributes therefore adds two references, and one with none adds nothing.
        List logElems = root.getAttributes();        
        for (Iterator iter = logElems.iterator(); iter.hasNext(); ) {
            Object node = iter.next();
            Attribute attr = (Attribute) node;
            refs.add(SysSslInfoDefRef.fromName(attr.getValue()));
        }               
    }
    
    protected String marshallHelperForListObject(Object obj) {
        StringBuffer sb = new StringBuffer();
        sb.append("");
        // Null, a non-SysSslInfoDefRefs object and an empty collection all return an empty string,
        // leaving marshall with just the root tags.
        if (obj == null) {
			return sb.toString();
		}
        if (!(obj instanceof SysSslInfoDefRefs)){
            return sb.toString();
        }
        SysSslInfoDefRefs crl = (SysSslInfoDefRefs) obj;
        
        if (crl.isEmpty()) {
            return sb.toString();
        }
					
		Iterator iter = crl.iterator();			
		while(iter.hasNext()) {
			SysSslInfoDefRef ref = (SysSslInfoDefRef)iter.next();
			//elements consist of simply the tag and the reference name...			
			sb.append("<");
			sb.append(SYSSSLDEF);
			sb.append(" ");
            sb.append(NAME);
			sb.append("=\"");
            // The name passes through cleanupAttribute from the base class before it is quoted.
            sb.append(cleanupAttribute(ref.getName()));
			sb.append("\"");
			sb.append("/>\n");
		}
		
		return sb.toString();
    }

    /**
     * Runs on every unmarshall result, but its body is empty, so the parsed collection is returned
     * as built, including when empty.
     */
    private void validateSysSslInfoDefRefs(SysSslInfoDefRefs result) {
	    // atm, do nothing
    }
    
}
