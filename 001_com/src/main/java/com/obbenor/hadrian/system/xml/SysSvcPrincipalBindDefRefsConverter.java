package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysSvcPrincipalBindDefRef;
import com.obbenor.hadrian.api.SysSvcPrincipalBindDefRefs;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * <P>Marshall a com.obbenor.hadrian.api.SysSvcPrincipalBindDefRefs bean
 * into its XML representation.</P>
 * <P>Unmarshall a JDOM element describing a 
 * com.obbenor.hadrian.api.SysSvcPrincipalBindDefRefs bean into the
 * appropriate bean instance.</P>
 *
 * @see com.obbenor.hadrian.api.SysSvcPrincipalBindDefRef
 *
 * @see com.obbenor.hadrian.common.xml.AbstractConverter
 */
public class SysSvcPrincipalBindDefRefsConverter 
    extends AbstractConverter
{
    private static final String ROOT_ELEMENT="sysSvcPrincipalBindDefRefs";
    private static final String SVCPRINCIPALDEF="sysSvcPrincipalBindDefRef";
    private static final String NAME="name";

    /**
     * Constructor. This constructor adds support for 
     * <tt>com.obbenor.hadrian.api.SysSvcPrincipalBindDefRefs</tt>.
     */
    public SysSvcPrincipalBindDefRefsConverter() {
        // The class is registered for marshalling and the element name for unmarshalling.
        // ROOT_ELEMENT is also the tag marshall writes, so output read back through unmarshall
        // reaches this converter.
        addSupportedClass( SysSvcPrincipalBindDefRefs.class );
        addSupportedElement( ROOT_ELEMENT );
    }
    
    /**
     * Marshall an object into XML.
     *
     * @param object The object to marshall.
     * @return The marshalled representation of the object as an
     * XML string.
     */
    public String marshall( Object object ) {
        validateMarshall( object );
        
        StringBuffer sb = new StringBuffer();

        // The root tags are written even when the list is empty, so an empty or null collection
        // still gives "<sysSvcPrincipalBindDefRefs>\n</sysSvcPrincipalBindDefRefs>\n".
        sb.append("<").append(ROOT_ELEMENT).append(">\n");

        sb.append(marshallHelperForListObject(object));

        sb.append("</").append(ROOT_ELEMENT).append(">\n");
        
        return sb.toString();
    }

    /**
     * Unmarshall a JDOM element into an object.
     * 
     * @param root The JDOM element to unmarshall.
     *
     * @return The unmarshalled object.
     */
    public Object unmarshall( Element root ) {
        // The element's tag name, not a Java class name, is what gets validated here.
        String className = root.getName();

        validateUnmarshall( className );

        SysSvcPrincipalBindDefRefs result = new SysSvcPrincipalBindDefRefs();

        unmarshallSysSvcPrincipalBindDefRefsIntoBean( root, result );
        
        validateSysSvcPrincipalBindDefRefs( result );

        return result;
    }

    /**
     * Unmarshall the root JDOM element into a Java object.
     * 
     * @param root The JDOM element that represents the root XML element
     * -- it contains the sysSvcPrincipalBindDefRef child elements.
     *
     * @param result The object to put data into.
     */
    public void unmarshallSysSvcPrincipalBindDefRefsIntoBean( Element root, Object result ) {
        // Every child is cast to Element, and only children named sysSvcPrincipalBindDefRef are
        // used. Other children are skipped without error.
        Iterator itor = root.getChildren().iterator();
        while( itor.hasNext() ) {
            Object node = itor.next();
            Element elem = (Element) node;
            String elementName = elem.getName();
            
            if(elementName.equals(SVCPRINCIPALDEF)) {
                unmarshallAttributesIntoBean(elem,result);
            }
        }
    }

    /**
     * Unmarshall the JDOM element attributes from the XML into a Java
     * object.
     *
     * @param root The JDOM element that holds the attributes.
     *
     * @param result The object to put data into.
     */
    @Override
    public void unmarshallAttributesIntoBean( Element root, Object result ) {
        SysSvcPrincipalBindDefRefs refs = (SysSvcPrincipalBindDefRefs) result;
        // Every attribute on the child becomes one reference, whatever its name. A child with two
        // attributes adds two references, and one with none adds nothing.
        Iterator itor = root.getAttributes().iterator();
        while( itor.hasNext() ) {
            Object node = itor.next();
            Attribute attr = (Attribute) node;
            refs.add(SysSvcPrincipalBindDefRef.fromName(attr.getValue()));
        }
    }

    /**
     * Returns an empty string for null, for an object of another type, or for an empty collection,
     * so the caller then writes only the root tags.
     */
    protected String marshallHelperForListObject( Object obj ) {
        StringBuffer sb = new StringBuffer();
        sb.append("");
                
        if(obj==null) {
            return sb.toString();
        }
            
        if(!(obj instanceof SysSvcPrincipalBindDefRefs)) {
            return sb.toString();
        }
            
        SysSvcPrincipalBindDefRefs crl = (SysSvcPrincipalBindDefRefs)obj;
        if(crl.isEmpty()) {
            return sb.toString();
        }
            
        // Elements with attributes
        Iterator iter = crl.iterator();
        while(iter.hasNext()) {
            SysSvcPrincipalBindDefRef ref = (SysSvcPrincipalBindDefRef)iter.next();
            // Writes one self-closing element per reference, in iteration order. A reference named
            // a gives <sysSvcPrincipalBindDefRef name="a"/>, after the name passes through
            // cleanupAttribute.
            sb.append("<").append(SVCPRINCIPALDEF)
                .append(" ").append(NAME)
                .append("=\"").append(cleanupAttribute(ref.getName())).append("\"");
            sb.append("/>\n");
        }
        return sb.toString();
    }
    
    private void validateSysSvcPrincipalBindDefRefs(SysSvcPrincipalBindDefRefs result) {
        return;
    }
}
