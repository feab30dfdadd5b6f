/*
 * Maps HttpQueryDef beans to the "httpQueryDef" element; no conversion method is overridden, so
 * all property handling comes from DefaultConverter.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.HttpQueryDef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class HttpQueryDefConverter extends DefaultConverter {
    private final String ROOT_ELEMENT       = "httpQueryDef";

    public HttpQueryDefConverter () {
        addSupportedElement( ROOT_ELEMENT );
        addSupportedClass( HttpQueryDef.class );
    }
 
}
