/*
 * Switches the process-wide Swing look and feel and overrides individual UI defaults through
 * UIManager. setWindowsLF and setMotifLF install a platform look and feel by class name and then
 * copy its defaults into the developer layer. setJavaLF installs an Alloy look and feel built from
 * a custom theme, and setSterlingTheme overrides fonts, colours, borders and the combo box
 * delegate key by key. All of these change global state, so components already created keep their
 * old UI until they are updated.
 */
package com.obbenor.hadrian.client.gui.laf;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;
import com.obbenor.component.common.gui.constants.GUIConstants;
import com.obbenor.component.common.gui.util.ResourcesFactory;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Changes the Look and Feel of the Swing components
 */
public class GUILaF {

    /**
     * Shared by every instance; obtained once when the class is initialised.
     */
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Null until setUserProfileLFStr is called; getUserProfileLF returns it unchanged.
     */
    protected String userProfileLF;

    public GUILaF() {
        // Swing reads the "ClassLoader" default when it loads UI delegate classes named by string,
        // so delegates such as the one registered in setSterlingTheme are resolved through this
        // class's loader.
        UIManager.put("ClassLoader", getClass().getClassLoader());
    }

    public void setWindowsLF() {
        try {
            // Installing by class name fails when that class is absent or unsupported on the
            // running platform. Each of the four checked exceptions is caught, only
            // ClassNotFoundException prints its trace, and the previous look and feel stays
            // installed.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

            // Copy the look and feel defaults into the application defaults.
            UIDefaults  lfDefaults = UIManager.getLookAndFeelDefaults();
            UIDefaults  cDefaults = UIManager.getDefaults();
            // The loop pairs keys[i] with values[i] by position, so it relies on both arrays
            // listing the table's entries in the same order.
            Object[] keys = lfDefaults.keySet().toArray();
            Object[] values = lfDefaults.values().toArray();
            for (int i = 0; i < keys.length; i++) {
                // Values put into UIManager.getDefaults() take precedence over those of any look
                // and feel installed later, so these entries stay in force after a switch until
                // overwritten.
                cDefaults.put(keys[i], values[i]);
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
        } catch (IllegalAccessException ex) {
        } catch (UnsupportedLookAndFeelException ex) {
        }
    }

    /**
     * Same steps as setWindowsLF with the Motif class, except that no exception prints anything.
     */
    public void setMotifLF() {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");

            // Copy the look and feel defaults into the application defaults.
            UIDefaults  lfDefaults = UIManager.getLookAndFeelDefaults();
            UIDefaults  cDefaults = UIManager.getDefaults();
            Object[] keys = lfDefaults.keySet().toArray();
            Object[] values = lfDefaults.values().toArray();
            for (int i = 0; i < keys.length; i++) {
                cDefaults.put(keys[i], values[i]);
            }
        } catch (ClassNotFoundException ex) {
        } catch (InstantiationException ex) {
        } catch (IllegalAccessException ex) {
        } catch (UnsupportedLookAndFeelException ex) {
        }
    }

    /**
     * Unlike the two platform methods, this one does not copy the new defaults into the developer
     * layer.
     */
    public void setJavaLF() {
        // Create custom theme.
        try {

            // The license property is set before the look and feel is constructed and installed.
            AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");

            Color contrast = new Color(151, 182, 224);
            Color standard = new Color(234, 233, 220);
            Color desktop = new Color(164, 164, 158);
            Color selection = new Color(96,128,172);
            Color rollover = new Color(255, 207, 49);
            Color highlight = new Color(249, 224, 137);

            // The six colours are passed by position as contrast, standard, desktop, selection,
            // rollover and highlight, so reordering the arguments changes which role each colour
            // fills.
            AlloyTheme sterling = CustomThemeFactory.createTheme(contrast,standard,desktop,selection,rollover,highlight);
            AlloyLookAndFeel alloyLnF = new AlloyLookAndFeel(sterling);

            UIManager.setLookAndFeel( alloyLnF );
        } catch (UnsupportedLookAndFeelException ex) {
        }

    }

