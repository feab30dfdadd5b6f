package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.ExtensionDefAddAction;
import com.obbenor.hadrian.client.gui.action.ExtensionDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.ExtensionDefRemoveAction;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIExtensionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.models.EACertExtObjectTableModel;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.common.util.CvdExtensionValidator;
import com.obbenor.hadrian.common.util.ValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;

/**
 * Sub-panel for custom certificate extension definitions. The table edits the shared
 * "extensiondef" list, while getValues writes only the names under "_cusExtensionDef".
 */
public class CertValidationDefCusExtSubPanel extends EASubPanel implements Constants {
   public CertValidationDefCusExtSubPanel(PanelManager manager) {
      super(manager, "cusextdefs");
      this.addXmltags = new String[]{"_cusExtensionDef"};
   }

   public void init() {
      super.init();
      Object o = this.panel.getComponentByName("custable");
      CJTable localTable = null;
      if (o instanceof CCScrollPane) {
         localTable = (CJTable)((CCScrollPane)o).getComp();
         localTable.setRowHeight(22);
         // The actions work on at most one row.
         localTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // Any value that is not a GUIOrderedList is replaced, so the cast on setOrderedList
         // holds.
         if (!(this.manager.getValues().get("extensiondef") instanceof GUIOrderedList)) {
            this.manager.getValues().put("extensiondef", new GUIOrderedList("extensiondef"));
         }

         EACertExtObjectTableModel model = new EACertExtObjectTableModel(localTable.getTableName());
         model.setName(localTable.getName());
         model.setOrderedList((GUIOrderedList)this.manager.getValues().get("extensiondef"));
         localTable.setModel(model);
         localTable.setParentFrame(EAGUIMainApp.getMainApp());
         if (model.getObjects().length > 0) {
            localTable.setRowSelectionInterval(0, 0);
         }

         GUIObject[] objs = model.getObjects();

         // Every row loaded here is marked custom. validate() applies its name, OID and required
         // checks only to rows that carry this mark.
         for(int i = 0; i < objs.length; ++i) {
            objs[i].setAttribute("_custom", "true");
         }
      }

      o = this.panel.getComponentByName("add");
      if (o instanceof JButton) {
         ((JButton)o).setAction(new ExtensionDefAddAction((GUIOrderedList)this.manager.values.get("extensiondef"), localTable));
         ((JButton)o).setToolTipText(rf.getString("create.label"));
      }

      o = this.panel.getComponentByName("prop");
      if (o instanceof JButton) {
         ((JButton)o).setAction(new ExtensionDefPropertiesAction((GUIOrderedList)this.manager.values.get("extensiondef"), localTable, "custom"));
         ((JButton)o).setToolTipText(rf.getString("properties.label"));
      }

      o = this.panel.getComponentByName("rem");
      if (o instanceof JButton) {
         ((JButton)o).setAction(new ExtensionDefRemoveAction((GUIOrderedList)this.manager.values.get("extensiondef"), localTable));
         ((JButton)o).setToolTipText(rf.getString("delete.label"));
      }

   }

   public void setValues(Map values) {
      String id = (String)values.get("id");
      this.setIconAndLabel(id, "crt");
   }

   /**
    * Only each row's "name" is stored. Row order follows the model.
    */
   public void getValues(Map values) {
      Object o = this.panel.getComponentByName("custable");
      CJTable localTable = null;
      if (o instanceof CCScrollPane) {
         localTable = (CJTable)((CCScrollPane)o).getComp();
         EACertExtObjectTableModel model = (EACertExtObjectTableModel)localTable.getModel();
         GUIObject[] objs = model.getObjects();
         ArrayList objList = new ArrayList();

         for(int i = 0; i < objs.length; ++i) {
            objList.add(objs[i].getAttribute("name"));
         }

         values.put("_cusExtensionDef", objList);
      }

   }

   public void validate(Map values) throws GUIException {
      Object o = this.panel.getComponentByName("custable");
      CJTable localTable = null;
      if (o instanceof CCScrollPane) {
         localTable = (CJTable)((CCScrollPane)o).getComp();
         // Stops any edit in progress, so the value being typed reaches the row before it is
         // checked.
         if (localTable.getCellEditor() != null) {
            localTable.getCellEditor().stopCellEditing();
         }
      }

      String[] extNames = GUIExtensionDefObject.supExtNames;
      String[] extOids = GUIExtensionDefObject.supExtOids;
      Object oList = values.get("extensiondef");
      if (oList instanceof GUIOrderedList) {
         List children = ((GUIOrderedList)oList).getChildren();

         for(int i = 0; i < children.size(); ++i) {
            Object obj = children.get(i);
            if (obj instanceof GUIExtensionDefObject) {
               GUIExtensionDefObject extObj = (GUIExtensionDefObject)obj;
               Validator v = new Validator(extObj.getAttributes());
               v.checkRequired("name");
               v.checkRequired("oid");
               // Custom rows may not reuse the name or OID of a supported extension. The first
               // clash found throws, tagged with the field at fault.
               if (extObj.getAttribute("_custom") != null && extObj.getAttribute("_custom").equals("true")) {
                  int j;
                  for(j = 0; j < extNames.length; ++j) {
                     if (extObj.getAttribute("name").equals(extNames[j])) {
                        GUIException e = new GUIException("msg.duplicateName");
                        e.setTagName("name");
                        throw e;
                     }
                  }

                  for(j = 0; j < extOids.length; ++j) {
                     if (extObj.getAttribute("oid").equals(extOids[j])) {
                        GUIException e = new GUIException("msg.duplicateOID");
                        e.setTagName("oid");
                        throw e;
                     }
                  }

                  // An extension marked required must also be allowed. A missing "allowed", or an
                  // "allowed" of "false", is rejected.
                  if (extObj.getAttribute("required") != null && extObj.getAttribute("required").toString().equalsIgnoreCase("true")) {
                     if (extObj.getAttribute("allowed") == null || extObj.getAttribute("allowed").toString().equalsIgnoreCase("false")) {
                        throw GUIException.create(rf.getMessageString("msg.extRequiredCheck"));
                     }
                  }

                  this.validateData(extObj);
               }
            }
         }
      }

   }

   /**
    * Checks each key and value pair in the definition's "properties" with CvdExtensionValidator.
    * With no properties, nothing is checked.
    */
   protected void validateData(GUIExtensionDefObject extDef) throws GUIException {
      List list = new ArrayList();
      Properties p = (Properties)extDef.getAttributes().get("properties");
      if (p != null) {
         Iterator properties = p.keySet().iterator();

         while(properties.hasNext()) {
            // Each entry becomes a two-element list of key then value. Both must be Strings for
            // the casts in the validate call.
            Object key = properties.next();
            List obj = new ArrayList();
            obj.add(key);
            obj.add(p.get(key));
            list.add(obj);
         }
      }

      if (list != null) {
         Iterator newList = list.iterator();

         while(newList.hasNext()) {
            Object map = newList.next();
            if (map instanceof List && ((List)map).size() == 2) {
               Object value = ((List)map).get(1);
               CvdExtensionValidator validator = new CvdExtensionValidator();

               try {
                  validator.validate((String)((List)map).get(0), (String)value);
               } catch (RuntimeException e) {
                  if (e instanceof ValidationException) {
                     throw GUIException.create(((ValidationException)e).getMessage());
                  }
               }
            }
         }
      }

   }

   public String getHelpId() {
      return "CustomExtList";
   }
}
