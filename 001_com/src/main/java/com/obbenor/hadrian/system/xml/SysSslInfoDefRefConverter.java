/*
 * Handles SysSslInfoDefRef in reference mode, and marshals references under the sysSslInfoDef
 * element name that SysSslInfoDefConverter registers.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysSslInfoDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class SysSslInfoDefRefConverter extends DefaultConverter {
    public SysSslInfoDefRefConverter() {
        super();
        addSupportedClass(SysSslInfoDefRef.class);
        setMarshallRefElement("sysSslInfoDef");
        setRefMode(true);
    }
}
