/*
 * Asks for a column layout name for a CJTable in a modal dialog and leaves the accepted name in
 * layoutName, which the caller reads after the dialog closes. The constructor builds a label and
 * text-field row plus a button bar, and wires OK, Close and Help only when the bar has exactly
 * three buttons. onOk trims and validates the text, then asks UserProfile whether the table
 * already has a layout with that name. Whether the dialog's name contains "Rename" decides between
 * rejecting a duplicate and offering to overwrite it. Every path that does not accept a name
 * leaves layoutName as "", which callers treat as a cancel.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.GuiTools;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.UserProfile;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class TableLayoutNameDialog extends JDialog implements Constants {

  CJTable table;
  JTextField edit;
  String layoutName;

  public TableLayoutNameDialog(String name, String text, CJTable table) {
    this(EAGUIMainApp.getMainApp(), name, text, table);
  }

  /**
   * name serves as the component name and as the resource key prefix for the title, label, buttons
   * and message titles; the title given to super is replaced by the name + ".title" resource a few
   * lines below.
   */
  public TableLayoutNameDialog(JFrame parentFrame, final String name, final String text,
      final CJTable table) {
    super(parentFrame, ResourcesFactory.getInstance().getString(name), true);

    String curLayoutName = text;
    // A null text or the "<default>" placeholder starts the field empty, so the default layout's
    // name is never offered for editing.
    if (curLayoutName == null || curLayoutName.equals("<default>"))
      curLayoutName = "";
    this.table = table;

    // Initialize variables
    layoutName = "";

    // Load the Resources
    ResourcesFactory rf = ResourcesFactory.getInstance();

    // Initialize the dialog
    Container content = getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    setName(name);
    setTitle(rf.getString(name + ".title"));

    // Label and text edit
    JLabel label = new JLabel(rf.getString(name + ".label"));
    edit = new JTextField(curLayoutName);
    Dimension dim = new Dimension(250, 20);
    edit.setPreferredSize(dim);

    // Add to a box
    Box box = Box.createHorizontalBox();
    box.add(Box.createHorizontalStrut(10));
    box.add(label);
    box.add(Box.createHorizontalStrut(4));
    box.add(edit);
    box.add(Box.createHorizontalStrut(10));

    // Style the box and add
    Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    box.setBorder(border);
    content.add(box);

    // Bottom
    box = GuiTools.createHorizontalButtonBar(name + ".buttons");

    // Register handlers
    JButton[] buttons = GuiTools.getButtons(box);
    // With any other button count, no handlers or default button are registered, and the dialog
    // can then only be closed from its window frame.
    if (buttons.length == 3) {
      // OK
      buttons[0].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onOk();
        }
      });

      // Close
      buttons[1].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onClose();
        }
      });

      // Help
      buttons[2].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onHelp(event);
        }
      });

      // Set OK as default button
      getRootPane().setDefaultButton(buttons[0]);
    }

    // Add to the panel
    border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    box.setBorder(border);
    content.add(box);

    // Position and pack the dialog
    Container container = SwingUtilities.getAncestorOfClass(JInternalFrame.class, table);
    // Placement starts from the point (100, 100) in the table's nearest JInternalFrame, or its
    // JFrame when there is none; pack then sizes the dialog from preferred sizes, including the
    // 250x20 field.
    if (container == null)
      container = SwingUtilities.getAncestorOfClass(JFrame.class, table);
    Point point = SwingUtilities.convertPoint(container, 100, 100, this);
    setLocation(point);
    pack();
  }

  public String getLayoutName() {
    return layoutName;
  }

  public void onClose() {
    // Clearing the name is how Close reports a cancel to getLayoutName callers.
    layoutName = "";
    dispose();
  }

  public void onHelp(ActionEvent event) {
    EAGUIMainApp.getMainApp().displayHelp(getName(), event);
  }

  public void onOk() {
    try {
      HashMap attribs = new HashMap();
      // The text is trimmed before validation, so "  Wide " is checked and stored as "Wide".
      layoutName = edit.getText().trim();
      attribs.put("name", layoutName);

      // Verify all required fields are filled in
      Validator validator = new Validator(attribs);
      // After these checks the name is read back from attribs, so layoutName keeps the value the
      // map holds once validation has passed.
      validator.checkRequired("name");
      validator.checkName("name");

      // Get the validated fields
      layoutName = (String) attribs.get("name");

      // In rename mode an existing name is refused and the dialog stays open. This includes
      // keeping the current name unchanged, because haveLayout finds it.
      if (getName().indexOf("Rename") >= 0) {
        if (UserProfile.haveLayout(table.getTableName(), layoutName)) {
          throw new GUIException("msg.layoutNameExistsTryAgain");
        }
        // Close the dialog for a rename
        dispose();
      } else if (UserProfile.haveLayout(table.getTableName(), layoutName)) {
        ResourcesFactory resources = ResourcesFactory.getInstance();
        String msg = resources.getMessageString("msg.layoutNameExists");
        // In save mode, Yes closes the dialog with the name kept so the caller replaces that
        // layout; No clears the name and leaves the dialog open for another try.
        int rc = JOptionPane.showOptionDialog(this, msg, resources.getString(getName()
            + ".warningTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null,
            null);
        if (rc == JOptionPane.YES_OPTION) {
          // Replace the existing layout
          dispose();
        } else {
          layoutName = "";
        }
      } else {
        // Close the dialog for a save
        dispose();
      }
    } catch (GUIException ccex) {
      // On a validation or duplicate error the name is cleared and the dialog stays open, so the
      // user can correct the entry.
      layoutName = "";
      ResourcesFactory resources = ResourcesFactory.getInstance();
      JOptionPane.showMessageDialog(this, ccex.getMessage(), resources.getString(getName()
          + ".errorTitle"), JOptionPane.ERROR_MESSAGE);
    }
  }
}
