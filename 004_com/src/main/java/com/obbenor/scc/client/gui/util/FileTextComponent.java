/*
 * Builds a row with a text field and a fixed-size button; pressing the button opens a file chooser
 * and writes the chosen file's canonical path into the field. The text field starts read-only. The
 * constructor creates the parts and then calls buildComponent, which lays them out left to right.
 * setEnabled rebuilds the row, so a disabled component shows only the text field. The check box is
 * created and exposed through getCheckBox, isSelected and setSelected, but it is never added to
 * this panel, so a caller has to place it.
 */
package com.obbenor.scc.client.gui.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileTextComponent extends JPanel
{
  /**
   * These are shared by all instances and read only when a row is built or rebuilt, so changing
   * them affects only components laid out afterwards.
   */
  public static int SPACING = 5;
  public static int BUTTON_WIDTH = 60;
  public static int BUTTON_HEIGHT = 20;
  
  int spacing = 0;
  JTextField textField;
  JCheckBox checkBox;
  JButton button;
  JFileChooser fileChooser;

  public FileTextComponent(String name)
  {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    textField = new JTextField();
    textField.setName(name);
    // The height is fixed at 20 pixels and the width may range from 125 to 500, so BoxLayout can
    // stretch the field sideways while the button keeps its size.
    textField.setMinimumSize(new Dimension(125, 20));
    textField.setPreferredSize(new Dimension(250, 20));
    textField.setMaximumSize(new Dimension(500, 20));
    textField.setEditable(false);
    
    checkBox = new JCheckBox();
    fileChooser = new JFileChooser();

    button = new JButton(rf.getString("button.fileselect"));
    // Minimum, maximum and preferred sizes are all the same, so BoxLayout never resizes the
    // button.
    Dimension buttonDim = new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT);
    button.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
    button.setMinimumSize(buttonDim);
    button.setMaximumSize(buttonDim);
    button.setPreferredSize(buttonDim);
    button.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onButtonPress(e);
          }
        }
    );
    

    buildComponent();
  }

  public String getText()
  {
    return textField.getText();
  }

  public void setText(String text)
  {
    textField.setText(text);
  }

  public JCheckBox getCheckBox()
  {
    return checkBox;
  }

  public boolean isSelected()
  {
    return checkBox.isSelected();
  }

  public void setSelected(boolean bSelected)
  {
    checkBox.setSelected(bSelected);
  }

  /**
   * Besides enabling or disabling the parts, this rebuilds the layout, so the button and spacer
   * disappear while disabled and come back when re-enabled.
   */
  public void setEnabled(boolean bEnabled)
  {
    super.setEnabled(bEnabled);
    textField.setEnabled(bEnabled);
    checkBox.setEnabled(bEnabled);
    button.setEnabled(bEnabled);
    buildComponent();
  }
  
  public void requestFocus()
  {
    textField.requestFocus();
  }

  /**
   * Unlike setEnabled, this does not rebuild the layout, so the button stays visible but inactive
   * when editing is turned off.
   */
  public void setEditable(boolean bEditable)
  {
    textField.setEditable(bEditable);
    checkBox.setEnabled(bEditable);
    button.setEnabled(bEditable);
  }
  
  /**
   * The owning row is found from the event's source button, so the chooser used and the field
   * written belong to the row whose button was pressed. Cancelling the chooser, an IOException
   * while resolving the canonical path, or a HeadlessException all leave the text unchanged.
   */
  public void onButtonPress(ActionEvent e)
  {
    // walk up to the enclosing dialog
    Component comp = this.getParent();
    while (true) {
      if (comp instanceof Dialog)
      {
        break;
      }
      comp = comp.getParent();
    }
    JButton testButton = (JButton)(e.getSource());
    FileTextComponent fileTextComp = (FileTextComponent)(testButton.getParent());

    try
    {
      // Each row keeps its own chooser, so it reopens in the directory last browsed from that row.
      int returnVal = fileTextComp.fileChooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fileTextComp.fileChooser.getSelectedFile();
        fileTextComp.textField.setText(file.getCanonicalPath());
      }
    }
    catch (IOException ex)
    {
    } catch (HeadlessException ex)
    {
    }

  }

  /**
   * removeAll comes first so that repeated calls from setEnabled do not stack duplicate children.
   */
  protected void buildComponent()
  {
    removeAll();
    if (this.isEnabled())
    {
      add(textField);
      add(Box.createHorizontalStrut(SPACING));
      add(button);
    }
    else
    {
      add(textField);
    }
  }
}
