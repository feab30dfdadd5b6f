package com.obbenor.scc.client.gui.laf;

import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/** Initializes the Control Center default look and feel. The base color, 
  * font and default component settings are specified in this class. 
  * This class uses the Resource Bundle to set
  * the default values of Swing components.
 *
 * @see com.obbenor.scc.client.gui.util.ResourcesFactory
 */
public class ControlCenterLF
{
    /**
     * One ResourcesFactory, shared by all instances, supplies the user profile setting read below.
     */
    protected static ResourcesFactory rf = ResourcesFactory.getInstance();
    protected String userProfileLF;

    /** Constructs an instance of ControlCenterLF which is used to specify the
     * Sterling Commerce Look and Feel features for all clients. */
    public ControlCenterLF()
    {
       // Save the current ClassLoader
       UIManager.put("ClassLoader", this.getClass().getClassLoader() );
    }

    /** Sets the look and feel named in the user profile. */
    public void setUserProfileLF()
    {
      // The profile must hold a "lookandfeel" entry; a null result would throw at the first
      // equalsIgnoreCase below.
      userProfileLF = rf.getUserProfileString("lookandfeel");

      // Case is ignored. Any other value leaves the installed look and feel unchanged, and so does
      // "java", because setJavaLF is empty.
      if ( userProfileLF.equalsIgnoreCase("java"))
      {
          setJavaLF();
      }
      else if ( userProfileLF.equalsIgnoreCase("windows"))
      {
          setWindowsLF();
      }
      else if ( userProfileLF.equalsIgnoreCase("motif"))
      {
          setMotifLF();
      }
      else if ( userProfileLF.equalsIgnoreCase("highcontrast"))
      {
          setHighContrastTheme();
      }
    }

    /** Sets the look and feel of the module to the windows look and feel. */
    public void setWindowsLF()
    {
        try
        {
            // On a platform that does not support this look and feel, this throws and the previous
            // look and feel stays installed.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            UIDefaults lfDefaults = UIManager.getLookAndFeelDefaults();
            UIDefaults cDefaults = UIManager.getDefaults();
            // Each key is paired with the value at the same index. This relies on keySet() and
            // values() of the same unchanged table iterating in the same order.
            Object[] keys = lfDefaults.keySet().toArray();

            Object[] values = lfDefaults.values().toArray();

            for (int i=0; i<keys.length; i++)
            {
                // These entries are stored as application-level overrides. They stay in force
                // after a later setLookAndFeel.
                cDefaults.put(keys[i],values[i]);
            }
        }
        catch (ClassNotFoundException ex)
        {
            // Only a missing class is reported; the other failures below are dropped silently,
            // leaving the previous look and feel in place.
            ex.printStackTrace();
        }
        catch (InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
		    // ignored
		}
    }

    /** Sets the look and feel of the module to the motif look and feel.*/
    public void setMotifLF()
    {
        try
        {
            // Same copy pattern as setWindowsLF. Every failure here is silent and keeps the
            // previous look and feel.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            UIDefaults lfDefaults = UIManager.getLookAndFeelDefaults();
            UIDefaults cDefaults = UIManager.getDefaults();
            Object[] keys = lfDefaults.keySet().toArray();

            Object[] values = lfDefaults.values().toArray();

            for (int i=0; i<keys.length; i++)
            {
                cDefaults.put(keys[i],values[i]);
            }
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
		    // ignored
		}
    }

    /** Does nothing; the current look and feel is kept.*/
    public void setJavaLF()
    {
    }

    /** Sets the look and feel to the black on white theme.*/
    public void setHighContrastTheme()
    {
        // Set the Java LF first and then overwrite the colors and fonts
        setJavaLF();

        try
        {
            // This replaces whatever was installed before. If it is rejected, the earlier look and
            // feel remains.
            UIManager.setLookAndFeel( new LowVisionMetalLookAndFeel() );
        }
        catch (UnsupportedLookAndFeelException ex)
        {
          ex.printStackTrace();
        }
    }

