/*
 * Lists a table's saved column layouts from UserProfile in a modal dialog and lets the user remove
 * several of them or rename one. The list model is filled only through setListData, which skips
 * null, empty and "<default>" entries. valueChanged ties the side buttons to the selection: Rename
 * needs exactly one selected entry, and Remove needs at least one. Rename hands name entry to
 * TableLayoutNameDialog in rename mode and applies the change only when a non-empty name comes
 * back. After each remove or rename, the names are reloaded from UserProfile.
 */
package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.GuiTools;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.UserProfile;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements the Manage Layouts Dialog.
 */
public class TableManageLayoutsDialog extends JDialog implements ListSelectionListener {

  /**
   * Supplies the table name for every UserProfile call, and is the anchor for positioning this
   * dialog and the rename dialog.
   */
  CJTable table;
  JList list;
  /**
   * Set only when the vertical bar has exactly two buttons; valueChanged enables and disables it.
   */
  JButton removeButton;
  JButton renameButton;
  /**
   * Kept so the rename dialog is owned by the same frame as this one.
   */
  JFrame parent;

  /**
   * Constructor
   */
  public TableManageLayoutsDialog(CJTable table) {
    this(EAGUIMainApp.getMainApp(), table);
  }

  /**
   * Constructor
   */
  public TableManageLayoutsDialog(JFrame parent, final CJTable table) {
    super(parent, ResourcesFactory.getInstance().getString("manageLayoutsDialog.title"), true);
    this.parent = parent;
    this.table = table;

    // Initialize the dialog
    setName("manageLayoutsDialog");

    // Load the Resources
    ResourcesFactory rf = ResourcesFactory.getInstance();

    // The NORTH, CENTER, EAST, WEST and SOUTH placements below rely on the content pane's default
    // BorderLayout.
    Container content = getContentPane();

    // List label
    JLabel listLabel = new JLabel(rf.getString("manageLayoutsDialog.listLabel"));
    Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    listLabel.setBorder(border);
    content.add(listLabel, BorderLayout.NORTH);

    // List, skipping the first (default) layout
    String[] temp = UserProfile.getColumnLayoutNames(table.getTableName());
    // The first name is dropped as the default layout, for example ["<default>", "Wide", "Narrow"]
    // becomes ["Wide", "Narrow"]. Later refreshes pass the full array, and setListData filters out
    // "<default>" there instead.
    String[] layoutNames = new String[temp.length - 1];
    System.arraycopy(temp, 1, layoutNames, 0, layoutNames.length);
    list = new JList(new DefaultListModel());
    setListData(layoutNames);
    JScrollPane scroll = new JScrollPane();
    scroll.getViewport().add(list);
    content.add(scroll, BorderLayout.CENTER);
    list.addListSelectionListener(this);

    // Right vertical buttons
    Box box = GuiTools.createVerticalButtonBar("manageLayoutsDialog.vbuttons");

    // Register handlers
    JButton[] buttons = GuiTools.getButtons(box);
    if (buttons.length == 2) {
      // Remove button
      removeButton = buttons[0];
      // Both buttons start disabled because the list opens with nothing selected.
      removeButton.setEnabled(false);
      buttons[0].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onRemove();
        }
      });

      // Rename button
      renameButton = buttons[1];
      renameButton.setEnabled(false);
      buttons[1].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onRename();
        }
      });
    }

    // Add to the panel
    border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    box.setBorder(border);
    content.add(box, BorderLayout.EAST);

    // Left side strut to keep the list away from the dialog border
    content.add(Box.createHorizontalStrut(10), BorderLayout.WEST);

    // Bottom buttons
    box = GuiTools.createHorizontalButtonBar("manageLayoutsDialog.buttons");

    // Register handlers
    buttons = GuiTools.getButtons(box);
    // Close is the default button, so pressing Enter in this dialog closes it.
    if (buttons.length == 2) {
      // Close button
      buttons[0].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onClose();
        }
      });

      // Help button
      buttons[1].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          onHelp(event);
        }
      });

      // Set close as default button
      getRootPane().setDefaultButton(buttons[0]);
    }

    // Add to the panel
    border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    box.setBorder(border);
    content.add(box, BorderLayout.SOUTH);

    // Position and pack the dialog
    Container container = SwingUtilities.getAncestorOfClass(JInternalFrame.class, table);
    if (container == null)
      container = SwingUtilities.getAncestorOfClass(JFrame.class, table);
    // Uses the same anchor as the name dialog: (100, 100) in the table's nearest internal frame,
    // or in its frame.
    Point point = SwingUtilities.convertPoint(container, 100, 100, this);
    setLocation(point);
    pack();
  }

  public void valueChanged(ListSelectionEvent event) {
    int[] selectedItems = list.getSelectedIndices();
    // For example, with three entries selected Remove is enabled and Rename is disabled.
    renameButton.setEnabled(selectedItems.length == 1);
    removeButton.setEnabled(selectedItems.length >= 1);
  }

  public void onClose() {
    dispose();
  }

  public void onHelp(ActionEvent event) {
    EAGUIMainApp.getMainApp().displayHelp(getName(), event);
  }

  public void onRemove() {
    // The model is not touched until setListData runs after the loop, so the selected indices stay
    // valid while each name is read and removed.
    int[] indices = list.getSelectedIndices();
    String[] names = new String[indices.length];

    // Collect the selected names and remove each layout
    for (int i = 0; i < indices.length; i++) {
      names[i] = (String) list.getModel().getElementAt(indices[i]);
      UserProfile.removeColumnLayout(table.getTableName(), names[i]);
    }

    String[] layoutNames = UserProfile.getColumnLayoutNames(table.getTableName());
    setListData(layoutNames);
  }

  public void onRename() {
    int index = list.getSelectedIndex();
    // A value of -1 means nothing is selected, so there is nothing to rename.
    if (index < 0)
      return;
    String oldLayoutName = (String) list.getModel().getElementAt(index);

    // The "Rename" in this resource name puts the name dialog into rename mode, where an existing
    // name is refused. The old name fills the field.
    TableLayoutNameDialog dialog = new TableLayoutNameDialog(parent, "layoutRenameDialog",
        oldLayoutName, table);

    // setSize overrides the size set by pack in the constructor. show blocks because the dialog is
    // modal, so getLayoutName is read only after it closes.
    dialog.setSize(350, 120);
    dialog.show();
    String newLayoutName = dialog.getLayoutName();
    // An empty result means the rename was cancelled or refused, so the profile and the list are
    // left unchanged.
    if (newLayoutName.equals(""))
      return;
    UserProfile.renameColumnLayout(table.getTableName(), oldLayoutName, newLayoutName);

    String[] layoutNames = UserProfile.getColumnLayoutNames(table.getTableName());
    setListData(layoutNames);
  }

  protected void setListData(String[] newData) {
    DefaultListModel model = (DefaultListModel) list.getModel();
    // The model is cleared before refilling, so the list shows only the filtered contents of
    // newData.
    model.removeAllElements();

    for (int i = 0; i < newData.length; i++)
      if (newData[i] != null && !newData[i].equals("") && !newData[i].equals("<default>"))
        model.addElement(newData[i]);
  }

}
