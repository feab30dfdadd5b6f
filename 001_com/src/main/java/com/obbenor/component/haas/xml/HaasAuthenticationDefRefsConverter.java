/*
 * Converts a HaasAuthenticationDefRefs collection to and from a flat "haasAuthenticationDefs"
 * element that holds one empty "haasAuthenticationDef" child per reference, carrying its name as
 * an attribute. marshall wraps the text built by marshallHelperForListObject in the root tags.
 * unmarshall checks the root name, then walks the children through
 * unmarshallHaasAuthenticationDefRefsIntoBean, which passes each matching child to
 * unmarshallAttributesIntoBean to add references. The XML text is built by hand rather than
 * through DefaultConverter's bean property handling.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasAuthenticationDefRef;
import com.obbenor.hadrian.api.HaasAuthenticationDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

public class HaasAuthenticationDefRefsConverter extends AbstractConverter {
    private static final String ROOT_ELEMENT = "haasAuthenticationDefs";
    private static final String AUTHENTICATIONDEF = "haasAuthenticationDef";
    private static final String NAME = "name";
    
    public HaasAuthenticationDefRefsConverter() {
        this.addSupportedClass( HaasAuthenticationDefRefs.class );
        this.addSupportedElement(ROOT_ELEMENT);
        
    }

    /**
     * For example, refs named "a" and "b" give "<haasAuthenticationDefs>\n<haasAuthenticationDef
     * name=\"a\"/>\n<haasAuthenticationDef name=\"b\"/>\n</haasAuthenticationDefs>\n".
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
     * The root element name is validated before any child is read, and each call fills and returns
     * a new collection.
     */
    public Object unmarshall( Element rootNode ) {
        String className = rootNode.getName();
        validateUnmarshall( className );
        final HaasAuthenticationDefRefs result = new HaasAuthenticationDefRefs();
        this.unmarshallHaasAuthenticationDefRefsIntoBean(rootNode, result );
        validateHaasAuthenticationDefRefs( result );
        return ( Object )result;
    }
    
    public void unmarshallHaasAuthenticationDefRefsIntoBean ( final Element rootNode, 
            final Object result ) {
        for ( final Iterator itor = rootNode.getChildren().iterator(); itor.hasNext(); ) {
            final Object node = itor.next();
            final Element elem = ( Element )node;
            final String elementName = elem.getName();
            // Children with any other name are skipped without error, so unknown elements do not
            // stop the parse.
            if (elementName.equals(AUTHENTICATIONDEF)) {
                this.unmarshallAttributesIntoBean(elem, result);
            }
        }
               
    }
    
    /**
     * Every attribute of the element becomes a reference, not only "name". For example, a child
     * written with name="a" and other="b" adds two refs, "a" and "b", in attribute order.
     */
    public void unmarshallAttributesIntoBean ( final Element rootNode, 
            final Object result ) {
        final HaasAuthenticationDefRefs refs = ( HaasAuthenticationDefRefs )result; 
        for ( final Iterator itor = rootNode.getAttributes().iterator(); itor.hasNext(); ) {
            final Object node = itor.next();
            final Attribute attr = ( Attribute )node;
            refs.add(HaasAuthenticationDefRef.fromName(attr.getValue()));
        }

    }

    /**
     * Returns an empty string for null, for an object of another type, or for an empty collection,
     * so marshall then emits only the opening and closing root tags. Each name goes through
     * cleanupAttribute before being placed between the quotes.
     */
    protected String marshallHelperForListObject( Object obj ) {
        final StringBuffer sb = new StringBuffer();
        sb.append("");
        if (obj==null) return sb.toString();
        if (!(obj instanceof HaasAuthenticationDefRefs)) return sb.toString();
        HaasAuthenticationDefRefs harefs = (HaasAuthenticationDefRefs) obj;
        if (harefs.isEmpty()) return sb.toString();
        
        final Iterator iter = harefs.iterator();
        while (iter.hasNext()) {
            HaasAuthenticationDefRef ref = (HaasAuthenticationDefRef) iter.next();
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
    
    private void validateHaasAuthenticationDefRefs (HaasAuthenticationDefRefs result) {
    }
}
