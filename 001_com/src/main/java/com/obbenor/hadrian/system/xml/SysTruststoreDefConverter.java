package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysTruststoreDef;
import com.obbenor.hadrian.api.SysTruststoreDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

/**
 * <P>Marshall a com.obbenor.hadrian.api.SysTruststoreDef bean
 * into its XML representation.</P>
 * <P>Unmarshall a JDOM element describing a 
 * com.obbenor.hadrian.api.SysTruststoreDef bean into the
 * appropriate bean instance.</P>
 *
 * @see com.obbenor.hadrian.api.SysTruststoreDef
 *
 * @see com.obbenor.hadrian.common.xml.DefaultConverter
 */
public class SysTruststoreDefConverter extends DefaultConverter
{

    /**
     * Constructor. This constructor adds support for 
     * <tt>com.obbenor.hadrian.api.SysTruststoreDef</tt>.
     */
    public SysTruststoreDefConverter() {
        addSupportedClass( SysTruststoreDef.class );
        // This element name must match the one SysTruststoreDefRefConverter writes for references,
        // or those references will not be read back through this converter.
        addSupportedElement( "sysTruststoreInfoDef" );
        // References read from this element are built as SysTruststoreDefRef instances.
        setUnmarshallRefClass( SysTruststoreDefRef.class );
    }
}
