/*
 * Converts HaasConfigResponse beans to and from the "haasConfigResponse" element. Conversion comes
 * entirely from AbstractConfigResponseConverter, and the constructor only registers the class and
 * the element name.
 */
package com.obbenor.component.haas.xml;

import com.obbenor.hadrian.api.HaasConfigResponse;
import com.obbenor.hadrian.common.xml.AbstractConfigResponseConverter;

public class HaasConfigResponseConverter extends AbstractConfigResponseConverter {
    private static final String ROOT_ELEMENT = "haasConfigResponse";

    public HaasConfigResponseConverter() {
        addSupportedClass( HaasConfigResponse.class );
        addSupportedElement( ROOT_ELEMENT );
    }
}
