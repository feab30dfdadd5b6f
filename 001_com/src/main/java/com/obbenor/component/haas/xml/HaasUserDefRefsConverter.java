/*
 * Converts a HaasUserDefRefs collection to and from a "haasUserDefs" element containing one empty
 * "haasUserDef" child per reference, with its name as an attribute. marshall surrounds the output
 * of marshallHelperForListObject with the root tags. unmarshall validates the root name, then
 * unmarshallHaasAuthenticationDefRefsIntoBean selects the matching children and
 * unmarshallAttributesIntoBean adds a reference for each of their attributes. The XML is written
 * by hand rather than through DefaultConverter.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasUserDefRef;
import com.obbenor.hadrian.api.HaasUserDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

public class HaasUserDefRefsConverter extends AbstractConverter {
    private static final String ROOT_ELEMENT = "haasUserDefs";
    /**
     * The constant holds "haasUserDef", the child element name used by both marshall and
     * unmarshall in this converter.
     */
    private static final String AUTHENTICATIONDEF = "haasUserDef";
    private static final String NAME = "name";
    
    public HaasUserDefRefsConverter() {
        this.addSupportedClass( HaasUserDefRefs.class );
        this.addSupportedElement(ROOT_ELEMENT);
    }

    /**
     * For example, users "u1" and "u2" give "<haasUserDefs>\n<haasUserDef
     * name=\"u1\"/>\n<haasUserDef name=\"u2\"/>\n</haasUserDefs>\n".
     */
    public String marshall( Object obj ) {
        validateMarshall(obj);
        final StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        sb.append(this.marshallHelperForListObject(obj));
        sb.append("</");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        return sb.toString();
    }
    
    /**
     * The root name is checked by validateUnmarshall first, and every call returns a newly filled
     * collection.
     */
    public Object unmarshall( Element rootNode ) {
        String className = rootNode.getName();
        validateUnmarshall( className );
        final HaasUserDefRefs result = new HaasUserDefRefs();
        this.unmarshallHaasAuthenticationDefRefsIntoBean(rootNode, result );
        validateHaasUserDefRefs( result );
        return ( Object )result;
    }
    
    public void unmarshallHaasAuthenticationDefRefsIntoBean ( final Element rootNode, 
            final Object result ) {
        for ( final Iterator itor = rootNode.getChildren().iterator(); itor.hasNext(); ) {
            final Object node = itor.next();
            final Element elem = ( Element )node;
            final String elementName = elem.getName();
            // Children whose name is not "haasUserDef" are ignored, so extra elements do not break
            // unmarshalling.
            if (elementName.equals(AUTHENTICATIONDEF)) {
                this.unmarshallAttributesIntoBean(elem, result);
            }
        }
               
    }
    
    /**
     * Every attribute value, not only "name", is turned into a reference through
     * HaasUserDefRef.fromName. For example, name="u1" plus id="7" adds two refs.
     */
    public void unmarshallAttributesIntoBean ( final Element rootNode, 
            final Object result ) {
        final HaasUserDefRefs refs = ( HaasUserDefRefs )result; 
        for ( final Iterator itor = rootNode.getAttributes().iterator(); itor.hasNext(); ) {
            final Object node = itor.next();
            final Attribute attr = ( Attribute )node;
            refs.add(HaasUserDefRef.fromName(attr.getValue()));
        }

    }

    /**
     * Returns "" for null, for an object that is not HaasUserDefRefs, or for an empty collection,
     * so marshall emits only the root tags. Each name is passed through cleanupAttribute before it
     * goes inside the quotes.
     */
    protected String marshallHelperForListObject( Object obj ) {
        final StringBuffer sb = new StringBuffer();
        sb.append("");
        if (obj==null) return sb.toString();
        if (!(obj instanceof HaasUserDefRefs)) return sb.toString();
        HaasUserDefRefs harefs = (HaasUserDefRefs) obj;
        if (harefs.isEmpty()) return sb.toString();
        
        final Iterator iter = harefs.iterator();
        while (iter.hasNext()) {
            HaasUserDefRef ref = (HaasUserDefRef) iter.next();
            sb.append("<");
            sb.append(AUTHENTICATIONDEF);
            sb.append(" ");
            sb.append(NAME);
            sb.append("=\"");
            sb.append(cleanupAttribute(ref.getName()));
            sb.append("\"");
            sb.append("/>\n");
        }
        return sb.toString();
    }
    
    private void validateHaasUserDefRefs (HaasUserDefRefs result) {
    }
}
