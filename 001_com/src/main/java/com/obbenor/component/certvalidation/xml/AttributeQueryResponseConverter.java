/*
 * Converts an AttributeQueryResponse to and from XML under an attributeQueryResponse root.
 * marshall writes the XML by hand: a name element, then one attribute element for each value of
 * each named attribute, with the value rendered by valueToString according to the attribute's
 * type. unmarshall is inherited, and this class overrides convertPropertyforUnmarshall so that
 * attribute children are built into QueryResponseAttribute objects and added to the response under
 * their namespace.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.AttributeQueryResponse;
import com.obbenor.hadrian.api.QueryResponseAttribute;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.Iterator;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Base64;
import org.jdom.Element;

public class AttributeQueryResponseConverter extends DefaultConverter {

    private static final String ROOT_ELEMENT = "attributeQueryResponse";
    
    public AttributeQueryResponseConverter() {
        super();
        addSupportedClass(AttributeQueryResponse.class);
        addSupportedElement(ROOT_ELEMENT);
    }
    
    /**
     * Marshall
     */
    @Override
    @SuppressWarnings("boxing")
    public String marshall(Object object) {
        validateMarshall(object);

        StringBuffer sb = new StringBuffer();

        sb.append("<");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        // The helper supplies only the inner elements, so the root tags are written around it
        // here.
        sb.append(marshallAttributeQueryResponseHelper(object));
        sb.append("</");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");

        return sb.toString();
    }


    @Override
    protected boolean convertPropertyforUnmarshall(Object result,
            String elementName, Element elem)
    {
        AttributeQueryResponse aqr =
            (AttributeQueryResponse)result;
        
        // Each attribute element becomes one QueryResponseAttribute. If its name or namespace is
        // missing or blank, the object comes back with a null name and null namespace and is still
        // passed to add.
        if ("attribute".equals(elementName)) {
            QueryResponseAttribute attr = (QueryResponseAttribute)unmarshallAttributeConverter(elem);
            /*
             * If no value for name in XML Element, use the XML element name
             */
            String name = elem.getChildTextTrim("name");
            if (name == null) {
                name = elementName;
            }
            aqr.add(attr.getNamespace(), attr);
            return true;
        }
        
        // Elements other than attribute are left to the base class.
        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }
    
    /**
     * Reads the trimmed text of the name, namespace, value and returnedName children. JDOM returns
     * the first matching child or null, so only one value is read per element. This matches
     * marshall, which writes one attribute element per value.
     */
    private Object unmarshallAttributeConverter(Element elem) {
        QueryResponseAttribute attr = new QueryResponseAttribute();
        attr.setName(null);
        
        String name = elem.getChildTextTrim("name");
        if (name == null || name.trim().equals(""))
            return attr;
        String namespace = elem.getChildTextTrim("namespace");
        if (namespace == null || namespace.trim().equals(""))
            return  attr;
        
        String value = elem.getChildTextTrim("value");
        String returnedName = elem.getChildTextTrim("returnedName");
        
        attr.setName(name);
        // value is null when the element has no value child, and that null is still added.
        attr.addValue(value);
        attr.setName(name);
        attr.setNamespace(namespace);
        attr.setReturnedName(returnedName);
        return attr;
    }
    @SuppressWarnings("boxing")
    private String marshallAttributeQueryResponseHelper(Object object) {

        validateMarshall(object);

        StringBuffer sb = new StringBuffer();

        AttributeQueryResponse aqr = (AttributeQueryResponse)object;
        
        sb.append("<name>");
        sb.append(cleanupElement(aqr.getName()));
        sb.append("</name>\n");

        for (Iterator iter = aqr.iterator(); iter.hasNext();) { // map
            TreeMap entryMap = (TreeMap)iter.next();

            for (Iterator iter1 = entryMap.values().iterator();
                iter1.hasNext();) { // list of attributes
                Object obj = iter1.next();
                QueryResponseAttribute attr = (QueryResponseAttribute)obj;
                
                String name = attr.getName();
                String namespace = attr.getNamespace();
                String returnedName = attr.getReturnedName();
                String type = attr.getType();
                
                // Attributes with a null or blank name are skipped, so the incomplete attributes
                // that unmarshalling produces are not written back out.
                if (name == null || name.trim().equals(""))
                        continue;
                 
                // Each value gets its own attribute element, which repeats name, namespace,
                // returnedName and type. For example, an attribute with values "a" and "b" yields
                // two attribute elements that differ only in value.
                for (Iterator iter2 = attr.getValues(); iter2.hasNext(); ) {
                    String value = valueToString(type, iter2.next());
                    
                    sb.append("<attribute>\n");
                    addXMLElement(sb, "name", name);
                    addXMLElement(sb, "namespace", namespace);
                    addXMLElement(sb, "returnedName", returnedName);
                    addXMLElement(sb, "type", type);
                    addXMLElement(sb, "value", value);
                    sb.append("</attribute>\n");
                    
                }
      
            }
        }
        return sb.toString();
    }

    /**
     * Binary values are Base64 encoded; other values use their string form.
     */
    private String valueToString(String type, Object value) {
        if ("string".equals(type)) {
            return (String)value;
        } else if ("binary".equals(type)) {
            return new String(Base64.encodeBase64(((byte[])value)));
        } else {
            return value.toString();
        }
    }

    /**
     * Null or empty values produce no element at all. When read back, such a child is absent, and
     * getChildTextTrim yields null.
     */
    private void addXMLElement(StringBuffer sb, String name, String value) {
        if ((value != null) && (value.length() > 0)) {
            sb.append("<" + name + ">");
            sb.append(cleanupElement(value));
            sb.append("</" + name + ">\n");
        }
    }
    
}
