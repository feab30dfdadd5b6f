/*
 * Converts CertValidationResponse beans to and from the "certValidationResponse" element. The
 * inherited response conversion handles every property except "attributeQueryResponses", which
 * both directions pass to a nested AttributeQueryResponsesConverter.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.AttributeQueryResponses;
import com.obbenor.hadrian.api.CertValidationResponse;
import com.obbenor.hadrian.common.xml.AbstractResponseConverter;

import org.jdom.Element;

public class CvResponseConverter extends AbstractResponseConverter {
    private static final String ROOT_ELEMENT = "certValidationResponse";

    /**
     * A single nested converter instance serves every marshall and unmarshall call made through
     * this converter.
     */
    AttributeQueryResponsesConverter attrsConv = new AttributeQueryResponsesConverter();

    public CvResponseConverter () {
        addSupportedClass( CertValidationResponse.class );
        addSupportedElement( ROOT_ELEMENT );
    }
    


    /**
     * Returning true tells the caller the element was fully handled here; any other element name
     * falls through to the inherited handling.
     */
    protected boolean convertPropertyforUnmarshall (Object result, String elementName, Element elem) {
        if ("attributeQueryResponses".equals(elementName)) {
            AttributeQueryResponses attrs = (AttributeQueryResponses) attrsConv.unmarshall(elem);
            setProperty(result, elementName, attrs);
            return true;
        }

        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

    /**
     * Only the "attributeQueryResponses" property is written by the nested converter, so its XML
     * matches what the unmarshall override above reads back.
     */
    protected String convertPropertyForMarshall (String name, Object value) {
        if ("attributeQueryResponses".equals(name)) {
            return attrsConv.marshall(value);
        }

        return super.convertPropertyForMarshall(name, value);
    }

}
