package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.AddLDAPQueryDefAction;
import com.obbenor.hadrian.client.gui.action.LDAPQueryDefDuplicateAction;
import com.obbenor.hadrian.client.gui.action.LDAPQueryDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.LDAPQueryDefRemoveAction;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.ldap.LDAPQueryDefProperties;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Sub-panel that lists the LDAP query definitions kept in the manager's values under
 * "ldapquerydef". The table model and the add, properties, remove and duplicate actions all work
 * on that one GUIOrderedList, so a change made through any of them shows up in the table.
 */
public class CertValidationDefAttrQueryDefSubPanel extends EASubPanel implements Constants {
   CJTable table;
   GUIObjectTableModel model;
   JButton propButton;
   JButton removeButton;
   JButton duplicateButton;
   JButton moveUpButton;
   JButton moveDownButton;

   public CertValidationDefAttrQueryDefSubPanel(PanelManager manager) {
      super(manager, "attrqd");
      this.addXmltags = new String[]{"ldapquerydef"};
   }

   /**
    * Binds each named component, then sets the initial button state and a selection listener. The
    * "ldapquerydef" list has to exist before the add action is built, because that action is given
    * the list itself.
    */
   public void init() {
      super.init();
      Object o = this.panel.getComponentByName("add");
      if (o instanceof JButton) {
         Object o1 = this.manager.values.get("ldapquerydef");
         // Creates an empty list on first use, so the add action never receives null.
         if (o1 == null) {
            this.manager.values.put("ldapquerydef", new GUIOrderedList("ldapquerydef"));
         }

         ((JButton)o).setAction(new AddLDAPQueryDefAction((GUIOrderedList)this.manager.values.get("ldapquerydef")));
         ((JButton)o).setToolTipText(rf.getString("create.label"));
      }

      o = this.panel.getComponentByName("attrtable");
      this.table = null;
      if (o instanceof CCScrollPane) {
         this.table = (CJTable)((CCScrollPane)o).getComp();
         // Any value that is not a GUIOrderedList is replaced, so the cast on the next line cannot
         // fail.
         if (!(this.manager.getValues().get("ldapquerydef") instanceof GUIOrderedList)) {
            this.manager.getValues().put("ldapquerydef", new GUIOrderedList("ldapquerydef"));
         }

         // The model wraps the same list the actions edit, not a copy of it.
         this.model = new GUIObjectTableModel(this.table.getTableName(), (GUIOrderedList)this.manager.getValues().get("ldapquerydef"));
         this.model.setName(this.table.getName());
         this.table.setModel(this.model);
         this.table.setParentFrame(EAGUIMainApp.getMainApp());
         this.model.setTable(this.table);
         MouseAdapter handler = new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
               // A double click opens the properties of the selected row, the same as the
               // properties button.
               if (me.getClickCount() == 2) {
                  CertValidationDefAttrQueryDefSubPanel.this.showQueryProperties();
               }

            }
         };
         this.table.addMouseListener(handler);
      }

      // The properties, remove and duplicate actions get both the shared list and the table, so
      // they can act on the selected row.
      o = this.panel.getComponentByName("prop");
      if (o instanceof JButton) {
         this.propButton = (JButton)o;
         ((JButton)o).setAction(new LDAPQueryDefPropertiesAction((GUIOrderedList)this.manager.values.get("ldapquerydef"), this.table));
         this.propButton.setToolTipText(rf.getString("properties.label"));
      }

      o = this.panel.getComponentByName("rem");
      if (o instanceof JButton) {
         this.removeButton = (JButton)o;
         ((JButton)o).setAction(new LDAPQueryDefRemoveAction((GUIOrderedList)this.manager.values.get("ldapquerydef"), this.table));
         this.removeButton.setToolTipText(rf.getString("delete.label"));
      }

      o = this.panel.getComponentByName("dup");
      if (o instanceof JButton) {
         this.duplicateButton = (JButton)o;
         ((JButton)o).setAction(new LDAPQueryDefDuplicateAction((GUIOrderedList)this.manager.values.get("ldapquerydef"), this.table));
         this.duplicateButton.setToolTipText(rf.getString("duplicate.label"));
      }

      // Move up and move down use plain listeners that call move(), not actions built on the list.
      o = this.panel.getComponentByName("moveup");
      if (o instanceof JButton) {
         this.moveUpButton = (JButton)o;
         this.moveUpButton.setToolTipText(rf.getString("moveup.label"));
         ((JButton)o).setIcon(ImageLoader.getInstance().getImageIcon("move_up.gif"));
         ((JButton)o).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CertValidationDefAttrQueryDefSubPanel.this.move(true);
            }
         });
      }

      o = this.panel.getComponentByName("movedown");
      if (o instanceof JButton) {
         this.moveDownButton = (JButton)o;
         this.moveDownButton.setToolTipText(rf.getString("movedown.label"));
         ((JButton)o).setIcon(ImageLoader.getInstance().getImageIcon("move_down.gif"));
         ((JButton)o).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CertValidationDefAttrQueryDefSubPanel.this.move(false);
            }
         });
      }

      // With at least one row, the first row is selected and every row button is enabled. With no
      // rows, all of them start disabled.
      if (this.model.getObjects().length > 0) {
         this.table.setRowSelectionInterval(0, 0);
         this.propButton.setEnabled(true);
         this.removeButton.setEnabled(true);
         this.duplicateButton.setEnabled(true);
         this.moveUpButton.setEnabled(true);
         this.moveDownButton.setEnabled(true);
      } else {
         this.propButton.setEnabled(false);
         this.removeButton.setEnabled(false);
         this.duplicateButton.setEnabled(false);
         this.moveUpButton.setEnabled(false);
         this.moveDownButton.setEnabled(false);
      }

      // Keeps the row buttons in step with the selection. A selected row of -1 means nothing is
      // selected, and the buttons are then disabled.
      this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            if (CertValidationDefAttrQueryDefSubPanel.this.table.getSelectedRow() > -1 && CertValidationDefAttrQueryDefSubPanel.this.table.getRowCount() > 0) {
               CertValidationDefAttrQueryDefSubPanel.this.propButton.setEnabled(true);
               CertValidationDefAttrQueryDefSubPanel.this.removeButton.setEnabled(true);
               CertValidationDefAttrQueryDefSubPanel.this.duplicateButton.setEnabled(true);
               CertValidationDefAttrQueryDefSubPanel.this.moveUpButton.setEnabled(true);
               CertValidationDefAttrQueryDefSubPanel.this.moveDownButton.setEnabled(true);
            } else {
               CertValidationDefAttrQueryDefSubPanel.this.propButton.setEnabled(false);
               CertValidationDefAttrQueryDefSubPanel.this.removeButton.setEnabled(false);
               CertValidationDefAttrQueryDefSubPanel.this.duplicateButton.setEnabled(false);
               CertValidationDefAttrQueryDefSubPanel.this.moveUpButton.setEnabled(false);
               CertValidationDefAttrQueryDefSubPanel.this.moveDownButton.setEnabled(false);
            }
         }
      });
   }

   /**
    * Moves the selected row one place: true moves it up, false moves it down. The table is looked
    * up again by name, and the selected row is passed to the model unchanged.
    */
   protected void move(boolean order) {
      OrderedList ol = (GUIOrderedList)this.manager.getValues().get("ldapquerydef");
      Object o = this.panel.getComponentByName("attrtable");
      CJTable localTable = null;
      if (o instanceof CCScrollPane) {
         localTable = (CJTable)((CCScrollPane)o).getComp();
         GUIObjectTableModel model = (GUIObjectTableModel)localTable.getModel();
         model.moveRow(order, localTable.getSelectedRow());
      }

   }

   /**
    * Opens the properties editor for the selected row. When the model returns no object for that
    * row, no dialog is shown.
    */
   public void showQueryProperties() {
      Object o = this.panel.getComponentByName("attrtable");
      CJTable table = null;
      if (o instanceof CCScrollPane) {
         table = (CJTable)((CCScrollPane)o).getComp();
         GUIObject object = ((GUIObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
         if (object != null) {
            CCDialog dialog = new CCDialog(this.manager.getDialog(), true);
            // The editor receives the row's attributes and the whole list, so it can see the other
            // definitions.
            new LDAPQueryDefProperties(dialog, object.getAttributes(), (GUIOrderedList)this.manager.getValues().get("ldapquerydef"));
            dialog.setLocationRelativeTo(this.manager.getDialog());
            dialog.setVisible(true);
         }
      }

   }

   /**
    * Only the icon and label are set from "id". The rows come from the shared list, not from this
    * map.
    */
   public void setValues(Map values) {
      String id = (String)values.get("id");
      this.setIconAndLabel(id, "crt");
   }

   /**
    * Nothing is written back here, because edits go straight into the shared "ldapquerydef" list.
    */
   public void getValues(Map values) {
   }

   public void validate(Map values) throws GUIException {
   }

   public String getHelpId() {
      return "AttribQueryList";
   }
}
