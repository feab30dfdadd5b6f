package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysTruststoreDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

/**
 * <P>Marshall a com.obbenor.hadrian.api.SysTruststoreDefRef bean
 * into its XML representation.</P>
 * <P>Unmarshall a JDOM element describing a 
 * com.obbenor.hadrian.api.SysTruststoreDefRef bean into the
 * appropriate bean instance.</P>
 *
 * @see com.obbenor.hadrian.api.SysTruststoreDefRef
 *
 * @see com.obbenor.hadrian.common.xml.DefaultConverter
 */
public class SysTruststoreDefRefConverter extends DefaultConverter
{

    /**
     * Constructor. This constructor adds support for 
     * <tt>com.obbenor.hadrian.api.SysTruststoreDefRef</tt>.
     */
    public SysTruststoreDefRefConverter() {
        addSupportedClass( SysTruststoreDefRef.class );
        // References are written under the same sysTruststoreInfoDef element that
        // SysTruststoreDefConverter accepts, so the two strings must be changed together.
        setMarshallRefElement( "sysTruststoreInfoDef" );
        setRefMode( true );
    }
}
