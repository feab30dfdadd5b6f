package com.obbenor.scc.client.gui.laf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The high contrast look and feel: Metal with black text and lines on white.
 */
public class LowVisionMetalLookAndFeel extends MetalLookAndFeel {

    private static final ColorUIResource BLACK = new ColorUIResource(0, 0, 0);
    private static final ColorUIResource WHITE = new ColorUIResource(255, 255, 255);
    private static final ColorUIResource GRAY = new ColorUIResource(204, 204, 204);

    public LowVisionMetalLookAndFeel() {
        setCurrentTheme(new DefaultMetalTheme() {
            public String getName() { return "Low Vision"; }
            protected ColorUIResource getPrimary1() { return BLACK; }
            protected ColorUIResource getPrimary2() { return GRAY; }
            protected ColorUIResource getPrimary3() { return WHITE; }
            protected ColorUIResource getSecondary1() { return BLACK; }
            protected ColorUIResource getSecondary2() { return GRAY; }
            protected ColorUIResource getSecondary3() { return WHITE; }
            protected ColorUIResource getBlack() { return BLACK; }
            protected ColorUIResource getWhite() { return WHITE; }
        });
    }

    public String getName() {
        return "Low Vision Metal";
    }
}
