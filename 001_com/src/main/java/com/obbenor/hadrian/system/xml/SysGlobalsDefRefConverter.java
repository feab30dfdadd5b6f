/*
 * Handles SysGlobalsDefRef in reference mode, and marshals references under the sysGlobalsDef
 * element name that SysGlobalsDefConverter accepts as its root.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysGlobalsDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class SysGlobalsDefRefConverter extends DefaultConverter {
    public SysGlobalsDefRefConverter() {
        super();
        addSupportedClass(SysGlobalsDefRef.class);
        setMarshallRefElement("sysGlobalsDef");
        setRefMode(true);
    }
}
