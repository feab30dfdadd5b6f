/*
 * Converts an AttributeQueryResponses collection to and from XML under an attributeQueryResponses
 * root. Each contained response is handed to the one AttributeQueryResponseConverter held in aqrc.
 * Marshalling concatenates that converter's output for every element of the collection.
 * Unmarshalling turns each nested attributeQueryResponse element into a response and adds it keyed
 * by the response's own name.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.AttributeQueryResponse;
import com.obbenor.hadrian.api.AttributeQueryResponses;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;

import java.util.Iterator;

import org.jdom.Element;

public class AttributeQueryResponsesConverter extends DefaultConverter {

    private final String ROOT_ELEMENT = "attributeQueryResponses";

    /**
     * The same nested converter serves both directions.
     */
    private Converter aqrc = new AttributeQueryResponseConverter();

    public AttributeQueryResponsesConverter() {
        super();
        addSupportedElement(ROOT_ELEMENT);
        addSupportedClass(AttributeQueryResponses.class);
    }

    /**
     * Marshall
     */
    @Override
    public String marshall(Object object) {
        validateMarshall(object);

        StringBuffer sb = new StringBuffer();

        sb.append("<");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        sb.append(marshallAttributeQueryResponsesHelper(object));
        sb.append("</");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");

        return sb.toString();
    }

    @SuppressWarnings("boxing")
    private String marshallAttributeQueryResponsesHelper(Object object) {

        // A null object yields null instead of an empty string.
        if (object == null) {
            return null;
        }

        AttributeQueryResponses aqr = (AttributeQueryResponses)object;
        Iterator it = aqr.iterator();
        StringBuffer sb = new StringBuffer();

        while (it.hasNext()) {
            // Each nested output carries its own attributeQueryResponse root tags, so the
            // responses appear as sibling elements inside this root.
            sb.append(aqrc.marshall(it.next()));
        }

        return sb.toString();

    }

    /**
     * Handles nested attributeQueryResponse elements; others go to the
     * superclass.
     */
    @Override
    protected boolean convertPropertyforUnmarshall(Object result,
        String elementName, Element elem) {

        AttributeQueryResponses aqrs = (AttributeQueryResponses)result;
        if ("attributeQueryResponse".equals(elementName)) {
            /*
             * First part converts XML Element to entity data class bean
             */
            AttributeQueryResponse aqr =
                (AttributeQueryResponse)aqrc.unmarshall(elem);

            /*
             * If no value for name in XML Element, use the XML element name
             */
            String name = elem.getChildTextTrim("name");
            if (name == null) {
                name = elementName;
            }
            /*
             * Second part adds the bean to the AttributeQueryResponses
             */
            aqrs.add(aqr.getName(), aqr);
            return true;
        }

        // Other child elements are left to the base class.
        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

    private void validateAttributeQueryResponses(AttributeQueryResponses result) {
        return;
    }

}
