/*
 * Registers the accepter config request class and its root element name with the inherited request
 * converter base, which handles marshalling and unmarshalling.
 */
package com.obbenor.component.accepter.csap.xml;

import com.obbenor.hadrian.api.AccepterConfigRequest;
import com.obbenor.hadrian.common.xml.AbstractConfigReqConverter;

public class AccepterConfigRequestConverter extends AbstractConfigReqConverter {
    private static final String ROOT_ELEMENT = "accepterConfigRequest";

    public AccepterConfigRequestConverter() {
        addSupportedClass(AccepterConfigRequest.class);
        addSupportedElement(ROOT_ELEMENT);
    }

}
