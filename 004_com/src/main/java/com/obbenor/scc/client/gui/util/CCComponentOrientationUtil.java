/*
 * Returns the orientation of the JVM default locale, read afresh on each call, so later locale
 * changes are picked up.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.ComponentOrientation;
import java.util.Locale;

public class CCComponentOrientationUtil 
{
    protected CCComponentOrientationUtil()
    {
    }

    public static ComponentOrientation getComponentOrientation()
    {
        ComponentOrientation old = ComponentOrientation.getOrientation(Locale.getDefault());

        return old;
    }

}
