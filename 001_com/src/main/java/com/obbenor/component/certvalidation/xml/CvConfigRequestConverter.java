/*
 * Configures the inherited config-request converter for CvConfigRequest under a
 * certValidationConfigRequest root element. There is no logic of its own.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CvConfigRequest;
import com.obbenor.hadrian.common.xml.AbstractConfigReqConverter;

public class CvConfigRequestConverter extends AbstractConfigReqConverter {
    private static final String ROOT_ELEMENT =
        "certValidationConfigRequest";

    public CvConfigRequestConverter() {
        super();
        addSupportedClass(CvConfigRequest.class);
        addSupportedElement(ROOT_ELEMENT);

    }

}
