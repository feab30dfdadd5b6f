// Stand-in for the Alloy look and feel's theme (com.incors.plaf.alloy, served by no registry): a Metal theme of the given colours.
package com.incors.plaf.alloy;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class AlloyTheme extends DefaultMetalTheme {
    private final ColorUIResource contrast;
    private final ColorUIResource standard;
    private final ColorUIResource selection;
    private final ColorUIResource highlight;

    public AlloyTheme(Color contrast, Color standard, Color selection, Color highlight) {
        this.contrast = new ColorUIResource(contrast);
        this.standard = new ColorUIResource(standard);
        this.selection = new ColorUIResource(selection);
        this.highlight = new ColorUIResource(highlight);
    }

    public String getName() {
        return "Alloy";
    }

    protected ColorUIResource getPrimary1() {
        return selection;
    }

    protected ColorUIResource getPrimary2() {
        return contrast;
    }

    protected ColorUIResource getPrimary3() {
        return highlight;
    }

    protected ColorUIResource getSecondary3() {
        return standard;
    }
}
