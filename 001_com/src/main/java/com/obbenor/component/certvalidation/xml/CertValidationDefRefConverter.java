/*
 * Sets up a DefaultConverter for CertValidationDefRef in ref mode, writing references under the
 * certValidationDef element name. All conversion is inherited.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CertValidationDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class CertValidationDefRefConverter extends DefaultConverter {

	public CertValidationDefRefConverter() {
        super();
        addSupportedClass(CertValidationDefRef.class);
        setRefMode(true);
        setMarshallRefElement("certValidationDef");
    }

}
