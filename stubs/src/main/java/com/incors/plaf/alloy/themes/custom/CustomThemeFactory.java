// Stand-in for the Alloy look and feel's custom themes (com.incors.plaf.alloy, served by no registry).
package com.incors.plaf.alloy.themes.custom;

import com.incors.plaf.alloy.AlloyTheme;

import java.awt.Color;

public class CustomThemeFactory {

    /**
     * A theme of the contrast, standard, selection and highlight colours; the desktop and
     * rollover colours have no place in the Metal theme.
     */
    public static AlloyTheme createTheme(Color contrast, Color standard, Color desktop, Color selection,
            Color rollover, Color highlight) {
        return new AlloyTheme(contrast, standard, selection, highlight);
    }
}
