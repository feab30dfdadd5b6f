/*
 * Lets the user view and edit the SNMP trap destinations (host, port, community) in a table, and
 * saves the SNMP settings only when that list has changed. init loads the SNMP string and a cloned
 * trap list from cc, and binds a table model that listens to the clone. The Add button, a
 * double-click on a row and the Remove button all change only the clone, through a modal dialog or
 * a confirmation. doSave calls getSNMPSettings, which builds XML only when the clone differs from
 * the current list. It then sends that XML to the agent and copies the clone back into the current
 * list. setValues and getValues do nothing, because this panel's state lives in the clone, not in
 * the values map.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.renderer.PasswordRenderer;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.CCTrap;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SystemSettingSNMPSubPanel extends SubPanel {

  /**
   * SNMP settings string read once in init; passed unchanged with the edited traps into the XML
   * builder.
   */
  protected String snmp;

  /**
   * Editable copy of the trap list; stays null if loading fails in init, which disables Add and
   * makes getSNMPSettings return null so nothing is saved.
   */
  protected CCOrderedList esmList;

  /**
   * Dialog currently open; replaced on every call to createAddEditESMDialog and disposed by its OK
   * or Cancel handler.
   */
  protected JDialog addEditESMDialog;

  /**
   * Ids of traps added through the dialog in this session; entries are only ever appended.
   */
  protected ArrayList newSnmpTrapIds = new ArrayList();

  public SystemSettingSNMPSubPanel(PanelManager manager) {
    super(manager, "snmp");
  }

  public void init() {
    super.init();

    Object snmpTableComp = panel.getComponentByName("snmpTable");
    if (snmpTableComp instanceof CCScrollPane) {
      final JTable snmpTable = (JTable) ((CCScrollPane) snmpTableComp).getComp();
      try {
        snmp = cc.getSNMPString();
        // Edits go to this clone, so the current list stays untouched until doSave replaces it.
        esmList = cc.getTrapListClone();
        final CCObjectTableModel tableModel = new CCObjectTableModel("table." + esmList.getId());
        tableModel.setObjectList(esmList.getObjectArray());
        // Registering the model as a list listener is what makes add, remove and replace on
        // esmList show up in the table.
        esmList.addListener(tableModel);
        snmpTable.setModel(tableModel);

        PasswordRenderer passwordRenderer = new PasswordRenderer();
        // Column index 2 is drawn with PasswordRenderer instead of the default renderer.
        snmpTable.getColumnModel().getColumn(2).setCellRenderer(passwordRenderer);

        // Double-click editing is wired only for writable panels; the Add and Remove buttons below
        // are wired either way.
        if (!panel.isReadOnly()) {
          snmpTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
              // Only a double-click opens the editor, for the trap at the currently selected row.
              if (e.getClickCount() == 2) {
                int selRow = snmpTable.getSelectedRow();
                CCTrap selTrap = (CCTrap) tableModel.getObject(selRow);
                createAddEditESMDialog(selTrap);
              }
            }
          });
        }
      } catch (CCException ex) {
        // If the failure happens before esmList is assigned, esmList stays null and the Add button
        // below is disabled.
        CCJOptionPane.showMessageDialog(manager.getDialog(), ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
      }

      Object addBttn = panel.getComponentByName("snmpAdd");
      if (addBttn instanceof JComponent) {
        JButton esmAdd = (JButton) addBttn;
        esmAdd.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            createAddEditESMDialog(null);
          }
        });
        // Add works only when the trap list loaded.
        esmAdd.setEnabled(esmList != null);
      }

      Object removeBttn = panel.getComponentByName("snmpRemove");
      if (removeBttn instanceof JComponent) {
        final JButton esmRemove = (JButton) removeBttn;
        esmRemove.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // The model is read at click time rather than captured, so it is whatever model the
              // table holds then.
              CCObjectTableModel tableModel = (CCObjectTableModel) snmpTable.getModel();
              CCObject trap = tableModel.getObject(snmpTable.getSelectedRow());
              // Nothing happens when the selected row yields no trap.
              if(trap != null) {
                  CCMessageDialog msg = new CCMessageDialog(manager.getDialog(),
                          "msg.confirmRemoveTrap",
                          2);

                  // The confirmation names the trap's host, and the trap leaves the list only on a
                  // Yes answer.
                  msg.setMessage("msg.confirmRemoveTrap.text", trap.getAttribute("host"));

                  if(msg.show()==JOptionPane.YES_OPTION) {
                      esmList.remove(trap);
                  }
              }
          }
        });
        // Remove starts disabled and then follows the selection: enabled while a row is selected,
        // disabled when the selection is empty.
        esmRemove.setEnabled(false);
        snmpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            if (snmpTable.getSelectedRow() > -1)
              esmRemove.setEnabled(true);
            else {
              esmRemove.setEnabled(false);
            }
          }
        });
      }
    }

  }

  // Returns the SNMP XML for the edited trap list, or null if it matches the current one.
  protected String getSNMPSettings() {

    // No list loaded means there is nothing to save.
    if (esmList == null) {
      return null;
    }
    CCObject[] nTraps = esmList.getObjectArray();
    CCObject[] cTraps = cc.getTrapList().getObjectArray();

    // A different count means a trap was added or removed, so the XML is built at once.
    if (cTraps.length != nTraps.length) {
      return CCService.getSNMPXMLString(snmp, esmList.getObjectArray());
    } else {
      // With equal counts, each edited trap is looked up by id in the current list; for example,
      // current [A,B] and edited [A,C] fail on C's id, and an attribute change on A fails equals.
      for (int i = 0; i < cTraps.length; i++) {
        CCTrap trap = (CCTrap) cc.getTrapList().get(((CCTrap) nTraps[i]).getId());
        if (trap == null) {
          return CCService.getSNMPXMLString(snmp, esmList.getObjectArray());
        }
        if (!((CCTrap) nTraps[i]).equals(trap)) {
          return CCService.getSNMPXMLString(snmp, esmList.getObjectArray());
        }
      }
    }

    // Same count and every edited trap found by id and equal to it: no change to save.
    return null;

  }

  /**
   * Builds and shows a modal dialog that adds a trap when trap is null, or edits it otherwise;
   * setVisible blocks until OK succeeds or Cancel is pressed.
   */
  protected final void createAddEditESMDialog(final CCTrap trap) {
      
    final JTextField esmHost = new JTextField();
    final JTextField esmPort = new JTextField();
    final JPasswordField esmCommunity = new JPasswordField();
    
    // The field names match the attribute keys used by the Validator, so the catch block below can
    // map a failed check back to its field.
    esmHost.setName("host");
    esmPort.setName("trapPort");
    esmCommunity.setName("community");
    
    if(trap != null){
        esmHost.setText(trap.getAttribute("host"));
        esmPort.setText(trap.getAttribute("trapPort"));
        esmCommunity.setText(trap.getAttribute("community"));
        
    }
    
     
    final ArrayList inputComponents = new ArrayList();
    
    inputComponents.add(esmHost);
    inputComponents.add(esmPort);
    inputComponents.add(esmCommunity);
    

    
    if(trap == null)
        addEditESMDialog = new JDialog(manager.getDialog(), rf.getString("settings.dialog.addhost"), true);   
    else 
        addEditESMDialog = new JDialog(manager.getDialog(), rf.getString("settings.dialog.edithost"), true); 

    JPanel dialogPanel = new JPanel(new BorderLayout());

    JPanel propertiesPanel = new JPanel();
    LayoutAssistant la = new LayoutAssistant(propertiesPanel, 1, 3, true);
    la.layoutSetup();
    Insets ins = new Insets(10, 10, 5, 0);
    la.layoutFillerGap(ins);
    la.layoutComponent(new CCJLabel(rf.getString("settings.label.hostname")), esmHost);
    la.layoutNewLine();
    ins.top = 0;
    la.layoutComponent(new CCJLabel(rf.getString("settings.label.notreqport")), esmPort);
    la.layoutNewLine();
    ins.bottom = 17;
    la.layoutComponent(new CCJLabel(rf.getString("settings.label.community")), esmCommunity);

    dialogPanel.add(propertiesPanel, BorderLayout.CENTER);

    JPanel dialogBttnPanel = new JPanel();
    BoxLayout dialogbox = new BoxLayout(dialogBttnPanel, BoxLayout.X_AXIS);
    dialogBttnPanel.setLayout(dialogbox);
    dialogBttnPanel.add(Box.createHorizontalGlue());
    JButton ok = new JButton(rf.getString("button.ok"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          Map attribs;
          if(trap == null) {
              attribs = new HashMap();
          } else {
              // The edit starts from a clone of the old attributes, so keys not shown in the
              // dialog are kept and the stored trap is unchanged until validation passes; the cast
              // requires getAttributes to return a HashMap.
              Map oldAttribs = trap.getAttributes();
              attribs = (Map)((HashMap)oldAttribs).clone();
          }
          
          attribs.put("host", esmHost.getText());
          attribs.put("trapPort", esmPort.getText());
          attribs.put("community", new String(esmCommunity.getPassword()));
          
          // Built before validation, but used only when adding.
          CCTrap sTrap = new CCTrap(attribs);

          try {
              Validator validator = new Validator(attribs);
              // The checks run in order and the first failure throws, so each click reports at
              // most one error; trapPort is rewritten by stripLeadingZeros only after it passes
              // checkNumber.
              validator.checkRequired("host");
              validator.checkHostName("host");
              validator.checkNumber("trapPort");
              validator.checkRequired("community");
              stripLeadingZeros(attribs, "trapPort");
              validator.checkNotNumberInPosition("community", 0);
              
              
              // Adding appends the new trap and records its id; editing replaces the attributes of
              // the list's own entry, found by the trap's id.
              if(trap == null) {
                  esmList.add(sTrap);
                  newSnmpTrapIds.add(sTrap.getId());
              } else {
                  esmList.get(trap.getId()).replaceAttributes(attribs);
              }
              
              // The dialog closes only after a successful add or edit; on error it stays open.
              addEditESMDialog.dispose();
          } catch(CCException ex) {
              // The failed tag name is matched case-insensitively against the field names; if no
              // field matches, no message is shown and the dialog simply stays open.
              int size = inputComponents.size();

              for(int i = 0; i < size; i++) {
                  String compName = ((JComponent)inputComponents.get(i)).getName();

                  if(compName.equalsIgnoreCase(ex.getTagName())) {
                    CCJOptionPane.showMessageDialog(manager.getDialog(), ex.getMessage(), ex.getFullMsg(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

                    ((JComponent)inputComponents.get(i)).requestFocus(); 
                    break;
                  }
              }
          }
      }
    });
    
    JButton cancel = new JButton(rf.getString("button.cancel"));  
    cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            
            addEditESMDialog.dispose();
        }
    });
      
    // OK takes Cancel's preferred size so the two buttons match.
    ok.setPreferredSize(cancel.getPreferredSize());
    dialogBttnPanel.add(ok);
    dialogBttnPanel.add(Box.createHorizontalStrut(4));
    
    dialogBttnPanel.add(cancel);
    dialogBttnPanel.add(Box.createHorizontalStrut(10));
    
    JPanel south = new JPanel();
    // The south and east spacer panels add 10-pixel margins below the buttons and at the right
    // edge.
    south.setPreferredSize(new Dimension(0, 10));
    JPanel mainBttnPanel = new JPanel(new BorderLayout());
    mainBttnPanel.add(dialogBttnPanel, BorderLayout.CENTER);
    mainBttnPanel.add(south, BorderLayout.SOUTH);
    
    dialogPanel.add(mainBttnPanel, BorderLayout.SOUTH);
    JPanel east = new JPanel();
    east.setPreferredSize(new Dimension(10, 0));
    dialogPanel.add(east, BorderLayout.EAST);

    addEditESMDialog.setContentPane(dialogPanel);
    addEditESMDialog.pack();
    addEditESMDialog.setResizable(false);
    // The dialog is packed to its contents, fixed in size and centred on the settings dialog
    // before it is shown.
    addEditESMDialog.setLocationRelativeTo(manager.getDialog());
    addEditESMDialog.setVisible(true);

  }

  /**
   * Left empty because the trap list is kept in esmList, not in the values map.
   */
  public void setValues(Map values) {

  }

  public void getValues(Map values) {
  }

  public void doSave(Map values) throws CCException {
    String nSnmp = getSNMPSettings();
    if (nSnmp != null) {
      try {
          // The agent is updated first, and the local trap list is replaced only if that call
          // succeeds, since the exception skips the next line.
          cc.getAgent().updateService("JMX:Name=SNMPAdaptorWrapper,Type=SNMPAdaptor", nSnmp);
          cc.getTrapList().replaceList(esmList.getList());

      } catch (CCException ex) {
      // The error is shown here and swallowed, so the caller sees a normal return.
      CCJOptionPane.showMessageDialog(manager.getDialog(), rf.getMessageString("snmp.save.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

      return;
      }
    }
  }
}
