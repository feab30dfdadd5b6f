// Stand-in for the Alloy look and feel (com.incors.plaf.alloy, served by no registry): Swing's Metal look and feel with the given theme.
package com.incors.plaf.alloy;

import java.util.Properties;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
    private static final Properties properties = new Properties();

    public AlloyLookAndFeel(AlloyTheme theme) {
        setCurrentTheme(theme);
    }

    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getName() {
        return "Alloy";
    }
}
