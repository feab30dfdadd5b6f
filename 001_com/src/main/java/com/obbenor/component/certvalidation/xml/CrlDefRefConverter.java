/*
 * Sets up a DefaultConverter for CrlDefRef in ref mode, writing references under the crlDef
 * element name. All conversion is inherited.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.hadrian.api.CrlDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class CrlDefRefConverter extends DefaultConverter {

    private static final String ROOT_ELEMENT = "crlDef";

    public CrlDefRefConverter() {
        super();
        addSupportedClass(CrlDefRef.class);
        setMarshallRefElement(ROOT_ELEMENT);
        setRefMode(true);
    }

}
