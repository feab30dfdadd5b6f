/*
 * Converts a HaasRoleDefRefs collection to and from a "haasRoleDefs" element holding one empty
 * "haasRoleDef" child per reference, with the reference name as an attribute. marshall wraps the
 * output of marshallHelperForListObject in the root tags. unmarshall validates the root name, then
 * unmarshallHaasRoleDefRefsIntoBean selects matching children and unmarshallAttributesIntoBean
 * turns their attributes into references. The text is assembled directly instead of through
 * DefaultConverter's property mapping.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasRoleDefRef;
import com.obbenor.hadrian.api.HaasRoleDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

public class HaasRoleDefRefsConverter extends AbstractConverter {
    private static final String ROOT_ELEMENT = "haasRoleDefs";
    private static final String AUTHORIZATIONDEF = "haasRoleDef";
    private static final String NAME = "name";
    
    public HaasRoleDefRefsConverter() {
        this.addSupportedClass( HaasRoleDefRefs.class );
        this.addSupportedElement(ROOT_ELEMENT);
    }

    /**
     * For example, roles "admin" and "viewer" marshall to "<haasRoleDefs>\n<haasRoleDef
     * name=\"admin\"/>\n<haasRoleDef name=\"viewer\"/>\n</haasRoleDefs>\n".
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
     * validateUnmarshall runs on the root element's name before reading; each call creates a new
     * collection to fill.
     */
    public Object unmarshall( Element rootNode ) {
        String className = rootNode.getName();
        validateUnmarshall( className );
        final HaasRoleDefRefs result = new HaasRoleDefRefs();
        this.unmarshallHaasRoleDefRefsIntoBean(rootNode, result );
        validateHaasRoleDefRefs( result );
        return ( Object )result;
    }
    
    public void unmarshallHaasRoleDefRefsIntoBean ( final Element rootNode, 
            final Object result ) {
        for ( final Iterator itor = rootNode.getChildren().iterator(); itor.hasNext(); ) {
            final Object node = itor.next();
            final Element elem = ( Element )node;
            final String elementName = elem.getName();
            // Only children named "haasRoleDef" are read; any other child is skipped without
            // error.
            if (elementName.equals(AUTHORIZATIONDEF)) {
                this.unmarshallAttributesIntoBean(elem, result);
            }
        }
               
    }
    
    /**
     * Each attribute value becomes its own reference, whatever the attribute's name. A child with
     * name="admin" and scope="x" therefore adds both "admin" and "x".
     */
    public void unmarshallAttributesIntoBean ( final Element rootNode, 
            final Object result ) {
        final HaasRoleDefRefs refs = ( HaasRoleDefRefs )result; 
        for ( final Iterator itor = rootNode.getAttributes().iterator(); itor.hasNext(); ) {
            final Object node = itor.next();
            final Attribute attr = ( Attribute )node;
            refs.add(HaasRoleDefRef.fromName(attr.getValue()));
        }

    }

    /**
     * An empty string is returned for null, for a non-HaasRoleDefRefs object, or for an empty
     * collection, leaving marshall with just the root tags. Names are passed through
     * cleanupAttribute before being quoted.
     */
    protected String marshallHelperForListObject( Object obj ) {
        final StringBuffer sb = new StringBuffer();
        sb.append("");
        if (obj==null) return sb.toString();
        if (!(obj instanceof HaasRoleDefRefs)) return sb.toString();
        HaasRoleDefRefs harefs = (HaasRoleDefRefs) obj;
        if (harefs.isEmpty()) return sb.toString();
        
        final Iterator iter = harefs.iterator();
        while (iter.hasNext()) {
            HaasRoleDefRef ref = (HaasRoleDefRef) iter.next();
            sb.append("<");
            sb.append(AUTHORIZATIONDEF);
            sb.append(" ");
            sb.append(NAME);
            sb.append("=\"");
            sb.append(cleanupAttribute(ref.getName()));
            sb.append("\"");
            sb.append("/>\n");
        }
        return sb.toString();
    }
    
    private void validateHaasRoleDefRefs (HaasRoleDefRefs result) {
    }
}
