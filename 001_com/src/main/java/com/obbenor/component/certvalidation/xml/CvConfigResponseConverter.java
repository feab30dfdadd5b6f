/*
 * Configures the inherited config-response converter for CvConfigResponse under a
 * certValidationConfigResponse root element. There is no logic of its own.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CvConfigResponse;
import com.obbenor.hadrian.common.xml.AbstractConfigResponseConverter;

public class CvConfigResponseConverter extends AbstractConfigResponseConverter {

private static final String ROOT_ELEMENT = "certValidationConfigResponse";

    public CvConfigResponseConverter() {
        super();
        addSupportedClass(CvConfigResponse.class);
        addSupportedElement(ROOT_ELEMENT);

    }
}