    /** Sets the theme to the Sterling commerce theme. */
    public void setSterlingTheme()
    {
        try
        {
            // Pre-load the SCC combo box UI class before registering it
            // as the default combo box UI.
            ClassLoader cl  = this.getClass().getClassLoader();
            // loadClass throws before any put below runs, so if the class is missing, none of the
            // theme keys are set.
            String className= "com.obbenor.scc.client.gui.laf.CCComboBoxUI";
            cl.loadClass( className );

            // Swing loads this class through the "ClassLoader" entry stored by the constructor and
            // calls its createUI. It also overrides the combo UI of any look and feel installed
            // later.
            UIManager.put( "ComboBoxUI", className );
            // These overrides reach only components whose UI is created or updated afterwards.
            // Components that already exist keep their old settings until they are updated.
            UIManager.put( "Button.font", GUIConstants.LABEL_FONT );
            UIManager.put( "Button.focus", GUIConstants.PRIMARY2);
            UIManager.put( "CheckBox.focus", GUIConstants.STERLING_THEME);
            UIManager.put( "CheckBox.font", GUIConstants.LABEL_FONT );
            UIManager.put( "CheckBoxMenuItem.font", GUIConstants.LABEL_FONT );
            UIManager.put( "ComboBox.font", GUIConstants.LABEL_FONT );
            UIManager.put( "ComboBox.selectionBackground", GUIConstants.STERLING_THEME);
            UIManager.put( "EditorPane.font", GUIConstants.LABEL_FONT );
            UIManager.put( "FormattedTextField.selectionBackground", GUIConstants.PRIMARY3 );
            UIManager.put( "Label.font", GUIConstants.LABEL_FONT );
            UIManager.put( "List.border", GUIConstants.borderOutline );
            UIManager.put( "List.selectionBackground", GUIConstants.PRIMARY3);
            UIManager.put( "List.selectionBorderColor", GUIConstants.STERLING_THEME);
            UIManager.put( "List.focusCellHighlightBorder", GUIConstants.borderUIResource );
            UIManager.put( "List.font", GUIConstants.LABEL_FONT );
            UIManager.put( "MenuItem.acceleratorForeground", GUIConstants.PRIMARY1 );
            UIManager.put( "MenuItem.border", GUIConstants.borderUIResource );
            UIManager.put( "MenuItem.borderPainted", Boolean.FALSE);
            UIManager.put( "Menu.font", GUIConstants.LABEL_FONT );
            UIManager.put( "MenuItem.font", GUIConstants.LABEL_FONT );
            UIManager.put( "Menu.selectionBackground", GUIConstants.STERLING_THEME);
            UIManager.put( "MenuItem.selectionBackground", GUIConstants.STERLING_THEME);
            UIManager.put( "OptionPane.font", GUIConstants.LABEL_FONT );
            UIManager.put( "PopupMenu.font", GUIConstants.LABEL_FONT );
            UIManager.put( "ProgressBar.font", GUIConstants.LABEL_FONT );
            UIManager.put( "ProgressBar.foreground", GUIConstants.STERLING_THEME);
            UIManager.put( "RadioButton.focus", GUIConstants.PRIMARY2 );
            UIManager.put( "RadioButton.font", GUIConstants.LABEL_FONT );
            UIManager.put( "RadioButtonMenuItem.font", GUIConstants.LABEL_FONT );
            UIManager.put( "PasswordField.selectionBackground", GUIConstants.PRIMARY3 );
            UIManager.put( "ScrollBar.thumb", GUIConstants.STERLING_THEME);
            UIManager.put( "ScrollBar.thumbHighlight", GUIConstants.PRIMARY3);
            UIManager.put( "ScrollBar.thumbShadow", GUIConstants.PRIMARY1);
            UIManager.put( "Separator.foreground", GUIConstants.PRIMARY1 );
            UIManager.put( "TabbedPane.focus", GUIConstants.PRIMARY1 );
            UIManager.put( "TabbedPane.font", GUIConstants.LABEL_FONT );
            UIManager.put( "Table.selectionBackground", GUIConstants.PRIMARY3);
            UIManager.put( "Table.focusCellHighlightBorder", GUIConstants.borderUIResource );
            UIManager.put( "TextArea.selectionBackground", GUIConstants.PRIMARY3);
            UIManager.put( "TextField.highlight", GUIConstants.PRIMARY3);
            UIManager.put( "TextField.selectionBackground", GUIConstants.PRIMARY3);
            UIManager.put( "TitledBorder.font", GUIConstants.LABEL_FONT );
            UIManager.put( "ToggleButton.font", GUIConstants.LABEL_FONT );
            UIManager.put( "ToolBar.font", GUIConstants.LABEL_FONT );
            UIManager.put( "ToolTip.background", GUIConstants.PRIMARY3);
            UIManager.put( "ToolTip.border", GUIConstants.borderUIResource );
            UIManager.put( "Tree.hash", GUIConstants.PRIMARY3 );
            UIManager.put( "Tree.selectionBackground", GUIConstants.PRIMARY3);
            UIManager.put( "Tree.selectionBorderColor", GUIConstants.STERLING_THEME);
        }
        catch (ClassNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    /** Returns the user's LookAndFeel in String format. 
     * @return the user's LookAndFeel in String format.
     */
    public String getUserProfileLF()
    {
        // This is null until setUserProfileLF or setUserProfileLFStr has run.
        return userProfileLF;
    }

    /** Sets the user's LookAndFeel to the string parameter. 
     * @param userProfileStr the user's LookAndFeel in string format.
     */
    public void setUserProfileLFStr(String userProfileStr)
    {
        // The string is only stored; no look and feel is applied.
        this.userProfileLF = userProfileStr;
    }
}