    public void setSterlingTheme() {
        try {
        ClassLoader cl=this.getClass().getClassLoader();
        String className="com.obbenor.scc.client.gui.laf.CCComboBoxUI";
        // Loading the delegate class first makes a missing class fail here, before any key is
        // written. On ClassNotFoundException the trace is printed and none of the defaults below
        // change.
        cl.loadClass(className);

        // The class name is stored as a string, so Swing instantiates it later through the
        // "ClassLoader" entry set in the constructor.
        UIManager.put("ComboBoxUI", className);
        // These are developer-level entries, so they override the matching values of whatever look
        // and feel is installed, whether it was installed before or after this call.
        UIManager.put("Button.font", GUIConstants.LABEL_FONT);
        UIManager.put("Button.focus", GUIConstants.PRIMARY2);

        UIManager.put("CheckBox.focus", GUIConstants.STERLING_THEME);
        UIManager.put("CheckBox.font", GUIConstants.LABEL_FONT);

        UIManager.put("CheckBoxMenuItem.font", GUIConstants.LABEL_FONT);

        UIManager.put("ComboBox.font", GUIConstants.LABEL_FONT);
        UIManager.put("ComboBox.selectionBackground", GUIConstants.STERLING_THEME);

        UIManager.put("EditorPane.font", GUIConstants.LABEL_FONT);

        UIManager.put("FormattedTextField.selectionBackground", GUIConstants.PRIMARY3);

        UIManager.put("Label.font", GUIConstants.LABEL_FONT);

        UIManager.put("List.border", GUIConstants.borderOutline);
        UIManager.put("List.selectionBackground", GUIConstants.PRIMARY3);
        UIManager.put("List.selectionBorderColor", GUIConstants.STERLING_THEME);
        UIManager.put("List.focusCellHighlightBorder", GUIConstants.borderUIResource);
        UIManager.put("List.font", GUIConstants.LABEL_FONT);

        UIManager.put("MenuItem.acceleratorForeground", GUIConstants.PRIMARY1);
        UIManager.put("MenuItem.border", GUIConstants.borderUIResource);
        UIManager.put("MenuItem.borderPainted", Boolean.FALSE);
        UIManager.put("Menu.font", GUIConstants.LABEL_FONT);
        UIManager.put("MenuItem.font", GUIConstants.LABEL_FONT);
        UIManager.put("Menu.selectionBackground", GUIConstants.STERLING_THEME);
        UIManager.put("MenuItem.selectionBackground", GUIConstants.STERLING_THEME);

        UIManager.put("OptionPane.font", GUIConstants.LABEL_FONT);

        UIManager.put("PopupMenu.font", GUIConstants.LABEL_FONT);

        UIManager.put("ProgressBar.font", GUIConstants.LABEL_FONT);
        UIManager.put("ProgressBar.foreground", GUIConstants.STERLING_THEME);

        UIManager.put("RadioButton.focus", GUIConstants.PRIMARY2);
        UIManager.put("RadioButton.font", GUIConstants.LABEL_FONT);

        UIManager.put("RadioButtonMenuItem.font", GUIConstants.LABEL_FONT);

        UIManager.put("PasswordField.selectionBackground", GUIConstants.PRIMARY3);

        UIManager.put("ScrollBar.thumb", GUIConstants.STERLING_THEME);
        UIManager.put("ScrollBar.thumbHighlight", GUIConstants.PRIMARY3);
        UIManager.put("ScrollBar.thumbShadow", GUIConstants.PRIMARY1);

        UIManager.put("Separator.foreground", GUIConstants.PRIMARY1);

        UIManager.put("TabbedPane.focus", GUIConstants.PRIMARY1);
        UIManager.put("TabbedPane.font", GUIConstants.LABEL_FONT);

        UIManager.put("Table.selectionBackground", GUIConstants.PRIMARY3);
        UIManager.put("Table.focusCellHighlightBorder",GUIConstants.borderUIResource);

        UIManager.put("TextArea.selectionBackground", GUIConstants.PRIMARY3);

        UIManager.put("TextField.highlight", GUIConstants.PRIMARY3);
        UIManager.put("TextField.selectionBackground", GUIConstants.PRIMARY3);

        UIManager.put("TitledBorder.font", GUIConstants.LABEL_FONT);

        UIManager.put("ToggleButton.font", GUIConstants.LABEL_FONT);
        UIManager.put("ToolBar.font", GUIConstants.LABEL_FONT);

        UIManager.put("ToolTip.background", GUIConstants.PRIMARY3);
        UIManager.put("ToolTip.border", GUIConstants.borderUIResource);

        UIManager.put("Tree.hash", GUIConstants.PRIMARY3);
        UIManager.put("Tree.selectionBackground", GUIConstants.PRIMARY3);
        UIManager.put("Tree.selectionBorderColor", GUIConstants.STERLING_THEME);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public String getUserProfileLF() {
       return userProfileLF;
    }

    public void setUserProfileLFStr(String userProfileStr) {
       this.userProfileLF = userProfileStr;
    }
}
