/*
 * Lays out a text field for an expression, a check box and a test button in a row. The button
 * opens a RegExpDialog preloaded with the current text and check box state, and copies a non-null
 * expression back when it returns. setEnabled rebuilds the row through buildComponent so that a
 * disabled component shows only the text field.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A component consisting of a Text Field followed by a check box
 * and a button. The button brings up a Regular Expression
 * window for testing and constructing regular expressions.
 *
 */
public class RegExpComponent extends JPanel {
   /**
    * Width of each horizontal strut between the parts of the row.
    */
   public static int SPACING = 5;
   public static int BUTTON_WIDTH = 60;
   public static int BUTTON_HEIGHT = 20;
   int spacing = 0;
   
   JTextField textField;
   JCheckBox checkBox;
   JButton button;
   
   public RegExpComponent(String name) {
       ResourcesFactory rf = ResourcesFactory.getInstance();
       this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
       
       textField = new JTextField();
       textField.setName(name);
       // The height is fixed at 20 through minimum, preferred and maximum so the BoxLayout row
       // never grows vertically, while the width may range from 125 to 500.
       textField.setMinimumSize(new Dimension(125, 20));
       textField.setPreferredSize(new Dimension(250, 20));
       textField.setMaximumSize(new Dimension(500, 20));
       
       
       checkBox = new JCheckBox("");
       button = new JButton(rf.getString("button.test"));
       Dimension buttonDim = new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT);
       button.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
       button.setMinimumSize(buttonDim);
       button.setMaximumSize(buttonDim);
       button.setPreferredSize(buttonDim);
       button.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               onButtonPress(e);
           }
       });
       buildComponent();
   }

   public String getText() {
      return textField.getText();
   }
   
   public void setText(String text) {
      textField.setText(text);
   }
   
   public JCheckBox getCheckBox() {
      return checkBox;
   }

   public boolean isSelected() {
      return checkBox.isSelected();
   }
   
   public void setSelected(boolean bSelected) {
      checkBox.setSelected(bSelected);
   }
   
   /**
    * Also rebuilds the children, since buildComponent checks isEnabled to decide between the full
    * row and the text field alone.
    */
   public void setEnabled(boolean bEnabled) {
     super.setEnabled(bEnabled);
     textField.setEnabled(bEnabled);
     checkBox.setEnabled(bEnabled);
     button.setEnabled(bEnabled);
     buildComponent();
   }

   public void requestFocus() {
     textField.requestFocus();
   }
	  
   /**
    * Unlike setEnabled, all three parts stay visible; only editing and the two controls are
    * switched.
    */
   public void setEditable(boolean bEditable) {
      textField.setEditable(bEditable);
      checkBox.setEnabled(bEditable);
      button.setEnabled(bEditable);
   }
   
   /**
    * Walks up the parent chain to the nearest Dialog, which must exist or comp becomes null and
    * the loop throws. After setVisible returns, a null expression leaves the field and check box
    * unchanged.
    */
   public void onButtonPress(ActionEvent e) {
      Component comp = this.getParent();
      while (!(comp instanceof Dialog)) {
        comp = comp.getParent();
      }
      JButton testButton = (JButton)e.getSource();
      RegExpComponent regExpComp = (RegExpComponent)testButton.getParent();
      RegExpDialog dialog = new RegExpDialog((Dialog)comp, "regExpTest");
      dialog.setLocationRelativeTo(this.getParent());
      dialog.pack();
      dialog.setResizable(false);
      dialog.setText(regExpComp.getText());
      dialog.setSelected(regExpComp.isSelected());
      dialog.setVisible(true);
      
      String expression = dialog.getExpression();
      if (expression != null) {
        regExpComp.setText(expression);
        checkBox.setSelected(dialog.isSelected());
      }
   }

   /**
    * Removes all children first so that repeated calls from setEnabled do not add duplicates.
    */
   protected void buildComponent() {
      this.removeAll();
      if (isEnabled()) {
         this.add(textField);
         this.add(Box.createHorizontalStrut(SPACING));
         this.add(checkBox);
         this.add(Box.createHorizontalStrut(SPACING));
         this.add(button);
      }
      else {
         this.add(textField);
      }
   }
}
