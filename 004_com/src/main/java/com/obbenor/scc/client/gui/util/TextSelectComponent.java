package com.obbenor.scc.client.gui.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The TextSelectComponent is a text field with a button
 * beside it. When the user clicks this button, a
 * list of options is made available. This list is a PickListDialog
 * that allows multiple selection, and checkmarks the 
 * options that are currently selected as a comma-separated
 * list in the text field.  Users can also type in a valid
 * value without using the dialog.
 * 
 * When the component is disabled, the button is hidden.
 * 
 *
 */



public class TextSelectComponent extends JPanel
{
   /**
    * The spacing to place between
    * the text field and the button
    */
   public static int SPACING = 5;
   
   /**
    * The width of the button
    */
   public static int BUTTON_WIDTH = 40;
   /**
    * The height of the button
    */
   public static int BUTTON_HEIGHT = 20;
   
   /**
    * The spacing to set for this component
    */
   int spacing = 0;
   
   /**
    * The text field that contains the list of options
    * that are currently selected, which will appear 
    * checked in the pick list dialog
    */
   JTextField textField;
   /**
    * The button that will bring up the pick list
    */
   JButton button;
   
   /**
    * The current list of options that are already selected,
    * which should appear checked in the pick list dialog
    */
   String currentOptions = "";
   
   /**
    * The list of options to display in the pick list dialog
    */
   String[] options = new String[0];
   
   /**
    * Creates a new TextSelectComponent with the given name
    * @param name the name of this component
    */
   public TextSelectComponent(String name)
   {
      super();
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      textField = new JTextField();
      // The name goes on the text field, not on this panel; getName() in onButtonPress reads the
      // panel's own name.
      textField.setName(name);
      // The text field keeps a height of 20 and may range from 125 to 500 pixels wide.
      textField.setMinimumSize(new Dimension(125, 20));
      textField.setPreferredSize(new Dimension(250, 20));
      textField.setMaximumSize(new Dimension(500, 20));
      button = new JButton("...");
      // BUTTON_WIDTH and BUTTON_HEIGHT are static and mutable but read only here, so a change
      // affects only components created afterwards.
      Dimension buttonDim = new Dimension(BUTTON_WIDTH,BUTTON_HEIGHT);
      button.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
      // Equal minimum, maximum and preferred sizes stop BoxLayout from stretching or shrinking the
      // button.
      button.setMinimumSize(buttonDim);
      button.setMaximumSize(buttonDim);
      button.setPreferredSize(buttonDim);
      button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {onButtonPress(e);}
            });
      buildComponent();

   }
   
   /**
    * Returns the text in the text field of this component
    * @return the text in the text field of this component
    */
   public String getText()
   { 
      return textField.getText(); 
   }
   
   /**
    * Sets the text in the text field of this component
    * @param s the text to set in the text field of this component
    */
   public void setText(String s)
   {
      textField.setText(s);
   }
   
   /**
    * Enables/disables this component
    * @param bEnabled true to enable the comoponent, false to disable
    */
   public void setEnabled(boolean bEnabled)
   {
     super.setEnabled(bEnabled);
     textField.setEnabled(bEnabled);
     button.setEnabled(bEnabled);
     // The rebuild runs after super.setEnabled so that buildComponent sees the new state and
     // removes or restores the button.
     buildComponent();
   }
   
   /**
    * Allows/disables editing to the text field
    * @param bEditable true to allow editing, false to disable
    */
   public void setEditable(boolean bEditable)
   {
     textField.setEditable(bEditable);
     // Unlike setEnabled, this only disables the button and leaves it visible.
     button.setEnabled(bEditable);
   }
   
   /**
    * Sets the options for this component
    * @param options the comma separate list of options
    */
   public void setOptions(String options)
   {
     // Items are not trimmed, so "a, b" yields "a" and " b"; an empty string yields one empty
     // option.
     if (options != null)
       this.options = options.split(",");
     else
       this.options = new String[0];
   }
   /**
    * Sets the options for this component
    * @param options the list of options
    */
   
   public void setOptions(String[] options)
   {
     // The array is kept as passed, so later changes by the caller show up in the next dialog.
     if (options != null)
       this.options = options;
     else
       this.options = new String[0];
   }
   
   /**
    * Sets the current options of this component,
    * which are the options should appear checked
    * in the pick list dialog
    * @param currentOptions the comma separate list of options
    * that should appear checked
    */
   public void setCurrentOptions(String currentOptions)
   {
    this.currentOptions = currentOptions != null ? currentOptions : "";
   }
   
   /**
    * Sets the focus on the text field of this component
    */
   public void requestFocus()
   {
     textField.requestFocus();
   }
   
   /**
    * Invoked when the button is pressed
    * @param e the ActionEvent initiating the action
    */
   public void onButtonPress(ActionEvent e)
   {
     Component comp = getParent();
     // The component must sit inside a Dialog; otherwise the walk reaches a null parent and throws
     // a NullPointerException.
     while (!(comp instanceof Dialog) )
       comp = comp.getParent();
     
     // The options checked in the dialog come from the text field's current text, not from
     // currentOptions. If the panel has no name, the dialog name starts with "null".
     PickListDialog dialog = new PickListDialog( (Dialog)comp, getName() + ".pickList", this.options, textField.getText());
     dialog.setLocationRelativeTo(this);
     dialog.setVisible(true);
     
     // This is read as soon as setVisible returns; a null result leaves the text field unchanged.
     String newOptions = dialog.getSelectedOptions();
     if (newOptions != null)
       textField.setText(newOptions);
   }
   
   /**
    * Builds the component
    */
   protected void buildComponent()
   {
      // Clearing first keeps repeated calls from adding the text field and button twice.
      removeAll();
      if (isEnabled())
      {
      add(textField);
      // SPACING is read on every rebuild, so a change takes effect the next time the component is
      // rebuilt.
      add( Box.createHorizontalStrut(SPACING) );
      add(button);
      }
      else
        add(textField);
   }

}
