/*
 * Handles KerberosDefRef objects in reference mode, and marshals them under the kerberosDef
 * element name that KerberosDefConverter reads as its root.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.KerberosDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class KerberosDefRefConverter extends DefaultConverter {
	
    public KerberosDefRefConverter() {
        super();
        addSupportedClass(KerberosDefRef.class);
        setMarshallRefElement("kerberosDef");
        setRefMode(true);
    }
}
